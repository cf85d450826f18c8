package sticker.api;

/**
 * Has no members; the sticker window casts the registered listener to the layer screen.
 */
public interface OnStickerWindowChangedListener {
}
