/*
 * A bitmap sticker pinned to the bottom-right corner of the drawing area, showing a drawable
 * resource. It keeps only the top-left control, ignores translation and item touches, and reports
 * presses on that control's handle to the control listener. The constructor and applyState both
 * strip the other three controls and load the image, so a restored state still shows the
 * watermark. attachToView sizes the bounds, and drawOnWindow paints the owner's bitmap into them.
 */
package sticker.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.impl.StickerItemImplDrawer;
import com.garterix.sticker.impl.StickerWindowViewImpl;
import sticker.api.ImageSource;

public class WatermarkSticker extends BitmapStickerView {
    public WatermarkSticker(Context context) {
        super(context);
        clearControlRect(StickerItem.ControlPoint.TOP_RIGHT);
        clearControlRect(StickerItem.ControlPoint.BOTTOM_LEFT);
        clearControlRect(StickerItem.ControlPoint.BOTTOM_RIGHT);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);
        setImage(new BitmapImageSource(bmp));
    }

    /**
     * Bounds are one sixth of the drawing width, with the image's aspect ratio kept. The cast
     * happens before the division, so the division is in integers. Example: a 605-wide rect gives
     * 605 / 6 = 100, and a 200x100 image then gives a height of 50. The result is (right - 100,
     * bottom - 50, right, bottom).
     */
    @Override
    public void attachToView(StickerWindowViewImpl view) {
        super.attachToView(view);

        RectF rect = this.view.getDrawingRect();
        RectF stickerBounds = new RectF();

        this.view.getBackgroundImage();
        // PLACE THE WATERMARK IN THE BOTTOM RIGHT CORNER, 1/6 OF THE DRAWING WIDTH WIDE
        int widthOfStickerInPixel = (int) this.view.getDrawingRect().width() / 6;
        int heightOfStickerInPixel = (int) (bitmapSource.getBitmap().getHeight() * widthOfStickerInPixel * 1.0f / bitmapSource.getBitmap().getWidth());
        stickerBounds.bottom = rect.bottom;
        stickerBounds.right = rect.right;
        stickerBounds.top = stickerBounds.bottom - heightOfStickerInPixel;
        stickerBounds.left = stickerBounds.right - widthOfStickerInPixel;

        this.bounds = stickerBounds;
    }

    /**
     * Left empty so drags cannot move the watermark from its corner.
     */
    @Override
    public void translate(float tx, float ty) {

    }

    /**
     * No control or item area reports a hit, so generic touch handling never selects the
     * watermark. Only handleTouchEvent reacts to touches.
     */
    @Override
    public boolean isTouchOnControl(PointF point) {
        return false;
    }

    @Override
    public boolean isTouchOnItem(PointF point) {
        return false;
    }

    @Override
    public StickerItemImplDrawer createDrawer() {
        return new WatermarkDrawer(this);
    }

    /**
     * The bitmap fills the sticker's bounds using the drawer's shared paint.
     */
    @Override
    public void drawOnWindow(Canvas canvas) {
        WatermarkDrawer drawer = (WatermarkDrawer) this.drawer;
        Bitmap background = drawer.owner.getBitmap();
        if (background != null) {
            canvas.save();
            canvas.drawBitmap(background, null, drawer.sticker.bounds, drawer.paint);
            canvas.restore();
        }
    }

    public RectF tmpRect = new RectF();

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // The handle rect is filled by WatermarkDrawer.draw, so touches before a draw return
        // early.
        if (this.drawer.topLeftHandle == null) return;
        PointF point = mapTouchToItem(event);

        // The handle is mapped through the view's zoom matrix so its hit area follows the current
        // zoom.
        Matrix zoomMatrix = view.getZoomMatrix();
        zoomMatrix.mapRect(tmpRect, drawer.topLeftHandle);
        float w = tmpRect.width();
        float left = tmpRect.centerX() - w / 2;
        float right = w / 2 + tmpRect.centerX();
        float top = tmpRect.centerY() - tmpRect.height() / 2;
        float bottom = tmpRect.centerY() + tmpRect.height() / 2;
        tmpRect.left = left;
        tmpRect.right = right;
        tmpRect.top = top;
        tmpRect.bottom = bottom;
        // A TOUCH ON THE TOP LEFT HANDLE IS REPORTED TO THE LISTENER
        if (tmpRect.contains(point.x, point.y)) {
            controlListener.onControlPress(this, StickerItem.ControlPoint.TOP_LEFT);
        }
    }

    @Override
    public void applyState(BitmapStickerView.BitmapStickerState state) {
        // After the parent restores the state, the controls and image are reset so the sticker
        // looks as it does after construction.
        super.applyState(state);

        clearControlRect(StickerItem.ControlPoint.TOP_RIGHT);
        clearControlRect(StickerItem.ControlPoint.BOTTOM_LEFT);
        clearControlRect(StickerItem.ControlPoint.BOTTOM_RIGHT);
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);
        setImage(new BitmapImageSource(bmp));
    }

    /**
     * Wraps one bitmap and returns it for every request. getScaledBitmap ignores the width it is
     * asked for, and getSource returns a fixed string.
     */
    public static class BitmapImageSource implements ImageSource {

        public Bitmap bitmap;

        public BitmapImageSource(Bitmap bmp) {
            this.bitmap = bmp;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public String getSource() {
            return "fake_path";
        }

        @Override
        public int[] getDimensions() {
            return new int[]{bitmap.getWidth(), bitmap.getHeight()};
        }

        @Override
        public Bitmap getThumbnail() {
            return bitmap;
        }

        @Override
        public Bitmap getScaledBitmap(int w) {
            return bitmap;
        }
    }
}
