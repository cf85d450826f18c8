/*
 * Fades the activity's blur view to transparent over 150 ms, first cancelling any animation still
 * running on it.
 */
package com.example.textart.activities;

import android.view.View;

public class FadeOutRunnable implements Runnable {
    public final CameraCallback callback;

    public FadeOutRunnable(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        View view = callback.activity.blurView;
        view.animate().cancel();
        view.animate().setDuration(150L).alpha(0.0F).start();
    }
}
