/*
 * Binds one seek bar to the sticker's background corner radius. updateUi loads the bar and its
 * label from the sticker on show and on focus. Every bar change and every press of the none button
 * writes the bar's current value back.
 */
package app.editor.text.padding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;
import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import java.util.Locale;

/**
 * Corner panel. The bar value is sent through setBackgroundCornerRadius and read back through
 * getBackgroundCornerRadius.
 */
public class BackgroundCornerScreen extends BaseTextPanel implements View.OnClickListener,
        NormalSeekBarCustom.OnProgressRangeSeekListener {

    public ImageView noneButton;
    public NormalSeekBarCustom cornerSeekBar;
    public TextView cornerValueText;

    public BackgroundCornerScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public void initialize() {
        cornerSeekBar.setOnProgressRangeSeekChanged(this);
        noneButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View view) {
        noneButton = view.findViewById(R.id.btn_round_corner_none);
        cornerSeekBar = view.findViewById(R.id.seekbar_round_corner);
        cornerValueText = view.findViewById(R.id.tv_round_corner_value);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_text_background_corner_screen, parent, false);
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        updateUi();
    }

    @Override
    public void onClick(View v) {
        // The radius sent is whatever value the bar reports after the reset to progress 0.
        cornerSeekBar.setProgress(0);
        sticker.setBackgroundCornerRadius(cornerSeekBar.getCurrentValue());
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            // Once on top, this panel keeps the sheet collapsed.
            controller.keepSheetCollapsed(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // The label shows the progress argument, while the sticker receives the bar's
        // getCurrentValue.
        cornerValueText.setText(String.format(Locale.getDefault(), "%d", (int) progress));
        sticker.setBackgroundCornerRadius(cornerSeekBar.getCurrentValue());
    }

    /**
     * The stored radius goes in through setProgress, and the label reads back getCurrentValue, so
     * the label matches the bar's own value.
     */
    public final void updateUi() {
        int cornerRadius = sticker.getBackgroundCornerRadius();
        cornerSeekBar.setProgress(cornerRadius);
        cornerValueText.setText(String.format(Locale.getDefault(), "%d", cornerSeekBar.getCurrentValue()));
    }

    @Override
    public void show() {
        // The bar is resynced on every show, so it matches a sticker that changed while the panel
        // was hidden.
        super.show();
        updateUi();
    }
}
