package app.download;

/**
 * A sticker or typography image, delivered as a FileImageSource.
 */
public interface StickerCallback extends LoadCallback<Object> {
}
