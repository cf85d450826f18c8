package app.download;

/**
 * Receives one downloaded item on the main thread, with the same error codes as ListCallback.
 */
public interface LoadCallback<T> {
    void onSuccess(T result);

    void onError(int code);

    boolean isCancelled();
}
