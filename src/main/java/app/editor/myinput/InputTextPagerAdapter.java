package app.editor.myinput;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * One MyInputTextFragment per quote category of the entry; the "mine" category comes first.
 */
public class InputTextPagerAdapter extends FragmentPagerAdapter {
    public final InputTextEntry entry;

    public InputTextPagerAdapter(FragmentManager fm, InputTextEntry entry) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.entry = entry;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return entry.categories.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // MyInputTextFragment reads its tab title back from this key in onViewCreated.
        bundle.putString("MY_INPUT_TEXT_ITEM_FRAGMENT_TITLE", entry.categories.get(position).title);
        MyInputTextFragment fragment = new MyInputTextFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return entry.categories.size();
    }
}
