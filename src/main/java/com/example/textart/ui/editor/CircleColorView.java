/*
 * Circle swatch that fills a circle with its current color and gives button-like press feedback:
 * down dims and shrinks it, up or cancel restores it, and only up performs a click. clickEnabled,
 * set through the overridden setClickable, switches all of this touch handling on or off.
 */
package com.example.textart.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleColorView extends View {
    public int color;
    public Paint paint;
    public boolean clickEnabled;


    public CircleColorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Color 0 is fully transparent, so the circle is invisible until setColor is called.
        color = 0;
        clickEnabled = true;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Centered in both axes, with a radius of half the measured width minus the start padding,
        // so the circle is sized by the width even in a view taller than it is wide.
        canvas.drawCircle(((float) getMeasuredWidth()) / 2.0f, ((float) getMeasuredHeight()) / 2.0f, (((float) getMeasuredWidth()) / 2.0f) - ((float) getPaddingStart()), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (clickEnabled) {
            int action = motionEvent.getAction();
            if (action != 0) {
                if (action != 1) {
                    if (action != 3) {
                        return false;
                    }
                }
                setAlpha(1.0f);
                setScaleX(1.0f);
                setScaleY(1.0f);
                if (motionEvent.getAction() != 1) {
                    return true;
                }
                performClick();
                return true;
            }
            setAlpha(0.5f);
            setScaleX(0.95f);
            setScaleY(0.95f);
            return true;
        }
        return false;
    }

    @Override
    public void setClickable(boolean z) {
        // Only the flag is stored; View's own clickable state is left unchanged.
        clickEnabled = z;
    }

    public void setColor(int i) {
        color = i;
        paint.setColor(i);
        invalidate();
    }


    @Override
    public void setSelected(boolean z) {
        super.setSelected(z);
    }
}
