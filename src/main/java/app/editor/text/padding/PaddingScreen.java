/*
 * Edits the horizontal and vertical background padding of the focused text sticker with two seek
 * bars. On show or focus change, both bars are loaded from the sticker and their labels updated.
 * Dragging a bar writes its value to the sticker and to the matching label. This panel keeps the
 * sheet collapsed, while the color panels pass false.
 */
package app.editor.text.padding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.util.helper.MessageBuilder;
import app.editor.screens.EditorViewStateManager;
import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import editor.text.panel.BaseTextPanel;
import sticker.api.Sticker;

import java.util.Locale;

public class PaddingScreen extends BaseTextPanel implements NormalSeekBarCustom.OnProgressRangeSeekListener {

    public TextView paddingXValueView;
    public TextView paddingYValueView;

    public NormalSeekBarCustom paddingXSeekBar;
    public NormalSeekBarCustom paddingYSeekBar;

    public PaddingScreen(EditorViewStateManager viewStateManager, StickerText sticker) {
        super(viewStateManager, sticker);
    }

    @Override
    public void initialize() {
        // One listener serves both bars, and onProgressRangeChanged tells them apart by comparing
        // the calling bar.
        paddingXSeekBar.setOnProgressRangeSeekChanged(this);
        paddingYSeekBar.setOnProgressRangeSeekChanged(this);
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_background_padding_screen, container, false);
    }

    @Override
    public void bindView(View view) {
        paddingXValueView = view.findViewById(R.id.tv_padding_x_value);
        paddingYValueView = view.findViewById(R.id.tv_padding_y_value);
        paddingXSeekBar = view.findViewById(R.id.seekbar_padding_x);
        paddingYSeekBar = view.findViewById(R.id.seekbar_padding_y);

        // The labels first show the bars' starting values. refreshValues replaces them once a
        // sticker is loaded.
        paddingXValueView.setText(String.format(Locale.getDefault(), "%d", paddingXSeekBar.getCurrentValue()));
        paddingYValueView.setText(String.format(Locale.getDefault(), "%d", paddingYSeekBar.getCurrentValue()));
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }

    @Override
    public void show() {
        super.show();
        refreshValues();
    }

    public final void refreshValues() {
        paddingXSeekBar.setCurrentValue(sticker.getBackgroundHorizontalPadding());
        paddingYSeekBar.setCurrentValue(sticker.getBackgroundVerticalPadding());

        // Labels are read back from the bars rather than from the sticker, so they show whatever
        // the bars hold after setCurrentValue.
        showPaddingX(paddingXSeekBar.getCurrentValue());
        showPaddingY(paddingYSeekBar.getCurrentValue());
    }

    @Override
    public void onStickerFocused(Sticker selectedItem) {
        this.sticker = (StickerText) selectedItem;
        refreshValues();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // Progress arrives as a float and is truncated, so 12.7 becomes 12 for both the label and
        // the sticker.
        if (seekBar.equals(paddingXSeekBar)) {
            showPaddingX((int) progress);
            sticker.setBackgroundHorizontalPadding((int) progress);
        } else if (seekBar.equals(paddingYSeekBar)) {
            sticker.setBackgroundVerticalPadding((int) progress);
            showPaddingY((int) progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public final void showPaddingX(int progress) {
        // Uses the default locale, so the digits follow the device's settings.
        paddingXValueView.setText(String.format(Locale.getDefault(), "%d", progress));
    }

    public final void showPaddingY(int progress) {
        paddingYValueView.setText(String.format(Locale.getDefault(), "%d", progress));
    }
}
