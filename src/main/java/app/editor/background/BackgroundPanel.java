/*
 * Base class for the background-image panels. It passes the editor's container to StickerScreen
 * and keeps the editor and the image that subclasses act on.
 */
package app.editor.background;

import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import com.garterix.sticker.BackgroundImage;

public abstract class BackgroundPanel extends StickerScreen {
    public EditorViewStateManager editor;
    public BackgroundImage backgroundImage;

    public BackgroundPanel(EditorViewStateManager editor, BackgroundImage backgroundImage) {
        super(editor.getContainer());
        this.editor = editor;
        this.backgroundImage = backgroundImage;
    }
}
