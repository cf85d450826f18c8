/*
 * Listener that ScreenStack.backScreen attaches to the returning screen's slide-in. When that
 * animation ends, it hides the leaving view and posts RemoveViewRunnable to the stack's container,
 * which removes the view, notifies the new top and clears isAnimating.
 */
package app.editor.screens;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

public class FadeOutListener implements Animation.AnimationListener {

    public final ScreenStack screenStack;
    public final View view;

    public FadeOutListener( ScreenStack screenStack, View view) {
        this.screenStack = screenStack;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("abba", "animation end: " + view);
        // Hidden at once, so the view no longer shows while its removal waits for the posted
        // runnable.
        view.setVisibility(View.INVISIBLE);
        // Removal is posted so it runs after this callback returns rather than inside it.
        screenStack.container.post(new RemoveViewRunnable(FadeOutListener.this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
