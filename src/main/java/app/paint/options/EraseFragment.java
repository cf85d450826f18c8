/*
 * Hosts the eraser options: one size seek bar with a value label, wired to an EraseSizeListener
 * that reports changes to the activity through editorCallback. onViewCreated attaches the listener
 * and then restores the size from the arguments.
 */
package app.paint.options;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.textart.common.views.NormalSeekBarCustom;
import com.picstextphotoeditor.addtextonphoto.R;

import app.editor.handdraw.HandDrawListener;
import app.ui.fragment.LayoutFragment;

public class EraseFragment extends LayoutFragment {

    public NormalSeekBarCustom sizeSeekBar;
    public TextView sizeValueText;

    public HandDrawListener editorCallback;


    @Override
    public void bindViews(View v) {
        sizeSeekBar = v.findViewById(R.id.hand_draw_erase_screen_progress_bar_size);
        sizeValueText = v.findViewById(R.id.hand_draw_erase_screen_tv_size_value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hand_draw_erase_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement HandDrawListener. This runs after onViewCreated, so
        // changes reported before then skip the callback.
        editorCallback = (HandDrawListener) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sizeSeekBar.setOnProgressRangeSeekChanged(new EraseSizeListener(this));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read as a float to match the putFloat for this key in PaintPagerAdapter's default
            // page; the seek bar takes the truncated int.
            float penSize = bundle.getFloat("bundle_pen_size");
            sizeSeekBar.setProgress((int) penSize);
        }
    }
}
