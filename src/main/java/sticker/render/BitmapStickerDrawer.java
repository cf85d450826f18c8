/*
 * Draws a BitmapStickerView's thumbnail into a given rect with the owner's alpha. When the
 * inherited sticker's flippedVertically flag is set, the image is mirrored left to right about the
 * rect's center.
 */
package sticker.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garterix.sticker.impl.StickerItemImplDrawer;

public class BitmapStickerDrawer extends StickerItemImplDrawer {

    public Matrix matrix = new Matrix();
    public BitmapStickerView owner;
    public Paint paint = new Paint();

    public BitmapStickerDrawer(BitmapStickerView stickerView) {
        super(stickerView);
        this.owner = stickerView;
    }

    @Override
    public void drawContent(RectF drawingRect, Canvas canvas) {
        // Nothing is drawn while the owner has no image source or its thumbnail is null.
        if (owner.bitmapSource == null) {
            return;
        }

        Bitmap bitmap = owner.bitmapSource.getThumbnail();
        if (bitmap == null) {
            return;
        }
        paint.setAlpha(owner.alpha);
        if (sticker.flippedVertically) {
            canvas.scale(-1, 1, drawingRect.centerX(), drawingRect.centerY());
        }
        canvas.drawBitmap(bitmap, null, drawingRect, paint);
    }


}
