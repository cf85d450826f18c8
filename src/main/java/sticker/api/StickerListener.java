/*
 * Receives the Sticker involved in a single or double tap.
 */
package sticker.api;

public interface StickerListener {

    void onStickerDoubleTapped(Sticker sticker);

    void onStickerTapped(Sticker sticker);
}
