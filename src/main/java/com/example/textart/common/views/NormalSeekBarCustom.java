/*
 * Draws a SeekBar as a rounded track, a fill from the left edge to the current value, and a
 * filled, outlined knob, in place of the platform track and thumb. The platform thumb stays but is
 * transparent, so touch still drives getProgress(). onProgressChanged maps that progress into
 * [minValue, maxValue], clamps it into currentValue, notifies rangeListener and invalidates.
 * drawBar then places the fill and knob from currentValue alone, not from getProgress(). Setters
 * store a field and invalidate, and changing a bound also resets currentValue from progress 0.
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

public class NormalSeekBarCustom extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    public Paint circlePaint;
    public Paint basePaint;
    public Paint progressPaint;
    public OnProgressRangeSeekListener rangeListener;

    /**
     * The value range reported to the listener is separate from getMax(), which is the raw
     * progress range the platform seek bar tracks.
     */
    public int minValue;
    public int maxValue;
    public int currentValue;
    public int barHeight;
    public int baseColor;
    public int circleColor;
    public int progressColor;
    public int circleRadius;
    public int rangerSize;


    public NormalSeekBarCustom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setSaveEnabled(true);
        // mutate() gives this view its own thumb state, so the zero alpha hides only this thumb,
        // and the thumb still takes touches.
        if (getThumb() != null){
            getThumb().mutate().setAlpha(0);
        }
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        // minValue is read before currentValue because it is that value's default.
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerSeekBar, 0,0);
        minValue = attributes.getInt(R.styleable.RangerSeekBar_minValue, 0);
        maxValue = attributes.getInt(R.styleable.RangerSeekBar_maxValue, 100);
        currentValue = attributes.getInt(R.styleable.RangerSeekBar_currentValue, minValue);
        barHeight = attributes.getDimensionPixelSize(R.styleable.RangerSeekBar_barHeight, 20);
        baseColor = attributes.getColor(R.styleable.RangerSeekBar_baseColor, Color.GRAY);
        circleColor = attributes.getColor(R.styleable.RangerSeekBar_circleColor, Color.parseColor("#FFCB2E"));
        progressColor = attributes.getColor(R.styleable.RangerSeekBar_circleColor, Color.parseColor("#E6FFCB2E"));
        // The default radius is half the bar height, truncated, times three: a 20px bar gives
        // 30px, and a 21px bar also gives 30px.
        circleRadius = attributes.getDimensionPixelSize(R.styleable.RangerSeekBar_circleRadius, (barHeight / 2) * 3);
        // Each nextPaint result feeds the next call, so basePaint is built first, then
        // progressPaint, then circlePaint.
        circlePaint =  MessageBuilder.nextPaint(progressPaint =  MessageBuilder.nextPaint(basePaint = new Paint(Paint.ANTI_ALIAS_FLAG), baseColor, 1), circleColor, 1);
        circlePaint.setColor(circleColor);
        attributes.recycle();
        // The listener is set before setProgress so a progress change here is mapped by
        // onProgressChanged; if progress is already 0, no callback fires and currentValue keeps
        // its attribute value.
        setOnSeekBarChangeListener(this);
        setProgress(0);
    }

    public final void drawBar(Canvas canvas)
    {
        int barContentWidth = getWidth()-getPaddingRight()-getPaddingLeft();
        float barCenter = getBarCenter();
        float top = barCenter - barHeight /2;
        float bottom = barCenter + barHeight /2;

        // The fraction is an integer percent divided by getMax(), so the knob reaches the right
        // end only when getMax() is 100. With min 0, max 200 and current 50 it is 50*100/200 = 25,
        // then 25/100 = 0.25 of the width. The percent truncates, and minValue must differ from
        // maxValue or the division throws ArithmeticException.
        float posX = barContentWidth*((float) ((currentValue - minValue) *100/(maxValue - minValue))/getMax()) + getPaddingLeft();

        //绘制背景
        canvas.drawRoundRect(new RectF(getPaddingLeft(), top, getPaddingLeft()+barContentWidth, bottom), barHeight /2, barHeight /2, basePaint);
        //绘制前景
        canvas.drawRoundRect(new RectF( getPaddingLeft(), top, posX, bottom), barHeight /2, barHeight /2, progressPaint);

        //绘制圆
        circlePaint.setColor(circleColor);
        // Color and style are reset on every draw because the outline pass below leaves
        // circlePaint in stroke style with the outline color.
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(posX, barCenter, circleRadius, circlePaint);

        circlePaint.setColor(Color.parseColor("#19000000"));
        circlePaint.setStrokeWidth(1F);
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(posX, barCenter, circleRadius, circlePaint);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Raw progress i is mapped from [0, getMax()] to [minValue, maxValue] and truncated by the
        // int cast, then clamped in case the mapping lands outside the bounds.
        currentValue = (int) ScreenUtils.mapRange(i, 0.0F, getMax(), getMinValue(), getMaxValue());

        if (currentValue < minValue){
            currentValue = minValue;
        }
        if (currentValue > maxValue){
            currentValue = maxValue;
        }
        // The listener receives the clamped integer value widened to float.
        if (rangeListener != null){
            rangeListener.onProgressRangeChanged(this, currentValue);
        }

        invalidate();
    }

    private float getBarCenter() {
        // This is half the content height, computed in int before widening and not offset by
        // paddingTop; a height of 50 with 5px top and bottom padding gives 20.
        return (getHeight() - getPaddingTop() - getPaddingBottom())/2;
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
     * super.onDraw is not called, so the platform track and thumb never draw, and drawBar paints
     * the whole control.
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
     * Only the drawn knob moves; setProgress is not called, so getProgress() can disagree with
     * currentValue until the next touch.
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Recomputes currentValue from progress 0 regardless of the actual progress, clamps it to
        // the new bounds and notifies rangeListener.
        onProgressChanged(this, 0, false);
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        onProgressChanged(this, 0, false);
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
     * Mirrors SeekBar's listener, except that changes arrive as the mapped, clamped value instead
     * of raw progress; the start and stop callbacks pass this SeekBar through.
     */
    public interface OnProgressRangeSeekListener {
        void onProgressRangeChanged(SeekBar seekBar, float value);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
