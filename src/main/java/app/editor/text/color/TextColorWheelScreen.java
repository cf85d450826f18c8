/*
 * Colors parts of the focused sticker's text. A ColorWheelTextView shows the sticker's text
 * together with its color list, and a horizontal strip offers the editor colors plus a custom
 * entry. When a color arrives, the view applies it to its own current selection and returns the
 * affected interval, which is then written to the sticker with setRangeColor. The strip is built
 * once, while the text and colors are reloaded from the sticker on every show or focus change.
 */
package app.editor.text.color;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.helper.MessageBuilder;
import app.editor.adapter.ColorWheelAdapter;
import app.editor.screens.EditorViewStateManager;
import app.ui.editor.dialogs.ColorPickerDialog;
import com.example.textart.ui.editor.ColorWheelTextView;
import com.picstextphotoeditor.addtextonphoto.R;
import com.garterix.sticker.StickerText;
import editor.text.panel.BaseTextPanel;
import sticker.api.Sticker;

import java.util.ArrayList;
import java.util.List;

public class TextColorWheelScreen extends BaseTextPanel implements ColorWheelAdapter.ColorWheelListener, ColorWheelTextView.SelectionListener, ColorPickerDialog.OnColorSelectedListener {

    public LinearLayoutManager wheelLayoutManager;

    public ColorWheelAdapter wheelAdapter;
    public RecyclerView wheelRecycler;

    public List<Object> wheelColors = new ArrayList<>();

    public ColorWheelTextView colorWheelView;

    public TextColorWheelScreen(EditorViewStateManager viewStateManager, StickerText sticker) {
        super(viewStateManager, sticker);
    }

    @Override
    public void initialize() {
    }

    @Override
    public View createView(ViewGroup container) {
        return MessageBuilder.inflate(controller, R.layout.editor_text_color_wheel_screen, container, false);
    }

    @Override
    public void bindView(View view) {
        wheelRecycler = view.findViewById(R.id.recycler_color_wheel);
        colorWheelView = view.findViewById(R.id.color_wheel_text_view);
        // Registers this screen for the view's selection callbacks.
        colorWheelView.setListener(this);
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
        refreshWheel();
    }

    @Override
    public void onStickerFocused(Sticker sticker) {
        this.sticker = (StickerText) sticker;
        refreshWheel();
    }

    public final void refreshWheel() {
        // The strip is built only on the first refresh, but updateWheelColors runs every time so
        // the text follows the focused sticker.
        if (wheelAdapter == null) {
            for (int color : view.getResources().getIntArray(R.array.array_editor_color)) {
                wheelColors.add(color);
            }
            wheelColors.add("custom_color");

            wheelAdapter = new ColorWheelAdapter(view.getContext(), this, wheelColors);
            wheelLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            wheelRecycler.setLayoutManager(wheelLayoutManager);
            wheelRecycler.setAdapter(wheelAdapter);
            wheelRecycler.addItemDecoration(new ColorWheelAdapter.ColorWheelDecoration());
        }

        updateWheelColors();
    }

    @Override
    public void onColorSelected(int color) {
        int[] interval = colorWheelView.applyColorToSelection(color);
        // A null interval leaves the sticker unchanged.
        if (interval == null) {
            return;
        }
        // The interval's first element is passed as the range start and the second as the range
        // end.
        sticker.setRangeColor(color, interval[0], interval[1]);
    }

    public void updateWheelColors() {
        List<Integer> colors = sticker.getColorList();
        int[] colorArr = new int[colors.size()];
        for (int i = 0; i < sticker.getColorList().size(); i++) {
            colorArr[i] = sticker.getColorList().get(i);
        }
        // Text is set before the color list is passed to the view.
        colorWheelView.setText(sticker.getText());
        colorWheelView.setListColor(colorArr);
    }
}
