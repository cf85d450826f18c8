package sticker.api;

public interface StickerListener {

    void onStickerMoved(Sticker sticker);

    void onStickerChanged(Sticker sticker);
}
