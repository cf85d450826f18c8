/*
 * Plays a one-shot confetti burst. animate creates the pieces with random start points and motion,
 * adds a full-size overlay view to the container and drives it with a TimeAnimator. Each frame
 * only stores the elapsed time, and every position is computed from that time in closed form. The
 * animator stops and removes the overlay once the view is detached or every piece has left its
 * bounds.
 */
package app.widget.confetti;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Drops initialCount pieces from the source line into the container. Velocities are in pixels
 * per millisecond and accelerations in pixels per millisecond squared; each deviation is the
 * largest random offset from its value. The overlay removes itself once every piece has fallen
 * out of the container.
 */
public class ConfettiManager {
    /**
     * With 0, the overlay is removed on the first frame after layout.
     */
    public int initialCount;
    public long emissionDuration;
    public float velocityX;
    public float velocityXDeviation;
    public float velocityY;
    public float velocityYDeviation;
    public float accelerationY;
    public float accelerationYDeviation;

    private final Context context;
    private final List<Bitmap> confetti;
    private final ConfettiSource source;
    private final ViewGroup container;
    private final Random random = new Random();

    public ConfettiManager(Context context, List<Bitmap> confetti, ConfettiSource source, ViewGroup container) {
        this.context = context;
        this.confetti = confetti;
        this.source = source;
        this.container = container;
    }

    public void animate() {
        final ConfettiView view = new ConfettiView(context);
        for (int i = 0; i < initialCount; i++) {
            Piece piece = new Piece();
            // The same t places the piece on the segment from (x0, y0) to (x1, y1); t of 0.5 is
            // its midpoint.
            float t = random.nextFloat();
            // confetti must not be empty, because nextInt needs a positive bound.
            piece.bitmap = confetti.get(random.nextInt(confetti.size()));
            piece.startX = source.x0 + (source.x1 - source.x0) * t;
            piece.startY = source.y0 + (source.y1 - source.y0) * t;
            // random * 2 - 1 lies in [-1, 1), so velocity 0.2 with deviation 0.1 spans 0.1 up to
            // just under 0.3.
            piece.velocityX = velocityX + velocityXDeviation * (random.nextFloat() * 2 - 1);
            piece.velocityY = velocityY + velocityYDeviation * (random.nextFloat() * 2 - 1);
            piece.accelerationY = accelerationY + accelerationYDeviation * (random.nextFloat() * 2 - 1);
            view.pieces.add(piece);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final TimeAnimator animator = new TimeAnimator();
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // totalTime is the milliseconds since start, which is the t that x and y take.
                view.time = totalTime;
                if (!view.isAttachedToWindow() || view.allFallen()) {
                    animation.cancel();
                    container.removeView(view);
                    return;
                }
                view.invalidate();
            }
        });
        animator.start();
    }

    private static class Piece {
        Bitmap bitmap;
        float startX;
        float startY;
        float velocityX;
        float velocityY;
        float accelerationY;

        float x(long t) {
            return startX + velocityX * t;
        }

        float y(long t) {
            // With startY 0, velocity 0.1 and acceleration 0.001, y at t 100 is 10 + 5 = 15. The
            // products are float, so t * t cannot overflow a long.
            return startY + velocityY * t + accelerationY * t * t / 2;
        }
    }

    private static class ConfettiView extends View {
        final List<Piece> pieces = new ArrayList<>();
        long time;

        ConfettiView(Context context) {
            super(context);
        }

        boolean allFallen() {
            // Not laid out yet: nothing has fallen.
            if (getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            for (Piece piece : pieces) {
                float x = piece.x(time);
                // A piece still counts while its top is above the bottom edge and part of it is
                // within the width, including pieces still above the top.
                if (piece.y(time) < getHeight() && x > -piece.bitmap.getWidth() && x < getWidth()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Piece piece : pieces) {
                canvas.drawBitmap(piece.bitmap, piece.x(time), piece.y(time), null);
            }
        }
    }
}
