package app.paint.view.brush;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Soft pen: a round stroke with a blurred edge. blurStrength holds the seek-bar value (0..100),
 * in percent of the largest blur radius, MAX_RADIUS_DP. The mask filter needs a software layer or a
 * bitmap canvas.
 */
public class BlurBrush {
    public static final float MAX_RADIUS_DP = 25f;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float blurStrength = 20f;
    public float density;

    public BlurBrush(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setRadiusPercent(blurStrength);
    }

    /**
     * The radius must be positive, so it is at least 1 px.
     */
    public void setRadiusPercent(float progress) {
        blurStrength = progress;
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1f, progress * MAX_RADIUS_DP * density / 100f), BlurMaskFilter.Blur.NORMAL));
    }

    public void draw(Canvas canvas, float strokeWidth, int color, Path path) {
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
