package app.paint.view.brush;

import android.graphics.Paint;

/**
 * Solid round pen. Width and colour are set before each draw.
 */
public class ColorBrush {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorBrush() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
}
