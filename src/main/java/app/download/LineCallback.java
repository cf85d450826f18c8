package app.download;

/**
 * A line image, delivered as a FileImageSource.
 */
public interface LineCallback extends LoadCallback<Object> {
}
