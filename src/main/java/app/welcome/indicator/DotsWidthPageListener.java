/*
 * Changes the widths of the two dots chosen by AbstractDotsPageListener as the pager scrolls. When
 * the selected and unselected colours differ, it also blends their colours with the indicator's
 * ArgbEvaluator. Dot backgrounds must be IndicatorDotDrawable, since the colour step casts to that
 * type.
 */
package app.welcome.indicator;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.textart.functions.main.indicator.DotsIndicator;

import app.common.util.helper.MessageBuilder;

public class DotsWidthPageListener extends AbstractDotsPageListener {
    public final DotsIndicator indicator;

    public DotsWidthPageListener(DotsIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    @Override
    public void updateDots(int pos, int next, final float progress) {
        if (pos == -1) return;

        final ImageView currentDot = indicator.dots.get(pos);
        // The first dot's width comes from MessageBuilder.lerpDown over the progress, the extra
        // wide width and the base dotSize.
        final int newWidth1 = (int)MessageBuilder.lerpDown(1, progress, (indicator.dotsWidthFactor -1) * indicator.dotSize, indicator.dotSize);
        ViewGroup.LayoutParams params1 = currentDot.getLayoutParams();
        params1.width = newWidth1;
        currentDot.setLayoutParams(params1);


        if (next == -1) return;

        final ImageView nextDot = indicator.dots.get(next);
        if (nextDot != null) {
            // Grows with progress: with dotSize 16 and factor 3, progress 0.5 gives 16 + 16 * 2 *
            // 0.5 = 32, and progress 1 gives 48.
            final int newWidth = (int)(indicator.dotSize + (indicator.dotSize * (indicator.dotsWidthFactor -1) * progress));
            ViewGroup.LayoutParams params = nextDot.getLayoutParams();
            params.width = newWidth;
            nextDot.setLayoutParams(params);

            final IndicatorDotDrawable currentDrawable = (IndicatorDotDrawable)currentDot.getBackground();
            final IndicatorDotDrawable nextDrawable = (IndicatorDotDrawable)nextDot.getBackground();

            if (indicator.selectedDotColor != indicator.unselectedDotColor) {
                // As progress goes from 0 to 1, the first dot moves from the selected to the
                // unselected colour and the second does the reverse.
                final int currentColor = (Integer)indicator.argbEvaluator.evaluate(progress, indicator.selectedDotColor, indicator.unselectedDotColor);
                final int nextColor = (Integer)indicator.argbEvaluator.evaluate(progress, indicator.unselectedDotColor, indicator.selectedDotColor);

                nextDrawable.setColor(nextColor);

                // With highlightPassedDots, a first dot at or before the pager's current item
                // keeps the full selected colour.
                if (indicator.highlightPassedDots && pos <= indicator.viewPager.getCurrentItem()) {
                    currentDrawable.setColor(indicator.selectedDotColor);
                } else {
                    currentDrawable.setColor(currentColor);
                }
            }
        }

        indicator.invalidate();
    }
}
