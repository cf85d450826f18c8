package app.download;

import java.util.List;

/**
 * Receives one page or list on the main thread. onError gets -1 for an empty page (the end of the
 * list), 0 for a network failure, or the HTTP status (400 and above). Results are dropped while
 * isCancelled() returns true.
 */
public interface ListCallback<T> {
    void onListLoaded(List<T> items);

    void onError(int code);

    boolean isCancelled();
}
