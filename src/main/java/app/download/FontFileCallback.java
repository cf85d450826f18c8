package app.download;

/**
 * A font file, delivered as a File.
 */
public interface FontFileCallback extends LoadCallback<Object> {
}
