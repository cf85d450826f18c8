/*
 * Extends Sticker with the state of a text sticker: the string and its font, the character colour,
 * opacity and gradients, an outline, a shadow, style flags, alignment, scaling and curve, and a
 * padded, bordered, rounded background with its own colour, opacity and gradient. Most settings
 * come as a setter paired with a getter. The outline and the background border are each set with
 * width and colour in one call. renderBitmap turns the sticker into a Bitmap for a requested size.
 */
package com.garterix.sticker;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import sticker.api.Sticker;

import java.io.File;
import java.util.List;

public interface StickerText extends Sticker {
    /**
     * Registered through setCallback; onComplete takes no arguments, so a listener learns only
     * that the event happened.
     */
    interface Callback {
        void onComplete();
    }

    @Keep
    enum TextStyle {
        NORMAL, BOLD, ALL_CAP, SMALL_CAP, ITALIC, UNDERLINE
    }

    @Keep
    enum AlignType {
        LEFT, CENTER, RIGHT
    }

    List<Integer> getColorList();

    /**
     * The font can be given as a File here or as a resource id through setFontResId, and each has
     * its own getter.
     */
    void setFontFile(File fontFile);
    File getFontFile();

    String getText();

    int getBackgroundVerticalPadding();

    int getBackgroundColor();
    int getBackgroundGradientResId();

    int getShadowOffsetX();

    int getShadowColor();
    int getBackgroundOpacity();
    int getBackgroundBorderWidth();

    int getOutlineWidth();

    int getShadowOffsetY();
    /**
     * hasStyle tests one TextStyle flag, while setStyle switches one flag on or off and
     * clearStyles resets the flags.
     */
    boolean hasStyle(TextStyle style);

    int getVerticalScale();
    int getTextColor();
    int getFontResId();
    int getHorizontalScale();
    int getBackgroundHorizontalPadding();
    int getCurveAngle();
    int getBackgroundCornerRadius();
    int getShadowBlur();
    int getOutlineColor();
    int getTextOpacity();

    int getBackgroundBorderColor();
    /**
     * Text and background each have a gradient resource id, kept apart from the colour array
     * passed to setGradientColors.
     */
    int getTextGradientResId();

    void setBackgroundGradientResId(int resId);
    void setTextOpacity(int opacity);
    void setAlignType(AlignType value);
    void setBackgroundCornerRadius(int cornerRadius);
    void setBackgroundColor(int color);

    /**
     * Colours the characters from start up to end; setGradientColors spreads an array of colours.
     */
    void setRangeColor(int color, int start, int end);

    void setGradientColors(int[] colors);

    void setHorizontalScale(int value);
    void setOutline(int width,int color);

    void setStyle(TextStyle style, boolean enable);

    /**
     * The offsets and the blur are set together with the colour, and each is read back alone.
     */
    void setShadow(int offsetX, int offsetY, int blur, int color);
    void setVerticalScale(int value);

    void setCurveAngle(int value);

    void setTextGradientResId(int resId);

    void setBackgroundOpacity(int opacity);

    void setTextColor(int color);

    void setBackgroundVerticalPadding(int padding);
    boolean isTextChanged();

    void setOriginalText(String originalText);

    void setCallback(Callback callback);

    void setBackgroundHorizontalPadding(int padding);
    void setBackgroundBorder(int width, int color);

    void clearStyles();

    void setText(String text);

    void setFontResId(int fontResId);

    int[] getGradientColors();

    Bitmap renderBitmap(int size);
}
