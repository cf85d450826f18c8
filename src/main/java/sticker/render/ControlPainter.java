/*
 * Holds drawing state tied to one StickerWindowViewImpl: a border stroke paint, and a handle
 * stroke paint whose width and radius come from dpToPx. It also keeps point buffers sized for four
 * and two x,y pairs, the current DragMode and a Handle line.
 */
package sticker.render;

import android.graphics.Color;
import android.graphics.Paint;

import com.garterix.sticker.impl.StickerWindowViewImpl;

public class ControlPainter {
    public final Paint borderPaint;
    public float[] cornerPoints;
    public Handle handle = new Handle();
    public DragMode dragMode = DragMode.NONE;
    public StickerWindowViewImpl view;
    public float[] edgePoints;
    public final Paint handlePaint;
    public final float handleRadius;

    public ControlPainter(StickerWindowViewImpl view) {
        this.cornerPoints = new float[8];
        this.edgePoints = new float[4];
        this.view = view;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#0080FF"));
        borderPaint.setStyle(Paint.Style.STROKE);
        handleRadius = BitmapUtils.dpToPx(3, view.getContext());
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.parseColor("#ffbf00"));
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(BitmapUtils.dpToPx(1, view.getContext()));
    }

    public enum DragMode {NONE, MOVING, ROTATING}

    /**
     * Line solveX * x + slope * y = intercept; {@link #solve} returns y for a given x.
     */
    public static class Handle {
        public float intercept, slope, solveX;

        /**
         * Example: intercept 10, slope 2, solveX 1 and x 4 give (10 - 4) / 2 = 3, and 1*4 + 2*3 =
         * 10. With slope 0, y is not determined by the line, so 0 is returned.
         */
        public float solve(float x) {
            if (slope == 0)
                return 0;
            return (intercept - solveX * x) / slope;
        }
    }
}
