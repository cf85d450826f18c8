/*
 * Bends the edited sticker's text with one seek bar and resets it with a none button. show and
 * onStickerFocused copy the sticker's angle into the seek bar and label. Seek bar moves and the
 * none button write the seek bar's value back through applyCurve, so the seek bar is the one
 * source of the value sent.
 */
package editor.text.screen;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.textart.common.views.RangerSeekBar;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import java.util.Locale;

import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import editor.text.panel.BaseTextPanel;

/**
 * Curve panel with one seek bar. Its value is written to the sticker with setCurveAngle and read
 * back from getCurveAngle.
 */
public class TextCurveScreen extends BaseTextPanel implements View.OnClickListener, RangerSeekBar.OnProgressRangeSeekListener {
    public ImageView noneButton;
    public RangerSeekBar curveSeekBar;
    public TextView curveValueText;

    public TextCurveScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public View createView(ViewGroup parentView) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_curve_screen, parentView, false);
    }

    @Override
    public void initialize() {
        noneButton.setOnClickListener(this);
        curveSeekBar.setOnProgressRangeSeekChanged(this);
    }

    @Override
    public void bindView(View controlView) {
        noneButton = controlView.findViewById(R.id.btn_curve_none);
        curveSeekBar = controlView.findViewById(R.id.seekbar_curve);
        curveValueText = controlView.findViewById(R.id.tv_curve_value);
    }

    @Override
    public void show() {
        super.show();
        int curve = sticker.getCurveAngle(); // curve angle
        // The label is formatted from the seek bar's value after setCurrentValue rather than from
        // curve, so it matches what the seek bar holds.
        this.curveSeekBar.setCurrentValue(curve);
        showCurveValue(curveSeekBar.getCurrentValue());
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        applyCurve();
        showCurveValue((int) progress);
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

        int curve = this.sticker.getCurveAngle(); // curve angle
        this.curveSeekBar.setCurrentValue(curve);
        showCurveValue(curveSeekBar.getCurrentValue());
    }

    @Override
    public void onClick(View v) {
        // The none button puts 0 into the seek bar first, and applyCurve then sends that 0 to the
        // sticker.
        curveSeekBar.setCurrentValue(0);
        applyCurve();
        showCurveValue(curveSeekBar.getCurrentValue());
    }

    public final void showCurveValue(int value) {
        curveValueText.setText(String.format(Locale.getDefault(), "%d", value));
    }

    public final void applyCurve() {
        // Logs at debug level on every write, which happens on each seek bar change.
        Log.d("CurveScreen", "onCurveChange: " + curveSeekBar.getCurrentValue());
        this.sticker.setCurveAngle(curveSeekBar.getCurrentValue());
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
