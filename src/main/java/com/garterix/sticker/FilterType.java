/*
 * Names the filters that BackgroundImage.getFilterType and setFilterType exchange; @Keep holds the
 * constants through code shrinking.
 */
package com.garterix.sticker;

import androidx.annotation.Keep;

@Keep
public enum FilterType {
    AUTOFIX, NONE, BLACKWHITE, LIGHTEN, DARK, CROSSPROCESS, DOCUMENTARY, DUOTONE, GRAYSCALE,
    FISHEYE, GRAIN, LOMOISH, NEGATIVE, POSTERIZE, SATURATE, SEPIA, SHARPEN, HOTTEMP, COLDTEMP, TINT,
    VIGNETTE, GAMMA, HUE, INVCOLOR, OLD, OIL, HDR
}
