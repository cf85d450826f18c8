/*
 * Row model for the layer list: one sticker plus whether its row is selected.
 */
package app.layers.model;

import sticker.api.Sticker;

public class StickerLayerItem {

    public boolean selected;
    public Sticker sticker;

    public StickerLayerItem(Sticker sticker) {
        this.sticker = sticker;
    }
}
