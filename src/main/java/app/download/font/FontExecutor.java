package app.download.font;

import app.cache.table.TableDao;
import app.download.DownloadHub;
import app.download.FontFileCallback;
import app.download.unsplash.StickerRepository;
import app.fontpicker.FontItem;
import app.storage.ImageStorage;
import app.storage.model.StringTriple;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Two pools for font files: primaryExecutor for the preview fonts of the rows on screen (its queue
 * is dropped on every scroll), secondaryExecutor for the fonts the user installs.
 */
public class FontExecutor {
    public final ThreadPoolExecutor primaryExecutor = newPool(3);
    public final ThreadPoolExecutor secondaryExecutor = newPool(2);

    public FontExecutor() {
    }

    public static ThreadPoolExecutor newPool(int threads) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Downloads the item's preview font (remoteUrl) into the sub-font folder and records it in
     * tbl_sub_font_downloaded.
     */
    public static class DownloadTask implements Runnable {
        public final FontItem item;
        public final boolean usePrimary;
        public final FontFileCallback callback;

        public DownloadTask(FontItem item, boolean usePrimary, FontFileCallback callback) {
            this.item = item;
            this.usePrimary = usePrimary;
            this.callback = callback;
        }

        @Override
        public void run() {
            // loaded keeps later scrolls from queueing the same preview again.
            item.loaded = download(item.remoteUrl, ImageStorage.FolderType.SUB_FONT,
                    FontManager.instance.subFontTable(), item.mimeType, callback);
        }
    }

    /**
     * Downloads the item's font file (name) into the font folder and records it in
     * tbl_font_downloaded.
     */
    public static class FontInstallTask extends DownloadTask {
        public FontInstallTask(FontItem item, boolean usePrimary, FontFileCallback callback) {
            super(item, usePrimary, callback);
        }

        @Override
        public void run() {
            download(item.name, ImageStorage.FolderType.FONT, FontManager.instance.fontTable(), item.mimeType, callback);
        }
    }

    /**
     * Saves url under its own file name in folder, records (url, path, name) in table and hands
     * the File to the callback on the main thread. Returns whether the file was saved.
     */
    public static boolean download(String url, ImageStorage.FolderType folder, TableDao<StringTriple> table,
                                   String name, FontFileCallback callback) {
        try {
            Response<ResponseBody> response = StickerRepository.instance.api.fetchImage(url).execute();
            if (response.code() != 200 || response.body() == null) {
                DownloadHub.postError(callback, response.code() == 200 ? -1 : response.code());
                return false;
            }
            File file = new File(ImageStorage.instance.folderFor(folder), url.substring(url.lastIndexOf('/') + 1));
            DownloadHub.copy(response.body().byteStream(), file);
            table.deleteByKey(url);
            table.insert(new StringTriple(url, file.getAbsolutePath(), name));
            DownloadHub.postSuccess(callback, file);
            return true;
        } catch (IOException e) {
            DownloadHub.postError(callback, 0);
            return false;
        }
    }
}
