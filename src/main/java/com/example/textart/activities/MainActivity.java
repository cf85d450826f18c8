/*
 * Home screen with a navigation drawer. Its buttons open the camera, my-image, gallery and
 * template screens through the shared ScreenStateManager, first requesting camera or storage
 * permission when it is missing. A click made without permission is remembered in menuTarget and
 * pendingAction, and onPermissionsGranted uses them to open the chosen screen. isReadyToCreate
 * installs ScreenStateManager.INSTANCE as BaseApplication.appConfig, which the click handlers here
 * and the gallery screen cast back. onResume resets the control ids, clears temporary images and
 * the bitmap cache, and recreates the activity when the saved language has changed.
 */
package com.example.textart.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.textart.common.BaseApplication;
import com.google.android.material.navigation.NavigationView;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.PermissionActivity;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.ChangeTracker;
import app.storage.ControlIds;
import app.storage.ImageStorage;
import app.storage.PrefsStore;
import app.storage.ScreenUtils;
import app.util.compat.AndroidUtils;

import java.util.Collections;

public class MainActivity extends PermissionActivity implements View.OnClickListener {

    public static final int DEFAULT_STATE = 0;
    public DrawerLayout drawerLayout;
    public NavigationView navView;
    public ConstraintLayout contentLayout;

    /**
     * Screen to open once a pending permission request is granted. It is set only on clicks made
     * without permission.
     */
    public MenuTarget menuTarget = MenuTarget.NONE;
    public PendingAction pendingAction = PendingAction.NONE;
    /**
     * Language preference read in setupData. onResume compares it with the current preference to
     * decide whether to recreate.
     */
    public String language;

    @Override
    public void onPermissionsGranted() {
        // The action is read and cleared before it is handled, so a repeated grant callback does
        // nothing.
        PendingAction action = pendingAction;
        pendingAction = PendingAction.NONE;
        if (action == PendingAction.STORAGE) {
            // The screen opens only if storage permission is actually held now. Otherwise the
            // stored click is discarded, because pendingAction has already been cleared.
            if (hasStoragePermission()) {
                /**
                 * action my image, gallery, template
                 */
                switch (menuTarget) {
                    case MY_IMAGE:
                        ((ScreenStateManager) BaseApplication.appConfig).openMyImageScreen(MainActivity.this);
                        break;
                    case TEMPLATE:
                        ((ScreenStateManager) BaseApplication.appConfig).openChooseBackgroundScreen(MainActivity.this);
                        break;
                    case GALLERY:
                        ((ScreenStateManager) BaseApplication.appConfig).openGalleryScreen(MainActivity.this);
                        break;

                    default:
                        break;
                }

            }

        } else if (action == PendingAction.CAMERA && hasCameraPermission()) {
            // Camera is opened only when the click that asked for permission targeted the camera.
            if (menuTarget == MenuTarget.CAMERA) {
                ((ScreenStateManager) BaseApplication.appConfig).openCameraScreen(MainActivity.this);
            }
        }
    }

    @Override
    public boolean isReadyToCreate() {
        // This must run before any click handler, because each of them casts
        // BaseApplication.appConfig to ScreenStateManager.
        BaseApplication.appConfig = ScreenStateManager.INSTANCE;
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void setupViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        navView = (NavigationView) findViewById(R.id.main_nav_view);
        contentLayout = (ConstraintLayout) findViewById(R.id.main_content_layout);
    }

    @Override
    public void setupData() {
        findViewById(R.id.main_btn_my_image).setOnClickListener(this);
        findViewById(R.id.main_btn_gallery).setOnClickListener(this);
        findViewById(R.id.main_btn_template).setOnClickListener(this);
        findViewById(R.id.main_nav_btn).setOnClickListener(this);
        findViewById(R.id.main_btn_camera).setOnClickListener(this);

        findViewById(R.id.main_nav_btn_about_us).setOnClickListener(this);
        findViewById(R.id.main_nav_btn_setting).setOnClickListener(this);
        findViewById(R.id.main_nav_btn_remove_ad).setOnClickListener(this);
        findViewById(R.id.main_nav_btn_share_app).setOnClickListener(this);
        applyWindowInsets(navView);
        applyWindowInsets(contentLayout);
        // Falls back to ScreenUtils.getDefaultLanguage when no language preference has been saved.
        language = PrefsStore.instance.prefs.getString("pref_setting_app_language", ScreenUtils.getDefaultLanguage());
    }

    @Override
    public void onResume() {
        super.onResume();
        ChangeTracker tracker = ChangeTracker.getInstance();
        ControlIds controlIds = tracker.ctrlIds;
        // Resets the tracker's control ids: tags are emptied and idList is refilled from idArray.
        // Listeners are then notified of the reset.
        controlIds.tags.clear();
        controlIds.idList.clear();
        Collections.addAll(controlIds.idList, controlIds.idArray);
        tracker.notifyListeners();
        // File and cache cleanup runs on the background handler so the main thread does not block
        // on disk access.
        getBackgroundHandler().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ImageStorage storage = ImageStorage.instance;
                AndroidUtils.deleteDirectoryContents(storage.tmpPath());
                ImageStorage.BitmapCache cache = storage.cache;
                // The cache is cleared while holding its own lock, so other threads that also lock
                // it never see it part-way cleared.
                synchronized (cache) {
                    cache.bitmaps.clear();
                }
                Log.d("StorageManagerImpl", "mBitmapCache: current size " + storage.cache.totalSizeKb());
                notifyDataLoaded();
            }
        });
        String lang = this.language;
        String curLang = PrefsStore.instance.prefs.getString("pref_setting_app_language", ScreenUtils.getDefaultLanguage());
        // If the preference changed while another screen was on top, for example from the settings
        // screen, the activity is recreated with the new language.
        if (!TextUtils.equals(lang, curLang)) {
            recreate();
        }
    }

    public void onClick(View v) {
        ScreenStateManager mgr = (ScreenStateManager) BaseApplication.appConfig;

        DrawerLayout layout = this.drawerLayout;
        // Before any click is handled, an open drawer at gravity 8388611 (START) is closed.
        if (layout.isDrawerOpen(8388611)) {
            layout.closeDrawer(8388611);
        }
        switch (v.getId()) {
            case R.id.main_btn_camera:
                // With permission, the camera opens at once. Without it, the target and action are
                // stored, and onPermissionsGranted finishes the click after the request.
                if (hasCameraPermission()) {
                    ((ScreenStateManager) BaseApplication.appConfig).openCameraScreen(MainActivity.this);
                } else {
                    this.menuTarget = MenuTarget.CAMERA;
                    this.pendingAction = PendingAction.CAMERA;
                    requestCameraPermission();
                }
                break;
            case R.id.main_btn_my_image:
                // My-image, gallery and template all need storage permission and follow the same
                // store-and-request pattern.
                if (!hasStoragePermission()) {
                    this.menuTarget = MenuTarget.MY_IMAGE;
                    this.pendingAction = PendingAction.STORAGE;
                    requestStoragePermission();
                } else {
                    ((ScreenStateManager) BaseApplication.appConfig).openMyImageScreen(MainActivity.this);
                }
                break;
            case R.id.main_btn_gallery:
                if (!hasStoragePermission()) {
                    this.menuTarget = MenuTarget.GALLERY;
                    this.pendingAction = PendingAction.STORAGE;
                    requestStoragePermission();
                } else {
                    ((ScreenStateManager) BaseApplication.appConfig).openGalleryScreen(MainActivity.this);
                }
                break;
            case R.id.main_btn_template:
                if (!hasStoragePermission()) {
                    this.menuTarget = MenuTarget.TEMPLATE;
                    this.pendingAction = PendingAction.STORAGE;
                    requestStoragePermission();
                } else {
                    ((ScreenStateManager) BaseApplication.appConfig).openChooseBackgroundScreen(MainActivity.this);
                }
                break;
            // Opens the drawer and returns, so the close done above does not undo this.
            case R.id.main_nav_btn:
                DrawerLayout navLayout = this.drawerLayout;
                navLayout.openDrawer(8388611);
                return;
            case R.id.main_nav_btn_about_us:
                // The about screen state is pushed only while the main screen is current. The log
                // entry is written either way.
                if (mgr.currentState() == ScreenState.MAIN_STATE) {
                    mgr.stateStack.add(ScreenState.ABOUT_US_SCREEN_STATE);
                    startActivity(new Intent(this, AboutUsActivity.class));
                }
                mgr.logState("mainOpenAboutUsScreen");
                return;
            case R.id.main_nav_btn_remove_ad:
                // The premium screen is started directly without pushing a screen state.
                startActivity(new Intent(this, UpgradePremiumActivity.class));
                return;
            case R.id.main_nav_btn_setting:
                // The settings state is pushed and the screen started only while the main screen
                // is current. No log entry is written here.
                if (mgr.currentState() == ScreenState.MAIN_STATE) {
                    mgr.stateStack.add(ScreenState.APP_SETTING_SCREEN_STATE);
                    startActivity(new Intent(this, AppSettingActivity.class));
                }
                return;
            case R.id.main_nav_btn_share_app:
                // Builds a plain-text share intent whose subject is the app name and whose text
                // ends in a store link built from this package name, then shows a chooser.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction("android.intent.action.SEND");
                sharingIntent.setFlags(268435456);
                sharingIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                sharingIntent.putExtra("android.intent.extra.TEXT", getString(R.string.common_txt_share_app_text) + "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=share");
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.common_txt_share_with)));
                return;
            default:
                return;
        }
    }

    @Override
    public void onScreenFinishRequested(ScreenState screenState) {
        if (screenState == ScreenState.MAIN_STATE) {
            finish();
        }

    }

    /**
     * Screens the home buttons can open. It records which screen a permission request was made
     * for.
     */
    public enum MenuTarget {
        NONE, MY_IMAGE, GALLERY, TEMPLATE, CAMERA
    }

    /**
     * Kind of permission request currently outstanding.
     */
    public enum PendingAction {
        NONE, CAMERA, STORAGE
    }


    /**
     * Starts the home screen from any context, adding fixed intent flags.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(604110848);
        context.startActivity(intent);
    }

    /**
     * Sets the view's top padding to the system window top inset and keeps its other padding. It
     * does nothing on API 20 and below.
     */
    public final void applyWindowInsets(View view) {
        if (Build.VERSION.SDK_INT > 20) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    int paddingLeft = view.getPaddingLeft();
                    int systemWindowInsetTop = windowInsets.getSystemWindowInsetTop();
                    int paddingRight = view.getPaddingRight();
                    int paddingBottom = view.getPaddingBottom();
                    view.setPadding(paddingLeft, systemWindowInsetTop, paddingRight, paddingBottom);
                    // The insets are returned unconsumed, so child views still receive them.
                    return windowInsets;
                }
            });
            // An attached view can request insets at once. Otherwise the request waits for
            // attachment, and the one-shot listener removes itself so it runs only once.
            if (view.isAttachedToWindow()) {
                view.requestApplyInsets();
            } else {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        view.removeOnAttachStateChangeListener(this);
                        view.requestApplyInsets();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                    }
                });
            }
        }
    }
}
