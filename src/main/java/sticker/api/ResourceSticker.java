package sticker.api;

public interface ResourceSticker extends StickerItem {
    /**
     * ResourceStickerImpl stores this value in its fallbackId field.
     */
    void setResourceId(int i);

    void setFallbackId(int drawId);

    int getResourceId();

    int getFallbackId();
}
