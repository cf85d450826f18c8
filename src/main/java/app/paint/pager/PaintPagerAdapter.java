/*
 * Supplies the four option pages of the paint tool: solid pen, dash, blur and eraser. Each time a
 * page is created, it is given a Bundle that snapshots the current PaintView settings. Each
 * fragment reads these keys back to set its seek bars and color selection. The key names and value
 * types must match what the matching fragment reads.
 */
package app.paint.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.textart.ui.paint.PaintView;

import app.paint.options.BlurFragment;
import app.paint.options.DashFragment;
import app.paint.options.EraseFragment;
import app.paint.options.HandDrawSolidFragment;

public class PaintPagerAdapter extends FragmentStatePagerAdapter {
    public PaintView paintView;

    public PaintPagerAdapter(FragmentManager fm, PaintView paintView) {
        // With this behavior only the visible page is resumed; the pages next to it stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.paintView = paintView;
    }

    @Override
    public int getCount() {
        // Keep this in step with getItem: it handles positions 0 to 2, and the default branch covers the
        // fourth page.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are built fresh with current PaintView values, so a page recreated later shows
        // the settings as they are then.
        Fragment f;
        Bundle bundle;
        switch (position) {
            case 0:
                int textSize = (int) paintView.getStrokeWidth();
                int color = paintView.getColor();
                int mosaicResImage = paintView.getMosaicResImage();
                f = new HandDrawSolidFragment();
                bundle = new Bundle();
                // This page stores its values with putInt, whereas the other pages use putFloat
                // for their sizes. The stroke width is truncated first, so for example 12.7
                // becomes 12.
                bundle.putInt("bundle_pen_size", textSize);
                bundle.putInt("bundle_color", color);
                bundle.putInt("bundle_mosaic_res_id", mosaicResImage);
                f.setArguments(bundle);
                return f;
            case 1:
                float dashStrokeWidth = paintView.getDashStrokeWidth();
                float dashWidth = paintView.getDashWidth();
                float dashSpace = paintView.getDashSpace();
                int dashColor = paintView.getDashColor();
                f = new DashFragment();
                bundle = new Bundle();
                bundle.putFloat("bundle_dash_pen_size", dashStrokeWidth);
                bundle.putFloat("bundle_dash_width", dashWidth);
                bundle.putFloat("bundle_dash_space", dashSpace);
                bundle.putInt("bundle_dash_color", dashColor);
                f.setArguments(bundle);
                return f;
            case 2:
                float blurStrokeWidth = paintView.getBlurStrokeWidth();
                int blurColor = paintView.getBlurColor();
                float radius = paintView.getBlurRadius();
                f = new BlurFragment();
                bundle = new Bundle();
                // BlurFragment reads this key with getFloat, which matches the putFloat here. It
                // reads the radius and color the same way.
                bundle.putFloat("bundle_pen_size", blurStrokeWidth);
                bundle.putInt("bundle_blur_color", blurColor);
                bundle.putFloat("bundle_blur_radius", radius);
                f.setArguments(bundle);
                return f;
            // Any position other than 0, 1 or 2 becomes an eraser page holding only the erase
            // stroke width.
            default:
                float textSize2 = paintView.getEraseStrokeWidth();
                f = new EraseFragment();
                bundle = new Bundle();
                bundle.putFloat("bundle_pen_size", textSize2);
                f.setArguments(bundle);
                return f;
        }
    }
}
