/*
 * Colour palette for tinting a ResourceSticker. setupColors builds the palette once (a 0 entry,
 * the colours from array_editor_color, then a "custom_color" slot) and on each call highlights the
 * entry that matches the sticker's current tint. Tapping a colour entry tints colorTarget at once;
 * tapping the custom slot opens ColorPickerDialog, whose answer comes back through
 * onColorSelected(int). Focus changes swap colorTarget and rerun setupColors so the highlight
 * follows the new sticker.
 */
package app.editor.decor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.adapter.CircleColorAdapter;
import app.editor.screens.EditorViewStateManager;
import app.storage.ScreenUtils;
import app.common.util.helper.MessageBuilder;
import app.ui.editor.dialogs.ColorPickerDialog;
import sticker.api.ResourceSticker;
import sticker.api.Sticker;
import sticker.api.StickerItem;

public class TextImageColorScreen extends DecoratorScreen implements CircleColorAdapter.OnColorSelectListener, ColorPickerDialog.OnColorSelectedListener {

    public RecyclerView recyclerView;

    public GridLayoutManager layoutManager;

    public CircleColorAdapter adapter;

    /**
     * Palette entries: Integer colours plus one String sentinel, "custom_color", which
     * onColorSelected tells apart by type.
     */
    public List<Object> colors = new ArrayList();

    /**
     * Last applied colour, 0 until one is chosen; it also seeds ColorPickerDialog.
     */
    public int selectedColor;

    public ResourceSticker colorTarget;

    public TextImageColorScreen(EditorViewStateManager navigator, ResourceSticker currentItem) {
        super(navigator, currentItem);
        // Holds the same sticker as currentItem, typed as ResourceSticker so setTintColor needs
        // no cast.
        this.colorTarget = currentItem;
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(this.controller, R.layout.editor_text_image_color_screen, container, false);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void bindView(View parent) {
        this.recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_decoration_color);
    }

    @Override
    public void show() {
        super.show();
        // The palette is built when shown rather than in initialize, and it needs view and
        // recyclerView to be set.
        this.setupColors();
    }


    @Override
    public void onStickerFocused(Sticker item) {
        this.currentItem = (StickerItem) item;
        // canEdit accepts only ResourceSticker, so both casts hold. The palette then reselects
        // the new target's colour.
        this.colorTarget = (ResourceSticker) item;
        this.setupColors();
    }

    @Override
    public boolean canEdit(Sticker item) {
        return item instanceof ResourceSticker;
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (this.controller != null) {
            // Lets the sheet expand while the palette is on top.
            this.controller.keepSheetCollapsed(false);
        }
    }

    @Override
    public void onColorSelected(View view, Object object) {
        // Integer entries apply their colour straight away; the custom slot is the only other
        // entry and opens the picker.
        if (object instanceof Integer) {
            this.selectedColor = (Integer) object;
            this.colorTarget.setTintColor(this.selectedColor);
            // Choosing the 0 entry clears the highlight, matching setupColors, which selects
            // nothing for a tint of 0.
            if (this.selectedColor == 0 && this.adapter != null) {
                this.adapter.clearSelection();
            }
        } else {
            ColorPickerDialog.newInstance(selectedColor, this).show(this.controller.getAnimationHost().getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onColorSelected(int selectedColor) {
        this.selectedColor = selectedColor;
        this.colorTarget.setTintColor(this.selectedColor);
        if (this.adapter != null) {
            // A colour from the picker is shown as the custom slot, the last palette entry.
            this.adapter.selectPosition(this.colors.indexOf("custom_color"));
        }
    }

    public final void setupColors() {
        int selectedIndex = -1;
        // The first call fills colors and builds the adapter; later calls only clear the old
        // highlight and keep the same list.
        if (adapter == null) {
            int[] array = this.view.getResources().getIntArray(R.array.array_editor_color);
            this.colors.add(0);
            for (int i = 0; i < array.length; i++) {
                this.colors.add(array[i]);
            }
            this.colors.add("custom_color");
            int itemPadding = (int) this.view.getResources().getDimension(R.dimen.editor_item_color_padding);
            // Columns come from the item size and the screen width less the padding on both sides;
            // the first array entry is the span count.
            int[] columnArray = ScreenUtils.calculateGrid((int) this.view.getResources().getDimension(R.dimen.editor_item_color_size),
                    ScreenUtils.getScreenWidth() - itemPadding * 2);
            adapter = new CircleColorAdapter(this.view.getContext(), this, columnArray[1], itemPadding, this.colors);
            this.layoutManager = new GridLayoutManager(this.view.getContext(), columnArray[0]);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.recyclerView.setPadding(itemPadding, 0, itemPadding, 0);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.addItemDecoration(new CircleColorAdapter.TopSpacingDecoration(itemPadding, columnArray[0]));
        } else {
            adapter.clearSelection();
        }
        // Looks for the first Integer entry equal to the tint, skipping the String sentinel.
        // Example: with palette [0, A, B, custom_color], a tint of B selects index 2 and a tint
        // found nowhere selects index 3, the custom slot.
        int resourceId = this.colorTarget.getTintColor();
        // A tint of 0 leaves no entry selected.
        if (resourceId != 0) {
            int i2 = 0;
            while (true) {
                if (i2 >= this.colors.size()) {
                    break;
                } else if ((this.colors.get(i2) instanceof Integer) && resourceId == (Integer) this.colors.get(i2)) {
                    selectedIndex = i2;
                    break;
                } else {
                    i2++;
                }
            }
            if (this.adapter != null) {
                if (selectedIndex == -1) {
                    selectedIndex = this.colors.indexOf("custom_color");
                }
                this.adapter.selectPosition(selectedIndex);
            }
        }
    }
}
