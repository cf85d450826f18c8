/*
 * Loads decoration photos and sticker images from the server through DecorationApi and remembers
 * each downloaded file in a saved-sticker table keyed by its URL. loadPhotos maps every photo's
 * full URL to an ImageFileRef and attaches a file already on disk through savedFile.
 * downloadSticker decodes the image, stores it through ImageStorage and records the url-to-path
 * pair, which later savedFile lookups find. Retrofit runs the callbacks on DownloadHub.executor,
 * and each result is then posted to mainHandler, where a cancelled callback is skipped. Errors are
 * -1 for an empty or unstorable result, 0 for a failed request, or an HTTP status of 400 and
 * above.
 */
package app.download.unsplash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import app.storage.model.KeyValueRecord;
import app.cache.table.SavedStickerTable;
import app.cache.table.TableManager;
import app.download.DownloadHub;
import app.download.ListCallback;
import app.download.LoadCallback;
import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;
import app.source.image.ImageUrls;
import app.storage.PrefsStore;
import app.storage.ScreenUtils;
import app.storage.ImageStorage.FolderType;
import app.storage.ImageStorage;

import app.util.compat.AndroidUtils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StickerRepository {

    /**
     * Shared instance; its constructor runs when the class is first used, so the base URL is fixed
     * from then on.
     */
    public static final StickerRepository instance = new StickerRepository();
    /**
     * The server address; the system property textart.api.base (ending in "/") points the app at
     * another server.
     */
    public static final String DEFAULT_BASE_URL = "http://203.0.113.10/";

    /**
     * Bound to the main looper, so every call on a callback made through it runs on the main
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Retrofit retrofit;
    public DecorationApi api;

    public StickerRepository() {
        OkHttpClient httpClient = new OkHttpClient.Builder().build();
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // The property is read only here, during construction, so it must be set before the
            // class first loads to take effect.
            retrofit = builder.baseUrl(System.getProperty("textart.api.base", DEFAULT_BASE_URL))
                    .client(httpClient)
                    .callbackExecutor(DownloadHub.executor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        api = retrofit.create(DecorationApi.class);
    }

    /**
     * Looked up on each use, so it is always the table of the current TableManager.
     */
    public SavedStickerTable savedStickerTable() {
        return (SavedStickerTable) TableManager.getInstance().tableByName("tbl_sticker_saved");
    }

    /**
     * The file saved earlier for this url, or null when none is recorded or it is gone.
     */
    public FileImageSource savedFile(String url) {
        KeyValueRecord record = savedStickerTable().findByKey(url);
        // The record's value is a file path; if that file was deleted the url counts as not saved
        // and null comes back.
        if (record != null && AndroidUtils.fileExists(record.value)) {
            return new FileImageSource(record.value);
        }
        return null;
    }

    public void loadPhotos(String groupType, String group, final int page, final int perPage, final ListCallback<ImageFileRef> callback) {
        // hl carries the app-language preference, or ScreenUtils' default language when the
        // preference is unset.
        String deviceCountry = PrefsStore.instance.prefs.getString("pref_setting_app_language", ScreenUtils.getDefaultLanguage());
        Call<List<ImageUrls>> callPhotos = api.fetchPhotos(groupType, group, page, perPage, deviceCountry);
        callPhotos.enqueue(new Callback<List<ImageUrls>>() {
            @Override
            public void onResponse(Call<List<ImageUrls>> call, Response<List<ImageUrls>> response) {
                if (callback == null)
                    return;

                if (response.code() == 200) {
                    List<ImageUrls> photos = response.body();
                    // An empty list is reported as error -1, never as an empty onListLoaded.
                    if (photos.size() <= 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cancellation is checked on the main thread at delivery time, so
                                // a cancel made after the response arrived still suppresses the
                                // call.
                                if (callback.isCancelled())
                                    return;

                                callback.onError(-1);
                            }
                        });
                        return;
                    }

                    final List<ImageFileRef> result = new ArrayList<>();
                    // The image URL is both shown and downloaded; a file saved earlier is attached.
                    for (ImageUrls photo : photos) {
                        ImageFileRef ref = new ImageFileRef();
                        ref.label = photo.fullUrl;
                        ref.name = photo.fullUrl;
                        // One table lookup and file check per photo, done on the callback executor
                        // before anything reaches the main thread.
                        ref.fileSource = savedFile(photo.fullUrl);
                        result.add(ref);
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isCancelled())
                                return;

                            callback.onListLoaded(result);
                        }
                    });
                } else if (response.code() >= 400) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isCancelled())
                                return;

                            callback.onError(response.code());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<ImageUrls>> call, Throwable throwable) {
                if (callback == null)
                    return;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.isCancelled())
                            return;

                        // 0 marks a transport failure with no HTTP response, apart from the status
                        // codes passed on above.
                        callback.onError(0);
                    }
                });
            }
        });
    }

    public void downloadSticker(final String url, final FolderType folder, final LoadCallback<? super FileImageSource> callback) {
        Call<ResponseBody> call = api.fetchImage(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback == null)
                    return;

                if (response.code() == 200) {
                    InputStream inputStream = response.body().byteStream();
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        boolean stored = false;
                        // decodeStream returns null for data it cannot decode; that case falls
                        // through to the -1 error below.
                        if (bitmap != null) {
                            String storedPath = ImageStorage.instance.saveBitmap(folder, bitmap);
                            if (AndroidUtils.fileExists(storedPath)) {
                                stored = true;
                                final FileImageSource fileImageSource = new FileImageSource(storedPath);
                                // Success is posted before the table insert below runs, so code
                                // started from onSuccess may not yet find this url through
                                // savedFile.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback.isCancelled())
                                            return;

                                        callback.onSuccess(fileImageSource);
                                    }
                                });
                                savedStickerTable().insert(new KeyValueRecord(url, storedPath));
                            }
                            // The callback gets a file source, not this bitmap, so recycling it
                            // right after saving frees its memory without affecting the result.
                            bitmap.recycle();
                        }
                        // Covers both a null decode and a save that left no file, reporting -1
                        // through DownloadHub.
                        if (!stored)
                            DownloadHub.postError(callback, -1);
                        inputStream.close();
                    } catch (Exception e) {
                        // An exception or OutOfMemoryError from decoding, saving or closing is
                        // printed and swallowed, and the callback then receives no call unless
                        // success was already posted.
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else if (response.code() >= 400) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isCancelled())
                                return;

                            callback.onError(response.code());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (callback == null)
                    return;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback.isCancelled())
                            return;

                        callback.onError(0);
                    }
                });
            }
        });
    }

}
