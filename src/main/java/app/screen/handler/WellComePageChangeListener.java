/*
 * Updates the welcome screen's controls as pages change: the dots indicator and the next button
 * text follow the selected page.
 */
package app.screen.handler;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.example.textart.activities.WellComeScreen;
import com.picstextphotoeditor.addtextonphoto.R;

public class WellComePageChangeListener implements ViewPager.OnPageChangeListener {
    public final WellComeScreen screen;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 2, the third page counting from zero, gets a hidden indicator and a start
        // label; every other page shows the dots and a next label.
        if (position == 2) {
            screen.dotsIndicator.setVisibility(View.INVISIBLE);
            screen.nextButton.setText(screen.getString(R.string.start));
        } else {
            screen.dotsIndicator.setVisibility(View.VISIBLE);
            screen.nextButton.setText(screen.getString(R.string.next));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public WellComePageChangeListener(WellComeScreen screen) {
        super();
        this.screen = screen;
    }
}
