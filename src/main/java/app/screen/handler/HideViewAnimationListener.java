package app.screen.handler;

import android.view.View;
import android.view.animation.Animation;

import com.example.textart.activities.MyImageDetailScreenActivity;

/**
 * Hides the header after the animation ends. Unlike the other detail-screen listeners, it leaves
 * stateFlag untouched.
 */
public class HideViewAnimationListener implements Animation.AnimationListener {
    public final MyImageDetailScreenActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the header also gives up its layout space.
        activity.header.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    public HideViewAnimationListener(MyImageDetailScreenActivity activity) {
        this.activity = activity;
    }
}
