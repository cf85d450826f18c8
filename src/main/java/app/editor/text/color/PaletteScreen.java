/*
 * Builds a new palette of up to five colors. Five slot views exist, and one slot at a time is
 * selected and drawn enlarged. That slot is filled either from a grid of preset colors or, through
 * the trailing custom entry, from a color picker dialog. Each fill rebuilds savedColors from the
 * non-zero slots. Once at least two colors exist, apply appends them as one line to the
 * "pref_palette" preference, pops back to the palette list screen and reloads that screen. Cancel
 * pops back without saving. initialize wires listeners on views that bindView assigns, so it
 * depends on bindView having run first.
 */
package app.editor.text.color;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.helper.MessageBuilder;
import app.editor.adapter.CircleColorAdapter;
import app.editor.screens.EditorScreenState;
import app.editor.screens.EditorViewStateManager;
import app.editor.screens.StickerScreen;
import app.storage.PrefsStore;
import app.storage.ScreenUtils;
import app.ui.editor.dialogs.ColorPickerDialog;
import com.example.textart.ui.editor.CircleColorView;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import editor.text.panel.BaseTextPanel;

import java.util.ArrayList;
import java.util.List;

public class PaletteScreen extends BaseTextPanel implements View.OnClickListener, CircleColorAdapter.OnColorSelectListener, ColorPickerDialog.OnColorSelectedListener {

    public GridLayoutManager paletteLayoutManager;

    public CircleColorView colorView1;
    public CircleColorView colorView2;
    public CircleColorView colorView3;
    public CircleColorView colorView4;
    public CircleColorView colorView5;
    /**
     * Holds the slots in order one to five. savePalette walks them in this order, so a stored
     * palette keeps slot order with the empty slots left out.
     */
    public List<CircleColorView> paletteViews;
    /**
     * Rebuilt from scratch on every color change and cleared after a successful apply.
     */
    public List<Integer> savedColors;

    /**
     * The slot that receives the next chosen color. bindView starts it at the first slot.
     */
    public CircleColorView selectedColorView;

    public RecyclerView paletteRecycler;
    public CircleColorAdapter paletteAdapter;

    /**
     * The pick buttons take the slot taps. The color views themselves are made non-clickable in
     * initialize.
     */
    public FrameLayout pickButton1;
    public FrameLayout pickButton2;
    public FrameLayout pickButton3;
    public FrameLayout pickButton4;
    public FrameLayout pickButton5;
    public ImageView cancelButton;
    public ImageView applyButton;

    /**
     * Holds the preset color ints followed by the "custom_color" marker string. The same list is
     * handed to the adapter, so indexes match the grid cells.
     */
    public List<Object> paletteColors = new ArrayList<>();

    public PaletteScreen(EditorViewStateManager viewStateManager, StickerText sticker) {
        super(viewStateManager, sticker);
    }

    @Override
    public void initialize() {
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        pickButton1.setOnClickListener(this);
        pickButton2.setOnClickListener(this);
        pickButton3.setOnClickListener(this);
        pickButton4.setOnClickListener(this);
        pickButton5.setOnClickListener(this);

        // Turning off clicks on the color views means slot taps are handled only through the pick
        // buttons' listener.
        colorView1.setClickable(false);
        colorView2.setClickable(false);
        colorView3.setClickable(false);
        colorView4.setClickable(false);
        colorView5.setClickable(false);
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_create_palette_screen, container, false);
    }

    @Override
    public void bindView(View view) {
        pickButton1 = view.findViewById(R.id.btn_pick_color_1);
        pickButton2 = view.findViewById(R.id.btn_pick_color_2);
        pickButton3 = view.findViewById(R.id.btn_pick_color_3);
        pickButton4 = view.findViewById(R.id.btn_pick_color_4);
        pickButton5 = view.findViewById(R.id.btn_pick_color_5);

        colorView1 = view.findViewById(R.id.color_view_1);
        colorView2 = view.findViewById(R.id.color_view_2);
        colorView3 = view.findViewById(R.id.color_view_3);
        colorView4 = view.findViewById(R.id.color_view_4);
        colorView5 = view.findViewById(R.id.color_view_5);
        cancelButton = view.findViewById(R.id.btn_cancel_create_palette);
        applyButton = view.findViewById(R.id.btn_apply_palette);
        paletteRecycler = view.findViewById(R.id.recycler_palette_color);

        // The first slot begins selected and enlarged, so a grid tap before any pick button press
        // fills slot one.
        selectedColorView = colorView1;
        selectedColorView.setSelected(true);

        scaleUp(selectedColorView);

        paletteViews = new ArrayList<>();
        savedColors = new ArrayList<>();
        paletteViews.add(colorView1);
        paletteViews.add(colorView2);
        paletteViews.add(colorView3);
        paletteViews.add(colorView4);
        paletteViews.add(colorView5);

        for (int color : this.view.getResources().getIntArray(R.array.array_color_palette)) {
            paletteColors.add(color);
        }
        // The marker goes last, so the custom entry is the final grid cell.
        paletteColors.add("custom_color");

        int padding = (int) this.view.getResources().getDimension(R.dimen.editor_item_color_padding);
        int itemGap = (int) this.view.getResources().getDimension(R.dimen.editor_item_color_size);
        // Padding is subtracted on both sides to match the recycler's horizontal padding set
        // below.
        int screenWidth = ScreenUtils.getScreenWidth() - padding * 2;

        // The first result is used as the span count and the second as the cell height passed to
        // the adapter.
        int[] wellVariables = ScreenUtils.calculateGrid(itemGap, screenWidth);
        int row = wellVariables[0];
        int rowHeight = wellVariables[1];

        paletteAdapter = new CircleColorAdapter(this.view.getContext(), this, rowHeight, padding, paletteColors);
        paletteLayoutManager = new GridLayoutManager(this.view.getContext(), row);

        paletteRecycler.setLayoutManager(paletteLayoutManager);
        paletteRecycler.setPadding(padding, 0, padding, 0);
        paletteRecycler.setAdapter(paletteAdapter);
        paletteRecycler.addItemDecoration(new CircleColorAdapter.TopSpacingDecoration(padding, row));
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
    public void onClick(View view) {
        // Each pick case shrinks and deselects the old slot, enlarges and selects the new one,
        // then moves the grid highlight to the new slot's color.
        switch (view.getId()) {
            case R.id.btn_pick_color_1:
                selectedColorView.setSelected(false);
                scaleDown(selectedColorView);
                selectedColorView = colorView1;
                scaleUp(selectedColorView);
                selectedColorView.setSelected(true);
                selectPaletteColor();
                return;
            case R.id.btn_pick_color_2:
                selectedColorView.setSelected(false);
                scaleDown(selectedColorView);
                selectedColorView = colorView2;
                scaleUp(selectedColorView);
                selectedColorView.setSelected(true);
                selectPaletteColor();
                return;
            case R.id.btn_pick_color_3:
                selectedColorView.setSelected(false);
                scaleDown(selectedColorView);
                selectedColorView = colorView3;
                scaleUp(selectedColorView);
                selectedColorView.setSelected(true);
                selectPaletteColor();
                return;
            case R.id.btn_pick_color_4:
                selectedColorView.setSelected(false);
                scaleDown(selectedColorView);
                selectedColorView = colorView4;
                scaleUp(selectedColorView);
                selectedColorView.setSelected(true);
                selectPaletteColor();
                return;
            case R.id.btn_pick_color_5:
                selectedColorView.setSelected(false);
                scaleDown(selectedColorView);
                selectedColorView = colorView5;
                scaleUp(selectedColorView);
                selectedColorView.setSelected(true);
                selectPaletteColor();
                return;
            case R.id.btn_apply_palette:
                // Apply does nothing until at least two slots hold a color.
                if (savedColors.size() >= 2) {
                    // The new palette is appended after any stored ones. For example, a stored
                    // "1;2;\n" plus slots holding 3 and 4 becomes "1;2;\n3;4;\n", with colors
                    // written as decimal ints.
                    String oldPalette = PrefsStore.instance.prefs.getString("pref_palette", null);
                    StringBuilder builder = new StringBuilder();
                    if (oldPalette != null) {
                        builder.append(oldPalette);
                    }
                    for (int i : savedColors) {
                        builder.append(i);
                        builder.append(";");
                    }
                    builder.append("\n");
                    MessageBuilder.putString(PrefsStore.instance.prefs, "pref_palette", builder.toString());
                    // Clearing the list means a second press without new colors fails the size
                    // check and saves nothing.
                    savedColors.clear();

                    //back to palette screen
                    if (editor.getCurrentViewState() == EditorScreenState.EDITOR_TEXT_CREATE_PALETTE_VIEW_STATE) {
                        editor.popViewState();
                        editor.screenHost.backScreen();

                        //update data
                        StickerScreen currentScreen = editor.screenHost.top();
                        // After going back, the top screen should be the palette list. It is
                        // reloaded by reading the saved palettes, adding the defaults, refreshing
                        // the adapter and reselecting the sticker's palette, in that order.
                        if (currentScreen instanceof TextPaletteScreen) {
                            TextPaletteScreen paletteScreen = (TextPaletteScreen) currentScreen;
                            paletteScreen.loadSavedPalettes();
                            paletteScreen.addDefaultPalettes();
                            paletteScreen.paletteAdapter.notifyDataSetChanged();
                            paletteScreen.selectCurrentPalette();
                        }
                    }

                    editor.logViewStates("createPaletteOnApply");
                }
                return;
            case R.id.btn_cancel_create_palette:
                if (editor.getCurrentViewState() == EditorScreenState.EDITOR_TEXT_CREATE_PALETTE_VIEW_STATE) {
                    editor.popViewState();
                    editor.screenHost.backScreen();
                }

                editor.logViewStates("createPaletteOnCancel");
                return;
            default:
        }
    }

    @Override
    public void onColorSelected(int color) {
        // A picker result always highlights the custom entry, even if the picked color equals a
        // preset.
        selectedColorView.setColor(color);
        savePalette();

        if (paletteAdapter != null) {
            paletteAdapter.selectPosition(paletteColors.indexOf("custom_color"));
        }
    }

    @Override
    public void onColorSelected(View view, Object color) {
        // Integer items are preset colors. The only other item is the "custom_color" marker, which
        // opens the picker.
        if (color instanceof Integer) {
            selectedColorView.setColor((Integer) color);
            savePalette();
        } else {
            // The picker starts from the selected slot's current color, and its result returns
            // through onColorSelected(int).
            ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(selectedColorView.getColor(), this);
            colorPickerDialog.show(controller.getAnimationHost().getSupportFragmentManager(), null);
        }
    }

    /**
     * Restores normal size over 150 ms. scaleUp enlarges to 1.2 over the same time, and the two
     * are always paired on slot changes.
     */
    public final void scaleDown(final View view) {
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    public final void scaleUp(final View view) {
        view.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * A slot color of 0 counts as unfilled and is skipped. For example, slots A, 0, B, 0, 0 give
     * savedColors A, B.
     */
    public final void savePalette() {
        savedColors.clear();
        for (CircleColorView view : paletteViews) {
            if (view.getColor() != 0) {
                savedColors.add(view.getColor());
            }
        }
        // The apply button becomes fully opaque once two colors exist. Nothing shown here lowers
        // its alpha again.
        if (savedColors.size() >= 2) {
            applyButton.setAlpha(1f);
        }
    }

    /**
     * Linear search over the Integer entries only, which skips the marker. A color with no match
     * highlights the custom entry, and an empty slot clears the highlight.
     */
    public final void selectPaletteColor() {
        int selectedColor = selectedColorView.getColor();
        if (selectedColor != 0) {
            int index = -1;
            for (int i = 0; i < paletteColors.size(); i++) {
                if (paletteColors.get(i) instanceof Integer) {
                    if (selectedColor == (Integer) paletteColors.get(i)) {
                        index = i;
                        break;
                    }
                }
            }
            if (paletteAdapter != null) {
                if (index == -1) {
                    index = paletteColors.indexOf("custom_color");
                }
                paletteAdapter.selectPosition(index);
            }
        } else {
            if (paletteAdapter != null) {
                paletteAdapter.clearSelection();
            }
        }
    }
}
