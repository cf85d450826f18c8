/*
 * Edits a text sticker's background border. A horizontal row of preset color swatches, followed by
 * one custom entry, chooses the color, and a seek bar sets the width. Both values are always sent
 * to the sticker together through applyPadding. bindView must run before initialize, because
 * initialize attaches listeners to the views that bindView finds. initColors builds the list once,
 * and then, on every show or sticker focus, reads the color and width back from the sticker and
 * reselects the matching swatch.
 */
package app.editor.text.padding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import app.editor.adapter.CircleColorAdapter;
import app.ui.editor.dialogs.ColorPickerDialog;
import editor.text.panel.BaseTextPanel;
import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BackgroundBorderScreen extends BaseTextPanel implements
        View.OnClickListener,
        NormalSeekBarCustom.OnProgressRangeSeekListener,
        CircleColorAdapter.OnColorSelectListener,
        ColorPickerDialog.OnColorSelectedListener {

    public ImageView noneButton;
    public RecyclerView colorRecycler;
    public NormalSeekBarCustom paddingSeekBar;
    public TextView paddingValueText;

    public CircleColorAdapter colorAdapter;
    public LinearLayoutManager layoutManager;

    /**
     * The border color currently applied. 0 means no color: the none button writes 0, and
     * initColors skips the swatch lookup for 0.
     */
    public int selectedColor;
    /**
     * The width forced onto the bar when a color is picked while the width is 0. For example, with
     * the bar at 0, tapping a red swatch moves the bar to 50 and sends (50, red).
     */
    public int defaultPadding = 50;

    /**
     * Holds the Integer colors from the resource array, then one "custom_color" String last.
     * Handlers use the mixed types to tell a preset swatch from the custom entry.
     */
    public List<Object> colors = new ArrayList<>();

    public BackgroundBorderScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public void initialize() {
        paddingSeekBar.setOnProgressRangeSeekChanged(this);
        noneButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View view) {
        noneButton = view.findViewById(R.id.btn_border_color_none);
        colorRecycler = view.findViewById(R.id.recycler_border_color);
        paddingSeekBar = view.findViewById(R.id.seekbar_padding_x);
        paddingValueText = view.findViewById(R.id.tv_padding_x_value);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_text_background_border_screen, parent, false);
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        initColors();
    }

    @Override
    public void onClick(View v) {
        // The adapter is still null if the none button is pressed before initColors has run.
        if (colorAdapter != null) {
            colorAdapter.clearSelection();
        }
        selectedColor = 0;
        // With the color and width both 0, applyPadding sends (0, 0) to the sticker, which is what
        // the none button does.
        paddingSeekBar.setCurrentValue(0);
        applyPadding();
        updateValueText(paddingSeekBar.getCurrentValue());
    }

    @Override
    public void onColorSelected(View view, Object color) {
        if (color instanceof Integer) {
            selectedColor = (int) color;
            // Picking a color with no width applies the default width
            if (paddingSeekBar.getCurrentValue() == 0) {
                paddingSeekBar.setCurrentValue(defaultPadding);
            }
            applyPadding();
            updateValueText(paddingSeekBar.getCurrentValue());
        } else {
            // A non-Integer item is the custom entry. The picker starts from the current color and
            // reports back through onColorSelected.
            ColorPickerDialog.newInstance(selectedColor, this).show(controller.getAnimationHost().getSupportFragmentManager(), null);
        }
        // The list is scrolled only when a tapped item view is passed in.
        if (view != null) {
            int position = colorRecycler.getChildAdapterPosition(view);
            // Centers the tapped item in the list, shifted left by half the none button's width.
            // For example, a 1000 px list, a 100 px item and an 80 px button give 500 - 50 - 40 =
            // 410.
            int offset = (colorRecycler.getWidth() / 2) - (view.getWidth() / 2) - (noneButton.getWidth() / 2);
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            controller.keepSheetCollapsed(true);
        }
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // applyPadding reads the bar's current value rather than the progress argument, while the
        // label shows the progress truncated to int.
        applyPadding();
        updateValueText((int) progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Receives the color picker's result. It is always marked on the custom entry, even when the
     * color equals a preset swatch.
     */
    @Override
    public void onColorSelected(int color) {
        selectedColor = color;
        if (paddingSeekBar.getCurrentValue() == 0) {
            paddingSeekBar.setCurrentValue(defaultPadding);
        }
        applyPadding();
        updateValueText(paddingSeekBar.getCurrentValue());
        if (colorAdapter != null) {
            colorAdapter.selectPosition(colors.indexOf("custom_color"));
        }
    }

    public final void initColors() {
        // The guard makes the list build only once. Without it, each show or focus change would
        // append the colors again.
        if (colorAdapter == null) {
            for (int color : view.getResources().getIntArray(R.array.array_editor_color)) {
                colors.add(color);
            }
            colors.add("custom_color");
            int size = (int) (view.getResources().getDimension(R.dimen.editor_item_color_size));
            int padding = (int) (view.getResources().getDimension(R.dimen.editor_item_color_padding));
            colorAdapter = new CircleColorAdapter(view.getContext(), this, size, padding, colors);
            view.getContext();
            layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
            colorRecycler.setLayoutManager(layoutManager);
            colorRecycler.setAdapter(colorAdapter);
            colorRecycler.addItemDecoration(new CircleColorAdapter.TopSpacingDecoration(padding, 0));
        }
        // State is restored from the sticker: getBackgroundBorderColor supplies the color and getBackgroundBorderWidth
        // the width.
        selectedColor = sticker.getBackgroundBorderColor();
        int padding = sticker.getBackgroundBorderWidth();
        // For color 0, no swatch is selected or cleared here, so the adapter keeps whatever
        // selection it had.
        if (selectedColor != 0) {
            int pos = -1;
            // Linear search for a preset that equals the stored color. A color not found leaves
            // pos at -1, and the custom entry is selected instead.
            for (int i = 0; i < colors.size(); i++) {
                if (colors.get(i) instanceof Integer && selectedColor == (int) colors.get(i)) {
                    pos = i;
                    break;
                }
            }
            if (colorAdapter != null) {
                colorAdapter.selectPosition(pos == -1 ? colors.indexOf("custom_color") : pos);
            }
        }
        // The bar is loaded before applyPadding, so the stored width and color are written
        // straight back to the sticker.
        paddingSeekBar.setCurrentValue(padding);
        updateValueText(paddingSeekBar.getCurrentValue());
        applyPadding();
    }

    public final void applyPadding() {
        sticker.setBackgroundBorder(paddingSeekBar.getCurrentValue(), selectedColor);
    }

    /**
     * The value is formatted with the default locale's digits.
     */
    public final void updateValueText(int value) {
        paddingValueText.setText(String.format(Locale.getDefault(), "%d", value));
    }

    /**
     * State is restored from the sticker each time the panel is shown, not only on focus changes.
     */
    @Override
    public void show() {
        super.show();
        initColors();
    }
}
