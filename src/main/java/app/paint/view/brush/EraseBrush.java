package app.paint.view.brush;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Round eraser: clears the pixels under the stroke back to transparent.
 */
public class EraseBrush {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraseBrush() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
