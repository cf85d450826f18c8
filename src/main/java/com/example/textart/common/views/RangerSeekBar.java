/*
 * Draws a SeekBar as a two-sided slider: a flat track, a fill that grows from the middle toward
 * the current value, optional tick marks and a round knob. The platform thumb is kept but
 * transparent, so touch still drives the raw progress. onProgressChanged maps that progress into
 * [minValue, maxValue], clamps it into currentValue, notifies rangeListener and invalidates.
 * drawBar places the fill and knob from currentValue alone. Setters store a field and invalidate,
 * and changing a bound also resets currentValue from progress 50.
 */
package com.example.textart.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import app.storage.ScreenUtils;
import com.picstextphotoeditor.addtextonphoto.R;
import app.common.util.helper.MessageBuilder;

public class RangerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    public Paint circlePaint;
    public Paint baseTrackPaint;
    public Paint progressPaint;
    public Paint rulerPaint;
    public boolean rulerEnabled = true;
    public OnProgressRangeSeekListener rangeListener;

    public int minValue;
    public int maxValue;
    public int currentValue;
    public int barHeight;
    public int baseColor;
    public int circleColor;
    public int progressColor;
    public int circleRadius;
    public int rangerSize;

    public RangerSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setSaveEnabled(true);
        if (getThumb() != null) {
            getThumb().mutate().setAlpha(0);
        }
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerSeekBar, 0, 0);
        minValue = attributes.getInt(R.styleable.RangerSeekBar_minValue, -100);
        maxValue = attributes.getInt(R.styleable.RangerSeekBar_maxValue, 100);
        currentValue = attributes.getInt(R.styleable.RangerSeekBar_currentValue, (maxValue - minValue) / 2);
        barHeight = attributes.getDimensionPixelSize(R.styleable.RangerSeekBar_barHeight, 20);
        baseColor = attributes.getColor(R.styleable.RangerSeekBar_baseColor, Color.GRAY);
        circleColor = attributes.getColor(R.styleable.RangerSeekBar_circleColor, Color.parseColor("#FFCB2E"));
        progressColor = attributes.getColor(R.styleable.RangerSeekBar_circleColor, Color.parseColor("#E6FFCB2E"));
        circleRadius = attributes.getDimensionPixelSize(R.styleable.RangerSeekBar_circleRadius, (barHeight / 2) * 3);
        int rulerColor = attributes.getColor(R.styleable.RangerSeekBar_rulerColor, Color.WHITE);
        rangerSize = attributes.getInt(R.styleable.RangerSeekBar_rangerSize, barHeight / 2);
        rulerEnabled = attributes.getBoolean(R.styleable.RangerSeekBar_rulerEnabled, true);
        // The paints are built from the innermost call outward: baseTrackPaint, progressPaint,
        // circlePaint, then rulerPaint, each handed to the next nextPaint call.
        rulerPaint = MessageBuilder.nextPaint(circlePaint =  MessageBuilder.nextPaint(progressPaint =  MessageBuilder.nextPaint(baseTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG), baseColor, 1), circleColor, 1), circleColor, 1);
        rulerPaint.setColor(rulerColor);
        rulerPaint.setStyle(Paint.Style.STROKE);
        // The tick stroke width is rangerSize, which defaults to half the bar height, so a 20px
        // bar gives 10px.
        rulerPaint.setStrokeWidth(rangerSize);
        rulerPaint.setStrokeCap(Paint.Cap.ROUND);
        attributes.recycle();
        setOnSeekBarChangeListener(this);
        // Because the listener is registered first, a change of progress to 50 runs
        // onProgressChanged, which replaces the attribute currentValue with the value mapped from
        // progress 50.
        setProgress(50);
    }

    public final void drawBar(Canvas canvas) {
        int barContentWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        float barCenter = getBarCenter();
        float top = barCenter - barHeight / 2;
        float bottom = barCenter + barHeight / 2;
        // 当前值在取值范围内所占的比例
        float progress = (float) ((currentValue - minValue) * 100 / (maxValue - minValue)) / getMax();
        // The horizontal center of the content area is paddingLeft plus half the content width.
        float center = (getPaddingLeft() + getPaddingLeft() + barContentWidth) / 2.0F;

        //绘制背景
        canvas.drawRect(new RectF(getPaddingLeft(), top, getPaddingLeft() + barContentWidth, bottom), baseTrackPaint);

        //绘制前景
        progressPaint.setColor(progressColor);
        // The fill always starts at the center and extends toward the value. With a 400px content
        // width, progress 0.75 fills from center to center+100, and 0.25 fills from center-100 to
        // center. Exactly 0.5 takes the else branch and draws a zero-width rect.
        if (progress > 0.5) {
            canvas.drawRoundRect(new RectF(center, top, center + (progress - 0.5F) * barContentWidth, bottom), barHeight / 2, barHeight / 2, progressPaint);
        } else {
            canvas.drawRoundRect(new RectF(center - (0.5F - progress) * barContentWidth, top, center, bottom), barHeight / 2, barHeight / 2, progressPaint);
        }

        //绘制刻度
        if (rulerEnabled) {
            float baseLeft = getPaddingLeft();
            float baseRight = baseLeft + barContentWidth;
            float rulerTop = barCenter - barHeight / 2F;
            float rulerBottomY = barCenter + barHeight / 2F;
            float calibrationSpacing = (float) barContentWidth / 4;
            // drawLines reads four floats per segment, so these 20 values draw five vertical
            // ticks: left edge, quarter, center, three-quarter and right edge. The end ticks sit
            // 1px inside the track.
            float[] ruler = {baseLeft + 1, rulerTop, baseLeft + 1, rulerBottomY, baseLeft + calibrationSpacing, rulerTop, baseLeft + calibrationSpacing, rulerBottomY, center, rulerTop, center, rulerBottomY, baseRight - calibrationSpacing, rulerTop, baseRight - calibrationSpacing, rulerBottomY, baseRight - 1, rulerTop, baseRight - 1, rulerBottomY};
            // The ticks are drawn after the fill and before the knob, so the knob covers any tick
            // it sits on.
            canvas.drawLines(ruler, rulerPaint);
        }

        //绘制圆
        circlePaint.setColor(circleColor);
        // The knob's fill color and style are restored here because the outline pass below leaves
        // circlePaint as a stroke in the outline color.
        circlePaint.setStyle(Paint.Style.FILL);
        float centre;
        float circleX;
        // The knob x is the same end point the fill uses, so the knob and the fill's edge stay
        // aligned.
        if (progress > 0.5) {
            centre = (progress - 0.5F) * barContentWidth;
            circleX = center + centre;
        } else {
            centre = (0.5F - progress) * barContentWidth;
            circleX = center - centre;
        }
        canvas.drawCircle(circleX, barCenter, circleRadius, circlePaint);

        circlePaint.setColor(Color.parseColor("#19000000"));
        circlePaint.setStrokeWidth(1F);
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(circleX, barCenter, circleRadius, circlePaint);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Maps raw progress i into the value range with ScreenUtils.mapRange, truncates it to int
        // and clamps it, so the listener never sees a value outside [minValue, maxValue].
        currentValue = (int) ScreenUtils.mapRange(i, 0.0F, getMax(), getMinValue(), getMaxValue());

        if (currentValue < minValue) {
            currentValue = minValue;
        }
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }
        if (rangeListener != null) {
            rangeListener.onProgressRangeChanged(this, currentValue);
        }

        invalidate();

    }

    private float getBarCenter() {
        // The integer half of the height left after vertical padding is measured from the top edge
        // rather than from paddingTop.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getRangerSize() {
        return rangerSize;
    }

    /**
     * There is no super.onDraw call, so the hidden platform track never paints and only drawBar's
     * output shows.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        drawBar(canvas);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (rangeListener != null)
            rangeListener.onStartTrackingTouch(seekBar);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (rangeListener != null)
            rangeListener.onStopTrackingTouch(seekBar);

    }


    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
        invalidate();
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    /**
     * Redraws at the new value without calling setProgress, so the raw progress and currentValue
     * can diverge until the user drags.
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Resets currentValue to the value mapped from progress 50, the middle when getMax() is
        // 100, clamps it to the new bounds and notifies rangeListener.
        onProgressChanged(this, 50, false);
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        onProgressChanged(this, 50, false);
        invalidate();
    }

    public void setOnProgressRangeSeekChanged(OnProgressRangeSeekListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setRangerSize(int rangerSize) {
        this.rangerSize = rangerSize;
        invalidate();
    }

    /**
     * Toggles the five tick marks drawn by drawBar.
     */
    public void setRuler(boolean ruler) {
        this.rulerEnabled = ruler;
        invalidate();
    }

    /**
     * These callbacks mirror SeekBar's listener, with changes reported as the clamped value in
     * [minValue, maxValue] rather than raw progress.
     */
    public interface OnProgressRangeSeekListener {
        void onProgressRangeChanged(SeekBar seekBar, float value);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
