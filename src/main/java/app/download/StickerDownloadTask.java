package app.download;

import app.download.unsplash.StickerRepository;
import app.source.image.FileImageSource;
import app.storage.ImageStorage;

/**
 * Runs on DownloadHub.executor. A url saved before is answered with its file, otherwise the image
 * is downloaded into the task's folder and recorded in tbl_sticker_saved.
 */
public class StickerDownloadTask implements Runnable {
    public final String url;
    public final ImageStorage.FolderType folder;
    public final LoadCallback<Object> callback;

    public StickerDownloadTask(String url, StickerCallback callback) {
        this(url, ImageStorage.FolderType.STICKER_IMAGE, callback);
    }

    public StickerDownloadTask(String url, ImageStorage.FolderType folder, LoadCallback<Object> callback) {
        this.url = url;
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    public void run() {
        StickerRepository repository = StickerRepository.instance;
        FileImageSource saved = repository.savedFile(url);
        if (saved != null) {
            DownloadHub.postSuccess(callback, saved);
        } else {
            repository.downloadSticker(url, folder, callback);
        }
    }
}
