package app.download;

import app.ui.filelist.SettingsWrapper;

/**
 * Queued on DownloadHub.executor, so a newer search can drop it from the queue before it starts.
 */
public class SearchTask implements Runnable {
    public final String query;
    public final int page;
    public final int perPage;
    public final ListCallback<SettingsWrapper> callback;

    public SearchTask(String query, int page, int perPage, ListCallback<SettingsWrapper> callback) {
        this.query = query;
        this.page = page;
        this.perPage = perPage;
        this.callback = callback;
    }

    @Override
    public void run() {
        DownloadHub.searchPhotos(query, page, perPage, callback);
    }
}
