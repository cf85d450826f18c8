package com.garterix.sticker;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import sticker.api.Sticker;

import java.io.File;
import java.util.List;

public interface StickerText extends Sticker {
    interface Callback {
        void onComplete();
    }

    /**
     * Kept from shrinking, as AlignType is, so the constant names survive in release builds.
     */
    @Keep
    enum TextStyle {
        NORMAL, BOLD, ALL_CAP, SMALL_CAP, ITALIC, UNDERLINE
    }

    @Keep
    enum AlignType {
        LEFT, CENTER, RIGHT
    }

    List<Integer> getColorList();

    void setFontFile(File fontFile);
    File getFontFile();

    String getText();

    int getAlignmentValue();

    int getTextColor();
    int getOutlineColor();

    int getBackgroundColor();

    int getOpacity();
    int getStrokeWidth();
    int getOutlineWidth();

    int getShadowColor();

    int getPadding();
    /**
     * Checks one TextStyle at a time. setStyle switches the styles individually.
     */
    boolean hasStyle(TextStyle style);

    int getFontSize();
    int getCurveAngle();
    int getGravity();
    int getLineSpacing();
    int getMaxWidth();
    int getAlpha();
    int getLetterSpacing();
    int getWeight();
    int getLayer();
    int getFontId();

    int getLineCount();
    int getBorderWidth();

    void setOpacity(int value);
    void setTextColor(int value);
    void setAlignType(AlignType value);
    void setBorderWidth(int value);
    void setBorderColor(int value);

    /**
     * setGradientColors takes an array of colours rather than a pair.
     */
    void setGradient(int color1, int color2, int gradientDirection);

    void setGradientColors(int[] colors);

    void setShadowRadius(int value);
    void setShadowOffset(int offsetX,int offsetY);

    void setStyle(TextStyle style, boolean enable);

    /**
     * Each side is set separately, but getPadding returns a single value.
     */
    void setPadding(int left, int top, int right, int bottom);
    void setCurveRadius(int value);

    void setCurveAngle(int value);

    void setGravity(int value);

    void setLineSpacing(int spacing);

    void setMaxWidth(int value);

    void setAlpha(int value);
    boolean isEnabled();

    void setFontPath(String path);

    void setCallback(Callback callback);

    void setLayer(int newPos);
    void setPosition(int left, int top);

    void updateLayout();

    void setText(String text);

    void setTextSize(int size);

    int[] getGradientColors();

    Bitmap renderBitmap(int width);
}
