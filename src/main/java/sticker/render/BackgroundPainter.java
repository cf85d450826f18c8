/*
 * Draws a tinted overlay for a BackgroundImageImpl. draw uses background.offsetX as the color and
 * background.offsetY as its alpha, and draws nothing when the color is 0. All drawing goes into an
 * offscreen layer that is composited at the end. With blackWhiteType NONE the whole visibleRect is
 * filled. Otherwise one half of visibleRect, widened by an overlap, is filled and the opposite
 * region is erased with the blurred clearPaint, leaving a soft edge along the middle. innerRect
 * and outerRect are overwritten on each call.
 */
package sticker.render;

import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import com.garterix.sticker.BackgroundImage;
import com.garterix.sticker.impl.BackgroundImageImpl;
import com.garterix.sticker.impl.StickerWindowViewImpl;

import app.common.util.helper.MessageBuilder;

public class BackgroundPainter {
    public final Paint fillPaint;
    public BackgroundImageImpl background;
    public StickerWindowViewImpl view;
    public Paint basePaint;
    public BitmapShader shader;
    public Paint strokePaint;
    public final Paint clearPaint;
    public RectF outerRect = new RectF();
    public RectF innerRect = new RectF();

    public BackgroundPainter(BackgroundImageImpl background) {
        super();
        this.basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.basePaint.setStyle(Paint.Style.FILL);
        this.background = background;

        // CLEAR zeroes the layer pixels it covers. FILL_AND_STROKE with stroke width 150 grows the
        // erased area 75 units past each side of the rectangle, and the 150-unit blur feathers its
        // edge so the fill fades out instead of cutting off.
        this.clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setMaskFilter(new BlurMaskFilter(150, BlurMaskFilter.Blur.NORMAL));
        clearPaint.setStrokeWidth(150);
    }

    public void draw(Canvas canvas, RectF visibleRect) {
        int filterColor = background.offsetX;
        if (filterColor != 0) {
            // setColor also replaces the paint's alpha with the color's own alpha, so setAlpha has
            // to come after it for offsetY to take effect.
            fillPaint.setColor(filterColor);
            fillPaint.setAlpha(background.offsetY);


            // The layer keeps the CLEAR draw inside this overlay, so erasing does not punch
            // through what is already on the canvas beneath. The flagless overload exists from API
            // 21; older versions need ALL_SAVE_FLAG.
            int layer = Build.VERSION.SDK_INT >= 21
                    ? canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null)
                    : canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

            RectF targetRect = null;
            Paint targetPaint = null;
            if (background.blackWhiteType != BackgroundImage.BlackWhiteType.NONE) { // draw rect for half of canvas & clear with rect for half of floating rect area
                targetPaint = clearPaint;
                // Example for case 1 with visibleRect (100, 200, 1100, 1200): innerRect becomes
                // (375, 200, 1100, 1200), reaching 225 past the middle at 600. outerRect starts at
                // -225 and runs 225 beyond the canvas bottom, so the blurred edges of the clear
                // fall off-canvas there.
                int evilConst = 225; // overlap of isolated rects
                switch (background.blackWhiteType.ordinal()) {
                    case 1:
                        // fill right part
                        innerRect.left = visibleRect.left + visibleRect.width() / 2 - evilConst;
                        innerRect.top = visibleRect.top;
                        innerRect.right = visibleRect.left + visibleRect.width();
                        innerRect.bottom = visibleRect.top + visibleRect.height();

                        // but clear left part
                        outerRect.left = -evilConst;
                        outerRect.top = -evilConst;
                        outerRect.right = MessageBuilder.widthOver(visibleRect, 2.0F, visibleRect.left);
                        outerRect.bottom = canvas.getHeight() + evilConst;
                        break;
                    // With the same rect, innerRect.top is 200 + 500 - 225 = 475 while
                    // outerRect.bottom is the middle, 700, so the feathered clear overlaps the
                    // fill in that band.
                    case 2:
                        // fill bottom part
                        innerRect.left = visibleRect.left;
                        innerRect.top = visibleRect.top + visibleRect.height() / 2 - evilConst;
                        innerRect.right = visibleRect.right;
                        innerRect.bottom = visibleRect.bottom;

                        // but clear top part
                        outerRect.left = -evilConst;
                        outerRect.top = -evilConst;
                        outerRect.right = canvas.getWidth() + evilConst;
                        outerRect.bottom = visibleRect.top + visibleRect.height() / 2;
                        break;
                    case 3:
                        // fill left part
                        innerRect.left = visibleRect.left;
                        innerRect.top = visibleRect.top;
                        innerRect.right = visibleRect.left + visibleRect.width() / 2 + evilConst;
                        innerRect.bottom = visibleRect.top + visibleRect.height();

                        // but clear right part
                        outerRect.left = MessageBuilder.widthOver(visibleRect, 2.0F, visibleRect.left);
                        outerRect.top = -evilConst;
                        outerRect.right = canvas.getWidth() + evilConst;
                        outerRect.bottom = canvas.getHeight() + evilConst;
                        break;
                    case 4:
                        // fill top part
                        innerRect.left = visibleRect.left;
                        innerRect.top = visibleRect.top;
                        innerRect.right = visibleRect.right;
                        innerRect.bottom = visibleRect.top + visibleRect.height() / 2 + evilConst;
                        // but clear bottom part
                        outerRect.left = -evilConst;
                        outerRect.top = visibleRect.top + visibleRect.height() / 2;
                        outerRect.right = canvas.getWidth() + evilConst;
                        outerRect.bottom = canvas.getHeight() + evilConst;
                        break;
                }
                // The fill must be drawn before the CLEAR draw, so that the clear erases the part
                // of it inside outerRect.
                canvas.drawRect(innerRect, fillPaint);
                targetRect = outerRect;
            } else {
                targetRect = visibleRect;
                targetPaint = fillPaint;
            }

            canvas.drawRect(targetRect, targetPaint);

            // Composites the layer onto the canvas and pops every save made since saveLayer.
            canvas.restoreToCount(layer);
        }
    }
}
