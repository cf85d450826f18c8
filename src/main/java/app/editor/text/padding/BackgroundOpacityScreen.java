/*
 * Binds one seek bar to the sticker's background opacity. The bar is loaded from the sticker when
 * the panel is focused or shown. Each bar change, and each press of the none button, writes the
 * bar's current value back.
 */
package app.editor.text.padding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;
import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

/**
 * Opacity panel. The bar value is sent through setBackgroundOpacity and read back through
 * getBackgroundOpacity.
 */
public class BackgroundOpacityScreen extends BaseTextPanel implements NormalSeekBarCustom.OnProgressRangeSeekListener, View.OnClickListener {

    public ImageView noneButton;
    public NormalSeekBarCustom opacitySeekBar;

    public BackgroundOpacityScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public void initialize() {
        opacitySeekBar.setOnProgressRangeSeekChanged(this);
        noneButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View view) {
        noneButton = view.findViewById(R.id.btn_opacity_none);
        opacitySeekBar = view.findViewById(R.id.seekbar_bg_opacity);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_text_background_opacity_screen, parent, false);
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        int opacity = this.sticker.getBackgroundOpacity();
        // The focus path loads only the bar, because this panel has no value label.
        opacitySeekBar.setCurrentValue(opacity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // The sticker receives getCurrentValue rather than the progress argument.
        sticker.setBackgroundOpacity(opacitySeekBar.getCurrentValue());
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
    public void onClick(View v) {
        // The none button sets the bar to 0, then sends whatever value the bar reports.
        opacitySeekBar.setCurrentValue(0);
        sticker.setBackgroundOpacity(opacitySeekBar.getCurrentValue());
    }

    @Override
    public void show() {
        super.show();
        // Reloaded on each show, so the bar follows a sticker that changed while the panel was
        // hidden.
        int value = sticker.getBackgroundOpacity();
        opacitySeekBar.setCurrentValue(value);
    }
}
