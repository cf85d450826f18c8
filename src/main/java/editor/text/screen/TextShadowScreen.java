/*
 * Edits the sticker's text shadow. It has a color list with a custom picker entry, a none button,
 * and seek bars for blur and X and Y offsets inside a scroll view. setupColors builds the list
 * once, then on each show or focus change loads the stored shadow into the controls. Every user
 * change updates selectedColor or a seek bar, after which applyShadow sends all four values to the
 * sticker at once. A scroll-down button expands the sheet, and its visibility follows both the
 * sheet state and the scroll position.
 */
package editor.text.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import java.util.ArrayList;
import java.util.List;

import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import app.editor.adapter.CircleColorAdapter;
import app.ui.editor.dialogs.ColorPickerDialog;
import editor.text.panel.BaseTextPanel;

public class TextShadowScreen extends BaseTextPanel implements View.OnClickListener, NestedScrollView.OnScrollChangeListener,
        CircleColorAdapter.OnColorSelectListener, NormalSeekBarCustom.OnProgressRangeSeekListener, ColorPickerDialog.OnColorSelectedListener {
    public ImageView noneButton;
    public ImageView scrollDownButton;
    public RecyclerView colorRecycler;
    public NormalSeekBarCustom blurSeekBar;
    public NormalSeekBarCustom offsetXSeekBar;
    public NormalSeekBarCustom offsetYSeekBar;
    public NestedScrollView scrollView;

    public CircleColorAdapter colorAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Holds 0 for no shadow. When setupColors reads 0, it resets all three seek bars.
     */
    public int selectedColor;
    /**
     * Integer colors from the resource array plus a trailing custom_color string that opens the
     * picker. This list is passed to the adapter.
     */
    public List<Object> colorItems = new ArrayList<>();
    /**
     * Blur that replaces a blur of 0 when a color is chosen, so 0 becomes 10. The offsets are left
     * unchanged.
     */
    public int defaultBlur = 10;

    public TextShadowScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);

    }

    @Override
    public View createView(ViewGroup parentView) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_shadow_screen, parentView, false);
    }

    @Override
    public void initialize() {
        scrollView.setOnScrollChangeListener(this);
        blurSeekBar.setOnProgressRangeSeekChanged(this);
        offsetXSeekBar.setOnProgressRangeSeekChanged(this);
        offsetYSeekBar.setOnProgressRangeSeekChanged(this);
        noneButton.setOnClickListener(this);
        scrollDownButton.setOnClickListener(this);
    }

    @Override
    public void bindView(View controlView) {
        noneButton = controlView.findViewById(R.id.btn_shadow_color_none);
        colorRecycler = controlView.findViewById(R.id.recycler_shadow_color);
        blurSeekBar = controlView.findViewById(R.id.seekbar_blur);
        offsetXSeekBar = controlView.findViewById(R.id.seekbar_offset_x);
        offsetYSeekBar = controlView.findViewById(R.id.seekbar_offset_y);
        scrollView = controlView.findViewById(R.id.scroll_view);
        scrollDownButton = controlView.findViewById(R.id.btn_scroll_down);
    }

    @Override
    public void show() {
        super.show();
        setupColors();
    }

    @Override
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // Any of the three seek bars triggers a full write. progress is not used because
        // applyShadow reads every seek bar.
        applyShadow();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // true hides the scroll-down button, false shows it again
    @Override
    public void onSheetExpandedChanged(boolean expanded) {
        if (expanded) {
            if (this.scrollDownButton != null) {
                this.scrollDownButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (this.scrollDownButton != null) {
                this.scrollDownButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Once scrolled, the button becomes GONE. onSheetExpandedChanged uses INVISIBLE instead, so the button
        // keeps its layout space only in that case.
        this.scrollDownButton.setVisibility(scrollY == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onColorSelected(int color) {
        this.selectedColor = color;
        if (blurSeekBar.getCurrentValue() == 0) {
            blurSeekBar.setCurrentValue(defaultBlur);
        }
        applyShadow();
        if (this.colorAdapter != null) {
            this.colorAdapter.selectPosition(colorItems.indexOf("custom_color"));
        }
    }

    @Override
    public void onColorSelected(View colorView, Object color) {
        if (color instanceof Integer) {
            this.selectedColor = (int) color;
            if (blurSeekBar.getCurrentValue() == 0) {
                blurSeekBar.setCurrentValue(defaultBlur);
            }
            applyShadow();
        } else {
            ColorPickerDialog.newInstance(selectedColor, this).show(controller.getAnimationHost().getSupportFragmentManager(), null);
        }
        if (colorView != null) {
            // scroll the clicked item towards the middle of the list
            int position = colorRecycler.getChildAdapterPosition(colorView);
            int toCenter = colorRecycler.getWidth() / 2 - colorView.getWidth() / 2;
            // Example: a list 900 px wide with a 60 px item gives toCenter 450 - 30 = 420. With an
            // 80 px none button the offset is 420 - 40 = 380 px from the list's start.
            int offsetNot = toCenter - noneButton.getWidth() / 2;
            layoutManager.scrollToPositionWithOffset(position, offsetNot);
        }
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        setupColors();
    }

    public final void setupColors() {
        // The list, adapter, layout manager and decoration are built only on the first call, so
        // colorItems is not refilled and no second decoration is added.
        if (this.colorAdapter == null) {
            int[] colorArray = view.getResources().getIntArray(R.array.array_editor_color);
            int length = colorArray.length;
            int j = 0;
            // Advances only by the index addAndAdvance returns, which must be greater than j.
            while (j < length) {
                int color = colorArray[j];
                j = MessageBuilder.addAndAdvance(color, colorItems, j, 1);
            }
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

        // The stored color comes from getShadowColor. Blur, X and Y come from getShadowBlur,
        // getShadowOffsetX and getShadowOffsetY.
        selectedColor = sticker.getShadowColor();
        // With no shadow, all three seek bars go to 0, the highlight is left as is, and nothing is
        // written to the sticker.
        if (selectedColor == 0) {
            this.blurSeekBar.setCurrentValue(0);
            this.offsetXSeekBar.setCurrentValue(0);
            this.offsetYSeekBar.setCurrentValue(0);
        } else {
            // These are loaded before applyShadow below, because applyShadow reads them back from
            // the seek bars.
            this.blurSeekBar.setCurrentValue(sticker.getShadowBlur());
            this.offsetXSeekBar.setCurrentValue(sticker.getShadowOffsetX());
            this.offsetYSeekBar.setCurrentValue(sticker.getShadowOffsetY());

            int pos = -1;
            // Linear search for the first Integer equal to the stored color. When none matches,
            // custom_color is highlighted.
            for (int i = 0; i < colorItems.size(); i++) {
                if ((colorItems.get(i) instanceof Integer) && (selectedColor == (Integer) colorItems.get(i))) {
                    pos = i;
                    break;
                }
            }

            if (colorAdapter != null) {
                this.colorAdapter.selectPosition(pos == -1 ? colorItems.indexOf("custom_color") : pos);
            }

            // Writes the loaded values back, so the sticker holds exactly what the controls show.
            this.applyShadow();

        }
    }

    @Override
    public void onClick(View v) {
        // The none button clears the highlight, zeroes color, blur and both offsets, and writes
        // that shadow. The scroll-down case only expands the sheet.
        switch (v.getId()) {
            case R.id.btn_shadow_color_none: {
                if (this.colorAdapter != null) {
                    colorAdapter.clearSelection();
                }
                selectedColor = 0;
                this.blurSeekBar.setCurrentValue(0);
                this.offsetXSeekBar.setCurrentValue(0);
                this.offsetYSeekBar.setCurrentValue(0);
                applyShadow();
                break;
            }

            case R.id.btn_scroll_down: {
                // The scroll-down button only calls controller.expandSheet.
                controller.expandSheet();
                break;
            }
        }
    }

    public final void applyShadow() {
        // Argument order is offset X, offset Y, blur, then color. All four come from the current
        // controls, so a caller only has to update a control before calling this.
        this.sticker.setShadow(offsetXSeekBar.getCurrentValue(),
                offsetYSeekBar.getCurrentValue(),
                blurSeekBar.getCurrentValue(),
                selectedColor);
    }
    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            // Passes false, where every other text panel here passes true. This is the panel whose
            // scroll-down button calls expandSheet.
            controller.keepSheetCollapsed(false);
        }
    }
}
