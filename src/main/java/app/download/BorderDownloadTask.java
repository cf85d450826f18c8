package app.download;

import app.storage.ImageStorage;

/**
 * A border image, kept in the border folder.
 */
public class BorderDownloadTask extends StickerDownloadTask {
    public BorderDownloadTask(String url, BorderCallback callback) {
        super(url, ImageStorage.FolderType.BORDER, callback);
    }
}
