/*
 * Bitmap-backed sticker that holds an ImageSource, a lazily cached bitmap scaled with reqSize 640,
 * an alpha and a BitmapStickerDrawer. setImage swaps the source and drops the cache. Once the
 * source, the bitmap and the view are all present, it centers the sticker on first use, redraws
 * and notifies listeners. drawOnWindow paints the cached bitmap into the bounds, rotated and
 * scaled about their center and optionally mirrored. State moves to and from JSON through
 * BitmapStickerState, and the image source is recreated by reflection from its class name and
 * source string.
 */
package sticker.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.garterix.sticker.impl.StickerWindowViewImpl;

import sticker.api.ImageSource;
import sticker.api.JsonRegistry;
import sticker.api.StickerItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BitmapStickerView extends sticker.render.StickerItem implements sticker.api.StickerItem {
    public int alpha = 255;
    /**
     * Filled lazily by getBitmap from getScaledBitmap(640) and dropped by setImage.
     */
    public Bitmap cachedBitmap;
    public ImageSource bitmapSource;
    public BitmapStickerDrawer drawer2 = new BitmapStickerDrawer(this);
    public List<StickerItem.Listener> listeners = new ArrayList<>();

    public BitmapStickerView(Context context) {
        super(context);
    }

    @Override
    public void setImage(ImageSource bitmapSource) {
        this.bitmapSource = bitmapSource;
        // Dropping the cache first makes isNotReady, through getBitmap, load the new source's
        // bitmap instead of returning the old one.
        cachedBitmap = null;
        // When not ready, nothing is centered, redrawn or announced; centering is left to
        // layoutInitialBounds or attachToView.
        if (isNotReady())
            return;
        if (!flippedHorizontally)
            centerSticker();
        invalidateView();
        notifyListeners();
    }

    public boolean isNotReady() {
        // getBitmap is reached only after the bitmapSource null check, because it dereferences the
        // source when the cache is empty; it also fills the cache as a side effect.
        return bitmapSource == null || getBitmap() == null || view == null;
    }

    @Override
    public Bitmap getBitmap() {
        if (cachedBitmap == null) {
            // A null result is not kept, so each later call asks the source again.
            cachedBitmap = bitmapSource.getScaledBitmap(640);
        }
        return cachedBitmap;
    }


    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    @Override
    public ImageSource getImage() {
        return bitmapSource;
    }

    public void applyState(BitmapStickerState stickerState) {
        restoreState(stickerState);
        alpha = stickerState.alphaValue;


        // imagePath must name a class that implements ImageSource and has a public constructor
        // taking one String, which receives imageSource. Any reflection failure leaves
        // bitmapSource as it was.
        if (stickerState.imagePath != null && stickerState.imageSource != null) {
            try {
                Class<?> imageSourceClass = Class.forName(stickerState.imagePath, false, BitmapStickerView.class.getClassLoader());
                if (ImageSource.class.isAssignableFrom(imageSourceClass)) {
                    bitmapSource = imageSourceClass.asSubclass(ImageSource.class).getConstructor(String.class).newInstance(stickerState.imageSource);
                }
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            } catch (InvocationTargetException e) {
            }

        }
    }

    public void captureState(BitmapStickerState stickerState) {
        saveState(stickerState);
        // With no image the state keeps its defaults, so a round trip through exportStateJson and
        // importStateJson sets alpha back to 255.
        if (bitmapSource != null) {
            stickerState.imagePath = bitmapSource.getClass().getName();
            stickerState.imageSource = bitmapSource.getSource();
            stickerState.alphaValue = alpha;
        }
    }

    @Override
    public void drawContent(RectF drawingRect, Canvas canvas) {
        drawer2.drawWithMatrix(drawingRect, canvas);
    }

    @Override
    public void drawOnWindow(Canvas canvas) {
        if (isNotReady())
            return;

        BitmapStickerDrawer drawer = drawer2;
        BitmapStickerView owner = drawer.owner;
        if (owner.visible) {
            Bitmap bitmap = owner.getBitmap();
            if (bitmap != null) {
                sticker.render.StickerItem item = drawer.sticker;
                float centerX = item.getBoundsWidth() / 2.0F + item.bounds.left;
                float centerY = item.getBoundsHeight() / 2.0F + item.bounds.top;
                canvas.save();
                canvas.rotate(drawer.sticker.rotation, centerX, centerY);
                float factor = drawer.sticker.scale;
                canvas.scale(factor, factor, centerX, centerY);
                drawer.paint.setAlpha(drawer.owner.alpha);
                sticker.render.StickerItem target = drawer.sticker;
                // Example: a 400x200 bitmap in bounds (100, 100, 300, 200) is scaled by 0.5 and
                // placed at the bounds origin. Mirroring about centerX 200 maps x to 400 - x, so
                // its left edge moves from 100 to 300.
                if (target.flippedVertically) {
                    // map the bitmap onto the bounds, then mirror it around the center
                    float scaleX = target.getBoundsWidth() / bitmap.getWidth();
                    float scaleY = drawer.sticker.getBoundsHeight() / bitmap.getHeight();
                    Matrix matrix = drawer.matrix;
                    RectF rect = drawer.sticker.bounds;
                    matrix.setTranslate(rect.left, rect.top);
                    matrix.postScale(scaleX, scaleY, rect.left, rect.top);
                    matrix.postScale(-1.0F, 1.0F, centerX, centerY);
                    canvas.drawBitmap(bitmap, matrix, drawer.paint);
                } else {
                    canvas.drawBitmap(bitmap, null, target.bounds, drawer.paint);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Runs once per sticker: flippedHorizontally is the flag marking centering as done. It is
     * checked here and in setImage and set at the end.
     */
    public final void centerSticker() {
        if (isNotReady())
            return;

        if (flippedHorizontally)
            return;

        Bitmap bitmap = bitmapSource.getBitmap();
        if (bitmap == null)
            return;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float targetSize = BitmapUtils.dpToPx(150, view.getContext());
        // Fits the longer side to targetSize. Example with targetSize 300, an 800x400 bitmap and
        // drawing rect (0, 0, 1000, 800): k is 0.375, the size becomes 300x150, and the rect is
        // (350, 325, 650, 475).
        float k = (w > h) ? (targetSize / w) : (targetSize / h);
        w *= k;
        h *= k;
        float left = view.getDrawingRect().left + view.getDrawingRect().width() / 2 - w / 2;
        float top = view.getDrawingRect().top + view.getDrawingRect().height() / 2 - h / 2;


        // Only top is truncated to an int; bottom keeps the fractional top + h.
        RectF targetRect = new RectF(left, (int) top, left + w, top + h);
        bounds = targetRect;
        flippedHorizontally = true;
    }

    @Override
    public void layoutInitialBounds() {
        centerSticker();
    }

    @Override
    public void attachToView(StickerWindowViewImpl view) {
        super.attachToView(view);
        drawer2.attach(this.view);
        // Before layout, centering is left to layoutInitialBounds or setImage.
        if (this.view.isNotLaidOut()) {
            return;
        }
        centerSticker();
    }

    public void notifyListeners() {
        // A listener that adds or removes listeners inside onChanged makes the ArrayList iterator
        // throw ConcurrentModificationException.
        for (StickerItem.Listener listener : listeners) {
            listener.onChanged();
        }
    }

    @Override
    public void setMirrored(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
        notifyListeners();
    }

    @Override
    public void importStateJson(String state) {
        BitmapStickerState stickerState = JsonRegistry.getInstance().fromJson(state, BitmapStickerState.class);
        applyState(stickerState);
    }

    @Override
    public String exportStateJson() {
        BitmapStickerState stickerState = new BitmapStickerState();
        captureState(stickerState);

        return JsonRegistry.getInstance().toJson(stickerState);
    }

    /**
     * captureState writes imagePath as the ImageSource class name and imageSource as its getSource
     * string, and applyState reads them back.
     */
    public static class BitmapStickerState extends sticker.render.StickerItem.StickerItemState {
        public String imagePath;
        public String imageSource;
        public int alphaValue = 255;
    }

}
