package app.editor.typography.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import f.m.a.j_2;
import f.m.a.r;

import app.source.image.LogMessage;

import editor.sticker.StickerGroupPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the typography groups; each page is a TypographyGroupFragment that receives its group name
 * and the shared selection callback.
 */
public class TypographyGroupPagerAdapter extends r {
    public List<LogMessage> groups;
    public List<TypographyGroupFragment> fragments = new ArrayList<>();
    public StickerGroupPagerAdapter.StickerSelectionListener callback;

    @Override
    public CharSequence d(int position) {
        return groups.get(position).message;
    }

    @Override
    public Fragment g(int position) {
        String groupName = groups.get(position).message;
        TypographyGroupFragment tf = new TypographyGroupFragment();
        Bundle b = new Bundle();
        // This key must match the one read back in TypographyGroupFragment.onCreateView, or the
        // fragment gets no group name.
        b.putString("GROUP_NAME_KEY", groupName);
        tf.o0(b);
        // The slot is set back to null in a().
        fragments.set(position, tf);
        tf.callback = callback;
        Log.d("abba", "getItem: " + tf);
        return tf;
    }

    public TypographyGroupPagerAdapter(j_2 fm, List<LogMessage> groups, StickerGroupPagerAdapter.StickerSelectionListener callback) {
        // behavior 1: only the current fragment is resumed
        super(fm, 1);
        this.groups = groups;
        this.callback = callback;
        // One null slot per group keeps fragments.set(position, ...) in g() and a() in range. A
        // later change to the size of groups is not reflected here.
        for (int i = 0; i < groups.size(); i++){
            fragments.add(i, null);
        }
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
        fragments.set(position, null);
    }

    @Override
    public int c() {
        return groups.size();
    }
}
