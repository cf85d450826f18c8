package app.paint.view;

/**
 * Posted to the view so the background is laid out on the UI thread once the view has its size.
 */
public class BackgroundLayoutTask implements Runnable {
    public final BackgroundRenderer renderer;

    public BackgroundLayoutTask(BackgroundRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.layout();
        renderer.view.invalidate();
    }
}
