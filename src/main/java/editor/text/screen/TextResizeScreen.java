/*
 * Scales the edited sticker's text horizontally and vertically with two seek bars, each paired
 * with a number label. refreshValues loads both scales into the seek bars and labels. It runs from
 * bindView right after the views are found, and again when another sticker gets focus. One
 * listener serves both seek bars and tells them apart by which field matches.
 */
package editor.text.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import java.util.Locale;

import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;

/**
 * Resize panel with two seek bars. Width is written with setHorizontalScale and read from
 * getHorizontalScale. Height is written with setVerticalScale and read from getVerticalScale.
 */
public class TextResizeScreen extends BaseTextPanel implements NormalSeekBarCustom.OnProgressRangeSeekListener {
    public TextView widthValueText;
    public TextView heightValueText;

    public NormalSeekBarCustom widthSeekBar;
    public NormalSeekBarCustom heightSeekBar;

    public TextResizeScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public View createView(ViewGroup parentView) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_resize_screen, parentView, false);
    }

    @Override
    public void initialize() {
        widthSeekBar.setOnProgressRangeSeekChanged(this);
        heightSeekBar.setOnProgressRangeSeekChanged(this);
    }

    @Override
    public void bindView(View controlView) {
        widthValueText = controlView.findViewById(R.id.tv_resize_width_value);
        heightValueText = controlView.findViewById(R.id.tv_resize_height_value);
        widthSeekBar = controlView.findViewById(R.id.seekbar_resize_width);
        heightSeekBar = controlView.findViewById(R.id.seekbar_resize_height);
        // Runs here because it needs the four views just found and the sticker given to the
        // constructor. Calling it before these lookups would dereference null fields.
        refreshValues();
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // The seek bar that fired is compared with each field, and any other seek bar is ignored.
        // Example: width progress 120.9 shows 120 and sets horizontal scale 120.
        if (seekBar.equals(widthSeekBar)) {
            int width = (int) progress;
            widthValueText.setText(String.format(Locale.getDefault(), "%d", width));
            this.sticker.setHorizontalScale(width);
        } else if (seekBar.equals(heightSeekBar)) {
            int height = (int) progress;
            this.sticker.setVerticalScale(height);
            heightValueText.setText(String.format(Locale.getDefault(), "%d", height));

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Each scale goes into its seek bar first, and each label is formatted from the seek bar's
     * value, so the labels match the seek bars.
     */
    public void refreshValues() {
        widthSeekBar.setCurrentValue(sticker.getHorizontalScale());
        heightSeekBar.setCurrentValue(sticker.getVerticalScale());

        widthValueText.setText(String.format(Locale.getDefault(), "%d", widthSeekBar.getCurrentValue()));
        heightValueText.setText(String.format(Locale.getDefault(), "%d", heightSeekBar.getCurrentValue()));
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        refreshValues();
    }
    @Override
    public void onBecameTop() {
        // Calls the base handler, then keeps the sheet collapsed when a controller is set.
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }
}
