/*
 * Entry screen that first applies the saved app language. When the first-open flag in preferences
 * is false, it goes straight to MainActivity and finishes. Otherwise it shows the welcome slides
 * in a ViewPager with a dots indicator and a next button, whose handlers live in separate listener
 * classes.
 */
package com.example.textart.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.textart.functions.main.indicator.DotsIndicator;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.screen.handler.WelcomeNextClickListener;
import app.screen.handler.WellComePageChangeListener;
import app.storage.PrefsStore;
import app.storage.ScreenUtils;
import app.welcome.slides.WelcomePagerAdapter;

import java.util.Locale;

public class WellComeScreen extends BaseActivity {

    private static final String FIRST_OPEN_APP = "FIRST_OPEN_APP";

    public ViewPager viewPager;
    public DotsIndicator dotsIndicator;
    public TextView nextButton;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_well_come_screen;
    }

    @Override
    public void setupViews() {
        // PrefsStore is created here if no earlier code has created it, because the reads below
        // depend on it.
        if (PrefsStore.instance == null) {
            PrefsStore.instance = new PrefsStore(this);
        }



        // A missing flag counts as a first open.
        boolean firstOpen = PrefsStore.instance.prefs.getBoolean(FIRST_OPEN_APP, true);

        String language = PrefsStore.instance.prefs.getString("pref_setting_app_language", ScreenUtils.getDefaultLanguage());
        Log.d("abba", "setLanguage: " + language);
        Locale locale = new Locale(language);
        // The locale is set both as the process default and on the resource configuration so that
        // strings load in the chosen language.
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        if (firstOpen) {
            viewPager = findViewById(R.id.wellcome_screen_viewpager);
            dotsIndicator = findViewById(R.id.wellcome_screen_tab);
            nextButton = findViewById(R.id.wellcome_next_btn);

            WelcomePagerAdapter adapter = new WelcomePagerAdapter(getSupportFragmentManager());
            // Passing true makes the pager draw its pages in reverse order.
            viewPager.setPageTransformer(true,new PagerListener());
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new WellComePageChangeListener(this));
            dotsIndicator.setViewPager(viewPager);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void setupData() {
        // nextButton stays null on the branch that starts MainActivity, so there is nothing to
        // wire.
        if (nextButton == null) return;
        nextButton.setOnClickListener(new WelcomeNextClickListener(this));
    }


    /**
     * Page transformer with an empty body, so pages keep their default positions while swiping.
     */
    public static class PagerListener implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
        }
    }
}
