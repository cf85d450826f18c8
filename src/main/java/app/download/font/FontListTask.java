package app.download.font;

import app.download.DownloadHub;
import app.download.FontListCallback;
import app.source.image.ImageEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted on FontManager.handler. Hands the font entries to the callback on the main thread, or
 * -1 when there are none.
 */
public class FontListTask implements Runnable {
    public final FontManager manager;
    public final FontListCallback callback;
    public final List<ImageEntry> entries;

    public FontListTask(FontManager manager, FontListCallback callback, List<? extends ImageEntry> entries) {
        this.manager = manager;
        this.callback = callback;
        this.entries = new ArrayList<>(entries);
    }

    @Override
    public void run() {
        if (entries.isEmpty()) {
            DownloadHub.postError(callback, -1);
        } else {
            DownloadHub.postList(callback, entries);
        }
    }
}
