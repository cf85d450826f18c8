/*
 * Next-button listener for the welcome pager. Below the third page it moves one page forward. From
 * the third page on it stores false for the FIRST_OPEN_APP preference, opens MainActivity and
 * finishes the welcome screen so that back does not return to it.
 */
package app.screen.handler;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.storage.PrefsStore;

import com.example.textart.activities.MainActivity;
import com.example.textart.activities.WellComeScreen;

public final class WelcomeNextClickListener implements View.OnClickListener {
    public final WellComeScreen screen;

    public WelcomeNextClickListener(WellComeScreen wellComeScreen) {
        screen = wellComeScreen;
    }

    @Override
    public final void onClick(View v) {
        ViewPager pager = screen.viewPager;
        int currentPosition = pager.getCurrentItem();
        // Positions are zero-based, so clicks go from 0 to 1 to 2, and the click on page 2 leaves.
        if (currentPosition >= 2) {
            PrefsStore.instance.prefs.edit().putBoolean("FIRST_OPEN_APP", false).apply();
            screen.startActivity(new Intent(screen, MainActivity.class));
            screen.finish();
            return;
        }
        ViewPager viewPager = screen.viewPager;
        int nextPosition = currentPosition + 1;
        viewPager.setCurrentItem(nextPosition);
    }
}
