/*
 * Hosts the dash pen options: seek bars for stroke width, dash width and dash space, plus a color
 * row like the blur screen's. A single shared listener forwards seek bar changes to the activity
 * through HandDrawListener. onViewCreated attaches that listener and builds colorList and
 * colorAdapter. onActivityCreated, which runs after it, restores the values from the arguments and
 * selects the matching color. Because the restore step reads colorList, it depends on
 * onViewCreated having run first.
 */
package app.paint.options;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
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

public class DashFragment extends LayoutFragment implements CircleColorAdapter.OnColorSelectListener,
        ColorPickerDialog.OnColorSelectedListener {

    public TextView sizeValueText;
    public NormalSeekBarCustom penSizeSeekBar;
    public NormalSeekBarCustom widthSeekBar;
    public NormalSeekBarCustom spaceSeekBar;
    public RecyclerView colorRecyclerView;

    public CircleColorAdapter colorAdapter;
    public List<Object> colorList;
    public HandDrawListener editorCallback;
    /**
     * The palette or restored dash color; it seeds the color picker when the custom item is
     * tapped.
     */
    public int dashColor;


    @Override
    public void bindViews(View v) {
        sizeValueText = v.findViewById(R.id.hand_draw_dash_screen_tv_size_value);
        penSizeSeekBar = v.findViewById(R.id.hand_draw_dash_screen_seek_bar_pen_size);
        widthSeekBar = v.findViewById(R.id.hand_draw_dash_screen_seek_bar_width);
        spaceSeekBar = v.findViewById(R.id.hand_draw_dash_screen_seek_bar_space);
        colorRecyclerView = v.findViewById(R.id.hand_draw_dash_screen_rv_color);
    }

    /**
     * All three seek bars share this listener, which tells them apart by comparing the seekBar
     * argument against the stored field references.
     */
    public NormalSeekBarCustom.OnProgressRangeSeekListener rangeListener = new NormalSeekBarCustom.OnProgressRangeSeekListener() {
        @Override
        public void onProgressRangeChanged(SeekBar seekBar, float progress) {
            // Returning early here means that, unlike the blur listeners, no label is updated
            // while no callback is set.
            if (editorCallback == null) {
                return;
            }
            if (seekBar == penSizeSeekBar) {
                sizeValueText.setText(String.valueOf((int) progress));
                // Only the pen size has a value label. It is forwarded as a float, whereas dash
                // width and space below are truncated to int before being forwarded.
                editorCallback.onDashStrokeWidthChanged(progress);
            } else if (seekBar == widthSeekBar) {
                editorCallback.onDashWidthChanged((int) progress);
            } else if (seekBar == spaceSeekBar) {
                editorCallback.onDashSpaceChanged((int) progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hand_draw_dash_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement HandDrawListener or this cast throws ClassCastException.
        editorCallback = (HandDrawListener) getActivity();

        // Restoring here rather than in onViewCreated means the views and colorList already exist.
        // The keys must match the putFloat and putInt calls in PaintPagerAdapter's page 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            float penSize = bundle.getFloat("bundle_dash_pen_size");
            float width = bundle.getFloat("bundle_dash_width");
            float space = bundle.getFloat("bundle_dash_space");
            dashColor = bundle.getInt("bundle_dash_color");
            penSizeSeekBar.setProgress((int) penSize);
            widthSeekBar.setProgress((int) width);
            spaceSeekBar.setProgress((int) space);

            // Matches the restored color against the palette's Integer entries only; the String
            // sentinel can never match.
            int colorIndex = -1;
            for (int i = 0; i < colorList.size(); i++) {
                Object o = colorList.get(i);
                if (o instanceof Integer && dashColor == (int) o) {
                    colorIndex = i;
                    break;
                }
            }
            if (colorAdapter == null) {
                return;
            }

            // An unmatched color selects the final entry, the custom sentinel added in
            // onViewCreated.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener is attached before any restored progress is set, which happens later in
        // onActivityCreated.
        penSizeSeekBar.setOnProgressRangeSeekChanged(rangeListener);
        widthSeekBar.setOnProgressRangeSeekChanged(rangeListener);
        spaceSeekBar.setOnProgressRangeSeekChanged(rangeListener);
        if (getContext() != null) {
            colorList = new ArrayList<>();
            int[] array = getContext().getResources().getIntArray(R.array.array_editor_color);
            // The empty-bodied loop advances by whatever MessageBuilder.addAndAdvance returns
            // after being given array[i] and colorList.
            for (int i = 0, len = array.length; i < len; i = MessageBuilder.addAndAdvance(array[i], colorList, i, 1)) {
            }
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
    }

    /**
     * An Integer item applies a palette color directly; the sentinel opens the picker, but only
     * while the fragment is added, because a detached fragment has no parent fragment manager.
     */
    @Override
    public void onColorSelected(View itemView, Object item) {
        if (item instanceof Integer) {
            dashColor = (int) item;
            if (editorCallback != null) {
                editorCallback.onDashColorChanged((int) item);
            }
        } else if (isAdded()) {
            ColorPickerDialog dialog = ColorPickerDialog.newInstance(dashColor, this);
            dialog.show(getParentFragmentManager(), null);
        }
    }

    @Override
    public void onColorSelected(int color) {
        // Forwards the picker's color and highlights the custom slot, but only when editorCallback
        // is set; dashColor is left unchanged here.
        if (editorCallback != null) {
            editorCallback.onDashColorChanged(color);
            if (colorAdapter != null) {
                colorAdapter.selectPosition(colorList.indexOf("custom_color"));
            }
        }
    }
}
