/*
 * Sweeps a translucent light band across the children for as long as the shimmer animator runs.
 * startShimmerAnimation creates an endlessly repeating 0 to 1 animator; each update stores
 * progress and redraws. dispatchDraw then paints the children into an offscreen layer and draws a
 * gradient band over them, placed by progress. Angle and colour are read on every frame, while the
 * duration only takes effect at the next start. stopShimmerAnimation, also run on detach, cancels
 * the animator and resets progress.
 */
package com.example.textart.ui.skeletonholder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Placeholder container that sweeps a light band across its children while the shimmer runs.
 */
public class ShimmerLayout extends FrameLayout {

    private int animationDuration = 1000;
    private int shimmerAngle = 20;
    private int shimmerColor = 0x55FFFFFF;
    private float progress;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // SRC_ATOP keeps the band only over pixels the children have already drawn, so empty areas
        // stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Read only when startShimmerAnimation builds a new animator.
     */
    public void setShimmerAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setShimmerAngle(int angle) {
        shimmerAngle = angle;
    }

    public void setShimmerColor(int color) {
        shimmerColor = color;
    }

    public void startShimmerAnimation() {
        // Stopping first keeps a second start from leaving an older animator running.
        stopShimmerAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a running animator, or with no size yet, only the children are drawn.
        if (animator == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer lets SRC_ATOP blend against the children alone, not against whatever lies
        // behind the view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The band is a third of the width wide and travels from left of the view to right of it.
        float bandWidth = getWidth() / 3f;
        LinearGradient gradient = new LinearGradient(0, 0, bandWidth, 0,
                new int[]{Color.TRANSPARENT, shimmerColor, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
        matrix.reset();
        matrix.setRotate(shimmerAngle, bandWidth / 2, getHeight() / 2f);
        // Example with width 300 and band 100: progress 0 shifts by -100, just left of the view,
        // and progress 1 shifts by 300, just past the right edge.
        matrix.postTranslate(-bandWidth + (getWidth() + bandWidth) * progress, 0);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        canvas.restoreToCount(save);
    }
}
