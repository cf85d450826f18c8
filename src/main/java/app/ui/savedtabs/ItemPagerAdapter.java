/*
 * Pages through FileItems with ViewPager2, showing one PreviewImageFragment per item. Each
 * fragment gets the item's info.name under "bundle_image_uri" and the shared host. Item ids come
 * from hashCode, and containsItem uses the same rule, so a kept fragment stays only while an item
 * with that hash is still in the list.
 */
package app.ui.savedtabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.gallery.ui.PreviewImageFragment;
import app.ui.filelist.FileItem;

import java.util.List;

public class ItemPagerAdapter extends FragmentStateAdapter {

    public List<FileItem> items;
    public PreviewImageFragment.PreviewHost listener;

    public ItemPagerAdapter(FragmentActivity fragmentActivity, List<FileItem> data, PreviewImageFragment.PreviewHost listener) {
        super(fragmentActivity);
        items = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // containsItem must derive ids in the same way; two items with equal hashes share one id.
        return items.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // Linear scan, so each check costs time in proportion to the list size.
        for (FileItem item : items) {
            if (item.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each page previews one item's image uri.
     */
    @Override
    public Fragment createFragment(int position) {
        PreviewImageFragment fragment = new PreviewImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_image_uri", items.get(position).info.name);
        fragment.setArguments(bundle);
        fragment.host = listener;
        return fragment;
    }
}
