/*
 * Creates one StickerFragment per group, passing the group's message as the group name and giving
 * each fragment the shared selection listener. The fragments list mirrors the pager's live pages:
 * every slot starts as null, is filled when a page is created or restored, and is cleared again
 * when that page is destroyed.
 */
package editor.sticker;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.source.image.FileImageSource;
import app.source.image.LogMessage;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupPagerAdapter extends FragmentPagerAdapter {
    public List<StickerFragment> fragments = new ArrayList<>();
    public List<LogMessage> groups;
    public StickerSelectionListener listener;

    public interface StickerSelectionListener {
        void onStickerChosen(FileImageSource item);
    }

    public StickerGroupPagerAdapter(FragmentManager fm, List<LogMessage> groups, StickerSelectionListener listener) {
        // Only the current page reaches the resumed state, so a fragment's onResume, which
        // re-registers it with ChangeTracker, runs when its tab becomes current.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.groups = groups;
        this.listener = listener;

        // Prefilling with null lets set(i) work for any page index in any order.
        for (int i = 0; i < groups.size(); i++) {
            fragments.add(i, null);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).message;
    }

    @Override
    public Fragment getItem(int i) {
        String name = groups.get(i).message;
        Bundle bundle = new Bundle();
        bundle.putString("GROUP_NAME_KEY", name);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(bundle);
        fragments.set(i, fragment);
        fragment.selectionListener = listener;
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StickerFragment fragment = (StickerFragment) super.instantiateItem(container, position);
        // The pager can return an existing fragment restored by the FragmentManager without
        // calling getItem, so the listener and the slot are set again here.
        fragment.selectionListener = listener;
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.set(position, null);
    }

    @Override
    public int getCount() {
        return groups.size();
    }
}
