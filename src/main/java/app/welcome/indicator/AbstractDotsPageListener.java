/*
 * Tracks ViewPager scroll and selection to choose which pair of indicator dots should follow the
 * scroll offset, leaving the resizing and recolouring to updateDots. onPageSelected records the
 * settled page, and onPageScrolled resets stale dots and picks the pair. The scroll code casts
 * this to DotsWidthPageListener to reach the dots, so it works only through that subclass.
 */
package app.welcome.indicator;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

public abstract class AbstractDotsPageListener implements ViewPager.OnPageChangeListener {
    public int currentPosition;

    public int previousPosition;

    @Override
    public final void onPageScrolled(int position, float progress, int positionOffsetPixels) {
        int oldPos = currentPosition;
        // A settled scroll onto another page, or a scroll reported ahead of the current page,
        // returns the old current dot to dotSize and adopts the reported page.
        if ((position != oldPos && progress == 0f) || oldPos < position) {
            DotsWidthPageListener widthListener = (DotsWidthPageListener) this;
            ImageView currentDot = widthListener.indicator.dots.get(oldPos);
            int newWidth = (int) widthListener.indicator.dotSize;
            ViewGroup.LayoutParams params = currentDot.getLayoutParams();
            params.width = newWidth;
            currentDot.setLayoutParams(params);
            currentPosition = position;
            oldPos = position;
        }

        // A gap above one page, such as a jump from page 3 to page 0, resets the current dot and
        // falls back to the last reported position.
        if (Math.abs(currentPosition - position) > 1) {
            DotsWidthPageListener widthListener = (DotsWidthPageListener) this;
            ImageView currentDot = widthListener.indicator.dots.get(oldPos);
            int newWidth = (int) widthListener.indicator.dotSize;
            ViewGroup.LayoutParams params = currentDot.getLayoutParams();
            params.width = newWidth;
            currentDot.setLayoutParams(params);
            currentPosition = previousPosition;
        }

        int newPos = -1;
        // Forward, the current dot and the next one change; backward, the dot before current and
        // current change; on the last dot the second index stays -1.
        if (currentPosition == position && currentPosition + 1 < ((DotsWidthPageListener) this).indicator.dots.size()) {
            newPos = currentPosition + 1;
        } else if (currentPosition > position) {
            newPos = oldPos;
            oldPos = currentPosition - 1;
        }

        updateDots(oldPos, newPos, progress);

        previousPosition = position;
    }

    @Override
    public final void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * @param oldPos the first dot to update, or -1 for none
     * @param newPos the second dot to update, or -1 for none
     * @param progress the scroll offset of the page, from 0 to 1
     */
    public abstract void updateDots(int oldPos, int newPos, float progress);
}
