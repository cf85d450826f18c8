/*
 * Holds a bitmap with its bounds and clip bounds as plain public fields.
 */
package app.paint.view;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class BitmapLayer {
    public Bitmap bitmap;
    public RectF bounds;
    public RectF clipBounds;
}
