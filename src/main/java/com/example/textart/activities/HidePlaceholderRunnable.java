/*
 * Hides the activity's placeholder view again; CameraCallback posts it 100 ms after a full
 * picture.
 */
package com.example.textart.activities;

import android.view.View;

public class HidePlaceholderRunnable implements Runnable {
    public final CameraCallback callback;

    public HidePlaceholderRunnable(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.placeholderView.setVisibility(View.INVISIBLE);
    }
}
