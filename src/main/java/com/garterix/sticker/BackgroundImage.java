/*
 * Declares the editable state of a background image: its ImageSource, a BlackWhiteType, a colour
 * layer with opacity, a FilterType, a brightness level, horizontal and vertical skew, and flip and
 * rotate operations.
 */
package com.garterix.sticker;

import androidx.annotation.Keep;

import sticker.api.ImageSource;

public interface BackgroundImage {
    @Keep
    enum BlackWhiteType {
        NONE, LEFT, TOP, RIGHT, BOTTOM
    }

    ImageSource getSource();
    void setSource(ImageSource source);

    void setBlackWhiteType(BlackWhiteType type);

    int getLayerColor();

    /**
     * The colour layer's colour and opacity are set together.
     */
    void setColorLayer(int color, int opacity);

    FilterType getFilterType();
    void setFilterType(FilterType id);

    int getBrightnessLevel();
    void setHorizontalSkew(float value);
    float getHorizontalSkew();

    void setVerticalSkew(float value);
    float getVerticalSkew();


    void setBrightnessLevel(int level);
    int getLayerOpacity();
    void flip();
    boolean hasImage();

    void flipHorizontally();

    int getColor();

    void rotate();
}
