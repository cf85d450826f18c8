package app.editor.decor.ui;

import app.editor.screens.EditorHost;
import app.source.image.FileImageSource;

public class BorderLoadCallback implements EditorHost.Action {
    public final DecorationBorderScreen screen;
    public final FileImageSource item;

    public BorderLoadCallback(DecorationBorderScreen screen, FileImageSource item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public void run() {
        // Nested scrolling stays off while the sticker tool is open.
        // DecorationBorderScreen.onBecameTop turns it back on.
        this.screen.recyclerView.setNestedScrollingEnabled(false);
        this.screen.controller.addResourceSticker(this.item);
    }
}
