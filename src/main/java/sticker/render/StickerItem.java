/*
 * Holds the shared state and touch logic for a movable sticker: an unscaled bounds rect plus a
 * scale and a rotation applied about its center, with optional corner and edge handles whose
 * rectangles live in the drawer. Touches arrive through handleTouchEvent, which maps the point
 * into the sticker's unrotated, zoomed frame with mapTouchToItem and then asks ControlHitTester
 * which handle or whether the body was pressed. A single PressRunnable posted on a main-looper
 * Handler delivers the press later, so a second press inside the time window can cancel it and
 * report a double tap instead. attachToView must run before any hit test, since those read the
 * view's zoom matrix. Subclasses supply content drawing, initial layout and JSON state.
 */
package sticker.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.impl.StickerItemImplDrawer;
import com.garterix.sticker.impl.StickerWindowViewImpl;
import sticker.api.Sticker;

/**
 * A sticker item that the user can move and edit by touch and with its control handles.
 */
public abstract class StickerItem implements Sticker {

    /**
     * Receives presses on the control handles of a sticker.
     */
    public interface ControlListener {
        /**
         * Called when user presses a control handle.
         *
         * @param sticker        The sticker whose handle is pressed.
         * @param controlPoint   The handle which is pressed.
         */
        void onControlPress(StickerItem sticker, ControlPoint controlPoint);
    }

    /**
     * onTap fires from PressRunnable after a press that began on the body is released within 200
     * ms, is still over the body, and isn't cancelled by a second press.
     */
    public interface LongPressListener {
        void onTap(StickerItem sticker);
    }

    /**
     * onDoubleTap fires from handleTouchEvent when a second ACTION_DOWN arrives within 350 ms of a
     * body press whose PressRunnable hasn't run yet. Setting this listener also delays
     * PressRunnable by 150 ms, which gives that second press time to arrive.
     */
    public interface TapListener {
        void onDoubleTap(StickerItem sticker);
    }

    /**
     * Only the four corner values can become pressedControl; MIDDLE_RIGHT and MIDDLE_BOTTOM take
     * part in handle allocation and in isTouchOnItem but not in press delivery.
     */
    public enum ControlPoint {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, MIDDLE_RIGHT, MIDDLE_BOTTOM
    }

    /**
     * Returned by getLabel and carried through saveState and restoreState.
     */
    public String label;

    /**
     * Layer order, written by setLayerIndex; changing it does not invalidate the view here.
     */
    public int zIndex;

    /** Lower bound for the scale when a state is restored. */
    public float minScale;

    /** Upper bound for the scale when a state is restored. */
    public float maxScale;

    /**
     * One tester per item; its scratch rect and press state are shared by every hit test and touch
     * event on this item, so each hit test overwrites the geometry left by the previous one.
     */
    public final ControlHitTester hitTester;

    /**
     * restoreState copies the four values a to d into this instance field by field, so the object
     * itself is kept, while saveState hands out this same instance.
     */
    public TransformValues transform = new TransformValues();

    /**
     * Unscaled content rect in the frame that the zoom matrix maps to the screen; scale and border
     * padding are applied around its center (see getBounds). Null until setBounds or restoreState,
     * and several methods dereference it without a check.
     */
    public RectF bounds;

    /**
     * Null while the item is not attached to a view.
     */
    public RectF getViewDrawingRect() {
        return view != null ? view.getDrawingRect() : null;
    }

    /**
     * Width of the unscaled bounds; multiply by scale for the drawn size. Throws while bounds is
     * still null.
     */
    public float getBoundsWidth() {
        return bounds.width();
    }

    public float getBoundsHeight() {
        return bounds.height();
    }

    /** will be set when attach to view. */
    public StickerWindowViewImpl view;

    /**
     * Does nothing before attachToView; otherwise marks the view's cache stale with STICKER_ITEM
     * as the cause.
     */
    public void invalidateView() {
        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    /**
     * Tests touch points that are already un-rotated, as produced by mapTouchToItem, against the
     * body and each handle. A handle test returns false while that handle's rects are unallocated
     * or were cleared by clearControlRect.
     */
    public class ControlHitTester {
        /**
         * Start of the current press in milliseconds, or -1 when no press is in progress;
         * handleTouchEvent treats any other value as an earlier press whose runnable hasn't run
         * yet.
         */
        public long pressTime;

        /**
         * Corner handle hit on ACTION_DOWN, or null when the press started on the body or hit
         * nothing.
         */
        public ControlPoint pressedControl;

        /**
         * True when the current press started on the body rather than on a handle; only such
         * presses can turn into double taps.
         */
        public boolean pending;

        /**
         * Scratch rect reused by every hit test, so each call overwrites the last result.
         */
        public RectF tempRect;

        /**
         * A single instance, so handler.removeCallbacks can find and cancel the pending delivery
         * by identity.
         */
        public PressRunnable pressRunnable;

        public ControlHitTester() {
            pressTime = -1L;
            pressedControl = null;
            pending = false;
            pressRunnable = new PressRunnable();
            tempRect = new RectF();
        }

        /**
         * Maps the unscaled bounds through the zoom matrix, so neither scale nor border padding
         * widens the hit area, and the point must already be un-rotated. Needs an attached view.
         */
        public boolean hitItemBody(float x, float y) {
            if (bounds != null) {
                view.getZoomMatrix().mapRect(tempRect, bounds);
                return tempRect.contains(x, y);
            } else {
                return false;
            }
        }

        /**
         * Hits when the point lies in the handle rect moved onto the center of topLeftDst, mapped
         * by the zoom matrix and then shrunk around its mapped center by the zoom value. The other
         * handle tests repeat these steps with their own rect pair.
         */
        public boolean hitTopLeft(float x, float y) {

            if (drawer.topLeftHandle != null) {
                // Move the handle onto its drawn position, then keep its size independent of the zoom
                final float offsetX = drawer.topLeftDst.centerX() - drawer.topLeftHandle.centerX();
                final float offsetY = drawer.topLeftDst.centerY() - drawer.topLeftHandle.centerY();
                RectF scaledRect = new RectF(drawer.topLeftHandle);
                scaledRect.offset(offsetX, offsetY);
                view.getZoomMatrix().mapRect(tempRect, scaledRect);

                // Example: a 40×40 handle that the zoom matrix maps to 80×80 at zoom value 2
                // becomes a 40×40 box around the mapped center.
                final float left = tempRect.centerX() - tempRect.width() / view.getZoomValue() / 2;
                final float right = tempRect.centerX() + tempRect.width() / view.getZoomValue() / 2;
                final float top = tempRect.centerY() - tempRect.height() / view.getZoomValue() / 2;
                final float bottom = tempRect.centerY() + tempRect.height() / view.getZoomValue() / 2;
                tempRect.left = left;
                tempRect.right = right;
                tempRect.top = top;
                tempRect.bottom = bottom;
                return tempRect.contains(x, y);
            }

            return false;
        }

        /**
         * Same steps as hitTopLeft, using topRightHandle placed at the center of topRightDst.
         */
        public boolean hitTopRight(float x, float y) {
            if (drawer.topRightHandle != null) {
                // Move the handle onto its drawn position, then keep its size independent of the zoom
                final float offsetX = drawer.topRightDst.centerX() - drawer.topRightHandle.centerX();
                final float offsetY = drawer.topRightDst.centerY() - drawer.topRightHandle.centerY();
                RectF scaledRect = new RectF(drawer.topRightHandle);
                scaledRect.offset(offsetX, offsetY);
                view.getZoomMatrix().mapRect(tempRect, scaledRect);

                final float left = tempRect.centerX() - tempRect.width() / view.getZoomValue() / 2;
                final float right = tempRect.centerX() + tempRect.width() / view.getZoomValue() / 2;
                final float top = tempRect.centerY() - tempRect.height() / view.getZoomValue() / 2;
                final float bottom = tempRect.centerY() + tempRect.height() / view.getZoomValue() / 2;
                tempRect.left = left;
                tempRect.right = right;
                tempRect.top = top;
                tempRect.bottom = bottom;
                return tempRect.contains(x, y);
            }

            return false;
        }

        /**
         * Same steps as hitTopLeft, using bottomLeftHandle placed at the center of bottomLeftDst.
         */
        public boolean hitBottomLeft(float x, float y) {
            if (drawer.bottomLeftHandle != null) {
                // Move the handle onto its drawn position, then keep its size independent of the zoom
                final float offsetX = drawer.bottomLeftDst.centerX() - drawer.bottomLeftHandle.centerX();
                final float offsetY = drawer.bottomLeftDst.centerY() - drawer.bottomLeftHandle.centerY();
                RectF scaledRect = new RectF(drawer.bottomLeftHandle);
                scaledRect.offset(offsetX, offsetY);
                view.getZoomMatrix().mapRect(tempRect, scaledRect);

                final float left = tempRect.centerX() - tempRect.width() / view.getZoomValue() / 2;
                final float right = tempRect.centerX() + tempRect.width() / view.getZoomValue() / 2;
                final float top = tempRect.centerY() - tempRect.height() / view.getZoomValue() / 2;
                final float bottom = tempRect.centerY() + tempRect.height() / view.getZoomValue() / 2;
                tempRect.left = left;
                tempRect.right = right;
                tempRect.top = top;
                tempRect.bottom = bottom;
                return tempRect.contains(x, y);
            }

            return false;
        }

        /**
         * Same steps as hitTopLeft, using bottomRightHandle and bottomRightDst; isTouchOnControl
         * relies on this test alone.
         */
        public boolean hitBottomRight(float x, float y) {
            if (drawer.bottomRightHandle != null) {
                // Move the handle onto its drawn position, then keep its size independent of the zoom
                final float offsetX = drawer.bottomRightDst.centerX() - drawer.bottomRightHandle.centerX();
                final float offsetY = drawer.bottomRightDst.centerY() - drawer.bottomRightHandle.centerY();
                RectF scaledRect = new RectF(drawer.bottomRightHandle);
                scaledRect.offset(offsetX, offsetY);
                view.getZoomMatrix().mapRect(tempRect, scaledRect);

                final float left = tempRect.centerX() - tempRect.width() / view.getZoomValue() / 2;
                final float right = tempRect.centerX() + tempRect.width() / view.getZoomValue() / 2;
                final float top = tempRect.centerY() - tempRect.height() / view.getZoomValue() / 2;
                final float bottom = tempRect.centerY() + tempRect.height() / view.getZoomValue() / 2;
                tempRect.left = left;
                tempRect.right = right;
                tempRect.top = top;
                tempRect.bottom = bottom;
                return tempRect.contains(x, y);
            }

            return false;
        }

        /**
         * Same steps as hitTopLeft for the MIDDLE_BOTTOM handle; of the touch paths here, only
         * isTouchOnItem calls it.
         */
        public boolean hitMiddleBottom(float x, float y) {
            if (drawer.bottomHandle != null) {
                // Move the handle onto its drawn position, then keep its size independent of the zoom
                final float offsetX = drawer.bottomDst.centerX() - drawer.bottomHandle.centerX();
                final float offsetY = drawer.bottomDst.centerY() - drawer.bottomHandle.centerY();
                RectF scaledRect = new RectF(drawer.bottomHandle);
                scaledRect.offset(offsetX, offsetY);
                view.getZoomMatrix().mapRect(tempRect, scaledRect);

                final float left = tempRect.centerX() - tempRect.width() / view.getZoomValue() / 2;
                final float right = tempRect.centerX() + tempRect.width() / view.getZoomValue() / 2;
                final float top = tempRect.centerY() - tempRect.height() / view.getZoomValue() / 2;
                final float bottom = tempRect.centerY() + tempRect.height() / view.getZoomValue() / 2;
                tempRect.left = left;
                tempRect.right = right;
                tempRect.top = top;
                tempRect.bottom = bottom;
                return tempRect.contains(x, y);
            }

            return false;
        }

        /**
         * Same steps as hitTopLeft for the MIDDLE_RIGHT handle; of the touch paths here, only
         * isTouchOnItem calls it.
         */
        public boolean hitMiddleRight(float x, float y) {
            if (drawer.rightHandle != null) {
                // Move the handle onto its drawn position, then keep its size independent of the zoom
                final float offsetX = drawer.rightDst.centerX() - drawer.rightHandle.centerX();
                final float offsetY = drawer.rightDst.centerY() - drawer.rightHandle.centerY();
                RectF scaledRect = new RectF(drawer.rightHandle);
                scaledRect.offset(offsetX, offsetY);
                view.getZoomMatrix().mapRect(tempRect, scaledRect);

                final float left = tempRect.centerX() - tempRect.width() / view.getZoomValue() / 2;
                final float right = tempRect.centerX() + tempRect.width() / view.getZoomValue() / 2;
                final float top = tempRect.centerY() - tempRect.height() / view.getZoomValue() / 2;
                final float bottom = tempRect.centerY() + tempRect.height() / view.getZoomValue() / 2;
                tempRect.left = left;
                tempRect.right = right;
                tempRect.top = top;
                tempRect.bottom = bottom;
                return tempRect.contains(x, y);
            }

            return false;
        }
    }

    /**
     * Receives corner-handle presses from PressRunnable; may be null, and then the press is
     * consumed without a callback.
     */
    public ControlListener controlListener;

    /**
     * May be null; PressRunnable checks before calling.
     */
    public LongPressListener longPressListener;

    /**
     * May be null; it also decides whether PressRunnable is delayed or posted at once.
     */
    public TapListener tapListener;

    /**
     * Application context taken in the constructor; attachToView decodes the shared icons through
     * its resources.
     */
    public final Context context;

    /** Rotation degree, in the range `[0, 360)` */
    public float rotation;

    /** Scale factor applied to the bounds. */
    public float scale;

    /**
     * Bound to the main looper, so PressRunnable and the listeners it calls run on the UI thread.
     */
    public Handler handler;

    /**
     * Changed here only by setVisible and restoreState; setVisible invalidates when it changes.
     */
    public boolean visible;

    /**
     * Backs isLocked and setLocked and is carried through saved state.
     */
    public boolean selected;

    public boolean moving;

    /**
     * Returns the drawer's border padding, the same margin that getBounds adds on each side.
     */
    public float getPadding2() {
        return drawer.borderPadding;
    }

    /**
     * Delivers a released press once handleTouchEvent posts it, checking again that the release
     * point still lies on the pressed handle or the body.
     */
    public class PressRunnable implements Runnable {

        /**
         * Release point in the un-rotated frame, written by handleTouchEvent just before posting;
         * -1 until then.
         */
        public float pressX;

        public float pressY;

        public PressRunnable() {
            pressX = pressY = -1;
        }

        @Override
        public void run() {
            // Clearing pressTime first ends the press, so a later ACTION_DOWN starts a new press
            // and is not read as a double tap.
            hitTester.pressTime = -1L;

            // A corner press is reported only if the release point is still over that same handle.
            // Example: press on TOP_LEFT, drag off and release, and hitTopLeft fails, so nothing
            // is reported.
            if (hitTester.pressedControl != null) {
                switch (hitTester.pressedControl) {
                    case TOP_LEFT:
                        if (hitTester.hitTopLeft(pressX, pressY)) {
                            if (controlListener != null) {
                                controlListener.onControlPress(
                                        StickerItem.this, hitTester.pressedControl);
                            }
                            // Returning skips the reset below; pending is already false for corner
                            // presses because ACTION_DOWN sets it only for body presses.
                            return;
                        }
                        break;

                    case TOP_RIGHT:
                        if (hitTester.hitTopRight(pressX, pressY)) {
                            if (controlListener != null) {
                                controlListener.onControlPress(
                                        StickerItem.this, hitTester.pressedControl);
                            }
                            return;
                        }
                        break;

                    case BOTTOM_LEFT:
                        if (hitTester.hitBottomLeft(pressX, pressY)) {
                            if (controlListener != null) {
                                controlListener.onControlPress(
                                        StickerItem.this, hitTester.pressedControl);
                            }
                            return;
                        }
                        break;

                    case BOTTOM_RIGHT:
                        if (hitTester.hitBottomRight(pressX, pressY)) {
                            if (controlListener != null) {
                                controlListener.onControlPress(
                                        StickerItem.this, hitTester.pressedControl);
                            }
                            return;
                        }
                        break;
                }
            } else if (hitTester.hitItemBody(pressX, pressY)) {
                if (longPressListener != null) {
                    longPressListener.onTap(StickerItem.this);
                }
            }

            // Ends the body press so it can no longer pair with a later press into a double tap.
            hitTester.pending = false;
        }
    }

    /**
     * Defaults are scale 1, rotation 0, scale limits 0.2 to 4, no flips, visible and not selected.
     * createDrawer runs last because the drawer receives this item; a subclass override of
     * createDrawer runs before that subclass's own field initializers.
     */
    public StickerItem(Context context) {
        super();

        this.context = context.getApplicationContext();

        this.scale = 1;
        this.rotation = 0;
        this.minScale = 0.2f;
        this.maxScale = 4f;
        this.flippedHorizontally = false;
        this.flippedVertically = false;

        hitTester = new ControlHitTester();
        handler = new Handler(Looper.getMainLooper());
        visible = true;
        selected = false;
        moving = false;

        drawer = createDrawer();
    }

    /**
     * Implemented by subclasses; no method in this class calls it.
     */
    public abstract void layoutInitialBounds();

    /**
     * Allocates empty handle and destination rects for one control, which enables its hit test
     * because every test checks the handle rect for null. Calling it again replaces both rects
     * with new empty ones, and the cache is invalidated when a view is attached.
     */
    public void initControlRect(ControlPoint controlPoint) {
        switch (controlPoint) {
            case TOP_LEFT: {
                drawer.topLeftHandle = new RectF();
                drawer.topLeftDst = new RectF();

                break;
            }

            case TOP_RIGHT: {
                drawer.topRightHandle = new RectF();
                drawer.topRightDst = new RectF();

                break;
            }

            case BOTTOM_LEFT: {
                drawer.bottomLeftHandle = new RectF();
                drawer.bottomLeftDst = new RectF();

                break;
            }

            case BOTTOM_RIGHT: {
                drawer.bottomRightHandle = new RectF();
                drawer.bottomRightDst = new RectF();

                break;
            }

            case MIDDLE_RIGHT: {
                drawer.rightHandle = new RectF();
                drawer.rightDst = new RectF();

                break;
            }

            case MIDDLE_BOTTOM: {
                drawer.bottomHandle = new RectF();
                drawer.bottomDst = new RectF();

                break;
            }
        }

        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    /**
     * Nulls both rects for one control, which disables its hit test; clearing BOTTOM_RIGHT also
     * makes isTouchOnControl return false.
     */
    public void clearControlRect(ControlPoint controlPoint) {
        switch (controlPoint) {
            case TOP_LEFT: {
                drawer.topLeftHandle = null;
                drawer.topLeftDst = null;

                break;
            }

            case TOP_RIGHT: {
                drawer.topRightHandle = null;
                drawer.topRightDst = null;

                break;
            }

            case BOTTOM_LEFT: {
                drawer.bottomLeftHandle = null;
                drawer.bottomLeftDst = null;

                break;
            }

            case BOTTOM_RIGHT: {
                drawer.bottomRightHandle = null;
                drawer.bottomRightDst = null;

                break;
            }

            case MIDDLE_RIGHT: {
                drawer.rightHandle = null;
                drawer.rightDst = null;

                break;
            }

            case MIDDLE_BOTTOM: {
                drawer.bottomHandle = null;
                drawer.bottomDst = null;

                break;
            }
        }

        if (view != null) {
            view.invalidateCache(StickerWindowViewImpl.ChangeSource.STICKER_ITEM);
        }
    }

    /**
     * Every getBounds call reuses this rect, so a caller that keeps the result must copy it.
     */
    public final RectF borderRect = new RectF();

    /**
     * Grows the bounds by scale around their center, then adds borderPadding on each side.
     * Example: 100×50 bounds centered at (200, 100), scale 2, padding 10 give left 90, top 40,
     * right 310, bottom 160.
     */
    @Override
    public RectF getBounds() {
        final float centerX = bounds.centerX();
        final float centerY = bounds.centerY();
        borderRect.left = centerX - getBoundsWidth() * (scale / 2) - drawer.borderPadding;
        borderRect.top = centerY - getBoundsHeight() * (scale / 2) - drawer.borderPadding;
        borderRect.right = borderRect.left + scale * getBoundsWidth() + drawer.borderPadding*2;
        borderRect.bottom = borderRect.top + scale * getBoundsHeight()+ drawer.borderPadding*2;

        return borderRect;
    }

    /**
     * Holds the handle rects, border padding and handle size that the hit tests, getBounds and the
     * touch mapping read; createDrawer creates it once.
     */
    public final StickerItemImplDrawer drawer;

    /**
     * Checks only the bottom-right handle, returning false while it is unallocated. The touch is
     * rotated by -rotation about the center of the zoomed unscaled bounds and then passed to
     * hitBottomRight; bounds and an attached view are required.
     */
    public boolean isTouchOnControl(PointF pointF) {
        if (drawer.bottomRightHandle == null) {
            return false;
        }
        PointF desPf = new PointF(pointF.x, pointF.y);
        // rotate the touch point back around the center of the zoomed bounds
        RectF itemRect = new RectF();
        view.getZoomMatrix().mapRect(itemRect, bounds);
        float[] points = new float[]{desPf.x, desPf.y};
        AffineTransform.rotationAbout(Math.toRadians(-rotation), itemRect.centerX(), itemRect.centerY())
                .transformPoints(points, 0, points, 0, 1);
        desPf.set(points[0], points[1]);
        if (hitTester.hitBottomRight(desPf.x, desPf.y)) {
            return true;
        }
        return false;
    }


    /**
     * True when the un-rotated point falls in the scaled, padded body rect or on any of the six
     * handles; false while bounds is null. Both rects built here are centered on the bounds
     * center, so they differ only in how far they reach.
     */
    public boolean isTouchOnItem(PointF pointF) {
        if (bounds == null) {
            return false;
        }
        boolean isTouchOnBtnControl = false;
        boolean isTouchOnView;

        // item bound with border padding
        PointF desPf = new PointF(pointF.x, pointF.y);
        RectF itemRect = new RectF();
        final float left = bounds.left;
        final float top = bounds.top;
        final float scaledWidth = getBoundsWidth() * scale;
        final float scaledHeight = getBoundsHeight() * scale;
        final float padding = drawer.borderPadding;
        // Example: bounds left 100, width 100, scale 2, padding 10 give scaledWidth 200, itemLeft
        // = 100 - (50 + 10) = 40 and right = 40 + 200 + 20 = 260, still centered on 150 like the
        // bounds.
        final float itemLeft = left - ((scaledWidth - getBoundsWidth()) / 2.0F + padding);
        final float itemTop = top - ((scaledHeight - getBoundsHeight()) / 2.0F + padding);
        final float doublePadding = padding * 2.0F;
        // Right and bottom are truncated to whole pixels.
        itemRect.set(itemLeft, itemTop,
                (int) (scaledWidth + itemLeft + doublePadding), (int) (scaledHeight + itemTop + doublePadding));
        view.getZoomMatrix().mapRect(itemRect, itemRect);
        float[] points = new float[]{desPf.x, desPf.y};
        AffineTransform.rotationAbout(Math.toRadians(-rotation), itemRect.centerX(), itemRect.centerY())
                .transformPoints(points, 0, points, 0, 1);
        // The un-rotated point is truncated to whole numbers before the containment test.
        desPf.set((int) points[0], (int) points[1]);

        // control handles, which reach half a handle beyond the border padding
        PointF desPf2 = new PointF(pointF.x, pointF.y);
        RectF controlRect = new RectF();
        final float left2 = bounds.left;
        final float top2 = bounds.top;
        final float scaledWidth2 = getBoundsWidth() * scale;
        final float scaledHeight2 = getBoundsHeight() * scale;
        final float padding2 = drawer.handleSize / 2.0F + drawer.borderPadding;
        final float controlLeft = left2 - ((scaledWidth2 - getBoundsWidth()) / 2.0F + padding2);
        final float controlTop = top2 - ((scaledHeight2 - getBoundsHeight()) / 2.0F + padding2);
        final float doublePadding2 = padding2 * 2.0F;
        controlRect.set(controlLeft, controlTop,
                scaledWidth2 + controlLeft + doublePadding2, scaledHeight2 + controlTop + doublePadding2);
        view.getZoomMatrix().mapRect(controlRect, controlRect);
        float[] points2 = new float[]{desPf2.x, desPf2.y};
        AffineTransform.rotationAbout(Math.toRadians(-rotation), controlRect.centerX(), controlRect.centerY())
                .transformPoints(points2, 0, points2, 0, 1);
        desPf2.set(points2[0], points2[1]);
        // The handle tests place each handle from its own dst rect, so controlRect supplies only
        // the rotation center here.
        if (hitTester.hitBottomRight(desPf2.x, desPf2.y)
                || hitTester.hitTopLeft(desPf2.x, desPf2.y)
                || hitTester.hitTopRight(desPf2.x, desPf2.y)
                || hitTester.hitBottomLeft(desPf2.x, desPf2.y)
                || hitTester.hitMiddleRight(desPf2.x, desPf2.y)
                || hitTester.hitMiddleBottom(desPf2.x, desPf2.y)) {
            isTouchOnBtnControl = true;
        }

        // The body test uses the point rotated about itemRect's center, not the one used for the
        // handles.
        isTouchOnView = itemRect.contains(desPf.x, desPf.y);

        final boolean touched = isTouchOnBtnControl || isTouchOnView;
        // Logs both results on every call.
        Log.d("StickerItem", "isTouchOnBtnControl " + isTouchOnBtnControl + " isTouchOnView " + isTouchOnView);
        return touched;
    }

    public boolean flippedHorizontally;

    public boolean flippedVertically;

    /**
     * Sets only the vertical flag; restoreState goes through this method, so a subclass override
     * also sees restored mirroring.
     */
    public void setMirrored(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
    }

    /**
     * The icons are static, so they are decoded once and shared by all items; attachToView loads
     * them while deleteIcon is still null.
     */
    public static Bitmap deleteIcon;

    public static Bitmap copyIcon;

    public static Bitmap scaleIcon;

    public static Bitmap flipIcon;

    public static Bitmap expandHeightIcon;

    public static Bitmap expandWidthIcon;

    /**
     * Must run before any hit test or touch handling, since those read the view's zoom matrix.
     * Icon loading keys off deleteIcon alone, so all six icons are decoded together in one pass.
     */
    public void attachToView(StickerWindowViewImpl v) {
        this.view = v;
        drawer.attach(v);
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_view_ic_delete);
            copyIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_view_ic_copy);
            scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_view_ic_scale);
            flipIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_view_ic_flip);
            expandHeightIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_view_ic_expanding_height);
            expandWidthIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_view_ic_expanding_width);
        }
    }

    /**
     * Builds the same padded rect as isTouchOnItem's control rect (scaled bounds plus
     * borderPadding and half a handle), maps it through the zoom matrix and rotates the event
     * point by -rotation about its center. The result is in the frame the handle tests expect.
     * Needs bounds and an attached view.
     */
    public PointF mapTouchToItem(MotionEvent event) {
        PointF p1 = new PointF(event.getX(), event.getY());
        RectF dst = new RectF();
        final float left = bounds.left;
        final float top = bounds.top;
        final float scaledWidth = getBoundsWidth() * scale;
        final float scaledHeight = getBoundsHeight() * scale;
        final float padding = drawer.handleSize / 2.0F + drawer.borderPadding;
        final float dstLeft = left - ((scaledWidth - getBoundsWidth()) / 2.0F + padding);
        final float dstTop = top - ((scaledHeight - getBoundsHeight()) / 2.0F + padding);
        final float doublePadding = padding * 2.0F;
        // Truncating right and bottom to int can move the rect's center by up to half a pixel.
        dst.set(dstLeft, dstTop,
                (int) (scaledWidth + dstLeft + doublePadding), (int) (scaledHeight + dstTop + doublePadding));
        // apply zoom
        view.getZoomMatrix().mapRect(dst, dst);

        // undo the rotation around the center of the zoomed rect
        float[] points = new float[]{p1.x,p1.y};
        AffineTransform.rotationAbout(Math.toRadians(-rotation), dst.centerX(), dst.centerY())
                .transformPoints(points, 0, points, 0, 1);
        p1.set(points[0], points[1]);
        return p1;
    }

    /**
     * Turns raw events into press, tap and double-tap deliveries: ACTION_DOWN records which corner
     * handle or whether the body was hit, ACTION_UP posts PressRunnable when the press was short,
     * and other actions are ignored.
     */
    public void handleTouchEvent(MotionEvent e) {
        PointF desPf = mapTouchToItem(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // pressTime -1 means no earlier press is waiting for its runnable, so this DOWN
                // starts a new press.
                if (hitTester.pressTime == -1) {
                    hitTester.pending = false;
                    hitTester.pressedControl = null;

                    // Corners are tried in this order, so where handles overlap the earlier one
                    // wins; if every corner and the body miss, pressTime stays -1.
                    if (hitTester.hitTopLeft(desPf.x, desPf.y)) {
                        hitTester.pressTime = System.currentTimeMillis();
                        hitTester.pressedControl = ControlPoint.TOP_LEFT;

                    } else if (hitTester.hitTopRight(desPf.x, desPf.y)) {
                        hitTester.pressTime = System.currentTimeMillis();
                        hitTester.pressedControl = ControlPoint.TOP_RIGHT;

                    } else if (hitTester.hitBottomLeft(desPf.x, desPf.y)) {
                        hitTester.pressTime = System.currentTimeMillis();
                        hitTester.pressedControl = ControlPoint.BOTTOM_LEFT;

                    } else if (hitTester.hitBottomRight(desPf.x, desPf.y)) {
                        hitTester.pressTime = System.currentTimeMillis();
                        hitTester.pressedControl = ControlPoint.BOTTOM_RIGHT;

                    } else if (hitTester.hitItemBody(desPf.x, desPf.y)) {
                        hitTester.pressTime = System.currentTimeMillis();
                        hitTester.pending = true;
                    }
                } else {
                    // a second press on the body shortly after the first one
                    final long elapsed = System.currentTimeMillis() - hitTester.pressTime;
                    // Example: DOWN on the body at 0 ms and UP at 120 ms post the runnable for
                    // about 270 ms; a DOWN at 200 ms finds pressTime still 0, elapsed 200 below
                    // 350 and pending true, so the runnable is cancelled and onDoubleTap fires.
                    // Any other second DOWN changes nothing.
                    if (hitTester.pending && elapsed < 350L) {
                        handler.removeCallbacks(hitTester.pressRunnable);
                        hitTester.pressTime = -1L;
                        if (tapListener != null) {
                            tapListener.onDoubleTap(this);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Reads as (no handle and no body press) or held for 200 ms or more, because &&
                // binds tighter than ||; either way the press is dropped without delivery.
                if (hitTester.pressedControl == null && !hitTester.pending
                        || System.currentTimeMillis() - hitTester.pressTime >= 200L) {
                    hitTester.pressTime = -1L;
                    break;
                }

                // Cancels any earlier posting of the same runnable before it is posted again with
                // the new release point.
                handler.removeCallbacks(hitTester.pressRunnable);
                hitTester.pressRunnable.pressX = desPf.x;
                hitTester.pressRunnable.pressY = desPf.y;

                if (tapListener != null) {
                    // With a double-tap listener the delivery waits 150 ms so that a second DOWN
                    // can still cancel it; otherwise it is posted with no delay.
                    handler.postDelayed(hitTester.pressRunnable, 150);
                } else {
                    handler.post(hitTester.pressRunnable);
                }

                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * Called from the constructor; override it to supply another drawer.
     */
    public StickerItemImplDrawer createDrawer() {
        return new StickerItemImplDrawer(this);
    }

    /**
     * Sets the bounds and refreshes the view.
     */
    @Override
    public void setBounds(RectF rectF) {
        // Keeps the caller's rect itself, so later translate calls move that same object.
        this.bounds = rectF;
        invalidateView();
    }

    public void drawControls(Canvas canvas) {
        drawer.draw(canvas);
    }

    /**
     * Maps the stored angle in [0, 360) to (-180, 180]: 270 gives -90 and 180 stays 180, and the
     * fraction is truncated toward zero, so 270.6 gives -89.
     */
    @Override
    public int getRotation() {
        if (rotation > 180) {
            return (int) (rotation - 360);
        } else {
            return (int) rotation;
        }
    }

    public abstract void importStateJson(String text);

    public abstract String exportStateJson();

    /**
     * Empty hook for subclasses; no method in this class calls it.
     */
    public void drawOnWindow(Canvas canvas) {
    }

    public abstract void drawContent(RectF bound, Canvas canvas);

    /**
     * Wraps the angle, so -90 becomes 270 and 370 becomes 10, then redraws through postInvalidate
     * instead of invalidateCache.
     */
    @Override
    public void setRotation(int degrees) {
        this.rotation = (degrees + 360) % 360;

        if (view != null) {
            view.postInvalidate();
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void setLayerIndex(int layerIndex) {
        this.zIndex = layerIndex;
    }

    /**
     * Reports the selected flag, which setLocked writes.
     */
    @Override
    public boolean isLocked() {
        return this.selected;
    }

    @Override
    public void setLocked(boolean locked) {
        this.selected = locked;
    }

    /**
     * Snaps the rotated, padded outline against one edge of the view's drawing rect, or centers it
     * on one axis, by translating the bounds.
     */
    @Override
    public void setGravity(Gravity gravity) {
        final RectF worldBounds = getBounds();
        // Corners of the padded rect as x,y pairs, so x values sit at even indices and y values at
        // odd ones.
        float[] imageBounds = new float[] {
                worldBounds.left, worldBounds.top,
                worldBounds.right, worldBounds.top,
                worldBounds.right, worldBounds.bottom,
                worldBounds.left, worldBounds.bottom
        };
        float[] rotatedBounds = null;

        switch (gravity) {
            case LEFT: {
                // Example: rotated x values 90, 310, 310, 90 give the minimum 90 at index 0, and
                // with a drawing rect whose left is 0 the item moves by -90.
                rotatedBounds = BitmapUtils.rotatePoints(rotation, imageBounds, bounds.centerX(), bounds.centerY());
                int pointIndex = -1;
                if (rotatedBounds.length % 2 == 0) {
                    for (int i = 0; i < rotatedBounds.length; i += 2) {
                        if (pointIndex == -1 || rotatedBounds[pointIndex] > rotatedBounds[i]) {
                            pointIndex = i;
                        }
                    }
                }
                // Stays -1 when the array is empty or of odd length, and then nothing moves.
                if (pointIndex == -1) {
                    return;
                }
                final float pointX = rotatedBounds[pointIndex];
                final float minXPointBound = view.getDrawingRect().left;
                translate(minXPointBound - pointX, 0);
                break;
            }
            case RIGHT: {
                // Same search for the largest x, which is aligned to the drawing rect's right
                // edge.
                rotatedBounds = BitmapUtils.rotatePoints(rotation, imageBounds, bounds.centerX(), bounds.centerY());
                int pointIndex = -1;
                if (rotatedBounds.length % 2 == 0) {
                    for (int i = 0; i < rotatedBounds.length; i += 2) {
                        if (pointIndex == -1 || rotatedBounds[pointIndex] < rotatedBounds[i]) {
                            pointIndex = i;
                        }
                    }
                }
                if (pointIndex == -1) {
                    return;
                }
                final float pointX = rotatedBounds[pointIndex];
                final float maxXPointBound = view.getDrawingRect().right;
                translate(maxXPointBound - pointX, 0);
                break;
            }
            case TOP: {
                // Odd indices hold y values; the smallest is aligned to the drawing rect's top.
                rotatedBounds = BitmapUtils.rotatePoints(rotation, imageBounds, bounds.centerX(), bounds.centerY());
                int pointIndex = -1;
                if (rotatedBounds.length % 2 == 0) {
                    for (int i = 1; i < rotatedBounds.length; i += 2) {
                        if (pointIndex == -1 || rotatedBounds[pointIndex] > rotatedBounds[i]) {
                            pointIndex = i;
                        }
                    }
                }
                if (pointIndex == -1) {
                    return;
                }
                final float pointY = rotatedBounds[pointIndex];
                final float minYPointBound = view.getDrawingRect().top;
                translate(0, minYPointBound - pointY);
                break;
            }
            case BOTTOM: {
                // Same search for the largest y, which is aligned to the drawing rect's bottom.
                rotatedBounds = BitmapUtils.rotatePoints(rotation, imageBounds, bounds.centerX(), bounds.centerY());
                int pointIndex = -1;
                if (rotatedBounds.length % 2 == 0) {
                    for (int i = 1; i < rotatedBounds.length; i += 2) {
                        if (pointIndex == -1 || rotatedBounds[pointIndex] < rotatedBounds[i]) {
                            pointIndex = i;
                        }
                    }
                }
                if (pointIndex == -1) {
                    return;
                }
                final float pointY = rotatedBounds[pointIndex];
                final float maxYPointBound = view.getDrawingRect().bottom;
                translate(0, maxYPointBound - pointY);
                break;
            }
            case CENTER_HORIZONTAL: {
                // Rotating the center about itself leaves it where it is, so the shift is the
                // drawing rect's center x minus bounds.centerX().
                float[] center = new float[] {bounds.centerX(), bounds.centerY()};
                center = BitmapUtils.rotatePoints(rotation, center, bounds.centerX(), bounds.centerY());
                final float zoomRectCenterX = view.getDrawingRect().centerX();
                translate(zoomRectCenterX - center[0], 0);
                break;
            }
            case CENTER_VERTICAL: {
                float[] center = new float[] {bounds.centerX(), bounds.centerY()};
                center = BitmapUtils.rotatePoints(rotation, center, bounds.centerX(), bounds.centerY());
                final float zoomRectCenterY = view.getDrawingRect().centerY();
                translate(0, zoomRectCenterY - center[1]);
                break;
            }
            // Any other gravity returns before invalidating.
            default:
                return;
        }

        invalidateView();
    }

    /**
     * Moves by whole units, with a negative offset toward the left or top; any other side returns
     * without invalidating.
     */
    @Override
    public void moveBy(Side side, int distance) {
        switch (side) {
            case LEFT: {
                translate(-distance, 0);
                break;
            }
            case RIGHT: {
                translate(distance, 0);
                break;
            }
            case TOP: {
                translate(0, -distance);
                break;
            }
            case BOTTOM: {
                translate(0, distance);
                break;
            }
            default:
                return;
        }

        invalidateView();
    }
    /**
     * Invalidates only when the flag actually changes.
     */
    @Override
    public void setVisible(boolean isShowing) {
        if (this.visible != isShowing) {
            this.visible = isShowing;

            invalidateView();
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Copies plain values into the state, but bounds and transform go by reference, so later
     * changes to those objects show up in the saved state too.
     */
    public void saveState(StickerItemState sticker) {
        sticker.bounds = bounds;
        sticker.transform = transform;
        sticker.label = label;
        sticker.scale = scale;
        sticker.rotation = rotation;
        sticker.zIndex = zIndex;
        sticker.minScale = minScale;
        sticker.maxScale = maxScale;
        sticker.flippedHorizontally = flippedHorizontally;
        sticker.flippedVertically = flippedVertically;
        sticker.visible = visible;
        sticker.selected = selected;
    }

    /**
     * Applies a saved state: bounds is taken by reference, and the transform values are copied
     * into this item's own transform.
     */
    public void restoreState(StickerItemState sticker) {
        this.bounds = sticker.bounds;
        this.transform.a = sticker.transform.a;
        this.transform.b = sticker.transform.b;
        this.transform.c = sticker.transform.c;
        this.transform.d = sticker.transform.d;
        this.label = sticker.label;
        // Clamped to this item's limits as they stand before the state's minScale and maxScale are
        // copied below. Example: limits 0.2 to 4 and a saved scale of 0.1 give 0.2.
        float scale = sticker.scale;
        if (scale < this.minScale) scale = this.minScale;
        if (scale > this.maxScale) scale = this.maxScale;
        this.scale = scale;
        this.rotation = sticker.rotation;

        this.zIndex = sticker.zIndex;
        this.minScale = sticker.minScale;
        this.maxScale = sticker.maxScale;
        this.flippedHorizontally = sticker.flippedHorizontally;
        this.visible = sticker.visible;
        this.selected = sticker.selected;

        // The vertical flip goes through setMirrored, so an override of it sees the restored
        // value.
        setMirrored(sticker.flippedVertically);
    }

    /**
     * Plain holder that saveState fills and restoreState reads; its scale limits default to 0.3
     * and 4.
     */
    public abstract static class StickerItemState {
        public TransformValues transform = new TransformValues();

        public RectF bounds = null;

        public String label = null;

        public int zIndex;

        /** Lower bound for the scale when the state is restored. */
        public float minScale = 0.3F;

        /** Upper bound for the scale when the state is restored. */
        public float maxScale = 4.0F;

        public float scale = 1.0F;

        /** Rotation degree, in the range `[0, 360)` */
        public float rotation = 0;

        public boolean flippedHorizontally = false;

        public boolean flippedVertically = false;

        public boolean visible = true;

        public boolean selected = false;
    }

    /**
     * Moves the unscaled bounds in place, then passes the same deltas to onOffsetChanged; callers
     * invalidate afterwards. Throws while bounds is null.
     */
    public void translate(float tx, float ty) {
        bounds.offset(tx, ty);
        onOffsetChanged(tx, ty);
    }

    /**
     * Empty hook that subclasses can override to follow moves made by translate.
     */
    public void onOffsetChanged(float x, float y) {
    }
}
