/*
 * Swaps the font picker's loading view for its no-font layout; FontPickerLoadTask posts it on the
 * main handler when no downloaded font is recorded.
 */
package app.screen.handler;

import android.view.View;

import com.example.textart.activities.FontPickerScreenActivity;

public class FontPickerEmptyTask implements Runnable {
    public final FontPickerScreenActivity activity;

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.INVISIBLE);
        activity.noFontDataLayout.setVisibility(View.VISIBLE);
    }

    public FontPickerEmptyTask(FontPickerScreenActivity activity) {
        this.activity = activity;
    }
}
