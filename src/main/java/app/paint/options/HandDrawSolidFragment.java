/*
 * Lets the user pick either a solid paint colour or a mosaic overlay for hand drawing, both shown
 * in one horizontal list whose adapter is swapped between the two sets. onViewCreated fills the
 * colour and mosaic lists and builds both adapters. The fragment lifecycle then runs
 * onActivityCreated, which matches the saved pen size, colour and mosaic id from the arguments
 * against those lists. It then chooses the list to show and the item to mark. Colour choices,
 * including custom ones from ColorPickerDialog, reach the host activity through HandDrawListener.
 */
package app.paint.options;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;

import app.editor.adapter.CircleColorAdapter;
import app.ui.editor.dialogs.ColorPickerDialog;
import app.editor.handdraw.HandDrawListener;
import app.paint.model.MosaicItem;
import app.paint.pager.MosaicAdapter;
import app.ui.fragment.LayoutFragment;

import java.util.ArrayList;
import java.util.List;

public class HandDrawSolidFragment extends LayoutFragment implements CircleColorAdapter.OnColorSelectListener, View.OnClickListener, MosaicAdapter.ItemClickListener, ColorPickerDialog.OnColorSelectedListener {
    /**
     * Colour ints from the resource array followed by one "custom_color" marker string, so each
     * item is either an Integer or that marker.
     */
    public List<Object> colorItems = new ArrayList<>();
    /**
     * Selected flags here are set from the arguments and cleared when a solid colour is picked.
     */
    public List<MosaicItem> mosaicItems = new ArrayList<>();

    public TextView sizeValueText, colorButton, imageButton;
    public RecyclerView colorRecycler;
    public NormalSeekBarCustom penSizeBar;

    public CircleColorAdapter colorAdapter;
    public MosaicAdapter mosaicAdapter;
    /**
     * Taken from the host activity in onActivityCreated, so the activity must implement
     * HandDrawListener or the cast throws ClassCastException.
     */
    public HandDrawListener editorCallback;

    /**
     * Last solid colour from the list or the arguments; it also seeds the custom colour picker.
     */
    public int selectedColor;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        editorCallback = (HandDrawListener) getActivity();
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without a colour lead into
            // the mosaic branch below.
            int penSize = getArguments().getInt("bundle_pen_size");
            selectedColor = getArguments().getInt("bundle_color");
            int mosaRes = getArguments().getInt("bundle_mosaic_res_id");
            penSizeBar.setProgress(penSize);

            int selectPosition = -1;
            // Zero means no colour was chosen, so any colour whose int value is 0 also takes the
            // mosaic branch.
            if (selectedColor != 0) { // color is selected
                // find position to set
                for (int i = 0; i < colorItems.size(); i++) {
                    // case color is default
                    if (colorItems.get(i) instanceof Integer && selectedColor == (Integer) colorItems.get(i)) {
                        selectPosition = i;
                        break;
                    }
                }
                if (colorAdapter != null) {
                    // case color is in the list
                    if (selectPosition != -1) {
                        colorAdapter.selectPosition(selectPosition);
                    } else { // case color is other
                        // Only Integer entries were compared above, so an unmatched colour lands
                        // on the marker: with eight preset colours the list holds nine items and
                        // index 8 is marked.
                        colorAdapter.selectPosition(colorItems.size() - 1);
                    }
                    colorRecycler.setAdapter(colorAdapter);
                    colorRecycler.scrollToPosition(selectPosition);
                }
                colorButton.setSelected(true);
            } else { // mosaic is selected
                // Marks the first overlay whose drawable id equals the saved one; if none match,
                // selectPosition stays -1 and no overlay is marked.
                for (int i = 0; i < mosaicItems.size(); i++) {
                    if (mosaicItems.get(i).drawableRes == mosaRes) {
                        selectPosition = i;
                        mosaicItems.get(i).selected = true;
                        break;
                    }
                }
                if (mosaicAdapter != null) {
                    colorRecycler.setAdapter(mosaicAdapter);
                    colorRecycler.scrollToPosition(selectPosition);
                }
                imageButton.setSelected(true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int[] colors = view.getResources().getIntArray(R.array.array_editor_color);
        for (int i = 0; i < colors.length; i++) {
            colorItems.add(colors[i]);
        }
        // This marker must stay last: onActivityCreated selects size() - 1 for unmatched colors,
        // and onColorSelected(int) finds it by indexOf.
        colorItems.add("custom_color");
        mosaicItems.add(new MosaicItem(R.drawable.mosaic_overlay_type_1));
        mosaicItems.add(new MosaicItem(R.drawable.mosaic_overlay_type_2));
        mosaicItems.add(new MosaicItem(R.drawable.mosaic_overlay_type_3));
        mosaicItems.add(new MosaicItem(R.drawable.mosaic_overlay_type_4));
        mosaicItems.add(new MosaicItem(R.drawable.mosaic_overlay_type_5));
        mosaicItems.add(new MosaicItem(R.drawable.mosaic_overlay_type_6));
        penSizeBar.setOnProgressRangeSeekChanged(new MosaicSizeListener(this));
        if (getContext() != null && colorAdapter == null) {
            int size = (int) view.getResources().getDimension(R.dimen.editor_item_color_size);
            int p = (int) view.getResources().getDimension(R.dimen.editor_item_color_padding);
            // Both adapters get the same item size and padding, with the dimension resources
            // truncated to whole pixels.
            colorAdapter = new CircleColorAdapter(getContext(), this, size, p, colorItems);
        }
        if (getContext() != null && mosaicAdapter == null) {
            int size = (int) getContext().getResources().getDimension(R.dimen.editor_item_color_size);
            int p = (int) getContext().getResources().getDimension(R.dimen.editor_item_color_padding);
            mosaicAdapter = new MosaicAdapter(size, p, mosaicItems, this);
        }
        // The adapter is set later, in onActivityCreated or onClick, depending on which tab is
        // active.
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The pressed tab is marked selected, the other cleared, and the shared list shows the
        // matching adapter.
        switch (view.getId()) {
            case R.id.hand_draw_linear_screen_btn_color:
                colorButton.setSelected(true);
                imageButton.setSelected(false);
                colorRecycler.setAdapter(colorAdapter);
                break;

            case R.id.hand_draw_linear_screen_btn_image:
                imageButton.setSelected(true);
                colorButton.setSelected(false);
                colorRecycler.setAdapter(mosaicAdapter);
                break;
        }
    }

    @Override
    public void onColorSelected(View view, Object color) {
        // Integer items are preset colours; the only other item is the custom marker, which opens
        // the picker instead.
        if (color instanceof Integer) {
            selectedColor = (Integer) color;
            if (editorCallback != null) {
                editorCallback.onPaintColorChanged((Integer) color);
            }
            // Picking a solid colour clears the flag on the mosaic item the adapter reports as
            // selected, so colour and mosaic are not both marked.
            if (mosaicAdapter != null && mosaicAdapter.findSelectedIndex() != -1) {
                mosaicAdapter.items.get(mosaicAdapter.findSelectedIndex()).selected = false;
            }
        } else {
            // The picker opens on the last solid colour and reports back through
            // onColorSelected(int).
            ColorPickerDialog.newInstance(selectedColor, this)
                    .show(getParentFragmentManager(), null);
        }
    }

    @Override
    public void onColorSelected(int size) {
        if (editorCallback != null) {
            editorCallback.onPaintColorChanged(size);
            if (colorAdapter != null) {
                colorAdapter.selectPosition(colorItems.indexOf("custom_color"));
            }
        }
    }

    /**
     * onViewCreated and onActivityCreated use these fields, so they must be bound before either runs.
     */
    @Override
    public void bindViews(View view) {
        sizeValueText = view.findViewById(R.id.hand_draw_linear_screen_tv_size_value);
        colorButton = view.findViewById(R.id.hand_draw_linear_screen_btn_color);
        imageButton = view.findViewById(R.id.hand_draw_linear_screen_btn_image);
        colorRecycler = view.findViewById(R.id.hand_draw_linear_screen_rv_color);
        penSizeBar = view.findViewById(R.id.hand_draw_linear_screen_progress_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hand_draw_solid_layout;
    }
}
