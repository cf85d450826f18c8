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
import app.source.image.EmptyHolder;
import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;
import app.storage.PrefsStore;
import app.storage.ScreenUtils;
import app.storage.ImageStorage.FolderType;
import app.storage.ImageStorage;

import app.util.compat.h_2;

import j.i0;
import j.z;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import l.a0;
import l.b0;
import l.d;
import l.f_2;

public class StickerRepository {

    public static final StickerRepository instance = new StickerRepository();

    public SavedStickerTable savedStickerTable = (SavedStickerTable) TableManager.getInstance().tableByName("tbl_sticker_saved");
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public b0 retrofit;
    public DecorationApi api;

    public StickerRepository() {
        z httpClient = new z(new z.b());
        if (retrofit == null) {
            b0.b builder = new b0.b();
            retrofit = builder.b("http://203.0.113.10/")
                    .g(httpClient)
                    .f(DownloadHub.executor)
                    .a(l.g0.a.a.c())
                    .d();
        }
        api = retrofit.a(DecorationApi.class);
    }

    public void loadPhotos(String groupType, String group, final int page, final int perPage, final ListCallback<ImageFileRef> callback) {
        String deviceCountry = PrefsStore.instance.prefs.getString("pref_setting_app_language", ScreenUtils.getDefaultLanguage());
        d<List<EmptyHolder>> callPhotos = api.fetchPhotos(groupType, group, page, perPage, deviceCountry);
        callPhotos.i(new f_2<List<EmptyHolder>>() {
            @Override
            public void a(d<List<EmptyHolder>> call, a0<List<EmptyHolder>> response) {
                if (callback == null)
                    return;

                if (response.a.d == 200) {
                    List<EmptyHolder> photos = response.b;
                    if (photos.size() <= 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback.isCancelled())
                                    return;

                                callback.onError(-1);
                            }
                        });
                        return;
                    }

                    final List<ImageFileRef> result = new ArrayList<>();
                    // Any returned entry ends in a NullPointerException
                    for (EmptyHolder photo : photos) {
                        throw new NullPointerException();
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isCancelled())
                                return;

                            callback.onListLoaded(result);
                        }
                    });
                } else if (response.a.d >= 400) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isCancelled())
                                return;

                            callback.onError(response.a.d);
                        }
                    });
                }
            }

            @Override
            public void b(d<List<EmptyHolder>> call, Throwable throwable) {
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

    public void downloadSticker(final String url, final FolderType folder, final LoadCallback<FileImageSource> callback) {
        d<i0> call = api.fetchImage(url);
        call.i(new f_2<i0>() {
            @Override
            public void a(d<i0> call, a0<i0> response) {
                if (callback == null)
                    return;

                if (response.a.d == 200) {
                    InputStream inputStream = response.b.a();
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap != null) {
                            String storedPath = ImageStorage.instance.saveBitmap(folder, bitmap);
                            if (h_2.A(storedPath)) {
                                final FileImageSource fileImageSource = new FileImageSource(storedPath);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback.isCancelled())
                                            return;

                                        callback.onSuccess(fileImageSource);
                                    }
                                });
                                savedStickerTable.insert(new KeyValueRecord(url, storedPath));
                            }
                            bitmap.recycle();
                        }
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else if (response.a.d >= 400) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback.isCancelled())
                                return;

                            callback.onError(response.a.d);
                        }
                    });
                }
            }

            @Override
            public void b(d<i0> call, Throwable throwable) {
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
