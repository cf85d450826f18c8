/*
 * About screen whose only control is a back button. Both that button and the system back key go
 * through onBackPressed, which pops the about-us entry from the application-wide screen state
 * stack before finishing, so the stack matches the screens left open.
 */
package com.example.textart.activities;

import android.view.View;

import com.example.textart.common.BaseApplication;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;

/**
 * Plain about screen opened from the home drawer.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void setupData() {
        findViewById(R.id.about_us_iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_us_iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // appConfig is cast directly, so it must implement ScreenStateManager or this throws
        // ClassCastException.
        final ScreenStateManager screenStateManager = (ScreenStateManager) BaseApplication.appConfig;
        // Pops the state MainActivity pushed when it opened this screen.
        if (screenStateManager.currentState() == ScreenState.ABOUT_US_SCREEN_STATE) {
            screenStateManager.popState();
        }
        finish();
    }
}
