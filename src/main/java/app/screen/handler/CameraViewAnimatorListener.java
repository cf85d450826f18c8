/*
 * Animator listener for the camera screen. The view made visible at start need not be the timer
 * layout hidden at end, so that view stays visible afterwards unless it is that layout.
 */
package app.screen.handler;

import android.animation.Animator;
import android.view.View;

import com.example.textart.activities.CameraScreenActivity;

/**
 * Shows the given view when the animation starts. Both end and cancel hide the timer layout.
 */
public class CameraViewAnimatorListener implements Animator.AnimatorListener {
    public final CameraScreenActivity activity;
    public final View view;

    public CameraViewAnimatorListener(CameraScreenActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // INVISIBLE rather than GONE, so the layout keeps its space and nearby views do not shift.
        activity.timerLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.timerLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {
        view.setVisibility(View.VISIBLE);
    }
}
