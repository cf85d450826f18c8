/*
 * Receives a preview font download for one font picker row, storing the file as the item's
 * previewFile and refreshing that row. Errors are ignored, and the callback reports itself
 * cancelled once the activity is destroyed.
 */
package app.screen.handler;

import com.example.textart.activities.FontPickerScreenActivity;

import app.download.FontFileCallback;
import app.fontpicker.FontItem;

import java.io.File;

public class SubFontDownloadCallback implements FontFileCallback {
    public final FontPickerScreenActivity activity;
    public final FontItem fontItem;
    public final int position;

    @Override
    public void onSuccess(Object file) {
        fontItem.previewFile = (File) file;
        // adapter stays null until FontPickerListSetup runs, so an early result is stored without
        // a refresh.
        if (activity.adapter != null) {
            activity.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onError(int code) {}

    @Override
    public boolean isCancelled() {
        return activity.isDestroyed();
    }

    public SubFontDownloadCallback(FontPickerScreenActivity activity, FontItem fontItem, int position) {
        this.activity = activity;
        this.fontItem = fontItem;
        this.position = position;
    }
}
