/*
 * Runnable for the camera screen that first applies the preview size and then gives the camera
 * view the activity as its lifecycle owner, in that order.
 */
package app.screen.handler;

import com.example.textart.activities.CameraScreenActivity;

public class CameraLifecycleRunnable implements Runnable {
    public final CameraScreenActivity activity;

    public CameraLifecycleRunnable(CameraScreenActivity cameraScreenActivity) {
        activity = cameraScreenActivity;
    }

    @Override
    public void run() {
        activity.applyPreviewSize();
        CameraScreenActivity cameraScreenActivity = activity;
        cameraScreenActivity.cameraView.setLifecycleOwner(cameraScreenActivity);
    }
}
