/*
 * Shows the saved images in tabs and keeps three display flags (list mode, name shown, size
 * shown). The settings dialog sends option ids back through onOptionClicked, which updates the
 * flags and broadcasts the matching change to every registered listener. The delete action from
 * the detail screen arrives through onNewIntent and is broadcast as onImageDeleted. Back
 * navigation pops the shared state stack to the main state. getPostHandler returns the main
 * handler and getHandler the background one.
 */
package com.example.textart.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.textart.common.BaseApplication;
import com.google.android.material.tabs.TabLayout;
import com.picstextphotoeditor.addtextonphoto.R;

import app.timer.AppHost;
import app.permission.BaseActivity;
import app.source.image.ScreenState;
import app.screen.handler.ScreenStateManager;
import app.ui.gallerysetting.GallerySettingDialog;
import app.gallery.ui.ScreenHost;
import app.ui.savedtabs.SavedTabsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabbed list of saved images. The settings dialog toggles list mode, file names and sizes, and
 * each change is broadcast to the registered SettingsListeners.
 */
public class MyImageScreenActivity extends BaseActivity implements ScreenHost, View.OnClickListener, GallerySettingDialog.OptionClickListener {
    public static final int DEFAULT_VALUE = 0;

    public ImageView backButton, settingButton;
    /**
     * The screen point where the settings dialog is anchored, computed on each settings click.
     */
    public int x, y;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SavedTabsAdapter pagerAdapter;

    /**
     * Filled through setListener and never pruned here; null entries are skipped at every
     * broadcast.
     */
    public List<SettingsListener> settingListeners = new ArrayList<>();
    /**
     * The screen starts in list mode with names and sizes hidden.
     */
    public boolean isDisplayList = true;
    public boolean isShowName, isShowSize;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_image_screen;
    }

    @Override
    public void setupViews() {
        backButton = findViewById(R.id.my_image_back_btn);
        settingButton = findViewById(R.id.my_image_setting_btn);
        viewPager = findViewById(R.id.my_image_screen_view_pager);
        tabLayout = findViewById(R.id.my_image_screen_tab_layout);
    }

    @Override
    public void setupData() {
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        pagerAdapter = new SavedTabsAdapter(getSupportFragmentManager(), 1, this);
        viewPager.setAdapter(pagerAdapter);
        // The tabs take their titles and count from pagerAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onScreenFinishRequested(ScreenState state) {
        if (state == ScreenState.MY_IMAGE_SCREEN_STATE) {
            this.finish();
        }
    }

    @Override
    public void setListener(SettingsListener listener) {
        settingListeners.add(listener);
    }

    /**
     * Unknown ids return without notifying anyone. Toggling list mode also resets the name and
     * size flags, but only setListMode is sent for it.
     */
    @Override
    public void onOptionClicked(int id) {
        int settingId;
        switch (id) {
            case R.id.chooser_gallery_setting_dialog_dislaylist_btn:
                isDisplayList = !isDisplayList;
                // Leaving list mode shows both name and size, entering it hides them
                if (!isDisplayList) {
                    isShowSize = true;
                    isShowName = true;
                } else {
                    isShowName = false;
                    isShowSize = false;
                }
                settingId = R.id.chooser_gallery_setting_dialog_dislaylist_btn;
                break;
            case R.id.chooser_gallery_setting_dialog_name_file:
                isShowName = !isShowName;
                settingId = R.id.chooser_gallery_setting_dialog_name_file;
                break;
            case R.id.chooser_gallery_setting_dialog_size_file:
                isShowSize = !isShowSize;
                settingId = R.id.chooser_gallery_setting_dialog_size_file;
                break;
            default:
                return;
        }
        notifySettingChanged(settingId);
    }

    /**
     * Each option id maps to exactly one listener method, and any other id is ignored. Listeners
     * receive the flag value current at call time.
     */
    public final void notifySettingChanged(int id) {
        switch (id) {
            case R.id.chooser_gallery_setting_dialog_dislaylist_btn:
                for (int i = 0; i < settingListeners.size(); i++) {
                    if (settingListeners.get(i) != null) {
                        settingListeners.get(i).setListMode(isDisplayList);
                    }
                }
                break;
            case R.id.chooser_gallery_setting_dialog_name_file:
                for (int i = 0; i < settingListeners.size(); i++) {
                    if (settingListeners.get(i) != null) {
                        settingListeners.get(i).setNameVisible(isShowName);
                    }
                }
                break;
            case R.id.chooser_gallery_setting_dialog_size_file:
                for (int i = 0; i < settingListeners.size(); i++) {
                    if (settingListeners.get(i) != null) {
                        settingListeners.get(i).setSizeVisible(isShowSize);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_image_back_btn:
                goBack();
                break;
            case R.id.my_image_setting_btn:
                // Anchors the point half a button size in from the button's right and bottom
                // edges. For example, a right edge of 1000 with a size of 96 gives x = 1000 - 48 =
                // 952.
                x = (int) (settingButton.getRight() - getResources().getDimension(R.dimen.btn_menu_size) / 2);
                y = (int) (settingButton.getBottom() - getResources().getDimension(R.dimen.btn_menu_size) / 2);
                GallerySettingDialog screenSettingFragment = GallerySettingDialog.newInstance(x, y, isDisplayList, isShowSize, isShowName);
                // Dialog choices come back through onOptionClicked.
                screenSettingFragment.listener2 = this;
                screenSettingFragment.show(getSupportFragmentManager(), GallerySettingDialog.class.getSimpleName());
                break;
        }
    }

    public final void goBack() {
        AppHost stateManager = BaseApplication.appConfig;
        ScreenStateManager r = (ScreenStateManager) stateManager;
        if (r.currentState() == ScreenState.MY_IMAGE_SCREEN_STATE) {
            // Pops all the way back to MAIN_STATE rather than one level, but only when this screen
            // is on top.
            r.popViewStateTo(ScreenState.MAIN_STATE);
            finish();
        }
        // Logged even when the current state did not match and nothing was popped.
        r.logState("historyMyImageOnBack");
    }

    @Override
    public void notifyDataLoaded() {
        super.notifyDataLoaded();
    }

    @Override
    public Handler getPostHandler() {
        return BaseApplication.mainHandler;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();

        // Only the delete action from the detail screen is handled. Other intents and a null
        // action are ignored.
        if (action != null && action.equals("MyImageDetailScreenActivity_DELETE_IMAGE_ACTION")) {
            for (int i = 0; i < settingListeners.size(); i++) {
                if (settingListeners.get(i) != null) {
                    settingListeners.get(i).onImageDeleted();
                }
            }
        }
    }

    @Override
    public Handler getHandler() {
        return getBackgroundHandler();
    }

    /**
     * Implemented by whatever registers through setListener. Each of the three settings calls
     * sends only the one flag that changed.
     */
    public interface SettingsListener {
        void setListMode(boolean isDisplayList);

        void setNameVisible(boolean isShowName);

        void setSizeVisible(boolean isShowSize);

        void onImageDeleted();
    }
}
