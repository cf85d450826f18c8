/*
 * Fills its bounds with a dark gray backdrop and draws a bitmap scaled into destRect, once other
 * code has assigned both. It starts fully transparent, so it shows nothing until its alpha is
 * raised elsewhere.
 */
package com.example.textart.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BlurChangingCameraView extends View {
    public Bitmap bitmap;
    public RectF bounds;
    public Paint backgroundPaint;
    public RectF destRect;

    public BlurChangingCameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        bounds = new RectF();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#181818"));
        setAlpha(0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing is skipped until a bitmap is assigned and the view has a non-zero size.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {

            canvas.drawRect(bounds, backgroundPaint);
            canvas.drawBitmap(bitmap, null, destRect, null);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds takes the view's left and top offsets within its parent, plus the new width and
        // height.
        bounds.left = getLeft();
        bounds.right = bounds.left + w;
        bounds.top = getTop();
        bounds.bottom = bounds.top + h;
    }
}
