package app.screen.handler;

import android.view.animation.Animation;

import com.example.textart.activities.MyImageDetailScreenActivity;

/**
 * Keeps stateFlag true for exactly the span of the animation, from start to end. It changes no
 * view visibility.
 */
public class AnimationStartFlagListener implements Animation.AnimationListener {
    public final MyImageDetailScreenActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {
        activity.stateFlag = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.stateFlag = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    public AnimationStartFlagListener(MyImageDetailScreenActivity activity) {
        this.activity = activity;
    }
}
