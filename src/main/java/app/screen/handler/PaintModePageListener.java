/*
 * Keeps the paint tool buttons and the PaintView's mode in step with the tool pager. Each page
 * selection resets all four buttons to white, then tints the button for the new page yellow and
 * switches the paint mode. Scroll events are ignored.
 */
package app.screen.handler;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.example.textart.activities.PaintViewActivity;
import com.example.textart.ui.paint.PaintView;
import com.picstextphotoeditor.addtextonphoto.R;

public class PaintModePageListener implements ViewPager.OnPageChangeListener {
    public final PaintViewActivity activity;

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Resetting every button first means only the selected page's button ends up yellow,
        // whichever page was selected before.
        activity.linearButton.setColorFilter(ContextCompat.getColor(activity.toolPager.getContext(), R.color.colorWhite));
        activity.blurButton.setColorFilter(ContextCompat.getColor(activity.toolPager.getContext(), R.color.colorWhite));
        activity.eraseButton.setColorFilter(ContextCompat.getColor(activity.toolPager.getContext(), R.color.colorWhite));
        activity.dashButton.setColorFilter(ContextCompat.getColor(activity.toolPager.getContext(), R.color.colorWhite));
        // Page order: 0 linear, 1 dash, 2 blur with shadow mode, 3 erase.
        switch (position) {
            case 0:
                activity.linearButton.setColorFilter(ContextCompat.getColor(activity.toolPager.getContext(), R.color.colorYellow));
                // Page 0 picks mosaic painting when the paint view's color is 0 and color painting
                // for any other value, so the mode follows the current color.
                if (activity.paintView.getColor() == 0) {
                    activity.paintView.setPaintMode(PaintView.PaintMode.MOSAIC_PAINT);
                } else {
                    activity.paintView.setPaintMode(PaintView.PaintMode.COLOR_PAINT);
                }
                break;
            case 1:
                activity.dashButton.setColorFilter(ContextCompat.getColor(activity.toolPager.getContext(), R.color.colorYellow));
                activity.paintView.setPaintMode(PaintView.PaintMode.DASH_PAINT);
                break;
            case 2:
                activity.blurButton.setColorFilter(ContextCompat.getColor(activity.toolPager.getContext(), R.color.colorYellow));
                activity.paintView.setPaintMode(PaintView.PaintMode.SHADOW_PAINT);
                break;
            case 3:
                activity.eraseButton.setColorFilter(ContextCompat.getColor(activity.toolPager.getContext(), R.color.colorYellow));
                activity.paintView.setPaintMode(PaintView.PaintMode.ERASER);
                break;
            // Positions outside 0 to 3 leave all four buttons white and the paint mode unchanged.
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    public PaintModePageListener(PaintViewActivity activity) {
        this.activity = activity;
    }
}
