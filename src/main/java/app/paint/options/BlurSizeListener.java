package app.paint.options;

import android.widget.SeekBar;

import com.example.textart.common.views.NormalSeekBarCustom;

/**
 * The label shows the truncated size. Callbacks go to onBlurSizeChanged and are skipped when no
 * callback is set, but the label still updates.
 */
public class BlurSizeListener implements NormalSeekBarCustom.OnProgressRangeSeekListener {

    public final BlurFragment fragment;

    public BlurSizeListener(BlurFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        fragment.sizeValueText.setText(String.valueOf((int) progress));
        if (fragment.editorCallback != null) {
            fragment.editorCallback.onBlurSizeChanged((int) progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
