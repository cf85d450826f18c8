/*
 * Draws a resource sticker's thumbnail into its content rect. When a resource bitmap can be
 * loaded, that bitmap is drawn over the thumbnail with SRC_IN inside an offscreen layer, so it
 * shows only where the thumbnail has pixels. One shared Paint carries the alpha, the blend mode
 * and the color filter set by updateColorFilter. drawBitmapMaybeFlipped mirrors each draw
 * horizontally around the rect center when its flag is set.
 */
package sticker.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import com.garterix.sticker.impl.StickerItemImplDrawer;

public class MaskedStickerDrawer extends StickerItemImplDrawer {
    public ResourceStickerImpl item;
    public Paint paint = new Paint();

    public MaskedStickerDrawer(ResourceStickerImpl item) {
        super(item);
        this.item = item;
    }

    @Override
    public void drawContent(RectF contentRect, Canvas canvas) {
        if (item.getViewDrawingRect() == null) {
            return;
        }
        Bitmap thumb = item.bitmapSource.getThumbnail();
        if (thumb == null) return;
        paint.setAlpha(item.alpha);
        // The layered path runs only when loadResourceBitmap returns a bitmap. A nonzero
        // fallbackId with no bitmap falls through to the plain thumbnail draw at the end.
        if (item.fallbackId != 0 || item.loadResourceBitmap(item.context) != null) {
            if (item.loadResourceBitmap(item.context) != null) {
                paint.setXfermode(null);
                // CREATE A NEW OFFSCREEN LAYER
                int s = (Build.VERSION.SDK_INT >= 21 ? canvas.saveLayer(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom, null) : canvas.saveLayer(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom, null, Canvas.ALL_SAVE_FLAG));

                // DRAW THE BITMAP
                drawBitmapMaybeFlipped(canvas, thumb, item.flippedVertically, contentRect, paint);

                // BLEND MODE
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // DRAW THE FALLBACK BITMAP ONLY WHERE THE BITMAP IS
                drawBitmapMaybeFlipped(canvas, item.loadResourceBitmap(item.context), item.flippedVertically, contentRect, paint);

                // REMOVE THE TRANSFER SETTINGS AND RESTORE THE ORIGINAL SAVE LAYER
                paint.setXfermode(null);
                // The blend mode is reset before this restore, so later draws with the shared
                // paint are not masked. restoreToCount then composites the layer onto the canvas.
                canvas.restoreToCount(s);
                return;
            }
        }

        drawBitmapMaybeFlipped(canvas, thumb, item.flippedVertically, contentRect, paint);
    }

    /**
     * fallbackId is used as a color: SRC_IN tints every visible pixel with it while keeping that
     * pixel's alpha. A value of zero, which as a color is fully transparent, removes the filter.
     */
    public void updateColorFilter(){
        PorterDuffColorFilter filter;
        if(item.fallbackId != 0) {
            filter = new PorterDuffColorFilter(item.fallbackId, PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(filter);
        } else {
            paint.setColorFilter(null);
        }
    }

    /**
     * save and restore limit the mirror to this single draw. Alpha is set again on every call
     * because the paint is shared with other steps.
     */
    public final void drawBitmapMaybeFlipped(Canvas canvas, Bitmap bitmap,
                                        boolean flipHorizontally, RectF bounds, Paint paint) {
        if (paint != null) paint.setAlpha(item.alpha);
        int saveCount = canvas.save();
        if (flipHorizontally) {
            canvas.scale(-1.0f, 1.0f, bounds.centerX(), bounds.centerY());
        }
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restoreToCount(saveCount);
    }
}
