/*
 * Wires the font RecyclerView to a vertical LinearLayoutManager and a FontPickerAdapter over
 * activity.fonts, storing both on the activity, where the download callbacks check adapter before
 * refreshing rows.
 */
package app.screen.handler;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.textart.activities.FontPickerScreenActivity;

import app.fontpicker.FontPickerAdapter;

public class FontPickerListSetup implements Runnable {
    public final FontPickerScreenActivity activity;

    @Override
    public void run() {
        activity.fontList.setHasFixedSize(true);
        activity.layoutManager = new LinearLayoutManager(activity);
        activity.fontList.setLayoutManager(activity.layoutManager);
        activity.adapter = new FontPickerAdapter(activity.fonts, activity);
        activity.fontList.setAdapter(activity.adapter);
        activity.fontList.addOnScrollListener(activity.scrollListener);
        // A one-pixel scroll right after the scroll listener is attached, so the list reports a
        // scroll without user input.
        activity.fontList.smoothScrollBy(0, 1);
    }

    public FontPickerListSetup(FontPickerScreenActivity activity) {
        this.activity = activity;
    }
}
