/*
 * Handles the blur radius seek bar: it shows the value truncated to an int in the fragment's label
 * and passes the unrounded float to onBlurRadiusChanged. The callback is skipped while the
 * fragment has no editorCallback, but the label still updates.
 */
package app.paint.options;

import android.widget.SeekBar;

import com.example.textart.common.views.NormalSeekBarCustom;

public class BlurRadiusListener implements NormalSeekBarCustom.OnProgressRangeSeekListener {
    public final BlurFragment fragment;

    public BlurRadiusListener(BlurFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        fragment.blurRadiusValueText.setText(String.valueOf((int) progress));
        if (fragment.editorCallback != null) {
            fragment.editorCallback.onBlurRadiusChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
