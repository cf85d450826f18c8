package app.paint.options;

import android.widget.SeekBar;

import com.example.textart.common.views.NormalSeekBarCustom;

/**
 * The label shows the truncated size, but onPenSizeChanged receives the float progress unchanged.
 * The label updates even when no callback is set.
 */
public class MosaicSizeListener implements NormalSeekBarCustom.OnProgressRangeSeekListener {

    public final HandDrawSolidFragment fragment;

    public MosaicSizeListener(HandDrawSolidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        fragment.sizeValueText.setText(String.valueOf((int) progress));
        if (fragment.editorCallback != null) {
            fragment.editorCallback.onPenSizeChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
