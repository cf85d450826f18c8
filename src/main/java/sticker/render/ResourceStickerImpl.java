/*
 * Bitmap sticker that can be recolored by an Android resource decoded as a bitmap. When
 * loadResourceBitmap yields a bitmap, drawOnWindow draws the sticker into an offscreen layer and
 * then the resource bitmap with SRC_IN, so the resource shows only inside the sticker's shape.
 * Otherwise it draws the sticker as is. The tint color is kept in fallbackId and the resource id
 * in resourceId, and both are added to the bitmap state for JSON export and import.
 */
package sticker.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import com.garterix.sticker.impl.StickerWindowViewImpl;

import sticker.api.JsonRegistry;

public class ResourceStickerImpl extends BitmapStickerView implements sticker.api.ResourceSticker {
    public final MaskedStickerDrawer painter;
    /**
     * Stored by setTintColor and returned by getTintColor; setGradientResId resets it to 0 for any
     * id other than -1.
     */
    public int fallbackId = 0;
    public int resourceId;
    /**
     * Decoded lazily from resourceId by loadResourceBitmap. setTintColor always drops it;
     * setGradientResId drops it for -1 or a changed id.
     */
    public Bitmap resourceBitmap;

    public ResourceStickerImpl(Context context) {
        super(context);
        resourceBitmap = null;
        painter = new MaskedStickerDrawer(this);
    }

    @Override
    public void setGradientResId(int resId) {
        // With -1 the cached bitmap is dropped and loadResourceBitmap will not decode again. Any
        // other id clears the tint first.
        if (resId == -1) {
            resourceBitmap = null;
        } else {
            this.fallbackId = 0;
            painter.updateColorFilter();
        }
        // Keeping the cache for the same id avoids decoding it again, while a new id makes the
        // next loadResourceBitmap decode it.
        if (resourceId != resId)
            resourceBitmap = null;

        resourceId = resId;
        invalidateView();

    }

    @Override
    public int getResourceId() {
        return resourceId;
    }

    @Override
    public int getTintColor() {
        return fallbackId;
    }

    @Override
    public void drawContent(RectF drawingRect, Canvas canvas) {
        painter.drawWithMatrix(drawingRect, canvas);
    }

    @Override
    public void setTintColor(int color) {
        this.fallbackId = color;
        resourceBitmap = null;
        painter.updateColorFilter();
        invalidateView();

    }

    @Override
    public void drawOnWindow(Canvas canvas) {
        if (isNotReady())
            return;
        MaskedStickerDrawer drawer = painter;
        StickerItem owner = drawer.item;
        if (owner.visible && owner.view != null) {
            Bitmap bitmap = drawer.item.getBitmap();
            if (bitmap != null) {
                StickerItem item = drawer.sticker;
                float centerX = item.getBoundsWidth() / 2.0F + item.bounds.left;
                float centerY = item.getBoundsHeight() / 2.0F + item.bounds.top;
                drawer.paint.setAlpha(drawer.item.alpha);
                ResourceStickerImpl resource = drawer.item;
                // Calls after the first return the cached bitmap, so the repeated
                // loadResourceBitmap calls decode once. The masked branch runs only when a
                // resource bitmap exists; a nonzero tint with no resource bitmap falls through to
                // the plain draw below.
                if (resource.fallbackId != 0 || resource.loadResourceBitmap(resource.context) != null) {
                    if (resource.loadResourceBitmap(resource.context) != null) {
                        // draw the sticker, then keep the resource bitmap only where the sticker is opaque
                        drawer.paint.setXfermode(null);
                        RectF rect = drawer.item.bounds;
                        float left = rect.left;
                        float top = rect.top;
                        float right = rect.right;
                        float bottom = rect.bottom;
                        canvas.save();
                        canvas.rotate(drawer.sticker.rotation, centerX, centerY);
                        float factor = drawer.sticker.scale;
                        canvas.scale(factor, factor, centerX, centerY);
                        // The layer is bounded to the sticker bounds in the rotated, scaled
                        // coordinates, so SRC_IN only sees the sticker pixels drawn into it.
                        int layer = Build.VERSION.SDK_INT >= 21
                                ? canvas.saveLayer(left, top, right, bottom, null)
                                : canvas.saveLayer(left, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
                        drawer.drawBitmapMaybeFlipped(canvas, bitmap, drawer.item.flippedVertically, drawer.item.bounds, drawer.paint);
                        // SRC_IN keeps the resource bitmap only where the sticker already has
                        // alpha, giving the sticker's shape with the resource's colors.
                        drawer.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        ResourceStickerImpl maskOwner = drawer.item;
                        Bitmap mask = maskOwner.loadResourceBitmap(maskOwner.context);
                        drawer.drawBitmapMaybeFlipped(canvas, mask, drawer.item.flippedVertically, drawer.item.bounds, drawer.paint);
                        // The layer is composited before the rotate and scale save is popped. The
                        // xfermode is then reset so later draws with the shared paint blend
                        // normally.
                        canvas.restoreToCount(layer);
                        canvas.restore();
                        drawer.paint.setXfermode(null);
                        return;
                    }
                }
                canvas.save();
                canvas.rotate(drawer.sticker.rotation, centerX, centerY);
                float factor = drawer.sticker.scale;
                canvas.scale(factor, factor, centerX, centerY);
                drawer.drawBitmapMaybeFlipped(canvas, bitmap, drawer.item.flippedVertically, drawer.item.bounds, drawer.paint);
                canvas.restore();
            }
        }
    }

    /**
     * Needs a Context for its resources. When resourceId is -1 it returns whatever is cached
     * without decoding.
     */
    public Bitmap loadResourceBitmap(Context context) {
        if (resourceId != -1 && resourceBitmap == null)
            resourceBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        return resourceBitmap;
    }

    @Override
    public void attachToView(StickerWindowViewImpl view) {
        super.attachToView(view);
        painter.attach(this.view);
    }

    @Override
    public void importStateJson(String state) {
        ResourceStickerState stickerState = JsonRegistry.getInstance().fromJson(state, ResourceStickerState.class);
        applyState(stickerState);
        // Assigned directly rather than through the setters, so no invalidateView runs here;
        // updateColorFilter then applies the restored values.
        fallbackId = stickerState.fallbackValue;
        resourceId = stickerState.resourceValue;
        painter.updateColorFilter();
    }

    @Override
    public String exportStateJson() {
        ResourceStickerState stickerState = new ResourceStickerState();
        captureState(stickerState);
        stickerState.fallbackValue = fallbackId;
        stickerState.resourceValue = resourceId;
        return JsonRegistry.getInstance().toJson(stickerState);
    }

    public static class ResourceStickerState extends BitmapStickerView.BitmapStickerState {
        public int fallbackValue;
        public int resourceValue;
    }
}
