/*
 * Wraps an ImageFileRef with a modified flag; isAvailable asks the reference's hasValidFile, so
 * sticker must be non-null.
 */
package app.layers.model;

import app.source.image.ImageFileRef;

public class LayerWrapper {

    public ImageFileRef sticker;
    public boolean modified;

    public LayerWrapper(ImageFileRef sticker) {
        this.sticker = sticker;
    }

    public boolean isAvailable() {
        return sticker.hasValidFile();
    }
}
