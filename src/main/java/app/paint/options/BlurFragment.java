/*
 * Hosts the blur pen options: a size seek bar, a blur radius seek bar and a horizontal row of
 * color circles. Changes are forwarded to the hosting activity as a HandDrawListener.
 * onViewCreated builds the color list, attaches the two seek bar listeners and restores the values
 * that PaintPagerAdapter put in the arguments. The listeners and the two color callbacks all read
 * and write the public fields here, chiefly editorCallback and blurColor. editorCallback is only
 * assigned in onActivityCreated, so each forwarding path checks it for null first.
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
import app.ui.fragment.LayoutFragment;
import app.common.util.helper.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class BlurFragment extends LayoutFragment implements CircleColorAdapter.OnColorSelectListener,
        ColorPickerDialog.OnColorSelectedListener {

    public TextView sizeValueText;
    public NormalSeekBarCustom sizeSeekBar;
    public RecyclerView colorRecyclerView;
    public NormalSeekBarCustom blurRadiusSeekBar;
    public TextView blurRadiusValueText;

    public HandDrawListener editorCallback;

    public CircleColorAdapter colorAdapter;

    /**
     * Holds palette colors as Integer entries followed by one String sentinel, "custom_color",
     * which the adapter shows as the custom-color item; code here tells the two apart with
     * instanceof.
     */
    public List<Object> colorList;

    /**
     * The last color chosen from the palette or read from the arguments; it also seeds the color
     * picker dialog.
     */
    public int blurColor;


    @Override
    public void bindViews(View v) {
        sizeSeekBar = v.findViewById(R.id.hand_draw_blur_screen_progress_bar_size);
        sizeValueText = v.findViewById(R.id.hand_draw_blur_screen_tv_size_value);
        colorRecyclerView = v.findViewById(R.id.hand_draw_blur_screen_rv_color);
        blurRadiusValueText = v.findViewById(R.id.hand_draw_blur_screen_tv_blur_radius_value);
        blurRadiusSeekBar = v.findViewById(R.id.hand_draw_blur_screen_progress_bar_blur_radius);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hand_draw_blur_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casting the activity means the host must implement HandDrawListener, otherwise this
        // throws ClassCastException. The lifecycle runs this after onViewCreated, which is why the
        // seek bar listeners null-check editorCallback.
        editorCallback = (HandDrawListener) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getContext() != null) {
            colorList = new ArrayList<>();
            int[] array = getContext().getResources().getIntArray(R.array.array_editor_color);
            // The loop body is empty: the update expression passes array[i] and colorList to
            // MessageBuilder.addAndAdvance, and its return value becomes the next index.
            for (int i = 0, len = array.length; i < len; i = MessageBuilder.addAndAdvance(array[i], colorList, i, 1)) {
            }
            // Appended after the palette, so the sentinel is always the last entry; the restore
            // step below relies on that position.
            colorList.add("custom_color");
            int colorSize = (int) getContext().getResources()
                    .getDimension(R.dimen.editor_item_color_size);
            int colorPadding = (int) getContext().getResources()
                    .getDimension(R.dimen.editor_item_color_padding);

            colorAdapter = new CircleColorAdapter(getContext(), this, colorSize, colorPadding, colorList);
            LinearLayoutManager colorLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            colorRecyclerView.setLayoutManager(colorLayoutManager);
            colorRecyclerView.setAdapter(colorAdapter);
        }
        sizeSeekBar.setOnProgressRangeSeekChanged(new BlurSizeListener(this));
        blurRadiusSeekBar.setOnProgressRangeSeekChanged(new BlurRadiusListener(this));
        Bundle bundle = getArguments();
        if (bundle != null) {
            float penSize = bundle.getFloat("bundle_pen_size");
            float brush = bundle.getFloat("bundle_blur_radius");
            blurColor = bundle.getInt("bundle_blur_color");
            sizeSeekBar.setProgress((int) penSize);
            blurRadiusSeekBar.setProgress((int) brush);

            // Finds the first palette entry equal to the restored color; the String sentinel is
            // skipped by the instanceof test.
            int colorIndex = -1;
            for (int i = 0; i < colorList.size(); i++) {
                Object o = colorList.get(i);
                if (o instanceof Integer && blurColor == (int) o) {
                    colorIndex = i;
                    break;
                }
            }
            if (colorAdapter == null) {
                return;
            }

            // A color outside the palette falls back to the last position, the custom sentinel.
            // For example, with a 10-color palette the list has 11 entries and index 10 is
            // selected.
            if (colorIndex != -1) {
                colorAdapter.selectPosition(colorIndex);
                colorAdapter.notifyItemChanged(colorIndex);
            } else {
                colorAdapter.selectPosition(colorList.size() - 1);
                colorAdapter.notifyItemChanged(colorList.size() - 1);
            }
        }
    }

    @Override
    public void onColorSelected(View itemView, Object item) {
        // An Integer is a palette color and is applied at once; any other item is the custom
        // sentinel, which opens the picker instead.
        if (item instanceof Integer) {
            blurColor = (int) item;
            if (editorCallback != null) {
                editorCallback.onBlurColorChanged((int) item);
            }
        } else if (isAdded()) {
            // isAdded guards this call because getParentFragmentManager fails on a detached
            // fragment. The picker starts from the current blurColor and reports back through
            // onColorSelected(int).
            ColorPickerDialog dialog = ColorPickerDialog.newInstance(blurColor, this);
            dialog.show(getParentFragmentManager(), null);
        }
    }

    /**
     * Called by the picker. It forwards the picked color and moves the highlight to the custom
     * slot found by indexOf, but both happen only when editorCallback is set.
     */
    @Override
    public void onColorSelected(int color) {
        if (editorCallback != null) {
            editorCallback.onBlurColorChanged(color);
            if (colorAdapter != null) {
                colorAdapter.selectPosition(colorList.indexOf("custom_color"));
            }
        }
    }
}
