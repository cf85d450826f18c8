/*
 * Receives the result of one font file download for one row of the font picker. On success it
 * records the file on the FontItem, marks it selected and hands it to updateSelection. On error it
 * only ends the downloading state. Both paths refresh the row at position.
 */
package app.screen.handler;

import com.example.textart.activities.FontPickerScreenActivity;

import app.download.FontFileCallback;
import app.fontpicker.FontItem;

import java.io.File;

public class FontPickerDownloadCallback implements FontFileCallback {
    public final FontPickerScreenActivity activity;
    public final FontItem fontItem;
    public final int position;

    @Override
    public void onSuccess(Object file) {
        fontItem.downloading = false;
        fontItem.originalFile = (File) file;
        fontItem.selected = true;
        activity.updateSelection(fontItem);
        // adapter is created only by FontPickerListSetup, so a download that finishes before the
        // list is set up skips the row refresh.
        if (activity.adapter != null) {
            activity.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onError(int code) {
        fontItem.downloading = false;
        if (activity.adapter != null) {
            activity.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean isCancelled() {
        return activity.isDestroyed();
    }

    public FontPickerDownloadCallback(FontPickerScreenActivity activity, FontItem fontItem, int position) {
        this.activity = activity;
        this.fontItem = fontItem;
        this.position = position;
    }
}
