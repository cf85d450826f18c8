/*
 * Lets the user pick the focused sticker's text color from a grid. The grid is built lazily from
 * the editor color array plus a trailing custom entry. On show or focus change, the sticker's
 * current color is highlighted. Tapping a preset sets the text color directly, while the custom
 * entry opens a picker whose result comes back through onColorSelected(int). Each tap also scrolls
 * the tapped cell to the middle.
 */
package app.editor.text.color;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.helper.MessageBuilder;
import app.editor.adapter.CircleColorAdapter;
import app.editor.screens.EditorViewStateManager;
import app.storage.ScreenUtils;
import app.ui.editor.dialogs.ColorPickerDialog;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import editor.text.panel.BaseTextPanel;
import sticker.api.Sticker;

import java.util.ArrayList;
import java.util.List;

public class TextColorScreen extends BaseTextPanel implements CircleColorAdapter.OnColorSelectListener, ColorPickerDialog.OnColorSelectedListener {

    public GridLayoutManager colorLayoutManager;

    public CircleColorAdapter colorAdapter;
    public RecyclerView colorRecycler;

    /**
     * Filled only on the first refresh, since later refreshes skip building, so the presets are
     * never duplicated.
     */
    public List<Object> colors = new ArrayList<>();

    /**
     * The last color read from or written to the sticker. It seeds the picker dialog.
     */
    public int selectedColor;

    public TextColorScreen(EditorViewStateManager viewStateManager, StickerText sticker) {
        super(viewStateManager, sticker);
    }

    @Override
    public void initialize() {
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_color_screen, container, false);
    }

    @Override
    public void bindView(View view) {
        colorRecycler = view.findViewById(R.id.recycler_text_theme_color);
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (controller != null) {
            // Passes false, whereas the padding panel passes true.
            controller.keepSheetCollapsed(false);
        }
    }

    @Override
    public void show() {
        super.show();
        refreshColors();
    }

    @Override
    public void onStickerFocused(Sticker selectedItem) {
        this.sticker = (StickerText) selectedItem;
        refreshColors();
    }

    public final void refreshColors() {
        if (colorAdapter == null) {
            for (int color : view.getResources().getIntArray(R.array.array_editor_color)) {
                colors.add(color);
            }
            colors.add("custom_color");

            int padding = (int) view.getResources().getDimension(R.dimen.editor_item_color_padding);
            int itemGap = (int) view.getResources().getDimension(R.dimen.editor_item_color_size);
            // Padding is subtracted on both sides to match the recycler padding set below.
            int screenWidth = ScreenUtils.getScreenWidth() - padding * 2;

            int[] wellVariables = ScreenUtils.calculateGrid(itemGap, screenWidth);
            int row = wellVariables[0];
            int rowHeight = wellVariables[1];

            colorAdapter = new CircleColorAdapter(view.getContext(), this, rowHeight, padding, colors);
            colorLayoutManager = new GridLayoutManager(view.getContext(), row);

            colorRecycler.setLayoutManager(colorLayoutManager);
            colorRecycler.setPadding(padding, 0, padding, 0);
            colorRecycler.setAdapter(colorAdapter);
            colorRecycler.addItemDecoration(new CircleColorAdapter.TopSpacingDecoration(padding, row));
        } else {
            // Clearing first leaves nothing highlighted when the sticker's color is 0.
            colorAdapter.clearSelection();
        }

        selectedColor = sticker.getTextColor();
        // A color of 0 leaves nothing highlighted. A non-zero color missing from the presets
        // highlights the custom entry, which is the last cell.
        if (selectedColor != 0) {
            int index = -1;
            for (int i = 0; i < colors.size(); i++) {
                if (colors.get(i) instanceof Integer) {
                    if (selectedColor == (Integer) colors.get(i)) {
                        index = i;
                        break;
                    }
                }
            }
            if (colorAdapter != null) {
                if (index == -1) {
                    index = colors.indexOf("custom_color");
                }
                colorAdapter.selectPosition(index);
            }
        }
    }

    @Override
    public void onColorSelected(int color) {
        selectedColor = color;
        sticker.setTextColor(selectedColor);

        if (colorAdapter != null) {
            // The picked color may equal a preset, but the custom entry is still the one
            // highlighted.
            colorAdapter.selectPosition(colors.indexOf("custom_color"));
        }
    }

    @Override
    public void onColorSelected(View view, Object color) {
        if (color instanceof Integer) {
            selectedColor = (Integer) color;
            sticker.setTextColor(selectedColor);
            // A preset of 0 clears the highlight, which matches how refreshColors treats 0.
            if (selectedColor == 0) {
                if (colorAdapter != null) {
                    colorAdapter.clearSelection();
                }
            }
        } else {
            ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(selectedColor, this);
            colorPickerDialog.show(controller.getAnimationHost().getSupportFragmentManager(), null);
        }

        // This runs for the custom entry too, and centers the tapped cell. For example, a 400 px
        // recycler and a 100 px cell give an offset of 150.
        if (view != null) {
            int itemPosition = colorRecycler.getChildAdapterPosition(view);
            int offset = (colorRecycler.getHeight() / 2) - (view.getHeight() / 2);
            colorLayoutManager.scrollToPositionWithOffset(itemPosition, offset);
        }
    }
}
