package com.example.textart.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a palette as equal vertical stripes, one per color, from left to right.
 */
public class PaletteView extends View {
    public int[] colors = new int[0];
    public Paint paint;

    public PaletteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setListColor(int[] colors) {
        this.colors = colors != null ? colors : new int[0];
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (colors.length == 0) return;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // For example, a content width of 100 px with 5 colors gives stripes 20 px wide.
        float stripeWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) colors.length;
        for (int color : colors) {
            paint.setColor(color);
            canvas.drawRect(left, top, left + stripeWidth, bottom, paint);
            left += stripeWidth;
        }
    }
}
