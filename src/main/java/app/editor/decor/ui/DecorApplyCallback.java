package app.editor.decor.ui;

import app.source.image.FileImageSource;
import app.editor.screens.EditorHost;

/**
 * Action pushed once a line file is available. It hands the file to the controller as a new
 * sticker tool.
 */
public class DecorApplyCallback implements EditorHost.Action {
  public final LineDecorFragment owner;
  public final FileImageSource decor;

  public DecorApplyCallback(LineDecorFragment owner, FileImageSource asset) {
    this.owner = owner;
    decor = asset;
  }

  @Override public void run() {
    // Nested scrolling stays off while the tool is open. LineDecorFragment.onBecameTop turns it back
    // on.
    owner.recyclerView.setNestedScrollingEnabled(false);
    owner.controller.addResourceSticker(decor);
  }
}
