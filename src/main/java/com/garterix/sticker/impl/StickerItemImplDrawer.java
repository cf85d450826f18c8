/*
 * Draws one StickerItem on a Canvas for the editing view. draw outlines the sticker's bounds,
 * rotated and scaled, and places up to six handles around that outline. drawFill shades the same
 * rectangle, and drawWithMatrix maps the content into another destination rectangle through
 * computeMatrixValues before calling the drawContent hook. attach must run first, because it
 * supplies stickerView, the padding and the handle sizes; until then draw returns at once, and
 * drawWithMatrix reads the drawing rect from stickerView. The handle rectangles are public fields
 * rewritten on every draw, so they hold the geometry of the last frame drawn.
 */
package com.garterix.sticker.impl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import sticker.render.BitmapUtils;
import sticker.render.StickerItem;

/**
 * Draws a sticker's selection frame and handles, and draws its content through a matrix computed
 * by computeMatrixValues.
 */
public class StickerItemImplDrawer {

    public StickerItem sticker;
    public Guard guard = new Guard();

    public StickerWindowViewImpl stickerView;

    /**
     * Both values are in px and are set by attach: the hit area is 48dp, and the 14dp inset is
     * trimmed from each side to give the icon edge, 48 - 2*14 = 20dp.
     */
    public float handleSize;
    public float handleInset;

    public Paint borderPaint = new Paint();
    public Paint fillPaint = new Paint();
    public RectF borderRect = new RectF();

    /**
     * Set to 3dp by attach; it is added around the bounds and multiplied by the sticker scale, so
     * the gap grows with the sticker.
     */
    public int borderPadding;

    /**
     * Alpha 200 of 255, used to dim a handle icon while the view reports that handle's touch mode.
     */
    public Paint alphaPaint = new Paint();

    /**
     * Filled from computeMatrixValues only while drawWithMatrix runs, and reset to 0, 0, 1, 1
     * afterwards, so drawContent can read them during that call.
     */
    public float matrixLeft = 0, matrixTop = 0, matrixScaleX = 1f, matrixScaleY = 1f;

    /**
     * Hit areas of the handles, in the sticker's unrotated frame. The right and bottom handles
     * start null and are skipped until assigned.
     */
    public RectF topLeftHandle = new RectF();
    public RectF topRightHandle = new RectF();
    public RectF bottomLeftHandle = new RectF();
    public RectF bottomRightHandle = new RectF();
    public RectF rightHandle = null;
    public RectF bottomHandle = null;

    /**
     * Icon rectangles, edge wide rather than handleSize wide, so each icon sits at the border
     * corner inside its larger hit area. rightDst and bottomDst must be assigned along with
     * rightHandle and bottomHandle, because draw writes to them whenever those handles are
     * non-null.
     */
    public RectF topLeftDst = new RectF();
    public RectF topRightDst = new RectF();
    public RectF bottomLeftDst = new RectF();
    public RectF bottomRightDst = new RectF();
    public RectF rightDst = null;
    public RectF bottomDst = null;

    public static class Guard {
    }

    public StickerItemImplDrawer(StickerItem sticker) {
        super();

        this.sticker = sticker;

        alphaPaint.setAlpha(200);
    }

    /**
     * Shades the sticker rectangle white at alpha 100 through drawFill.
     */
    public void drawBackground(Canvas canvas) {
        drawFill(canvas, Color.WHITE);
    }

    public void draw(Canvas canvas) {
        if (stickerView == null)
            return;

        // Rotation pivots on the centre of the unscaled bounds, and the scaled rectangle below
        // grows evenly about that same point.
        float cx = sticker.bounds.left + sticker.getBoundsWidth() / 2.0F;
        float cy = sticker.bounds.top + sticker.getBoundsHeight() / 2.0F;
        canvas.save();
        canvas.rotate(sticker.rotation, cx, cy);

        // Left edge after scaling about the centre: width 100 at scale 1.5 moves left by (150 -
        // 100) / 2 = 25.
        float x = sticker.bounds.left - (sticker.getBoundsWidth() * sticker.scale - sticker.getBoundsWidth()) / 2;
        float y = sticker.bounds.top - (sticker.getBoundsHeight() * sticker.scale - sticker.getBoundsHeight()) / 2;

        // The padding is scaled on both sides, so the rectangle spans (width + 2 * padding) *
        // scale; for width 100, padding 3 and scale 2 that is 212.
        borderRect.left = x - borderPadding * sticker.scale;
        borderRect.top = y - borderPadding * sticker.scale;
        borderRect.right = x + (sticker.getBoundsWidth() + borderPadding) * sticker.scale;
        borderRect.bottom = y + (sticker.getBoundsHeight() + borderPadding) * sticker.scale;

        borderPaint.setStrokeWidth(3.0F);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setPathEffect(null);

        canvas.drawRect(borderRect, borderPaint);

        // The icon edge: 48dp - 2 * 14dp = 20dp.
        float edge = handleSize - handleInset * 2;

        if (topLeftHandle != null) {
            topLeftHandle.left = borderRect.left - handleSize;
            topLeftHandle.top = borderRect.top - handleSize;
            topLeftHandle.right = topLeftHandle.left + handleSize;
            topLeftHandle.bottom = topLeftHandle.top + handleSize;
            topLeftDst.left = borderRect.left - edge;
            topLeftDst.top = borderRect.top - edge;
            topLeftDst.right = topLeftDst.left + edge;
            topLeftDst.bottom = topLeftDst.top + edge;

            canvas.save();
            // Shrinks the icon by 1 / zoom about its own centre, so zoom 2 draws a 20dp icon at
            // 10dp in canvas units. The hit rectangle is not scaled.
            canvas.scale(1 / stickerView.getZoomValue(), 1 / stickerView.getZoomValue(), topLeftDst.centerX(), topLeftDst.centerY());
            // Top-left draws deleteIcon, top-right copyIcon, bottom-left flipIcon and bottom-right
            // scaleIcon.
            canvas.drawBitmap(sticker.deleteIcon, null, topLeftDst, null);
            canvas.restore();
        }

        if (topRightHandle != null) {
            // The right-side handles start exactly at borderRect.right, and the left-side ones end
            // exactly at borderRect.left.
            topRightHandle.left = borderRect.right;
            topRightHandle.top = borderRect.top - handleSize;
            topRightHandle.right = topRightHandle.left + handleSize;
            topRightHandle.bottom = topRightHandle.top + handleSize;
            topRightDst.left = borderRect.right;
            topRightDst.top = borderRect.top - edge;
            topRightDst.right = topRightDst.left + edge;
            topRightDst.bottom = topRightDst.top + edge;

            canvas.save();
            canvas.scale(1 / stickerView.getZoomValue(), 1 / stickerView.getZoomValue(), topRightDst.centerX(), topRightDst.centerY());
            canvas.drawBitmap(sticker.copyIcon, null, topRightDst, null);
            canvas.restore();
        }

        if (bottomLeftHandle != null) {
            bottomLeftHandle.left = borderRect.left - handleSize;
            bottomLeftHandle.top = borderRect.bottom;
            bottomLeftHandle.right = bottomLeftHandle.left + handleSize;
            bottomLeftHandle.bottom = bottomLeftHandle.top + handleSize;

            bottomLeftDst.left = borderRect.left - edge;
            bottomLeftDst.top = borderRect.bottom;
            bottomLeftDst.right = bottomLeftDst.left + edge;
            bottomLeftDst.bottom = bottomLeftDst.top + edge;

            canvas.save();
            canvas.scale(1 / stickerView.getZoomValue(), 1 / stickerView.getZoomValue(), bottomLeftDst.centerX(), bottomLeftDst.centerY());
            canvas.drawBitmap(sticker.flipIcon, null, bottomLeftDst, null);
            canvas.restore();
        }

        if (bottomRightHandle != null) {
            bottomRightHandle.left = borderRect.right;
            bottomRightHandle.top = borderRect.bottom;
            bottomRightHandle.right = bottomRightHandle.left + handleSize;
            bottomRightHandle.bottom = bottomRightHandle.top + handleSize;

            bottomRightDst.left = borderRect.right;
            bottomRightDst.top = borderRect.bottom;
            bottomRightDst.right = bottomRightDst.left + edge;
            bottomRightDst.bottom = bottomRightDst.top + edge;

            canvas.save();
            canvas.scale(1 / stickerView.getZoomValue(), 1 / stickerView.getZoomValue(), bottomRightDst.centerX(), bottomRightDst.centerY());
            // While the view's touch mode is SCALING, the icon goes through alphaPaint at alpha
            // 200.
            if (stickerView != null && stickerView.getTouchStickerItem() == StickerWindowViewImpl.TouchMode.SCALING)
                canvas.drawBitmap(sticker.scaleIcon, null, bottomRightDst, alphaPaint);
            else
                canvas.drawBitmap(sticker.scaleIcon, null, bottomRightDst, null);
            canvas.restore();
        }

        if (rightHandle != null) {
            // Centres the handle on the right border edge, with half of it inside: a border 0..200
            // high and a 48 handle give top (200 - 48) / 2 = 76.
            rightHandle.left = borderRect.right - handleSize / 2;
            rightHandle.top = borderRect.top + (borderRect.bottom - borderRect.top - handleSize) / 2;
            rightHandle.right = rightHandle.left + handleSize;
            rightHandle.bottom = rightHandle.top + handleSize;

            rightDst.left = borderRect.right - edge / 2;
            rightDst.top = borderRect.top + (borderRect.bottom - borderRect.top - edge) / 2;
            rightDst.right = rightDst.left + edge;
            rightDst.bottom = rightDst.top + edge;

            canvas.save();
            canvas.scale(1 / stickerView.getZoomValue(), 1 / stickerView.getZoomValue(), rightDst.centerX(), rightDst.centerY());
            if (stickerView != null && stickerView.getTouchStickerItem() == StickerWindowViewImpl.TouchMode.EXPANDING_WIDTH)
                canvas.drawBitmap(sticker.expandWidthIcon, null, rightDst, alphaPaint);
            else
                canvas.drawBitmap(sticker.expandWidthIcon, null, rightDst, null);
            canvas.restore();
        }

        if (bottomHandle != null) {
            // Same centring on the bottom edge, here computed on the horizontal axis.
            bottomHandle.top = borderRect.bottom - handleSize / 2;
            bottomHandle.left = borderRect.left + (borderRect.right - borderRect.left - handleSize) / 2;
            bottomHandle.bottom = bottomHandle.top + handleSize;
            bottomHandle.right = bottomHandle.left + handleSize;

            bottomDst.top = borderRect.bottom - edge / 2;
            bottomDst.left = borderRect.left + (borderRect.right - borderRect.left - edge) / 2;
            bottomDst.bottom = bottomDst.top + edge;
            bottomDst.right = bottomDst.left + edge;

            canvas.save();
            canvas.scale(1 / stickerView.getZoomValue(), 1 / stickerView.getZoomValue(), bottomDst.centerX(), bottomDst.centerY());
            if (stickerView != null && stickerView.getTouchStickerItem() == StickerWindowViewImpl.TouchMode.EXPANDING_HEIGHT)
                canvas.drawBitmap(sticker.expandHeightIcon, null, bottomDst, alphaPaint);
            else
                canvas.drawBitmap(sticker.expandHeightIcon, null, bottomDst, null);
            canvas.restore();
        }

        // Undoes the rotation saved at the start.
        canvas.restore();
    }

    /**
     * Recomputes the same padded rectangle as draw, so fills and outlines line up.
     */
    public void drawFill(Canvas canvas, int color) {
        float cx = sticker.bounds.left + sticker.getBoundsWidth() / 2.0F;
        float cy = sticker.bounds.top + sticker.getBoundsHeight() / 2.0F;
        canvas.save();
        canvas.rotate(sticker.rotation, cx, cy);

        float x = sticker.bounds.left - (sticker.getBoundsWidth() * sticker.scale - sticker.getBoundsWidth()) / 2;
        float y = sticker.bounds.top - (sticker.getBoundsHeight() * sticker.scale - sticker.getBoundsHeight()) / 2;

        borderRect.left = x - borderPadding * sticker.scale;
        borderRect.top = y - borderPadding * sticker.scale;
        borderRect.right = x + (sticker.getBoundsWidth() + borderPadding) * sticker.scale;
        borderRect.bottom = y + (sticker.getBoundsHeight() + borderPadding) * sticker.scale;

        fillPaint.setColor(color);
        // Calling setAlpha after setColor replaces the colour's own alpha with 100 of 255.
        fillPaint.setAlpha(100);
        fillPaint.setStyle(Paint.Style.FILL);

        canvas.drawRect(borderRect, fillPaint);
        canvas.restore();
    }

    public void drawWithMatrix(RectF dst, Canvas canvas) {
        // Invisible stickers return before the matrix fields change.
        if (!sticker.visible)
            return;

        RectF src = sticker.bounds;
        // Needs attach to have set stickerView.
        RectF backBounds = stickerView.getDrawingRect();
        float[] dstArray = {dst.left, dst.top, dst.right, dst.bottom};
        float[] srcArray = {src.left, src.top, src.right, src.bottom};
        float[] backBoundsArray = {backBounds.left, backBounds.top, backBounds.right, backBounds.bottom};
        RectF centerSticker = sticker.bounds;
        float[] resultArr = computeMatrixValues(centerSticker.left, centerSticker.top, dstArray, srcArray, backBoundsArray);
        float cx = resultArr[6];
        float cy = resultArr[7];
        // These equal resultArr[2] and resultArr[3], computed here from the rectangles directly.
        float scaleX = dst.width() * 1f / backBounds.width();
        float scaleY = dst.height() * 1f / backBounds.height();

        matrixLeft = resultArr[0];
        matrixTop = resultArr[1];
        matrixScaleX = resultArr[2];
        matrixScaleY = resultArr[3];
        float centerX = resultArr[4];
        float centerY = resultArr[5];

        // The translation is applied in dst units (cx times scale) and then the scale, so content
        // at 0 lands at the sticker's place in dst. Rotation and sticker scale then pivot on the
        // content centre, width / 2 and height / 2.
        canvas.save();
        canvas.translate(cx * scaleX, cy * scaleY);
        canvas.scale(scaleX, scaleY);
        canvas.rotate(sticker.rotation, centerX, centerY);
        canvas.scale(sticker.scale, sticker.scale, centerX, centerY);
        // Starts at the origin because the translation already places it; only its size comes from
        // the bounds.
        RectF ccr = new RectF();
        ccr.left = 0;
        ccr.top = 0;
        ccr.right = src.width();
        ccr.bottom = src.height();
        drawContent(ccr, canvas);
        canvas.restore();

        // Restores the defaults so the fields mean no mapping outside a drawWithMatrix call.
        matrixLeft = 0;
        matrixTop = 0;
        matrixScaleX = 1f;
        matrixScaleY = 1f;
    }

    /**
     * Empty here. Subclasses override it to paint the content into a rect from (0, 0) sized like
     * the bounds, under whatever matrix the caller has set.
     */
    public void drawContent(RectF imageRect, Canvas canvas) {

    }

    /**
     * Maps the sticker from the view's drawing rect (backBounds) into dst. Each array is
     * {left, top, right, bottom}; origin is the sticker's top-left in view coordinates. Returns
     * [0..1] the sticker's top-left in dst, [2..3] the dst/backBounds scale, [4..5] the pivot
     * (the centre of the sticker drawn at the origin) and [6..7] the translation to apply before
     * scaling by [2..3]. Example: backBounds 0..1000 wide, dst 0..2000 and the sticker at x 100
     * give scale 2 and translation 100, so content drawn at 0 lands at 200.
     */
    public float[] computeMatrixValues(
            float origin_x, float origin_y,
            float[] dst, float[] src, float[] backBounds
    ) {
        // A backBounds of zero width or height makes these scales infinite or NaN, since float
        // division does not throw.
        float scaleX = (dst[2] - dst[0]) / (backBounds[2] - backBounds[0]);
        float scaleY = (dst[3] - dst[1]) / (backBounds[3] - backBounds[1]);
        float width = src[2] - src[0];
        float height = src[3] - src[1];
        // Entry [0] places the sticker in dst units, and [6] holds the same offset in pre-scale
        // units, with dst's origin divided by the scale. For dst left 50, scale 2 and a sticker at
        // 100 from a backBounds starting at 0, [0] is 250 and [6] is 125, and 125 * 2 = 250.
        return new float[]{
                dst[0] + (src[0] - backBounds[0]) * scaleX,
                dst[1] + (src[1] - backBounds[1]) * scaleY,
                scaleX,
                scaleY,
                width / 2,
                height / 2,
                (origin_x - backBounds[0]) + dst[0] / scaleX,
                (origin_y - backBounds[1]) + dst[1] / scaleY
        };
    }

    public void attach(StickerWindowViewImpl sview) {
        stickerView = sview;

        // The dp sizes depend on display density, so they are set only once a view with a Context
        // is attached.
        borderPadding = BitmapUtils.dpToPx(3.0F, sview.getContext());

        handleSize = BitmapUtils.dpToPx(48.0F, stickerView.getContext());
        handleInset = BitmapUtils.dpToPx(14.0F, stickerView.getContext());
    }

}
