/*
 * Holds the color as separate hue, sat, val and alpha fields; getColor builds an int from them and
 * setColor splits an int into them. onSizeChanged places the square and the bar and builds their
 * fixed gradients, onDraw paints them with markers at the current values, and onTouchEvent turns a
 * touch position into sat and val or into hue, then notifies the listener. Until onSizeChanged has
 * run, both rectangles are empty, so nothing is drawn and no touch is accepted.
 */
package com.example.textart.ui.editor.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV color picker: a saturation/value square with a hue bar on its right. Touching either one
 * changes the color and reports it to the listener. Alpha is kept from the last color set.
 */
public class ColorPickerView extends View {
    /**
     * hue is in degrees from 0 to 360, while sat and val range from 0 to 1.
     */
    public float hue = 0f;
    public float sat = 0f;
    public float val = 0f;
    /**
     * Ranges from 0 to 255, is set only by setColor and is never changed by touches.
     */
    public int alpha = 0xFF;
    public OnColorChangedListener listener;

    public Paint satValPaint;
    public Paint valPaint;
    public Paint huePaint;
    public Paint trackerPaint;
    public RectF satValRect = new RectF();
    public RectF hueRect = new RectF();
    /**
     * 1 while a touch started in the square, 2 while it started in the hue bar, 0 otherwise.
     */
    public int touchArea;

    public ColorPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        satValPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackerPaint.setStyle(Paint.Style.STROKE);
        // Marker outlines are 2 dp wide.
        trackerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        trackerPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        // Rebuilds the int on each call, so it always reflects the latest hue, sat, val and alpha.
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    /**
     * With callback true the listener is told about the new color.
     */
    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        // Passing false sets a color without notifying the listener, for example when the picker
        // is first filled.
        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = getResources().getDisplayMetrics().density;
        // Example: a 300 px wide view at density 2 with no padding puts the hue bar at 240–300 px
        // and the square at 0–220 px.
        float hueWidth = 30 * density;
        float spacing = 10 * density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = w - getPaddingRight();
        float bottom = h - getPaddingBottom();
        hueRect.set(right - hueWidth, top, right, bottom);
        satValRect.set(left, top, right - hueWidth - spacing, bottom);
        // Transparent at the top to opaque black at the bottom, drawn over the white-to-hue
        // gradient, so moving down lowers the value.
        valPaint.setShader(new LinearGradient(0, satValRect.top, 0, satValRect.bottom, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Seven stops at 0, 60, … 360 degrees; the first and last are both red, so the bar
            // wraps round.
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (satValRect.width() <= 0 || satValRect.height() <= 0) return;
        // White to the pure hue from left to right, then darkened towards black from top to bottom.
        int pureHue = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // Rebuilt on every draw, because it depends on the current hue.
        satValPaint.setShader(new LinearGradient(satValRect.left, 0, satValRect.right, 0, Color.WHITE, pureHue, Shader.TileMode.CLAMP));
        canvas.drawRect(satValRect, satValPaint);
        canvas.drawRect(satValRect, valPaint);
        canvas.drawRect(hueRect, huePaint);

        float density = getResources().getDisplayMetrics().density;
        float x = satValRect.left + sat * satValRect.width();
        // Inverted, so full value is at the top: val 0.25 on a 200 px square puts the marker 150
        // px down.
        float y = satValRect.top + (1f - val) * satValRect.height();
        canvas.drawCircle(x, y, 6 * density, trackerPaint);
        // Example: hue 180 on a 400 px bar puts the marker 200 px down.
        float hueY = hueRect.top + hue / 360f * hueRect.height();
        canvas.drawRect(hueRect.left, hueY - 2 * density, hueRect.right, hueY + 2 * density, trackerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside both areas returns false, so this view receives no more events
                // from that gesture.
                if (satValRect.contains(x, y)) {
                    touchArea = 1;
                } else if (hueRect.contains(x, y)) {
                    touchArea = 2;
                } else {
                    touchArea = 0;
                    return false;
                }
                // Keeps the parent from taking the gesture over, for example a scrolling container
                // reacting to a vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            // Any other action, such as a cancel, ends the gesture without changing the color.
            default:
                touchArea = 0;
                return true;
        }
        if (touchArea == 1) {
            // Example: a square 220 px wide with x at 110 gives sat 0.5; clamping keeps moves
            // outside the square between 0 and 1.
            sat = Math.max(0f, Math.min(1f, (x - satValRect.left) / satValRect.width()));
            val = 1f - Math.max(0f, Math.min(1f, (y - satValRect.top) / satValRect.height()));
        } else if (touchArea == 2) {
            // Example: a bar 400 px tall with y at 100 gives hue 90.
            hue = Math.max(0f, Math.min(360f, (y - hueRect.top) / hueRect.height() * 360f));
        }
        if (touchArea != 0 && listener != null) {
            listener.onColorChanged(getColor());
        }
        // The final position of an ACTION_UP is applied and reported before the touch area is
        // cleared.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchArea = 0;
        }
        invalidate();
        return true;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
