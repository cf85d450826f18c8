/*
 * Pairs a Quality value with locked and visible flags; the one-argument constructor leaves locked
 * false, and neither constructor sets visible.
 */
package app.layers.model;

import sticker.api.Quality;

public class StickerSettings {

    public Quality sticker;
    public boolean locked;
    public boolean visible;

    public StickerSettings(Quality sticker) {
        this.sticker = sticker;
    }

    public StickerSettings(Quality sticker, boolean locked) {
        this.sticker = sticker;
        this.locked = locked;
    }
}
