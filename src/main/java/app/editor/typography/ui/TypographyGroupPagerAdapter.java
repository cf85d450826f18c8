/*
 * Supplies one TypographyGroupFragment per group, titled by that group's message and passed its
 * name under "GROUP_NAME_KEY" for onCreateView to read. fragments tracks the live fragment at each
 * position: it is set in getItem and instantiateItem and set back to null in destroyItem. The
 * selection callback is handed over in both places, so fragments that FragmentManager restores
 * without calling getItem get it as well.
 */
package app.editor.typography.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.source.image.LogMessage;

import editor.sticker.StickerGroupPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TypographyGroupPagerAdapter extends FragmentPagerAdapter {
    public List<LogMessage> groups;
    public List<TypographyGroupFragment> fragments = new ArrayList<>();
    public StickerGroupPagerAdapter.StickerSelectionListener callback;

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).message;
    }

    @Override
    public Fragment getItem(int position) {
        String groupName = groups.get(position).message;
        TypographyGroupFragment tf = new TypographyGroupFragment();
        Bundle b = new Bundle();
        b.putString("GROUP_NAME_KEY", groupName);
        tf.setArguments(b);
        // The slot is set back to null in destroyItem().
        fragments.set(position, tf);
        tf.callback = callback;
        Log.d("abba", "getItem: " + tf);
        return tf;
    }

    public TypographyGroupPagerAdapter(FragmentManager fm, List<LogMessage> groups, StickerGroupPagerAdapter.StickerSelectionListener callback) {
        // only the current fragment is resumed
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.groups = groups;
        this.callback = callback;
        // One null slot per group keeps fragments.set(position, ...) in getItem() and destroyItem()
        // in range. A later change to the size of groups is not reflected here.
        for (int i = 0; i < groups.size(); i++){
            fragments.add(i, null);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment FragmentManager already holds, so its callback and
        // slot are set again here.
        TypographyGroupFragment tf = (TypographyGroupFragment) super.instantiateItem(container, position);
        tf.callback = callback;
        fragments.set(position, tf);
        return tf;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.set(position, null);
    }

    @Override
    public int getCount() {
        // Drives both the page count and the titles, so groups must stay in step with the slots
        // filled in the constructor.
        return groups.size();
    }
}
