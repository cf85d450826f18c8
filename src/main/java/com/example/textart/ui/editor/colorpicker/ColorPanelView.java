/*
 * setColor stores the color and invalidates. onDraw paints the whole view grey and then the color
 * inset by one pixel on each side, so a 1 px grey edge remains.
 */
package com.example.textart.ui.editor.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rectangle filled with one color, framed by a thin grey border.
 */
public class ColorPanelView extends View {
    public int color = Color.BLACK;
    public Paint colorPaint;
    public Paint borderPaint;

    public ColorPanelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.GRAY);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        colorPaint.setColor(color);
        // A translucent color shows grey through it, since the whole area was painted grey first.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, colorPaint);
    }
}
