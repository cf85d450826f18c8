/*
 * Runnable that removes the result screen's loading overlay with GONE; ProjectUpdateRunnable posts
 * it to the main looper when its background work finishes.
 */
package app.screen.handler;

import android.view.View;

import com.example.textart.activities.ResultScreenActivity;

public class HideProgressRunnable implements Runnable {
    public final ResultScreenActivity activity;

    public HideProgressRunnable(ResultScreenActivity resultScreenActivity) {
        activity = resultScreenActivity;
    }

    @Override
    public void run() {
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
