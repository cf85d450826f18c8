/*
 * Controls the edited sticker's text opacity with one seek bar, plus a none button that sets it to
 * 0. On show and on a focus change, applyOpacity loads the sticker's value into the seek bar and
 * writes it back. Seek bar moves write their progress directly. There is no number label, so the
 * seek bar alone shows the level.
 */
package editor.text.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;

/**
 * Opacity panel. The seek bar value is written with setTextOpacity and read back from getTextOpacity.
 */
public class TextOpacityScreen extends BaseTextPanel implements NormalSeekBarCustom.OnProgressRangeSeekListener, View.OnClickListener {

    public ImageView noneButton;
    public NormalSeekBarCustom opacitySeekBar;

    public final void applyOpacity() {
        // Despite its name, this copies the sticker's opacity into the seek bar and then writes
        // the seek bar's value back, so both hold the same value after the call.
        opacitySeekBar.setCurrentValue(sticker.getTextOpacity());
        int opacity = this.opacitySeekBar.getCurrentValue();
        this.sticker.setTextOpacity(opacity);
    }

    public TextOpacityScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public View createView(ViewGroup parentView) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_opacity_screen, parentView, false);
    }

    @Override
    public void initialize() {
        this.opacitySeekBar.setOnProgressRangeSeekChanged(this);
        this.noneButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View controlView) {
        this.noneButton = controlView.findViewById(R.id.btn_opacity_none);
        this.opacitySeekBar = controlView.findViewById(R.id.seekbar_text_opacity);
    }

    @Override
    public void show() {
        super.show();
        this.applyOpacity();
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // Writes progress cast to int straight to the sticker, without reading the seek bar's
        // stored value.
        this.sticker.setTextOpacity((int) progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        this.applyOpacity();
    }

    @Override
    public void onClick(View v) {
        // Sets opacity 0 on both the seek bar and the sticker, so they stay in step.
        this.opacitySeekBar.setCurrentValue(0);
        this.sticker.setTextOpacity(0);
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
