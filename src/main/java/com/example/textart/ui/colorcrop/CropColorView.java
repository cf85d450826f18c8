/*
 * Provides a touch-driven crop rectangle drawn over a solid color or, when the color is 0, a
 * repeating bitmap tile. onSizeChanged sizes viewRect to the view, resets cropRect to fill it and
 * sets the maximum crop size. On ACTION_DOWN, onTouchEvent hit-tests corners, then edges, then the
 * interior to pick a CropHandle, and stores the finger-to-handle distance in touchOffset. Each
 * ACTION_MOVE adds that offset, then moves one or two edges through adjustLeft/Right/Top/Bottom or
 * shifts the whole rect; these clamp to bounds, to min and max sizes and, when fixedAspect is set,
 * to aspectRatio. onDraw darkens everything outside cropRect, shows a thirds grid only while a
 * handle is held, then draws the border and corner marks.
 */
package com.example.textart.ui.colorcrop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.picstextphotoeditor.addtextonphoto.R;

/**
 * Every paint, rect and size limit is a public field, so callers can read or change cropRect
 * directly; the touch code changes it in place and only invalidate() makes the change visible.
 */
public class CropColorView extends View {

    /**
     * Names the part of cropRect the current gesture drags. OUT_SIDE means no drag is in progress,
     * which also hides the grid in onDraw.
     */
    public enum CropHandle {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        CENTER,
        OUT_SIDE
    }

    public int stepX = 1;
    public int stepY = 1;

    /**
     * Reused on every frame to clip the overlay to the area outside the crop rect, so it is reset
     * before being rebuilt.
     */
    public final Path cropPath = new Path();

    /**
     * fillPaint starts red, so checkerPaint is only needed after the fill color becomes 0, which
     * is the case where setColor creates it.
     */
    public Paint fillPaint;
    public Paint borderPaint;
    public Paint cornerPaint;
    public Paint overlayPaint;
    public Paint gridPaint;
    public Paint checkerPaint;
    /**
     * viewRect covers the whole view from (0,0) and is passed as the clamping bounds in touch
     * moves; cropRect is the live selection in view pixels.
     */
    public RectF viewRect;
    public RectF cropRect;

    /**
     * handleTouchRadius is the half-size of each square handle hit box; edgeMargin is the snap
     * distance, so an edge dragged to within it of a bound lands exactly on the bound;
     * cornerOffset and cornerLength place and size the corner marks.
     */
    public float handleTouchRadius, edgeMargin, cornerOffset, cornerLength;
    /**
     * The minimums are fixed at 42dp below; the maximums stay 0 until onSizeChanged sets them to
     * the view size.
     */
    public float minWidth, minHeight, maxWidth, maxHeight;

    /**
     * Both stay zero until the first layout, and onTouchEvent ignores every touch while either is
     * zero.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * aspectRatio is width divided by height. The locked paths divide by it, so it must be
     * positive whenever fixedAspect is true.
     */
    public float aspectRatio;
    public boolean fixedAspect;

    public CropHandle activeHandle = CropHandle.OUT_SIDE;
    /**
     * Distance from the finger to the grabbed handle or center, recorded on ACTION_DOWN and added
     * to each move so the handle does not jump under the finger. The adjust methods also shift it
     * when the finger passes the bounds, so later moves map to a point further inside.
     */
    public final PointF touchOffset = new PointF();

    /**
     * Scratch copy returned by getCropRect. Each call overwrites it, which is why onDraw fetches a
     * fresh copy before each section that insets it.
     */
    public RectF cropRectBuffer = new RectF();

    public CropColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Uses the system display metrics rather than the context's to convert every dp value
        // below to pixels.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.RED);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#FFCB2E"));
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, displayMetrics));

        cornerPaint.setColor(Color.parseColor("#FFCB2E"));
        cornerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, displayMetrics));

        overlayPaint.setStyle(Paint.Style.FILL);
        // Translucent black drawn over the area outside the crop rect.
        overlayPaint.setColor(Color.argb(119, 0, 0, 0));

        gridPaint.setColor(Color.parseColor("#FFCB2E"));
        gridPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics));

        viewRect = new RectF();
        cropRect = new RectF();

        // A 24dp half-size gives a 48dp-wide hit box around each corner and a 48dp-tall band along
        // each edge.
        handleTouchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, displayMetrics);
        edgeMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, displayMetrics);
        cornerOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, displayMetrics);
        cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, displayMetrics);

        minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, displayMetrics);
        minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, displayMetrics);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A fill color of 0 is fully transparent, so the tiled checker paint is drawn instead to
        // show the transparency.
        if (fillPaint.getColor() != 0) canvas.drawRect(viewRect, fillPaint);
        else canvas.drawRect(viewRect, checkerPaint);

        final RectF cropRect = getCropRect();

        // Builds a closed rectangle matching the crop rect, used only as the clip for the overlay.
        cropPath.reset();
        cropPath.moveTo(cropRect.left, cropRect.top);
        cropPath.lineTo(cropRect.right, cropRect.top);
        cropPath.lineTo(cropRect.right, cropRect.bottom);
        cropPath.lineTo(cropRect.left, cropRect.bottom);
        cropPath.close();

        // save/restore confines the clip to the overlay so the grid, border and corners are drawn
        // unclipped. clipOutPath on API 26+ and an XOR clip on older versions both leave only the
        // area outside the crop rect drawable.
        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(cropPath);
        } else {
            canvas.clipPath(cropPath, Region.Op.XOR);
        }
        canvas.drawRect(viewRect, overlayPaint);
        canvas.restore();

        // grid
        if (activeHandle != CropHandle.OUT_SIDE && gridPaint != null) {
            // Drawn only while a handle is held. Lines split the border-inset rect into thirds: a
            // 300px crop with a 3px stroke becomes 294px wide, so w is 98 and the lines fall at
            // left+98 and right-98.
            float strokeWidth = borderPaint.getStrokeWidth();

            RectF rect = getCropRect();
            rect.inset(strokeWidth, strokeWidth);

            float w = rect.width() / 3f;
            float h = rect.height() / 3f;

            float lx1 = rect.left + w;
            float lx2 = rect.right - w;
            canvas.drawLine(lx1, rect.top, lx1, rect.bottom, gridPaint);
            canvas.drawLine(lx2, rect.top, lx2, rect.bottom, gridPaint);

            float ly1 = rect.top + h;
            float ly2 = rect.bottom - h;
            canvas.drawLine(rect.left, ly1, rect.right, ly1, gridPaint);
            canvas.drawLine(rect.left, ly2, rect.right, ly2, gridPaint);
        }

        // border
        if (borderPaint != null) {
            // The stroke is centered on the path, so insetting by half its width keeps the whole
            // border inside the crop rect; a 9px stroke gives an inset of 4.5.
            float strokeWidth = borderPaint.getStrokeWidth();

            RectF rect = getCropRect();
            rect.inset(strokeWidth / 2, strokeWidth / 2);

            canvas.drawRect(rect, borderPaint);
        }

        // corner
        if (cornerPaint != null) {
            float borderWidth = borderPaint != null ? borderPaint.getStrokeWidth() : 0;

            float cornerWidth = cornerPaint.getStrokeWidth();
            // The rect is inset by cornerOffset plus half the corner stroke. For each corner a
            // vertical and then a horizontal arm start just outside the inset corner and run
            // cornerLength inward.
            float margin = cornerOffset + cornerWidth / 2;
            RectF rect = getCropRect();

            rect.inset(margin, margin);

            // offset moves the arms by half the difference between the corner and border stroke
            // widths, and the local cornerOffset, which shadows the field, extends each arm's
            // start so the two arms overlap at the corner. With a 6px corner and a 9px border,
            // offset is -1.5 and the local cornerOffset is 1.5.
            float offset = (cornerWidth - borderWidth) / 2;
            float cornerOffset = cornerWidth / 2 + offset;

            // top left
            canvas.drawLine(rect.left - offset, rect.top - cornerOffset, rect.left - offset, rect.top + cornerLength, cornerPaint);
            canvas.drawLine(rect.left - cornerOffset, rect.top - offset, rect.left + cornerLength, rect.top - offset, cornerPaint);

            // top right
            canvas.drawLine(rect.right + offset, rect.top - cornerOffset, rect.right + offset, rect.top + cornerLength, cornerPaint);
            canvas.drawLine(rect.right + cornerOffset, rect.top - offset, rect.right - cornerLength, rect.top - offset, cornerPaint);

            // bottom left
            canvas.drawLine(rect.left - offset, rect.bottom + cornerOffset, rect.left - offset, rect.bottom - cornerLength, cornerPaint);
            canvas.drawLine(rect.left - cornerOffset, rect.bottom + offset, rect.left + cornerLength, rect.bottom + offset, cornerPaint);

            // bottom right
            canvas.drawLine(rect.right + offset, rect.bottom + cornerOffset, rect.right + offset, rect.bottom - cornerLength, cornerPaint);
            canvas.drawLine(rect.right + cornerOffset, rect.bottom + offset, rect.right - cornerLength, rect.bottom + offset, cornerPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or before the first layout means this view also receives
        // no later events of that gesture.
        if (!isEnabled() || viewWidth == 0 || viewHeight == 0) return false;

        float x, y;
        RectF cropRect, bounds;
        float handleTolerance = this.edgeMargin;
        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;
        boolean fixedAspect = this.fixedAspect;
        float aspectRatio = this.aspectRatio;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the parent intercept again and sets OUT_SIDE so the redraw drops the grid.
                getParent().requestDisallowInterceptTouchEvent(false);
                activeHandle = CropHandle.OUT_SIDE;
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();

                cropRect = this.cropRect;
                bounds = viewRect;

                // After adding the offset recorded on ACTION_DOWN, x and y mean where the grabbed
                // handle or center should go, not where the finger is.
                x += touchOffset.x;
                y += touchOffset.y;

                if (activeHandle == CropHandle.CENTER) {
                    float newCenterX = x;
                    float newCenterY = y;
                    float currentCenterX = cropRect.centerX();
                    float currentCenterY = cropRect.centerY();

                    float dx = newCenterX - currentCenterX;
                    float dy = newCenterY - currentCenterY;

                    // If the move would leave the view or bounds, the step is shrunk by 1.05 and
                    // half of it is pushed back into touchOffset, giving resistance. A 21px
                    // overshoot becomes dx 20 and touchOffset.x drops by 10.
                    if ((cropRect.left + dx < 0 || cropRect.right + dx > viewWidth) ||
                            (cropRect.left + dx < bounds.left || cropRect.right + dx > bounds.right)) {
                        dx = dx / 1.05f;
                        touchOffset.x += -dx / 2f;
                    }

                    if ((cropRect.top + dy < 0 || cropRect.bottom + dy > viewHeight) ||
                            (cropRect.top + dy < bounds.top || cropRect.bottom + dy > bounds.bottom)) {
                        dy = dy / 1.05f;
                        touchOffset.y += -dy / 2f;
                    }

                    cropRect.offset(dx, dy);

                    // Hard clamp after the move: an edge past a bound, or within edgeMargin of it,
                    // is shifted exactly onto it. With bounds.left 0, a margin of 9 and left at 5,
                    // the rect moves 5px left.
                    if (cropRect.left < bounds.left + handleTolerance)
                        cropRect.offset(bounds.left - cropRect.left, 0);
                    if (cropRect.top < bounds.top + handleTolerance)
                        cropRect.offset(0, bounds.top - cropRect.top);
                    if (cropRect.right > bounds.right - handleTolerance)
                        cropRect.offset(bounds.right - cropRect.right, 0);
                    if (cropRect.bottom > bounds.bottom - handleTolerance)
                        cropRect.offset(0, bounds.bottom - cropRect.bottom);

                } else
                    switch (activeHandle) {
                        // In free mode both touched edges move on their own. In locked mode, the
                        // rect spanned by the finger and the opposite corner is compared with
                        // aspectRatio. If it is narrower, height drives and width is derived;
                        // otherwise width drives and height is derived. With a ratio of 1 and a
                        // 100x200 finger rect, 0.5 < 1, so the top moves and left becomes right
                        // minus height.
                        case TOP_LEFT:
                            if (!fixedAspect) {
                                adjustTop(cropRect, y, bounds, handleTolerance, 0f, false, false);
                                adjustLeft(cropRect, x, bounds, handleTolerance, 0f, false, false);
                            } else {
                                // The two booleans passed to each adjust method name the edge that
                                // the following line recomputes, such as left here after
                                // adjustTop, so that method keeps the recomputed edge inside
                                // bounds.
                                if (ratioOf(x, y, cropRect.right, cropRect.bottom) < aspectRatio) {
                                    adjustTop(cropRect, y, bounds, handleTolerance, aspectRatio, true, false);
                                    cropRect.left = cropRect.right - cropRect.height() * aspectRatio;
                                } else {
                                    adjustLeft(cropRect, x, bounds, handleTolerance, aspectRatio, true, false);
                                    cropRect.top = cropRect.bottom - cropRect.width() / aspectRatio;
                                }
                            }
                            break;
                        case BOTTOM_LEFT:
                            if (!fixedAspect) {
                                adjustBottom(cropRect, y, bounds, viewHeight, handleTolerance, 0f, false, false);
                                adjustLeft(cropRect, x, bounds, handleTolerance, 0f, false, false);
                            } else {
                                if (ratioOf(x, cropRect.top, cropRect.right, y) < aspectRatio) {
                                    adjustBottom(cropRect, y, bounds, viewHeight, handleTolerance, aspectRatio, true, false);
                                    cropRect.left = cropRect.right - cropRect.height() * aspectRatio;
                                } else {
                                    adjustLeft(cropRect, x, bounds, handleTolerance, aspectRatio, false, true);
                                    cropRect.bottom = cropRect.width() / aspectRatio + cropRect.top;
                                }
                            }
                            break;
                        case TOP_RIGHT:
                            if (!fixedAspect) {
                                adjustTop(cropRect, y, bounds, handleTolerance, 0f, false, false);
                                adjustRight(cropRect, x, bounds, viewWidth, handleTolerance, 0f, false, false);
                            } else {
                                if (ratioOf(cropRect.left, y, x, cropRect.bottom) < aspectRatio) {
                                    adjustTop(cropRect, y, bounds, handleTolerance, aspectRatio, false, true);
                                    cropRect.right = cropRect.left + cropRect.height() * aspectRatio;
                                } else {
                                    adjustRight(cropRect, x, bounds, viewWidth, handleTolerance, aspectRatio, true, false);
                                    cropRect.top = cropRect.bottom - cropRect.width() / aspectRatio;
                                }
                            }
                            break;
                        case BOTTOM_RIGHT:
                            if (!fixedAspect) {
                                adjustBottom(cropRect, y, bounds, viewHeight, handleTolerance, 0f, false, false);
                                adjustRight(cropRect, x, bounds, viewWidth, handleTolerance, 0f, false, false);
                            } else {
                                if (ratioOf(cropRect.left, cropRect.top, x, y) < aspectRatio) {
                                    adjustBottom(cropRect, y, bounds, viewHeight, handleTolerance, aspectRatio, false, true);
                                    cropRect.right = cropRect.left + cropRect.height() * aspectRatio;
                                } else {
                                    adjustRight(cropRect, x, bounds, viewWidth, handleTolerance, aspectRatio, false, true);
                                    cropRect.bottom = cropRect.width() / aspectRatio + cropRect.top;
                                }
                            }
                            break;

                        // For a locked edge handle both flags are true, so the method caps the
                        // height to what fits the bounds width. fitHeightToRatio then grows or
                        // shrinks the width evenly about the center.
                        case TOP:
                            if (!fixedAspect) {
                                adjustTop(cropRect, y, bounds, handleTolerance, 0f, false, false);
                            } else {
                                adjustTop(cropRect, y, bounds, handleTolerance, aspectRatio, true, true);
                                fitHeightToRatio(cropRect, bounds, aspectRatio);
                            }
                            break;
                        case LEFT:
                            if (!fixedAspect) {
                                adjustLeft(cropRect, x, bounds, handleTolerance, 0f, false, false);
                            } else {
                                adjustLeft(cropRect, x, bounds, handleTolerance, aspectRatio, true, true);
                                fitWidthToRatio(cropRect, bounds, aspectRatio);
                            }
                            break;
                        case RIGHT:
                            if (!fixedAspect) {
                                adjustRight(cropRect, x, bounds, viewWidth, handleTolerance, 0f, false, false);
                            } else {
                                adjustRight(cropRect, x, bounds, viewWidth, handleTolerance, aspectRatio, true, true);
                                fitWidthToRatio(cropRect, bounds, aspectRatio);
                            }
                            break;
                        case BOTTOM:
                            if (!fixedAspect) {
                                adjustBottom(cropRect, y, bounds, viewHeight, handleTolerance, 0f, false, false);
                            } else {
                                adjustBottom(cropRect, y, bounds, viewHeight, handleTolerance, aspectRatio, true, true);
                                fitHeightToRatio(cropRect, bounds, aspectRatio);
                            }
                            break;
                    }

                // Disallowing interception on every move keeps a scrolling parent from taking over
                // the drag.
                invalidate();

                getParent().requestDisallowInterceptTouchEvent(true);
                return true;

            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();

                cropRect = this.cropRect;

                // Checks run in a fixed order and the first match wins, so corners beat edges and
                // edges beat the interior. This matters because the 42dp minimum is smaller than
                // the 48dp hit boxes, so the zones of a small rect overlap. A touch matching
                // nothing leaves OUT_SIDE, and later moves then change nothing.
                CropHandle handle = CropHandle.OUT_SIDE;
                if (isNearCorner(x, y, cropRect.left, cropRect.top)) handle = CropHandle.TOP_LEFT;
                else if (isNearCorner(x, y, cropRect.right, cropRect.top))
                    handle = CropHandle.TOP_RIGHT;
                else if (isNearCorner(x, y, cropRect.left, cropRect.bottom))
                    handle = CropHandle.BOTTOM_LEFT;
                else if (isNearCorner(x, y, cropRect.right, cropRect.bottom))
                    handle = CropHandle.BOTTOM_RIGHT;
                else if (isNearHorizontalEdge(x, y, cropRect.top, cropRect.left, cropRect.right))
                    handle = CropHandle.TOP;
                else if (isNearHorizontalEdge(x, y, cropRect.bottom, cropRect.left, cropRect.right))
                    handle = CropHandle.BOTTOM;
                else if (isNearVerticalEdge(x, y, cropRect.left, cropRect.top, cropRect.bottom))
                    handle = CropHandle.LEFT;
                else if (isNearVerticalEdge(x, y, cropRect.right, cropRect.top, cropRect.bottom))
                    handle = CropHandle.RIGHT;
                else if (x > cropRect.left && x < cropRect.right && y > cropRect.top && y < cropRect.bottom)
                    handle = CropHandle.CENTER;

                activeHandle = handle;

                // Offsets stay 0 for OUT_SIDE; for CENTER they point from the finger to the rect
                // center, which the move branch treats as the target center.
                float dx = 0, dy = 0;

                switch (handle) {
                    case TOP_LEFT:
                        dx = cropRect.left - x;
                        dy = cropRect.top - y;
                        break;
                    case TOP_RIGHT:
                        dx = cropRect.right - x;
                        dy = cropRect.top - y;
                        break;
                    case BOTTOM_LEFT:
                        dx = cropRect.left - x;
                        dy = cropRect.bottom - y;
                        break;
                    case BOTTOM_RIGHT:
                        dx = cropRect.right - x;
                        dy = cropRect.bottom - y;
                        break;
                    case TOP:
                        dy = cropRect.top - y;
                        break;
                    case BOTTOM:
                        dy = cropRect.bottom - y;
                        break;
                    case LEFT:
                        dx = cropRect.left - x;
                        break;
                    case RIGHT:
                        dx = cropRect.right - x;
                        break;
                    case CENTER:
                        dx = cropRect.centerX() - x;
                        dy = cropRect.centerY() - y;
                        break;
                }

                touchOffset.x = dx;
                touchOffset.y = dy;

                invalidate();
                return true;
        }

        // Other actions, such as extra pointers, are not consumed.
        return false;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void adjustLeft(RectF cropRect, float x, RectF bounds,
                                 float handleTolerance, float aspectRatio, boolean top, boolean bottom) {

        // Damps a finger left of the view's origin. x = -21 becomes -20, and touchOffset.x rises
        // by 20/1.1 ≈ 18.2. The next check then adds another 10 because x is still left of
        // bounds.left = 0.
        if (x < 0) {
            x = x / 1.05f;
            touchOffset.x += -x / 1.1f;
        }
        if (x < bounds.left) {
            touchOffset.x += -(x - bounds.left) / 2f;
        }

        // Clamp order: snap to the left bound, enforce min and max width against the fixed right
        // edge, then snap again because those limits can move x close to the bound.
        float minLeft = bounds.left;
        if (x - minLeft < handleTolerance) x = minLeft;
        float fixedRight = cropRect.right;
        if (fixedRight - x < minWidth) x = fixedRight - minWidth;
        if (fixedRight - x > maxWidth) x = fixedRight - maxWidth;
        if (x - bounds.left < handleTolerance) x = bounds.left;

        // Checks the height the caller will derive. A height below minHeight widens the rect and
        // one above maxHeight narrows it, without going left of the bounds.
        if (aspectRatio > 0) {
            float width = fixedRight - x;
            float newHeight = width / aspectRatio;

            if (newHeight < minHeight) {
                x = Math.max(minLeft, fixedRight - minHeight * aspectRatio);
                newHeight = (fixedRight - x) / aspectRatio;
            }
            if (newHeight > maxHeight) {
                x = Math.max(bounds.left, fixedRight - maxHeight * aspectRatio);
                newHeight = (fixedRight - x) / aspectRatio;
            }

            // With both flags the height grows on both sides, so the width is capped so the height
            // fits the bounds. With bounds height 800, ratio 0.5 and right at 600, left can go no
            // lower than 200, a width of 400 for a height of 800.
            if (top && bottom) {
                float adjust = Math.max(bounds.left, fixedRight - bounds.height() * aspectRatio);
                x = Math.max(x, adjust);
            } else {
                // If the top the caller will set (bottom minus newHeight) would rise above
                // bounds.top, the width is limited to what the space between bounds.top and the
                // bottom allows.
                if (top && cropRect.bottom - newHeight < bounds.top) {
                    x = Math.max(bounds.left, fixedRight - (cropRect.bottom - bounds.top) * aspectRatio);
                    newHeight = (fixedRight - x) / aspectRatio;
                }
                if (bottom && cropRect.top + newHeight > bounds.bottom) {
                    float adjust = Math.max(bounds.left, fixedRight - (bounds.bottom - cropRect.top) * aspectRatio);
                    x = Math.max(x, adjust);
                }
            }
        }

        // Writes only the left edge; the caller sets the dependent edge in locked mode.
        cropRect.left = x;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void adjustRight(RectF cropRect, float x, RectF bounds, int viewWidth,
                                  float handleTolerance, float aspectRatio, boolean top, boolean bottom) {
        // Mirror of adjustLeft's damping for a finger past the view's right side: 21px beyond
        // viewWidth becomes 20, and touchOffset.x drops by about 18.2, then by half the remaining
        // overshoot past bounds.right.
        if (x > viewWidth) {
            x = (x - viewWidth) / 1.05f + viewWidth;
            touchOffset.x -= (x - viewWidth) / 1.1f;
        }
        if (x > bounds.right)
            touchOffset.x -= (x - bounds.right) / 2f;

        // Same snap, min/max and snap-again order as adjustLeft, measured from the fixed left
        // edge.
        float maxRight = bounds.right;
        if (maxRight - x < handleTolerance) x = maxRight;
        float fixedLeft = cropRect.left;
        if (x - fixedLeft < minWidth) x = fixedLeft + minWidth;
        if (x - fixedLeft > maxWidth) x = fixedLeft + maxWidth;
        if (maxRight - x < handleTolerance) x = maxRight;

        // Locked mode mirrors adjustLeft, using min instead of max so the right edge never passes
        // bounds.right.
        if (aspectRatio > 0) {
            float width = x - fixedLeft;
            float newHeight = width / aspectRatio;
            if (newHeight < minHeight) {
                x = Math.min(maxRight, fixedLeft + minHeight * aspectRatio);
                width = x - cropRect.left;
                newHeight = width / aspectRatio;
            }
            if (newHeight > maxHeight) {
                x = Math.min(bounds.right, fixedLeft + maxHeight * aspectRatio);
                width = x - cropRect.left;
                newHeight = width / aspectRatio;
            }

            // Both flags: the width is capped so the derived height fits the bounds height.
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

        // Writes only the right edge; the caller sets the dependent edge in locked mode.
        cropRect.right = x;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void adjustTop(RectF cropRect, float y, RectF bounds,
                                float handleTolerance, float aspectRatio, boolean left, boolean right) {

        // Damps a finger above the view, in the same way adjustLeft does horizontally.
        if (y < 0) {
            y = y / 1.05f;
            touchOffset.y += -y / 1.1f;
        }
        if (y < bounds.top) touchOffset.y += -(y - bounds.top) / 2f;

        // Snaps to the top bound, enforces min and max height against the fixed bottom, then snaps
        // again.
        float minTop = bounds.top;
        if (y - minTop < handleTolerance) y = minTop;
        float fixedBottom = cropRect.bottom;
        if (fixedBottom - y < minHeight) y = fixedBottom - minHeight;
        if (fixedBottom - y > maxHeight) y = fixedBottom - maxHeight;
        if (y - bounds.top < handleTolerance) y = bounds.top;

        // The derived width is kept between minWidth and maxWidth by moving y, and never above
        // bounds.top.
        if (aspectRatio > 0) {
            float height = fixedBottom - y;
            float newWidth = height * aspectRatio;

            if (newWidth < minWidth) {
                y = Math.max(minTop, fixedBottom - (minWidth / aspectRatio));
                newWidth = (fixedBottom - y) * aspectRatio;
            }
            if (newWidth > maxWidth) {
                y = Math.max(bounds.top, fixedBottom - (maxWidth / aspectRatio));
                newWidth = (fixedBottom - y) * aspectRatio;
            }

            // Both flags: height is limited to bounds.width()/aspectRatio, so the width that
            // fitHeightToRatio then sets is at most bounds.width().
            if (left && right) {
                float adjust = Math.max(bounds.top, fixedBottom - bounds.width() / aspectRatio);
                y = Math.max(y, adjust);
            } else {
                // If the left the caller will set (right minus newWidth) would pass bounds.left,
                // the height is limited to what the space from bounds.left to the right edge
                // allows.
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

        // Writes only the top edge; the caller sets the dependent edge in locked mode.
        cropRect.top = y;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void adjustBottom(RectF cropRect, float y, RectF bounds, int viewHeight,
                                   float handleTolerance, float aspectRatio, boolean left, boolean right) {
        // Damps a finger below the view, in the same way adjustRight does horizontally.
        if (y > viewHeight) {
            y = (y - viewHeight) / 1.05f + viewHeight;
            touchOffset.y -= (y - viewHeight) / 1.1f;
        }
        if (y > bounds.bottom)
            touchOffset.y -= (y - bounds.bottom) / 2f;

        // Snaps to the bottom bound, enforces min and max height from the fixed top, then snaps
        // again.
        float maxBottom = bounds.bottom;
        if (maxBottom - y < handleTolerance) y = maxBottom;
        float fixedTop = cropRect.top;
        if (y - fixedTop < minHeight) y = fixedTop + minHeight;
        if (y - fixedTop > maxHeight) y = fixedTop + maxHeight;
        if (maxBottom - y < handleTolerance) y = maxBottom;

        // The derived width is kept between minWidth and maxWidth by moving y, never below
        // bounds.bottom.
        if (aspectRatio > 0) {
            float height = y - fixedTop;
            float newWidth = height * aspectRatio;

            if (newWidth < minWidth) {
                y = Math.min(maxBottom, fixedTop + minWidth / aspectRatio);
                height = y - cropRect.top;
                newWidth = height * aspectRatio;
            }

            if (newWidth > maxWidth) {
                y = Math.min(bounds.bottom, fixedTop + maxWidth / aspectRatio);
                height = y - cropRect.top;
                newWidth = height * aspectRatio;
            }

            // Both flags: height is limited to bounds.width()/aspectRatio so the width derived
            // afterwards fits the bounds.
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

        // Writes only the bottom edge; the caller sets the dependent edge in locked mode.
        cropRect.bottom = y;
    }

    /**
     * Sets the width to height times ratio by insetting both sides equally, so the center x stays
     * put, then shifts the rect back inside bounds. A 200x300 rect with ratio 1 gets dw = -50, so
     * each side grows by 50 to give a width of 300.
     */
    public static void fitHeightToRatio(RectF cropRect, RectF bounds, float aspectRatio) {
        float newWidth = cropRect.height() * aspectRatio;
        float dw = (cropRect.width() - newWidth) / 2f;
        cropRect.inset(dw, 0);

        if (cropRect.left < bounds.left) {
            cropRect.offset(bounds.left - cropRect.left, 0);
        }
        if (cropRect.right > bounds.right) {
            cropRect.offset(bounds.right - cropRect.right, 0);
        }
    }

    /**
     * Sets the height to width divided by ratio, keeping center y, then shifts vertically back
     * inside bounds. A 300x200 rect with ratio 1 grows 50 up and 50 down.
     */
    public static void fitWidthToRatio(RectF cropRect, RectF bounds, float aspectRatio) {
        float newHeight = cropRect.width() / aspectRatio;
        float dh = (cropRect.height() - newHeight) / 2f;
        cropRect.inset(0, dh);

        if (cropRect.top < bounds.top) {
            cropRect.offset(0, bounds.top - cropRect.top);
        }
        if (cropRect.bottom > bounds.bottom) {
            cropRect.offset(0, bounds.bottom - cropRect.bottom);
        }
    }

    /**
     * Width over height of the rect between two points. This is float division, so a height of 0
     * gives infinity or NaN instead of throwing, and a finger past the opposite corner gives a
     * negative ratio.
     */
    public static float ratioOf(float x1, float y1, float x2, float y2) {
        float width = x2 - x1;
        float height = y2 - y1;
        return width / height;
    }

    /**
     * Returns a copy so drawing code can inset it without moving the live crop rect. The same
     * buffer comes back each time, so a later call overwrites an earlier result.
     */
    private RectF getCropRect() {
        cropRectBuffer.set(cropRect);
        return cropRectBuffer;
    }

    /**
     * Returns -1 when the crop covers exactly the whole view, otherwise width over height; a
     * 300x150 crop gives 2.
     */
    public float getAspectRatio() {
        float cropWidth = this.cropRect.width();
        float cropHeight = this.cropRect.height();
        return cropWidth == viewRect.width() && cropHeight == viewRect.height() ? -1 : cropWidth / cropHeight;
    }

    /**
     * The hit area is a square of half-side handleTouchRadius, not a circle. With a 72px radius, a
     * touch 70px right and 70px below the corner counts.
     */
    public final boolean isNearCorner(float touchX, float touchY, float cornerX, float cornerY) {
        return Math.abs(touchX - cornerX) <= handleTouchRadius && Math.abs(touchY - cornerY) <= handleTouchRadius;
    }

    /**
     * The strict x range excludes touches at or beyond the rect's ends, and corners are tested
     * before edges in any case.
     */
    public final boolean isNearHorizontalEdge(float touchX, float touchY, float edgeY, float left, float right) {
        return Math.abs(touchY - edgeY) <= handleTouchRadius && (touchX > left && touchX < right);
    }

    public final boolean isNearVerticalEdge(float touchX, float touchY, float edgeX, float top, float bottom) {
        return Math.abs(touchX - edgeX) <= handleTouchRadius && (touchY > top && touchY < bottom);
    }

    /**
     * Every size change resets the crop to the whole view, discarding the previous selection, and
     * ties the maximum crop size to the view size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        viewRect.set(0, 0, viewWidth, viewHeight);
        cropRect.set(viewRect);

        maxWidth = viewWidth;
        maxHeight = viewHeight;
    }

    /**
     * If the new fill equals the current border color, the border, corners and grid switch to
     * white so they stay visible against it.
     */
    public void setColor(int color) {

        fillPaint.setColor(color);

        if (color == borderPaint.getColor()) {
            borderPaint.setColor(Color.WHITE);
            cornerPaint.setColor(Color.WHITE);
            gridPaint.setColor(Color.WHITE);
        }

        // Color 0 builds a new paint that tiles the drawable in both directions. This happens on
        // each such call, and onDraw uses this paint while the fill color is 0.
        if (color == 0) {
            checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.ic_transparent),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            checkerPaint.setShader(bitmapShader);
        }
    }
}
