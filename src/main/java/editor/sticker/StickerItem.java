/*
 * Wraps one ImageFileRef for the sticker grid. isDownloaded reports whether the reference's file
 * is valid.
 */
package editor.sticker;

import app.source.image.ImageFileRef;

public class StickerItem {
    public ImageFileRef sticker;

    public StickerItem(ImageFileRef sticker) {
        this.sticker = sticker;
    }

    public boolean isDownloaded() {
        if (sticker.hasValidFile()) {
            return true;
        }
        return false;
    }
}
