package app.text.art.ui.camera;

import com.example.textart.activities.CameraScreenActivity;
import com.example.textart.ui.camera.BlurChangingCameraView;

/**
 * Shows the blurred picture over the preview at once, then runs the resize or flip that was
 * waiting for it. The camera reopening fades the view out again (FadeOutRunnable).
 */
public class BlurViewRefreshRunnable implements Runnable {
    public final BlurChangingCameraView view;

    public BlurViewRefreshRunnable(BlurChangingCameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.animate().cancel();
        view.setAlpha(1.0F);
        view.invalidate();

        // The view sits in the camera screen's layout, so its context is that activity.
        CameraScreenActivity activity = (CameraScreenActivity) view.getContext();
        Runnable pending = activity.resumeRunnable;
        if (pending != null) {
            activity.resumeRunnable = null;
            pending.run();
        }
    }
}
