/*
 * Wraps a download record with a flag and a label for list display; the constructor leaves label
 * null.
 */
package app.ui.filelist;

import app.storage.model.DownloadRecord;

public class ItemWrapper {
    public boolean flag;
    public DownloadRecord source;
    public String label;

    public ItemWrapper(boolean selectedFlag, DownloadRecord info) {
        this.flag = selectedFlag;
        this.source = info;
    }
}
