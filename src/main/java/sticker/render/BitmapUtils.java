/*
 * Static helpers for bitmap and geometry work that share no state and can be called in any order.
 * applyHalfMask draws a black-and-white filtered image into the bitmap it is given, then cuts one
 * half away with a soft edge. The other helpers convert dp to pixels, map a value linearly between
 * ranges, mirror or rotate a bitmap through a Matrix, and rotate an array of points about a pivot.
 */
package sticker.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import app.gl.egl.ImageFilters;
import com.garterix.sticker.FilterType;

public class BitmapUtils {
    public enum FlipDirection{
        VERTICAL, HORIZONTAL;
    }
    /**
     * The canvas wraps the caller's bitmap, so every draw changes that bitmap in place. Mode 0
     * clears the bottom half, 1 the right, 2 the left and 3 the top. Any other mode leaves the
     * filtered image with no cut.
     */
    public static void applyHalfMask(Bitmap src, int mode) {
        // DECLARE A BLURRED PAINT WITH MODE CLEAR TO CUT A HOLE IN THE DRAWING
        Paint paint = new Paint();
        // CLEAR erases the pixels under the shape, and the blur of radius 30 makes the edge of the
        // cut fade instead of ending sharply.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
        // PREPARE TEMP CANVAS

        Canvas canvas = new Canvas(src);
        // CREATE A NEW OFFSCREEN LAYER
        int s = (Build.VERSION.SDK_INT >= 21 ? canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null) : canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG));
        // From here src names the filter's result, while the canvas still draws into the bitmap
        // the caller passed in.
        src = ImageFilters.applyFilter(FilterType.BLACKWHITE, src);

        canvas.drawBitmap(src, null , new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        src.recycle();
        RectF rect = null;
        // Example: a 200x100 bitmap with mode 1 gives the rect (100, 0, 200, 100), its right half.
        switch(mode){
            // BOTTOM HALF
            case 0:
                rect = new RectF( 0, canvas.getHeight() / 2.0f, canvas.getWidth(),canvas.getHeight());
                break;
            // RIGHT HALF
            case 1:
                rect = new RectF( canvas.getWidth() / 2.0f , 0, canvas.getWidth(), canvas.getHeight());
                break;
            // LEFT HALF
            case 2:
                rect = new RectF( 0, 0, canvas.getWidth() / 2.0f, canvas.getHeight());
                break;
            // TOP HALF
            case 3:
                rect = new RectF( 0, 0, canvas.getWidth() , canvas.getHeight() / 2.0f);
                break;
        }

        // CLEAR THE SELECTED HALF
        if(rect != null) {
            canvas.drawRect(rect, paint);
        }
        // REMOVE TEMPORARY SAVE LAYER
        canvas.restoreToCount(s);
        return;
    }

    /**
     * densityDpi / 160 is the scale against the baseline density, so 10 dp at 480 dpi gives 10 * 3
     * = 30 px. The cast truncates, so 1.5 px becomes 1.
     */
    public static int dpToPx(float dp, Context context){
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return (int) px;
    }

    /**
     * Linear interpolation: in = 5 on 0..10 mapped to 100..200 gives 0.5 * 100 + 100 = 150. Inputs
     * outside inMin..inMax extrapolate past the output range. Equal inMin and inMax divide by
     * zero, which yields infinity or NaN in float.
     */
    public static float mapRange(float in, float inMin, float inMax, float outMin, float outMax){
        float mixValue = (in - inMin) / (inMax - inMin);
        return (outMax - outMin) * mixValue + outMin;
    }

    /**
     * A scale of -1 on one axis mirrors the image on that axis. createBitmap then produces the
     * flipped copy with filtering. A null direction returns src itself.
     */
    public static Bitmap flipBitmap(Bitmap src, FlipDirection direction) {
        Matrix matrix = new Matrix();
        if(direction == FlipDirection.VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        }
        else if(direction == FlipDirection.HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else{
            return src;
        }

        // "RECREATE" THE NEW BITMAP
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return dst;
    }

    /**
     * points holds x,y pairs, and the result is a new array of the same length. Example: rotating
     * (10, 0) by 90 degrees about (0, 0) gives (0, 10) in Android's y-down coordinates.
     */
    public static float[] rotatePoints(float deg, float[] points, float x0, float y0){

        Matrix r = new Matrix();
        r.setRotate(deg, x0, y0);

        float[] pointsF = new float[points.length];
        r.mapPoints(pointsF, points);

        return pointsF;
    }

    /**
     * createBitmap sizes the output to the rotated bounds, so a 100x50 bitmap rotated by 90
     * degrees comes back 50x100.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
