/*
 * Supplies two fixed tabs. Position 0 is the saved projects tab with SavedProjectFragment, and any
 * other position is the saved images tab with MyImageFragment. Titles come from string resources
 * through the stored context, and behavior is passed straight to FragmentStatePagerAdapter.
 */
package app.ui.savedtabs;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.picstextphotoeditor.addtextonphoto.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.gallery.ui.MyImageFragment;
import app.gallery.ui.SavedProjectFragment;

public class SavedTabsAdapter extends FragmentStatePagerAdapter {

    public Context context;

    public SavedTabsAdapter(FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles here and fragments in getItem() must use the same position split, or a tab would be
        // labelled with the other tab's content.
        if (position == 0) {
            return context.getResources().getString(R.string.my_image_screen_saved_project);
        } else {
            return context.getResources().getString(R.string.my_image_screen_saved_image);
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // A new fragment is made on each call; FragmentStatePagerAdapter decides when to call
            // this and restores saved fragment state itself.
            return new SavedProjectFragment();
        }
        return new MyImageFragment();
    }
}
