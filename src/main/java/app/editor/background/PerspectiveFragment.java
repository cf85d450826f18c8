/*
 * Edits the background image's perspective with two seek bars: the X bar drives vertical skew and
 * the Y bar horizontal skew. Values are mapped between -50..50 on the bars and -1..1 on the image.
 * show reads the current skews into the bars and labels. While the user drags, the labels update
 * at once and the skew change is posted to the controller's handler.
 */
package app.editor.background;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.textart.common.views.RangerSeekBar;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;

import java.util.Locale;

import app.editor.screens.EditorViewStateManager;
import app.storage.ScreenUtils;

public class PerspectiveFragment extends BackgroundPanel implements RangerSeekBar.OnProgressRangeSeekListener {
    public RangerSeekBar seekBarX;
    public RangerSeekBar seekBarY;
    public TextView perspectiveXText;
    public TextView perspectiveYText;

    // Maps the seek bar range -50..50 to -1..1
    public final Runnable updateXRunnable = new Runnable() {
        @Override
        public void run() {
            backgroundImage.setVerticalSkew(ScreenUtils.mapRange(seekBarX.getCurrentValue(), -50, 50, -1f, 1f));
        }
    };

    /**
     * Same mapping as the X runnable, applied to the Y bar and horizontal skew.
     */
    public final Runnable updateYRunnable = new Runnable() {
        @Override
        public void run() {
            backgroundImage.setHorizontalSkew(ScreenUtils.mapRange(seekBarY.getCurrentValue(), -50, 50, -1f, 1f));
        }
    };

    public PerspectiveFragment(EditorViewStateManager screenController, BackgroundImage backgroundImage) {
        super(screenController, backgroundImage);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_bg_image_perspective_screen, parent, false);
    }

    @Override
    public void show() {
        super.show();

        // Reverses the runnables' mapping. The int cast drops any fraction, so a mapped 12.5 shows
        // as 12.
        int valueX = (int) ScreenUtils.mapRange(backgroundImage.getVerticalSkew(), -1, 1, -50, 50);
        int valueY = (int) ScreenUtils.mapRange(backgroundImage.getHorizontalSkew(), -1, 1, -50, 50);

        seekBarX.setCurrentValue(valueX);
        seekBarY.setCurrentValue(valueY);

        // The labels read back from the bars rather than from valueX and valueY, so they show
        // whatever value each bar accepted.
        perspectiveXText.setText(String.format(Locale.getDefault(), "%d", seekBarX.getCurrentValue()));
        perspectiveYText.setText(String.format(Locale.getDefault(), "%d", seekBarY.getCurrentValue()));
    }

    @Override
    public void onBecameTop() {
        // Once on top, this panel keeps the sheet collapsed.
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        switch (seekBar.getId()) {
            case R.id.seekbar_perspective_x: {
                perspectiveXText.setText(String.format(Locale.getDefault(), "%d", (int) progress));
                // Removing before posting keeps at most one pending update per axis. The runnable
                // reads the bar when it runs, so during a fast drag only the latest value is
                // applied.
                controller.getHandler().removeCallbacks(updateXRunnable);
                controller.getHandler().post(updateXRunnable);
                break;
            }

            case R.id.seekbar_perspective_y: {
                perspectiveYText.setText(String.format(Locale.getDefault(), "%d", (int) progress));
                controller.getHandler().removeCallbacks(updateYRunnable);
                controller.getHandler().post(updateYRunnable);
                break;
            }
        }
    }

    @Override
    public void initialize() {
        // bindView must run first, or the seek bar fields are null.
        seekBarX.setOnProgressRangeSeekChanged(this);
        seekBarY.setOnProgressRangeSeekChanged(this);
    }

    @Override
    public void bindView(View view) {
        seekBarX = (RangerSeekBar) view.findViewById(R.id.seekbar_perspective_x);
        seekBarY = (RangerSeekBar) view.findViewById(R.id.seekbar_perspective_y);
        perspectiveXText = (TextView) view.findViewById(R.id.tv_perspective_value_x);
        perspectiveYText = (TextView) view.findViewById(R.id.tv_perspective_value_y);
    }

    /**
     * Nothing happens at touch start or end; every update is handled in onProgressRangeChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
