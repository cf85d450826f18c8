/*
 * Tracks one drag of the crop window and moves single edges of a crop rect to follow the touch.
 * The constructor stores the gap between the touch and the held point, and later touches are
 * expected to have touchOffset added back. Each adjust method then damps touches past the view or
 * image edge by growing touchOffset, snaps to the bounds within handleTolerance, and applies the
 * geometry's min and max sizes. When aspectRatio is positive, it also limits the edge so the other
 * side, derived from the ratio, stays inside its limits and the bounds. Only the one edge passed
 * in is written back to cropRect.
 */
package sticker.render.crop;

import android.graphics.PointF;
import android.graphics.RectF;

import com.example.textart.ui.colorcrop.CropColorView;

/**
 * One drag of the crop window: which handle is held, and how far the touch sits from that
 * handle's point. The adjust methods move one edge of the crop rect to follow the touch, within
 * the image bounds and the geometry's size limits.
 */
public class CropHandle {

    /**
     * Four corners, four edges and CENTER. The constructor keeps both offset axes for corners and
     * CENTER, but only one axis for edges.
     */
    public enum Type {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }

    public final Type type;
    /**
     * Its min and max sizes are read again on every adjust call, so later changes to the limits
     * take effect mid-drag.
     */
    public final CropGeometry geometry;
    /**
     * The adjust methods change this as well, so damping pulls later handle positions back toward
     * the bounds for the rest of the drag.
     */
    public final PointF touchOffset = new PointF();

    /**
     * touchOffset is the handle point minus the touch point, so adding it to later touches gives
     * the handle position. An edge handle only has an offset across its edge; the centre handle
     * uses the rect centre.
     */
    public CropHandle(Type type, CropGeometry geometry, float touchX, float touchY) {
        this.type = type;
        this.geometry = geometry;
        RectF rect = geometry.rect;
        float x = 0;
        float y = 0;
        // Example: LEFT with rect.left 100 and a touch at (110, 500) gives an offset of (-10, 0).
        // The y axis stays 0 because a left edge ignores vertical motion.
        switch (type) {
            case TOP_LEFT:
                x = rect.left - touchX;
                y = rect.top - touchY;
                break;
            case TOP_RIGHT:
                x = rect.right - touchX;
                y = rect.top - touchY;
                break;
            case BOTTOM_LEFT:
                x = rect.left - touchX;
                y = rect.bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                x = rect.right - touchX;
                y = rect.bottom - touchY;
                break;
            case LEFT:
                x = rect.left - touchX;
                break;
            case TOP:
                y = rect.top - touchY;
                break;
            case RIGHT:
                x = rect.right - touchX;
                break;
            case BOTTOM:
                y = rect.bottom - touchY;
                break;
            case CENTER:
                x = rect.centerX() - touchX;
                y = rect.centerY() - touchY;
                break;
        }
        touchOffset.set(x, y);
    }

    public static float calculateAspectRatio(float left, float top, float right, float bottom) {
        return CropColorView.ratioOf(left, top, right, bottom);
    }

    /**
     * Moves cropRect.left toward x and keeps cropRect.right fixed. top and bottom say which
     * horizontal edges follow the ratio change: both means the height grows about its centre, one
     * means only that edge moves.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void adjustLeft(RectF cropRect, float x, RectF bounds,
                                 float handleTolerance, float aspectRatio, boolean top, boolean bottom) {

        // Rubber band past the view's left edge. With x = -21, x becomes -20 and the offset grows
        // by about 18.2, so later touches land further right.
        if (x < 0) {
            x = x / 1.05f;
            touchOffset.x += -x / 1.1f;
        }
        // Left of the image, half of the overshoot is added to the offset. With bounds.left 10 and
        // x 4, the offset gains 3.
        if (x < bounds.left) {
            touchOffset.x += -(x - bounds.left) / 2f;
        }

        float minLeft = bounds.left;
        // A negative difference also passes this test, so any x left of the bounds snaps to
        // bounds.left.
        if (x - minLeft < handleTolerance) x = minLeft;
        float fixedRight = cropRect.right;
        // The minimum is 42dp; the maximum is the size of the image bounds (set by Cropper).
        if (fixedRight - x < geometry.minWidth) x = fixedRight - geometry.minWidth;
        if (fixedRight - x > geometry.maxWidth) x = fixedRight - geometry.maxWidth;
        // The min-width clamp can push x past bounds.left again, so the snap is repeated.
        if (x - bounds.left < handleTolerance) x = bounds.left;

        // The height is derived, not read from the rect. With fixedRight 300, x 100 and ratio 2,
        // the width is 200 and the height 100.
        if (aspectRatio > 0) {
            float width = fixedRight - x;
            float newHeight = width / aspectRatio;

            if (newHeight < geometry.minHeight) {
                // Widen until the derived height reaches the minimum, without going past the left
                // bound.
                x = Math.max(minLeft, fixedRight - geometry.minHeight * aspectRatio);
                // With minHeight 42, ratio 2 and x 250, the height is 25, so x becomes 300 - 84 =
                // 216 and the height 42.
                newHeight = (fixedRight - x) / aspectRatio;
            }
            // Shrinks the width until the derived height fits maxHeight, still not past
            // bounds.left.
            if (newHeight > geometry.maxHeight) {
                x = Math.max(bounds.left, fixedRight - geometry.maxHeight * aspectRatio);
                newHeight = (fixedRight - x) / aspectRatio;
            }

            // A height growing about its centre may use at most the full bounds height. With a
            // bounds height of 150 and ratio 2, the width is capped at 300.
            if (top && bottom) {
                float adjust = Math.max(bounds.left, fixedRight - bounds.height() * aspectRatio);
                x = Math.max(x, adjust);
            } else {
                // Bottom fixed and the top moving: the width is limited so the raised top does not
                // cross bounds.top.
                if (top && cropRect.bottom - newHeight < bounds.top) {
                    x = Math.max(bounds.left, fixedRight - (cropRect.bottom - bounds.top) * aspectRatio);
                    newHeight = (fixedRight - x) / aspectRatio;
                }
                // Top fixed and the bottom moving: the width is limited so the lowered bottom
                // stays inside bounds.bottom.
                if (bottom && cropRect.top + newHeight > bounds.bottom) {
                    float adjust = Math.max(bounds.left, fixedRight - (bounds.bottom - cropRect.top) * aspectRatio);
                    x = Math.max(x, adjust);
                }
            }
        }

        // Only the left edge is written. The derived height just steers the clamps above.
        cropRect.left = x;
    }

    /**
     * Mirror of adjustLeft for the right edge, with cropRect.left fixed. Here x is capped by
     * Math.min against bounds.right instead of raised by Math.max.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void adjustRight(RectF cropRect, float x, RectF bounds, int viewWidth,
                                  float handleTolerance, float aspectRatio, boolean top, boolean bottom) {
        // With viewWidth 1000 and x 1021, x becomes 1020 and the offset drops by about 18.2. The
        // already damped x is used for the offset step.
        if (x > viewWidth) {
            x = (x - viewWidth) / 1.05f + viewWidth;
            touchOffset.x -= (x - viewWidth) / 1.1f;
        }
        if (x > bounds.right)
            touchOffset.x -= (x - bounds.right) / 2f;

        float maxRight = bounds.right;
        // This also catches an x beyond bounds.right, since the difference is then negative.
        if (maxRight - x < handleTolerance) x = maxRight;
        float fixedLeft = cropRect.left;
        if (x - fixedLeft < geometry.minWidth) x = fixedLeft + geometry.minWidth;
        if (x - fixedLeft > geometry.maxWidth) x = fixedLeft + geometry.maxWidth;
        // Repeated because the min-width clamp can push x beyond bounds.right.
        if (maxRight - x < handleTolerance) x = maxRight;

        if (aspectRatio > 0) {
            float width = x - fixedLeft;
            float newHeight = width / aspectRatio;
            if (newHeight < geometry.minHeight) {
                x = Math.min(maxRight, fixedLeft + geometry.minHeight * aspectRatio);
                width = x - cropRect.left;
                newHeight = width / aspectRatio;
            }
            if (newHeight > geometry.maxHeight) {
                x = Math.min(bounds.right, fixedLeft + geometry.maxHeight * aspectRatio);
                width = x - cropRect.left;
                newHeight = width / aspectRatio;
            }

            // A height growing about its centre caps the width at fixedLeft plus the bounds height
            // times the ratio.
            if (top && bottom) {
                float adjust = Math.min(bounds.right, fixedLeft + bounds.height() * aspectRatio);
                x = Math.min(x, adjust);
            } else {
                if (top && cropRect.bottom - newHeight < bounds.top) {
                    x = Math.min(bounds.right, fixedLeft + (cropRect.bottom - bounds.top) * aspectRatio);
                    width = x - cropRect.left;
                    newHeight = width / aspectRatio;
                }
                if (bottom && cropRect.top + newHeight > bounds.bottom) {
                    float adjust = Math.min(bounds.right, fixedLeft + (bounds.bottom - cropRect.top) * aspectRatio);
                    x = Math.min(x, adjust);
                }
            }
        }

        cropRect.right = x;
    }

    /**
     * Mirror of adjustLeft on the vertical axis: moves cropRect.top with the bottom fixed. The
     * width here is derived as height * aspectRatio, and left and right say which vertical edges
     * follow.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void adjustTop(RectF cropRect, float y, RectF bounds,
                                float handleTolerance, float aspectRatio, boolean left, boolean right) {

        // Damps a drag above the view. With y = -21, y becomes -20 and touchOffset.y grows by
        // about 18.2.
        if (y < 0) {
            y = y / 1.05f;
            touchOffset.y += -y / 1.1f;
        }
        if (y < bounds.top) touchOffset.y += -(y - bounds.top) / 2f;

        float minTop = bounds.top;
        if (y - minTop < handleTolerance) y = minTop;
        float fixedBottom = cropRect.bottom;
        if (fixedBottom - y < geometry.minHeight) y = fixedBottom - geometry.minHeight;
        if (fixedBottom - y > geometry.maxHeight) y = fixedBottom - geometry.maxHeight;
        // Repeated because the min-height clamp can lift y above bounds.top.
        if (y - bounds.top < handleTolerance) y = bounds.top;

        // With fixedBottom 300, y 200 and ratio 0.5, the height is 100 and the derived width 50.
        if (aspectRatio > 0) {
            float height = fixedBottom - y;
            float newWidth = height * aspectRatio;

            if (newWidth < geometry.minWidth) {
                // Raise the top until the derived width reaches the minimum, without going above the
                // top bound.
                y = Math.max(minTop, fixedBottom - (geometry.minWidth / aspectRatio));
                newWidth = (fixedBottom - y) * aspectRatio;
            }
            if (newWidth > geometry.maxWidth) {
                y = Math.max(bounds.top, fixedBottom - (geometry.maxWidth / aspectRatio));
                newWidth = (fixedBottom - y) * aspectRatio;
            }

            // A width growing about its centre can use at most bounds.width(), so the height is
            // capped at that width divided by the ratio.
            if (left && right) {
                float adjust = Math.max(bounds.top, fixedBottom - bounds.width() / aspectRatio);
                y = Math.max(y, adjust);
            } else {
                if (left && cropRect.right - newWidth < bounds.left) {
                    y = Math.max(bounds.top, fixedBottom - (cropRect.right - bounds.left) / aspectRatio);
                    newWidth = (fixedBottom - y) * aspectRatio;
                }
                if (right && cropRect.left + newWidth > bounds.right) {
                    float adjust = Math.max(bounds.top, fixedBottom - (bounds.right - cropRect.left) / aspectRatio);
                    y = Math.max(y, adjust);
                }
            }
        }

        // Only the top edge is written.
        cropRect.top = y;
    }

    /**
     * Mirror of adjustTop for the bottom edge, with cropRect.top fixed. viewHeight is the limit
     * for the rubber band.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void adjustBottom(RectF cropRect, float y, RectF bounds, int viewHeight,
                                   float handleTolerance, float aspectRatio, boolean left, boolean right) {
        // The excess over viewHeight is damped by 1.05, and the offset is reduced so later touches
        // land higher.
        if (y > viewHeight) {
            y = (y - viewHeight) / 1.05f + viewHeight;
            touchOffset.y -= (y - viewHeight) / 1.1f;
        }
        if (y > bounds.bottom)
            touchOffset.y -= (y - bounds.bottom) / 2f;

        float maxBottom = bounds.bottom;
        if (maxBottom - y < handleTolerance) y = maxBottom;
        float fixedTop = cropRect.top;
        if (y - fixedTop < geometry.minHeight) y = fixedTop + geometry.minHeight;
        if (y - fixedTop > geometry.maxHeight) y = fixedTop + geometry.maxHeight;
        if (maxBottom - y < handleTolerance) y = maxBottom;

        // With fixedTop 100, y 400 and ratio 0.5, the height is 300 and the derived width 150.
        if (aspectRatio > 0) {
            float height = y - fixedTop;
            float newWidth = height * aspectRatio;

            if (newWidth < geometry.minWidth) {
                y = Math.min(maxBottom, fixedTop + geometry.minWidth / aspectRatio);
                height = y - cropRect.top;
                newWidth = height * aspectRatio;
            }

            if (newWidth > geometry.maxWidth) {
                y = Math.min(bounds.bottom, fixedTop + geometry.maxWidth / aspectRatio);
                height = y - cropRect.top;
                newWidth = height * aspectRatio;
            }

            // A width growing about its centre caps y at fixedTop plus bounds.width() divided by
            // the ratio.
            if (left && right) {
                float adjust = Math.min(bounds.bottom, fixedTop + bounds.width() / aspectRatio);
                y = Math.min(y, adjust);
            } else {
                if (left && cropRect.right - newWidth < bounds.left) {
                    y = Math.min(bounds.bottom, fixedTop + (cropRect.right - bounds.left) / aspectRatio);
                    height = y - cropRect.top;
                    newWidth = height * aspectRatio;
                }
                if (right && cropRect.left + newWidth > bounds.right) {
                    float adjust = Math.min(bounds.bottom, fixedTop + (bounds.right - cropRect.left) / aspectRatio);
                    y = Math.min(y, adjust);
                }
            }
        }

        // Only the bottom edge is written.
        cropRect.bottom = y;
    }

    /**
     * Sets the width to height * aspectRatio around the same centre, then shifts it back inside
     * the bounds horizontally.
     */
    public final void adjustLeftRightByAspectRatio(RectF cropRect, RectF bounds, float aspectRatio) {
        CropColorView.fitHeightToRatio(cropRect, bounds, aspectRatio);
    }

    /**
     * Sets the height to width / aspectRatio around the same centre, then shifts it back inside
     * the bounds vertically.
     */
    public final void adjustTopBottomByAspectRatio(RectF cropRect, RectF bounds, float aspectRatio) {
        CropColorView.fitWidthToRatio(cropRect, bounds, aspectRatio);
    }
}
