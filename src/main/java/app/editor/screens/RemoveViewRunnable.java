package app.editor.screens;

/**
 * Order: remove the view, call onBecameTop on the new top, then clear isAnimating, so the flag stays true
 * until the view is gone.
 */
public class RemoveViewRunnable implements Runnable {
    public final FadeOutListener owner;

    public RemoveViewRunnable(FadeOutListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screenStack.container.removeView(owner.view);
        if (owner.screenStack.top() != null) {
            owner.screenStack.top().onBecameTop();
        }
        owner.screenStack.isAnimating = false;
    }
}
