/*
 * Lets the user tint the background image with a color layer and set that layer's opacity. The
 * panel builds a horizontal palette from the color resource array, with a custom entry at the end.
 * When shown, it restores the saved layer color and opacity. After each tap, dialog result or seek
 * change, it passes the selectedColor field and the seek bar's current value together to
 * backgroundImage.setColorLayer. bindView must run before initialize and show, because both use
 * the views it looks up.
 */
package app.editor.background;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.screens.EditorViewStateManager;
import app.editor.adapter.CircleColorAdapter;
import app.ui.editor.dialogs.ColorPickerDialog;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.BackgroundImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BgImageLayerFragment extends BackgroundPanel implements View.OnClickListener, CircleColorAdapter.OnColorSelectListener, NormalSeekBarCustom.OnProgressRangeSeekListener, ColorPickerDialog.OnColorSelectedListener {
    public ImageView btnLayerNone;
    public ImageView btnOpacityNone;
    public TextView opacityValueText;
    public NormalSeekBarCustom opacitySeekBar;
    public RecyclerView recyclerView;

    public CircleColorAdapter colorAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Opacity that is restored when a color is picked while the seek bar sits at 0.
     */
    public int defaultOpacity = 100;
    /**
     * Palette entries are Integer colors followed by the string marker "custom_color", whose tap
     * opens the color picker. Lookups check the type, or that exact string.
     */
    public List<Object> colorItems = new ArrayList<>();
    /**
     * Color used by every applyLayerColor call from taps, the dialog and seek changes. TRANSPARENT
     * (0) means no layer color.
     */
    public int selectedColor = Color.TRANSPARENT;

    public BgImageLayerFragment(EditorViewStateManager screenController, BackgroundImage backgroundImage) {
        super(screenController, backgroundImage);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_bg_image_layer_screen, parent, false);
    }

    @Override
    public void show() {
        super.show();
        int[] colors = view.getResources().getIntArray(R.array.array_editor_color);
        for (int color : colors) colorItems.add(color);
        // The custom marker goes last, so with N palette colors it sits at index N.
        colorItems.add("custom_color");

        int size = (int) view.getResources().getDimension(R.dimen.editor_item_color_size);
        int padding = (int) view.getResources().getDimension(R.dimen.editor_item_color_padding);
        colorAdapter = new CircleColorAdapter(view.getContext(), this, size, padding, colorItems);
        layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorAdapter);
        recyclerView.addItemDecoration(new CircleColorAdapter.TopSpacingDecoration(padding, 0));

        int currentColor = backgroundImage.getLayerColor();
        // A saved color of 0 (TRANSPARENT) means no layer, so nothing is selected and the seek bar
        // keeps its own value.
        if (currentColor != 0) {
            // Select the saved layer color, or the custom entry when it is not in the palette
            int selectIndex = -1;
            for (int i = 0; i < colorItems.size(); i++) {
                if (colorItems.get(i) instanceof Integer) {
                    int color = (int) colorItems.get(i);
                    if (currentColor == color) {
                        selectIndex = i;
                        break;
                    }
                }
            }

            if (colorAdapter != null) {
                // Example: with 20 palette colors and a saved color outside them, selectIndex
                // stays -1 and the custom entry at index 20 is selected.
                int position = (selectIndex == -1) ? colorItems.indexOf("custom_color") : selectIndex;
                colorAdapter.selectPosition(position);
            }

            // Opacity is restored only together with a saved color.
            opacitySeekBar.setCurrentValue(backgroundImage.getLayerOpacity());
        }

        // Runs even without a saved color, so the label matches the bar.
        updateOpacityText(opacitySeekBar.getCurrentValue());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_layer_none: {
                if (colorAdapter != null) {
                    colorAdapter.clearSelection();
                }

                // Clearing the color sets TRANSPARENT and leaves the opacity bar as it is.
                selectedColor = Color.TRANSPARENT;
                applyLayerColor(selectedColor);
                break;
            }

            case R.id.btn_opacity_none: {
                // Sets opacity to 0 but keeps the selected color, then re-applies it so the layer
                // uses zero opacity.
                opacitySeekBar.setCurrentValue(0);
                applyLayerColor(selectedColor);
                updateOpacityText(opacitySeekBar.getCurrentValue());
                break;
            }
        }
    }

    @Override
    public void onColorSelected(View view, Object color) {
        if (color instanceof Integer) {
            this.selectedColor = (int) color;

            // Without this, a color picked at 0 opacity would be applied but not visible.
            if (opacitySeekBar.getCurrentValue() == 0) {
                opacitySeekBar.setCurrentValue(defaultOpacity);
            }

            applyLayerColor(selectedColor);
            updateOpacityText(opacitySeekBar.getCurrentValue());

        } else {
            // A non-Integer item is the custom marker. It opens the picker seeded with the current
            // color, and the result arrives in onColorSelected(int).
            ColorPickerDialog.newInstance(selectedColor, this).show(controller.getAnimationHost().getSupportFragmentManager(), null);
        }

        // Here view is the tapped item passed in, shadowing the panel's own view field. A null
        // item skips the scroll.
        if (view != null) {
            int position = recyclerView.getChildAdapterPosition(view);

            // Scroll the tapped item to the center of the list
            int scrollX = (recyclerView.getWidth() / 2) - (view.getWidth() / 2) - (btnLayerNone.getWidth() / 2);
            // The offset is half the list width minus half the item width and half the none
            // button's width. For example, a 1000px list, 80px item and 60px button give 500 - 40
            // - 30 = 430px from the list's start.
            layoutManager.scrollToPositionWithOffset(position, scrollX);
        }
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
    public void onProgressRangeChanged(SeekBar seekBar, float progress) {
        // Re-applies the current color with the bar's new value. The label shows the reported
        // progress truncated to int.
        applyLayerColor(selectedColor);
        updateOpacityText((int) progress);
    }

    @Override
    public void onColorSelected(int color) {
        this.selectedColor = color;

        if (opacitySeekBar.getCurrentValue() == 0) {
            opacitySeekBar.setCurrentValue(defaultOpacity);
        }

        applyLayerColor(selectedColor);
        updateOpacityText(opacitySeekBar.getCurrentValue());

        if (colorAdapter != null) {
            colorAdapter.selectPosition(colorItems.indexOf("custom_color"));
        }
    }

    @Override
    public void initialize() {
        // Requires bindView to have run first, or these fields are null.
        btnLayerNone.setOnClickListener(this);
        btnOpacityNone.setOnClickListener(this);
        opacitySeekBar.setOnProgressRangeSeekChanged(this);
    }

    @Override
    public void bindView(View view) {
        btnLayerNone = (ImageView) view.findViewById(R.id.btn_layer_none);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_layer);
        opacitySeekBar = (NormalSeekBarCustom) view.findViewById(R.id.seekbar_layer_opacity);
        opacityValueText = (TextView) view.findViewById(R.id.layer_screen_tv_opacity_value);
        btnOpacityNone = (ImageView) view.findViewById(R.id.btn_opacity_none);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void applyLayerColor(int color) {
        // Reads opacity from the seek bar at call time, so callers set the bar before applying.
        backgroundImage.setColorLayer(color, opacitySeekBar.getCurrentValue());
    }

    public final void updateOpacityText(int value) {
        // Formats with the default locale, so digits follow the device's number format.
        opacityValueText.setText(String.format(Locale.getDefault(), "%d", value));
    }
}
