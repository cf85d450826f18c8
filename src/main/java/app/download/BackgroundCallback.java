package app.download;

/**
 * A background photo, delivered as a FileImageSource.
 */
public interface BackgroundCallback extends LoadCallback<Object> {
}
