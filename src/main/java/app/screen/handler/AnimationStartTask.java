/*
 * Runnable that starts the animator held in a shared PreviewAnimator, so the start can be posted
 * to run later instead of inline.
 */
package app.screen.handler;

import com.example.textart.activities.EditorScreenActivity;

public class AnimationStartTask implements Runnable {
    public final EditorScreenActivity.PreviewAnimator animState;

    @Override
    public void run() {
        animState.animator.start();
    }

    public AnimationStartTask(EditorScreenActivity.PreviewAnimator animState) {
        super();
        this.animState = animState;
    }
}
