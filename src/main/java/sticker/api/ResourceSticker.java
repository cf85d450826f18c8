/*
 * Sticker item drawn from an Android resource, with a tint color and a gradient resource id.
 */
package sticker.api;

public interface ResourceSticker extends StickerItem {
    void setTintColor(int color);

    void setGradientResId(int resId);

    int getResourceId();

    int getTintColor();
}
