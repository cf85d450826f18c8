/*
 * Shows a grid of colour palettes for a text sticker and highlights the palette equal to the
 * sticker's gradient colours. paletteItems mixes three kinds of entries: an Integer at position 0,
 * IntArrayHolder palettes, and a "separate" string placed between saved and default palettes. show
 * rebuilds the items in order: saved palettes from the "pref_palette" preference, then default
 * palettes from a resource array in groups of five. refreshPalettes builds the adapter and grid
 * only once; on later calls it only moves the selection.
 */
package app.editor.text.color;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.model.IntArrayHolder;
import app.editor.screens.EditorViewStateManager;
import app.editor.adapter.PaletteAdapter;
import editor.text.panel.BaseTextPanel;
import app.storage.ScreenUtils;
import app.storage.PrefsStore;
import app.ui.dialog.ConfirmDialog;

import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;

import app.common.util.helper.MessageBuilder;
import sticker.api.Sticker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextPaletteScreen extends BaseTextPanel implements PaletteAdapter.PaletteActionListener{

    public RecyclerView paletteView;

    public List<Object> paletteItems;
    public PaletteAdapter paletteAdapter;
    public GridLayoutManager paletteLayoutManager;
    public ConfirmDialog paletteProvider;

    public TextPaletteScreen(EditorViewStateManager manager, StickerText sticker) {
        super(manager, sticker);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void bindView(View view) {
        paletteView = view.findViewById(R.id.recycler_text_theme_palette);

    }

    @Override
    public void show() {
        super.show();
        paletteItems = new ArrayList<>();
        loadSavedPalettes();
        addDefaultPalettes();
        refreshPalettes();
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        // The cast throws ClassCastException for any sticker that is not a StickerText.
        this.sticker = (StickerText) sticker;
        refreshPalettes();
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_palette_screen, container, false);
    }

    public final void loadSavedPalettes() {
        paletteItems.clear();
        // A non-palette entry at position 0; the size() > 1 test in addDefaultPalettes counts it.
        paletteItems.add(0);
        String str = PrefsStore.instance.prefs.getString("pref_palette", null);
        if (str == null) {
            return;
        }

        // parse palette string to int[] array
        String[] palettes = str.split("\n");
        if (palettes.length == 0) {
            return;
        }
        for (String palette : palettes) {
            if (palette.contains(" ")) {
                palette = palette.replaceAll("\\s", "");
            }
            String[] strColors = palette.split(";");
            if (strColors.length >= 2) {
                int[] colors = new int[strColors.length];
                int i = 0;
                for (String strColor : strColors) {
                    colors[i++] = Integer.parseInt(strColor);
                }
                paletteItems.add(new IntArrayHolder(colors));
            }
        }
    }

    public final void addDefaultPalettes() {
        // More than one entry means at least one saved palette was parsed, so the separator is
        // added only when saved palettes exist.
        if (paletteItems.size() > 1) {
            paletteItems.add("separate");
        }
        int[] colors = view.getContext().getResources().getIntArray(R.array.array_color_palette);
        // The colours are cut into palettes of five. A trailing group of fewer than five is never
        // added: 12 colours give two palettes, and the last 2 colours are dropped.
        int limit = 5;
        int[] palette = new int[limit];
        int index = 0;
        for (int color : colors) {
            palette[index++] = color;
            if (index == limit) {
                paletteItems.add(new IntArrayHolder(palette));
                index = 0;
            }
        }
    }

    public final void selectCurrentPalette() {
        if (paletteAdapter == null) {
            return;
        }
        // Stays -1 when no palette matches. Arrays.equals needs the same length and order, so a
        // reordered gradient does not match.
        int selectedPos = -1;
        int[] gradient = sticker.getGradientColors();
        for (int i = 0; i < paletteItems.size(); ++i) {
            if (paletteItems.get(i) instanceof IntArrayHolder) {
                // Only IntArrayHolder entries are compared; the Integer and separator entries are
                // skipped.
                if (Arrays.equals(gradient, ((IntArrayHolder) (paletteItems.get(i))).values)) {
                    selectedPos = i;
                    break;
                }
            }
        }
        paletteAdapter.selectedPosition = selectedPos;
        paletteAdapter.notifyItemChanged(selectedPos);
    }

    public final void refreshPalettes() {
        if (paletteAdapter == null) {
            int itemSize = (int) view.getResources().getDimension(R.dimen.editor_item_gradient_size);
            int itemSpacing = (int) view.getResources().getDimension(R.dimen.editor_item_gradient_padding);
            // The usable width is the screen width minus the spacing used as left and right
            // padding. calculateGrid returns the span count at index 0 and the item size at index
            // 1, and the whole array also goes to the span lookup.
            int screenWidth = ScreenUtils.getScreenWidth() - itemSpacing * 2;
            int[] config = ScreenUtils.calculateGrid(itemSize, screenWidth);
            int spanCount = config[0];
            int finalItemSize = config[1];
            paletteAdapter = new PaletteAdapter(view.getContext(), paletteItems, finalItemSize, itemSpacing, this);

            paletteLayoutManager = new GridLayoutManager(view.getContext(), spanCount);
            paletteLayoutManager.setSpanSizeLookup(new PaletteSpanSizeLookup(this, config));

            paletteView.setLayoutManager(paletteLayoutManager);
            paletteView.setPadding(itemSpacing, 0, itemSpacing, 0);
            paletteView.setAdapter(paletteAdapter);
            paletteView.addItemDecoration(new PaletteAdapter.PaletteItemDecoration(spanCount, itemSpacing, paletteItems));
        } else {
            // Clears the selected position and redraws the old one before
            // selectCurrentPalette sets the new one.
            int item = paletteAdapter.selectedPosition;
            paletteAdapter.selectedPosition = -1;
            paletteAdapter.notifyItemChanged(item);
        }
        // Runs on both paths, so the first build and every later refresh end with the current
        // palette selected.
        selectCurrentPalette();
    }

    @Override
    public void onBecameTop() {
        super.onBecameTop();
        if (paletteView != null) {
            // Unlike the theme screen, this panel lets the sheet expand and its list scroll
            // nested.
            paletteView.setNestedScrollingEnabled(true);
        }
        if (controller != null) {
            controller.keepSheetCollapsed(false);
        }
    }

}
