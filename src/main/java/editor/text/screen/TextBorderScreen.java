/*
 * Edits the sticker's text outline from a horizontal color list, a none button and a padding seek
 * bar. setupColors builds the list on the first show or focus change. Every later call only
 * reloads the stored color and padding from the sticker. User actions change selectedColor or the
 * seek bar, then call applyBorder, which writes nothing until the adapter exists. A color that is
 * not in the list is shown by highlighting the custom_color entry.
 */
package editor.text.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import app.editor.adapter.CircleColorAdapter;
import app.ui.editor.dialogs.ColorPickerDialog;
import editor.text.panel.BaseTextPanel;

/**
 * Border panel with a color row and a padding seek bar. A selected color of 0 means no border.
 * Padding and color are always sent together through setOutline.
 */
public class TextBorderScreen extends BaseTextPanel implements View.OnClickListener,
        NormalSeekBarCustom.OnProgressRangeSeekListener, CircleColorAdapter.OnColorSelectListener, ColorPickerDialog.OnColorSelectedListener {
    public ImageView noneButton;
    public RecyclerView colorRecycler;
    public NormalSeekBarCustom paddingSeekBar;
    public TextView paddingValueText;

    public CircleColorAdapter colorAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Integer colors from the resource array, followed by the custom_color marker string that
     * opens the picker. This list is passed to the adapter.
     */
    public List<Object> colorItems = new ArrayList<>();
    /**
     * Padding that replaces a padding of 0 when a color is picked, so choosing a color never
     * leaves a zero padding.
     */
    public int defaultPadding = 20;
    /**
     * Holds 0 for no border, otherwise the color int from the list or the picker.
     */
    public int selectedColor;

    public TextBorderScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public View createView(ViewGroup parentView) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_border_screen, parentView, false);
    }

    @Override
    public void initialize() {
        paddingSeekBar.setOnProgressRangeSeekChanged(this);
        noneButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View controlView) {
        noneButton = controlView.findViewById(R.id.btn_border_color_none);
        colorRecycler = controlView.findViewById(R.id.recycler_border_color);
        paddingSeekBar = controlView.findViewById(R.id.seekbar_padding_x);
        paddingValueText = controlView.findViewById(R.id.tv_padding_x_value);
    }

    @Override
    public void show() {
        super.show();
        setupColors();
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // Sends the current color with the new padding. applyBorder reads the padding from the
        // seek bar, not from progress, and the label shows progress cast to int.
        applyBorder(selectedColor);
        showPaddingValue((int) progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onColorSelected(int color) {
        selectedColor = color;
        if (paddingSeekBar.getCurrentValue() == 0) {
            paddingSeekBar.setCurrentValue(defaultPadding);
        }
        applyBorder(color);
        showPaddingValue(paddingSeekBar.getCurrentValue());
        if (this.colorAdapter != null) {
            this.colorAdapter.selectPosition(colorItems.indexOf("custom_color"));
        }
    }

    @Override
    public void onColorSelected(View colorView, Object color) {
        if (color instanceof Integer) {
            selectedColor = (int) color;
            if (paddingSeekBar.getCurrentValue() == 0) {
                paddingSeekBar.setCurrentValue(defaultPadding);
            }
            applyBorder((int) color);
            showPaddingValue(paddingSeekBar.getCurrentValue());
        } else {
            ColorPickerDialog.newInstance(selectedColor, this).show(controller.getAnimationHost().getSupportFragmentManager(), null);
        }
        if (colorView != null) {
            // scroll the clicked item towards the middle of the list
            int position = colorRecycler.getChildAdapterPosition(colorView);
            int itemWidth = colorView.getWidth();
            int toCenter = colorRecycler.getWidth() / 2 - itemWidth / 2;
            // Example: a list 1000 px wide with an 80 px item gives toCenter 500 - 40 = 460. With
            // a 100 px none button the offset is 460 - 50 = 410, so the item's start sits 410 px
            // from the list's start.
            int offsetNont = toCenter - noneButton.getWidth() / 2;
            layoutManager.scrollToPositionWithOffset(position, offsetNont);
        }
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        setupColors();
    }

    public final void applyBorder(int color) {
        // Until setupColors has built the adapter, nothing is written to the sticker.
        if (colorAdapter == null) return;
        sticker.setOutline(paddingSeekBar.getCurrentValue(), color);
    }

    public final void setupColors() {
        // The list, adapter, layout manager and decoration are created only once. Later calls skip
        // this block, so colorItems is not refilled and the decoration is not added twice.
        if (this.colorAdapter == null) {
            int[] colorArray = view.getResources().getIntArray(R.array.array_editor_color);
            int length = colorArray.length;
            int j = 0;
            // The loop advances only by the index addAndAdvance returns. That index must be greater
            // than j, or the loop never ends.
            while (j < length) {
                int color = colorArray[j];
                j = MessageBuilder.addAndAdvance(color, colorItems, j, 1);
            }
            // The marker is appended after every resource color. Selection code finds it with
            // indexOf.
            this.colorItems.add("custom_color");
            int colorSize = (int) view.getResources().getDimension(R.dimen.editor_item_color_size);
            int colorSpacing = (int) view.getResources().getDimension(R.dimen.editor_item_color_padding);
            this.colorAdapter = new CircleColorAdapter(view.getContext(), this, colorSize, colorSpacing, colorItems);
            this.layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
            this.colorRecycler.setLayoutManager(this.layoutManager);
            this.colorRecycler.setAdapter(this.colorAdapter);
            this.colorRecycler.addItemDecoration(
                    new CircleColorAdapter.TopSpacingDecoration(colorSpacing, 0));
        }
        // The stored color is read from getOutlineColor and the padding from getOutlineWidth.
        selectedColor = sticker.getOutlineColor();
        int currentPadding = sticker.getOutlineWidth();

        // With no border (color 0) the seek bar and the highlight keep what they showed before,
        // and only the label below is refreshed.
        if (selectedColor != 0) {
            int pos = -1;
            // Linear search for the first Integer equal to the stored color. When none matches,
            // such as a picker color, custom_color is highlighted instead.
            for (int i = 0; i < colorItems.size(); i++) {
                if ((colorItems.get(i) instanceof Integer) && (selectedColor == (Integer) colorItems.get(i))) {
                    pos = i;
                    break;
                }
            }
            if (colorAdapter != null) {
                this.colorAdapter.selectPosition(pos == -1 ? colorItems.indexOf("custom_color") : pos);
            }
            this.paddingSeekBar.setCurrentValue(currentPadding);
        }

        showPaddingValue(paddingSeekBar.getCurrentValue());
    }

    @Override
    public void onClick(View v) {
        if (this.colorAdapter != null) {
            colorAdapter.clearSelection();
        }
        selectedColor = 0;
        this.paddingSeekBar.setCurrentValue(0);
        applyBorder(selectedColor);
        showPaddingValue(paddingSeekBar.getCurrentValue());
    }

    public final void showPaddingValue(int value) {
        // Formatted with the device's default locale, so digits follow that locale.
        paddingValueText.setText(String.format(Locale.getDefault(), "%d", value));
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
