/*
 * Pairs an image source with a selection flag for folder lists.
 */
package app.ui.filelist;

import app.source.image.FileImageSource;

public class FolderWrapper {
    public boolean selectedFlag;
    public FileImageSource source;

    public FolderWrapper(FileImageSource fileImageSource) {
        this.source = fileImageSource;
    }
}
