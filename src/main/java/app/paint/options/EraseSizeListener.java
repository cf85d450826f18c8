package app.paint.options;

import android.widget.SeekBar;

import com.example.textart.common.views.NormalSeekBarCustom;

/**
 * The label shows the truncated size, and onEraseSizeChanged receives the same int. The label updates
 * even when no callback is set.
 */
public class EraseSizeListener implements NormalSeekBarCustom.OnProgressRangeSeekListener {

    public final EraseFragment fragment;

    public EraseSizeListener(EraseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        fragment.sizeValueText.setText(String.valueOf((int) progress));
        if (fragment.editorCallback != null) {
            fragment.editorCallback.onEraseSizeChanged((int) progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
