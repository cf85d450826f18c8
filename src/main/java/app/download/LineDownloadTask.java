package app.download;

import app.storage.ImageStorage;

/**
 * A line image, kept in the line folder.
 */
public class LineDownloadTask extends StickerDownloadTask {
    public LineDownloadTask(String url, LineCallback callback) {
        super(url, ImageStorage.FolderType.LINE, callback);
    }
}
