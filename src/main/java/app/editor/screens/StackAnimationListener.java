package app.editor.screens;

import android.view.animation.Animation;

/**
 * When the animation ends, the container keeps only its last child and the top screen gets onBecameTop.
 */
public class StackAnimationListener implements Animation.AnimationListener {

    public final ScreenStack screenStack;

    public StackAnimationListener(ScreenStack screenStack) {
        this.screenStack = screenStack;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removes from index 0 so that the last-added child survives.
        while (screenStack.container.getChildCount() > 1) {
            screenStack.container.removeViewAt(0);
        }

        if (screenStack.top() != null) {
            screenStack.top().onBecameTop();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
