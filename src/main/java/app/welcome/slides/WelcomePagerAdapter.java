/*
 * Serves the three welcome slides to a ViewPager, creating a new slide fragment on each getItem
 * call.
 */
package app.welcome.slides;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class WelcomePagerAdapter extends FragmentStatePagerAdapter {
    public WelcomePagerAdapter(FragmentManager fm) {
        super(fm, 1);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 fall back to the first slide; getCount must stay 3 to match
        // these cases.
        switch (position) {
            case 1:
                return new WelcomeSlide2Fragment();

            case 2:
                return new WelcomeSlide3Fragment();

            case 0:
            default:
                return new WelcomeSlide1Fragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
