package app.download;

import android.graphics.Bitmap;

import app.cache.table.BackgroundTable;
import app.cache.table.TableManager;
import app.download.font.FontExecutor;
import app.download.unsplash.StickerRepository;
import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;
import app.source.image.ImageUrls;
import app.storage.ImageStorage;
import app.storage.ScreenUtils;
import app.storage.model.StringPair;
import app.ui.filelist.SettingsWrapper;
import app.util.compat.AndroidUtils;

import com.example.textart.common.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Background photo pages, search and downloads, and the executors the download tasks run on. All
 * requests go to StickerRepository's server. Results reach the callbacks on the main thread, and
 * only while they are not cancelled. Error codes: -1 for an empty page or an unusable file, 0 for
 * a failed request, otherwise the HTTP status.
 */
public final class DownloadHub {

    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, workQueue);
    public static FontExecutor fontExecutor = new FontExecutor();

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * The online background groups. Each name is shown as a row title and searched for as is.
     */
    public enum Category {
        Nature,
        Sky,
        Pattern,
        Minimal
    }

    private DownloadHub() {
    }

    /**
     * Drops the queued font preview downloads.
     */
    public static void cancelAll() {
        fontExecutor.primaryExecutor.getQueue().clear();
    }

    /**
     * One page (from 1) of background photos matching query, a group name or typed text. Each
     * photo's ImageFileRef has the full image url as label, the thumbnail url as name, and the
     * file downloaded earlier as fileSource.
     */
    public static void searchPhotos(String query, int page, int perPage, final ListCallback<SettingsWrapper> callback) {
        StickerRepository.instance.api.searchPhotos(query, page, perPage).enqueue(new Callback<List<ImageUrls>>() {
            @Override
            public void onResponse(Call<List<ImageUrls>> call, Response<List<ImageUrls>> response) {
                if (response.code() != 200) {
                    postError(callback, response.code());
                    return;
                }
                List<ImageUrls> photos = response.body();
                if (photos == null || photos.isEmpty()) {
                    postError(callback, -1);
                    return;
                }
                BackgroundTable downloaded = (BackgroundTable) TableManager.getInstance().tableByName("tbl_downloaded_background");
                List<SettingsWrapper> result = new ArrayList<>();
                for (ImageUrls photo : photos) {
                    ImageFileRef ref = new ImageFileRef();
                    ref.label = photo.fullUrl;
                    ref.name = photo.thumbUrl;
                    StringPair saved = downloaded.findByKey(photo.fullUrl);
                    if (saved != null && AndroidUtils.fileExists(saved.second)) {
                        ref.fileSource = new FileImageSource(saved.second);
                    }
                    result.add(new SettingsWrapper(ref));
                }
                postList(callback, result);
            }

            @Override
            public void onFailure(Call<List<ImageUrls>> call, Throwable throwable) {
                postError(callback, 0);
            }
        });
    }

    /**
     * Downloads a background photo, scales it so its longer side is at most maxSize, saves it in
     * the background image folder and records it in tbl_downloaded_background. The callback gets
     * the saved file as a FileImageSource. thumbUrl and mode are not needed by the download.
     */
    public static void loadBackgroundImage(final String url, String thumbUrl, final int maxSize, int mode, final BackgroundCallback callback) {
        StickerRepository.instance.api.fetchImage(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() != 200 || response.body() == null) {
                    postError(callback, response.code() == 200 ? -1 : response.code());
                    return;
                }
                ImageStorage storage = ImageStorage.instance;
                File download = new File(storage.folderFor(ImageStorage.FolderType.TMP), "download_" + System.nanoTime());
                String path = "";
                try {
                    copy(response.body().byteStream(), download);
                    Bitmap bitmap = ScreenUtils.decodeScaled(new FileImageSource(download), maxSize);
                    if (bitmap != null) {
                        path = storage.saveBitmap(ImageStorage.FolderType.BACKGROUND_IMAGE, bitmap);
                        bitmap.recycle();
                    }
                } catch (IOException e) {
                    postError(callback, 0);
                    return;
                } finally {
                    download.delete();
                }
                if (!AndroidUtils.fileExists(path)) {
                    postError(callback, -1);
                    return;
                }
                // A url downloaded again moves to the end of the table with its new file.
                BackgroundTable downloaded = (BackgroundTable) TableManager.getInstance().tableByName("tbl_downloaded_background");
                downloaded.deleteByKey(url);
                downloaded.insert(new StringPair(url, path));
                postSuccess(callback, new FileImageSource(path));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                postError(callback, 0);
            }
        });
    }

    /**
     * Writes the stream to file and closes both.
     */
    public static void copy(InputStream in, File file) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    public static <T> void postList(final ListCallback<T> callback, final List<T> items) {
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!callback.isCancelled()) {
                    callback.onListLoaded(items);
                }
            }
        });
    }

    public static void postError(final ListCallback<?> callback, final int code) {
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!callback.isCancelled()) {
                    callback.onError(code);
                }
            }
        });
    }

    public static void postError(final LoadCallback<?> callback, final int code) {
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!callback.isCancelled()) {
                    callback.onError(code);
                }
            }
        });
    }

    public static <T> void postSuccess(final LoadCallback<? super T> callback, final T result) {
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!callback.isCancelled()) {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
