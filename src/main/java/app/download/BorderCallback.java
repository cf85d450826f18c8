package app.download;

/**
 * A border image, delivered as a FileImageSource.
 */
public interface BorderCallback extends LoadCallback<Object> {
}
