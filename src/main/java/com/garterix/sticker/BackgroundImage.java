package com.garterix.sticker;

import androidx.annotation.Keep;

import sticker.api.ImageSource;

public interface BackgroundImage {
    /**
     * Kept from shrinking, so the constant names survive in release builds.
     */
    @Keep
    enum BlackWhiteType {
        NONE, LEFT, TOP, RIGHT, BOTTOM
    }

    ImageSource getSource();
    void setSource(ImageSource source);

    void setBlackWhiteType(BlackWhiteType type);

    int getWidth();

    /**
     * Width and height are set together, but only the width can be read back.
     */
    void setSize(int width, int height);

    FilterType getFilterType();
    void setFilterType(FilterType id);

    int getFilterLevel();
    void setBrightness(float value);
    float getBrightness();

    void setContrast(float value);
    float getContrast();


    void setRotation(int angle);
    int getRotation();
    void flip();
    boolean isFlipped();

    void applyFilter();

    int getColor();

    void reset();
}
