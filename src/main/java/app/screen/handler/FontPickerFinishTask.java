/*
 * Ends loading of the font list: an empty fonts list shows the no-font layout, otherwise the list
 * view is set up through FontPickerListSetup.
 */
package app.screen.handler;

import android.view.View;

import com.example.textart.activities.FontPickerScreenActivity;

public class FontPickerFinishTask implements Runnable {
    public final FontPickerScreenActivity activity;

    @Override
    public void run() {
        if (activity.fonts.isEmpty()) {
            activity.loadingView.setVisibility(View.INVISIBLE);
            activity.noFontDataLayout.setVisibility(View.VISIBLE);
        } else {
            activity.loadingView.setVisibility(View.INVISIBLE);
            // Setup is queued through fontList instead of running inline.
            activity.fontList.post(new FontPickerListSetup(activity));
        }
    }

    public FontPickerFinishTask(FontPickerScreenActivity activity) {
        this.activity = activity;
    }
}
