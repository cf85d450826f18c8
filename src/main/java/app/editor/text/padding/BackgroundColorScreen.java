/*
 * Chooses a text sticker's background fill from a grid of swatches. The grid holds transparent
 * first, then the resource colors, then a custom entry that opens a color picker. setupColors
 * builds the grid once, sized with ScreenUtils.calculateGrid. On every show or focus change it
 * clears the selection and reselects the swatch that matches the sticker's stored background
 * color. Each choice is written to the sticker at once with setBackgroundColor, and selectedColor
 * keeps a copy that seeds the picker.
 */
package app.editor.text.padding;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sticker.api.Sticker;
import app.editor.screens.EditorViewStateManager;
import app.editor.adapter.CircleColorAdapter;
import app.ui.editor.dialogs.ColorPickerDialog;
import editor.text.panel.BaseTextPanel;
import app.storage.ScreenUtils;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import java.util.ArrayList;
import java.util.List;

public class BackgroundColorScreen extends BaseTextPanel implements CircleColorAdapter.OnColorSelectListener, ColorPickerDialog.OnColorSelectedListener {

    public RecyclerView colorRecycler;

    public CircleColorAdapter colorAdapter;
    public GridLayoutManager gridLayoutManager;

    /**
     * Layout: Color.TRANSPARENT at index 0, the resource colors, then "custom_color" last.
     */
    public List<Object> colors = new ArrayList<>();

    public int selectedColor;

    public BackgroundColorScreen(EditorViewStateManager controller, StickerText sticker) {
        super(controller, sticker);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void bindView(View view) {
        colorRecycler = view.findViewById(R.id.recycler_text_bg_color);
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(controller.getAnimationHost()).inflate(R.layout.editor_text_background_color_screen, parent, false);
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        setupColors();
    }

    @Override
    public void onColorSelected(View view, Object color) {
        if (color instanceof Integer) {
            selectedColor = (int) color;
            sticker.setBackgroundColor(selectedColor);
            // The transparent swatch means no background, so no item is left highlighted.
            if (selectedColor == 0 && colorAdapter != null) {
                colorAdapter.clearSelection();
            }
        } else {
            // The custom entry opens the picker seeded with the current color, and the result
            // arrives in onColorSelected.
            ColorPickerDialog.newInstance(selectedColor, this).show(controller.getAnimationHost().getSupportFragmentManager(), null);
        }
        if (view != null) {
            int position = colorRecycler.getChildAdapterPosition(view);
            // Centers the tapped item vertically. For example, a 600 px list and a 120 px item
            // give 300 - 60 = 240.
            int offset = (colorRecycler.getHeight() / 2) - view.getHeight() / 2;
            gridLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            // Unlike the border, corner and opacity panels, this one lets the sheet expand once on top.
            controller.keepSheetCollapsed(false);
        }
    }

    public final void setupColors() {
        // Built only once. Later calls clear the old selection before the stored color is restored
        // below.
        if (colorAdapter == null) {
            int[] androidColors = view.getResources().getIntArray(R.array.array_editor_color);
            // First entry means "no background"
            colors.add(Color.TRANSPARENT);
            for (int color : androidColors) {
                colors.add(color);
            }
            colors.add("custom_color");
            int padding = (int) view.getResources().getDimension(R.dimen.editor_item_color_padding);
            int size = (int) (view.getResources().getDimension(R.dimen.editor_item_color_size));
            // sizes[0] is used as the column count and sizes[1] as the item size. The width given
            // is the screen width minus the side padding that setPadding applies below.
            int[] sizes = ScreenUtils.calculateGrid(size, ScreenUtils.getScreenWidth() - padding * 2);
            colorAdapter = new CircleColorAdapter(view.getContext(), this, sizes[1], padding, colors);
            gridLayoutManager = new GridLayoutManager(view.getContext(), sizes[0]);
            colorRecycler.setLayoutManager(gridLayoutManager);
            colorRecycler.setPadding(padding, 0, padding, 0);
            colorRecycler.setAdapter(colorAdapter);
            // The decoration receives the same column count as the grid.
            colorRecycler.addItemDecoration(new CircleColorAdapter.TopSpacingDecoration(padding, sizes[0]));
        } else {
            colorAdapter.clearSelection();
        }
        // getBackgroundColor supplies the color treated here as the current background.
        selectedColor = sticker.getBackgroundColor();

        // For a transparent background the search is skipped, so the cleared selection stays
        // empty.
        if (selectedColor != 0) {
            int pos = -1;
            for (int i = 0; i < colors.size(); i++) {
                // Index 0 can never match here, because a transparent value of 0 never reaches
                // this loop.
                if (colors.get(i) instanceof Integer && selectedColor == (int) colors.get(i)) {
                    pos = i;
                    break;
                }
            }
            colorAdapter.selectPosition(pos == -1 ? colors.indexOf("custom_color") : pos);
            // Writes the same color back to the sticker after restoring the selection.
            sticker.setBackgroundColor(selectedColor);
        }
    }

    @Override
    public void onColorSelected(int color) {
        // A picked color is always shown on the custom entry, even if it matches a preset.
        selectedColor = color;
        sticker.setBackgroundColor(selectedColor);
        if (colorAdapter != null) {
            colorAdapter.selectPosition(colors.indexOf("custom_color"));
        }
    }

    @Override
    public void show() {
        super.show();
        setupColors();
    }
}
