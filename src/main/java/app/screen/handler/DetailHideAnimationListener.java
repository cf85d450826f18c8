package app.screen.handler;

import android.view.View;
import android.view.animation.Animation;

import com.example.textart.activities.MyImageDetailScreenActivity;

/**
 * Holds stateFlag while the animation runs, then removes the footer from the layout.
 */
public class DetailHideAnimationListener implements Animation.AnimationListener {
    public final MyImageDetailScreenActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {
        activity.stateFlag = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The footer is set GONE only at the end so it stays visible while animating. stateFlag
        // is cleared before that.
        activity.stateFlag = false;
        activity.footer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    public DetailHideAnimationListener(MyImageDetailScreenActivity activity) {
        this.activity = activity;
    }
}
