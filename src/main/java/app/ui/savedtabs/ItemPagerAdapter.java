package app.ui.savedtabs;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import f.m.a.e_2;

import app.gallery.ui.PreviewImageFragment;
import app.ui.filelist.FileItem;

import java.util.List;

/**
 * The adapter keeps the caller's list itself rather than a copy.
 */
public class ItemPagerAdapter extends FragmentStateAdapter {

    public List<FileItem> items;
    public PreviewImageFragment.PreviewHost listener;

    public ItemPagerAdapter(e_2 fragmentActivity, List<FileItem> data, PreviewImageFragment.PreviewHost listener) {
        super(fragmentActivity);
        items = data;
        this.listener = listener;
    }

    @Override
    public int c() {
        return items.size();
    }

    @Override
    public long d(int position) {
        // Each item's hashCode is returned, so two items with equal hashCodes give the same value.
        return items.get(position).hashCode();
    }
}
