/*
 * Separate GradientDrawable type for dot backgrounds, which DotsWidthPageListener casts to when
 * recolouring.
 */
package app.welcome.indicator;

import android.graphics.drawable.GradientDrawable;

public class IndicatorDotDrawable extends GradientDrawable {
    @Override
    public void setColor(int color) {
        super.setColor(color);
    }
}
