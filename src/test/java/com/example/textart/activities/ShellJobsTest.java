package com.example.textart.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.picstextphotoeditor.addtextonphoto.R;

import app.dialog.chooser.ChooseLanguageDialog;
import app.dialog.chooser.CreateFolderDialog;
import app.storage.ChangeTracker;
import app.storage.ImageStorage;
import app.storage.PrefsStore;
import app.ui.editor.dialogs.ExportSizeDialog;
import sticker.api.Quality;
import testutil.Screens;

/** The app shell: welcome slides, home, settings and upgrade, started the way the app starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest {

    @After
    public void tearDown() {
        Screens.reset();
    }

    private static WellComeScreen launch() {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), WellComeScreen.class));
    }

    /** Job 1: three slides, Next on the last stores the flag and opens home; the next start goes straight home. */
    @Test
    public void firstRunShowsThreeSlidesThenHome() {
        WellComeScreen welcome = launch();
        assertEquals(3, welcome.viewPager.getAdapter().getCount());
        Screens.click(welcome, R.id.wellcome_next_btn);
        Screens.click(welcome, R.id.wellcome_next_btn);
        assertEquals(2, welcome.viewPager.getCurrentItem());
        assertEquals(welcome.getString(R.string.start), welcome.nextButton.getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Screens.click(welcome, R.id.wellcome_next_btn);
        assertTrue(welcome.isFinishing());
        assertFalse(PrefsStore.instance.prefs.getBoolean("FIRST_OPEN_APP", true));
        MainActivity home = Screens.next(welcome);
        assertNotNull(home.findViewById(R.id.main_btn_gallery));

        PrefsStore.instance.prefs.edit().putString("pref_setting_app_language", "pt").apply();
        WellComeScreen again = launch();
        assertEquals("pt", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(again.isFinishing());
        assertNull(again.viewPager);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Home as the app shows it on a later start: the welcome screen hands over to MainActivity. */
    private static MainActivity home() {
        PrefsStore.instance.prefs.edit().putBoolean("FIRST_OPEN_APP", false).apply();
        return Screens.next(launch());
    }

    /** Draws the screen frame by frame for a while: the drawer slides only as it is drawn. */
    private static void frames(Activity activity) {
        for (int frame = 0; frame < 30; frame++) {
            Screens.draw(activity);
            Screens.settle(activity, 20);
        }
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The screen (or action) the activity started last, past the system's permission prompts. */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Job 2: with the permissions granted each home button reaches its screen; the drawer's items open theirs. */
    @Test
    public void homeButtonsAndDrawerReachTheirScreens() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home();
        int[] buttons = {R.id.main_btn_my_image, R.id.main_btn_gallery, R.id.main_btn_template};
        Class<?>[] screens = {MyImageScreenActivity.class, GalleryScreenActivity.class, ChooseBackgroundScreenActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Screens.click(home, buttons[i]);
            Activity screen = Screens.next(home);
            assertEquals(screens[i], screen.getClass());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
        Screens.click(home, R.id.main_btn_camera);
        assertEquals(CameraScreenActivity.class.getName(), started(home));
        app.screen.handler.ScreenStateManager.INSTANCE.popState();

        Screens.click(home, R.id.main_nav_btn);
        frames(home);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
        Screens.click(home, R.id.main_nav_btn_about_us);
        frames(home);
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        Screens.next(home).onBackPressed();
        Screens.click(home, R.id.main_nav_btn_setting);
        assertEquals(AppSettingActivity.class, Screens.next(home).getClass());
        Screens.click(home, R.id.main_nav_btn_remove_ad);
        assertEquals(UpgradePremiumActivity.class, Screens.next(home).getClass());
        Screens.click(home, R.id.main_nav_btn_share_app);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + home.getPackageName() + "&referrer=share"));
    }

    /** Storage buttons ask first and go on once granted; after "never ask again" an explanation leads to the app's settings page. */
    @Test
    public void homeAsksForPermissionsAndGoesOnOnceGranted() {
        MainActivity home = home();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Screens.click(home, R.id.main_btn_my_image);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(storage, request.requestedPermissions);
        assertNull(started(home));
        grant(storage);
        home.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MyImageScreenActivity.class.getName(), started(home));
        app.screen.handler.ScreenStateManager.INSTANCE.popState();

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        Screens.click(home, R.id.main_btn_gallery);
        home.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(started(home));
        Screens.click(home, R.id.main_btn_template);
        assertTrue(home.explanationDialog.isAdded());
        home.explanationDialog.okButton.performClick();
        Screens.settle(home);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(102, settings.requestCode);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(home));
        grant(storage);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Screens.settle(home);
        assertEquals(ChooseBackgroundScreenActivity.class.getName(), started(home));
        app.screen.handler.ScreenStateManager.INSTANCE.popState();

        String[] camera = {Manifest.permission.CAMERA};
        Screens.click(home, R.id.main_btn_camera);
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(started(home));
        grant(camera);
        home.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CameraScreenActivity.class.getName(), started(home));
    }

    /** The screen a screen started last, kept under its controller so the test can pause and resume it. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Screens.settle(controller.get());
        return controller;
    }

    /** Back on home: temp files and cached bitmaps go, feature locks are reset; a new language recreates it. */
    @Test
    public void homeResumeClearsTempAndCacheResetsLocksAndFollowsLanguage() throws Exception {
        PrefsStore.instance.prefs.edit().putBoolean("FIRST_OPEN_APP", false).apply();
        ActivityController<MainActivity> controller = follow(launch(), MainActivity.class);
        MainActivity home = controller.get();
        File leftover = new File(ImageStorage.instance.tmpPath(), "left.jpg");
        assertTrue(leftover.createNewFile());
        ImageStorage.instance.cache.bitmaps.put(leftover.getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ChangeTracker tracker = ChangeTracker.getInstance();
        tracker.ctrlIds.idList.remove((Integer) R.id.btn_style_opacity);
        tracker.addTag(ChangeTracker.TrackerCategory.STICKER, "Love");
        controller.pause().resume();
        Screens.settle(home);
        assertFalse(leftover.exists());
        assertTrue(ImageStorage.instance.cache.bitmaps.isEmpty());
        assertTrue(tracker.containsId(R.id.btn_style_opacity));
        assertTrue(tracker.isNew(ChangeTracker.TrackerCategory.STICKER, "Love"));
        assertSame(home, controller.get());

        PrefsStore.instance.prefs.edit().putString("pref_setting_app_language", "vi").apply();
        controller.pause().resume();
        Screens.settle(home);
        assertNotSame(home, controller.get());
        assertTrue(home.isDestroyed());
        assertEquals("vi", controller.get().language);
    }

    /** Settings as the home drawer opens them. */
    private static ActivityController<AppSettingActivity> settings() {
        MainActivity home = home();
        Screens.click(home, R.id.main_nav_btn_setting);
        return follow(home, AppSettingActivity.class);
    }

    private static <T extends DialogFragment> T dialog(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void clickRow(Activity activity, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle(activity);
    }

    /** Job 20: watermark and capture-sound switches, default quality (a premium level asks for the upgrade), language. */
    @Test
    public void settingsSwitchesQualityAndLanguage() {
        ActivityController<AppSettingActivity> controller = settings();
        AppSettingActivity settings = controller.get();
        assertEquals("On", settings.watermarkStateText.getText().toString());
        settings.watermarkSwitch.performClick();
        assertFalse(PrefsStore.instance.prefs.getBoolean("pref_setting_show_watermark", true));
        assertEquals("Off", settings.watermarkStateText.getText().toString());
        Screens.click(settings, R.id.ll_change_capture_sound);
        assertTrue(PrefsStore.instance.prefs.getBoolean("MENU_CAPTURE_SOUND_KEY", false));
        assertEquals("On", settings.captureSoundStateText.getText().toString());

        Screens.click(settings, R.id.ll_image_quality);
        ExportSizeDialog quality = dialog(settings, ExportSizeDialog.class);
        clickRow(settings, quality.exportSizeList, Quality.SD.ordinal());
        quality.getView().findViewById(R.id.btn_save_ok).performClick();
        Screens.settle(settings);
        assertEquals(Quality.SD.name(), PrefsStore.instance.prefs.getString("pref_setting_default_image_quality", null));
        assertEquals(settings.getString(R.string.editor_save_quality_sd), settings.imageQualityText.getText().toString());
        Screens.click(settings, R.id.ll_image_quality);
        quality = dialog(settings, ExportSizeDialog.class);
        clickRow(settings, quality.exportSizeList, Quality.HD.ordinal());
        assertTrue(settings.premiumDialog.isAdded());
        settings.premiumDialog.okButton.performClick();
        Screens.settle(settings);
        assertEquals(UpgradePremiumActivity.class.getName(), started(settings));
        quality.getView().findViewById(R.id.btn_save_ok).performClick();
        Screens.settle(settings);
        assertEquals(Quality.SD.name(), PrefsStore.instance.prefs.getString("pref_setting_default_image_quality", null));

        Screens.click(settings, R.id.ll_language);
        ChooseLanguageDialog language = dialog(settings, ChooseLanguageDialog.class);
        clickRow(settings, language.languageList, 1);
        assertEquals("vi", PrefsStore.instance.prefs.getString("pref_setting_app_language", null));
        AppSettingActivity recreated = controller.get();
        assertNotSame(settings, recreated);
        assertEquals("vi", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Vietnamese", recreated.languageText.getText().toString());
    }

    /** Job 20: the save folder. The row is disabled from API 29 on; the chooser is started as the row starts it. */
    @Test
    public void saveFolderIsBrowsedCreatedAndApplied() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppSettingActivity settings = settings().get();
        assertFalse(settings.findViewById(R.id.ll_save_folder).isEnabled());
        settings.onPermissionsGranted();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        ChooseFolderActivity chooser = Screens.open(request.intent);
        String pictures = ImageStorage.instance.folderFor(ImageStorage.FolderType.PICTURE);
        assertEquals(pictures, chooser.currentFolderPath);

        Screens.click(chooser, R.id.btn_create_folder);
        CreateFolderDialog create = dialog(chooser, CreateFolderDialog.class);
        create.folderNameInput.setText("Cards");
        create.confirmButton.performClick();
        Screens.settle(chooser);
        assertTrue(new File(pictures, "Cards").isDirectory());
        assertFalse(create.isAdded());
        Screens.click(chooser, R.id.btn_create_folder);
        create = dialog(chooser, CreateFolderDialog.class);
        create.folderNameInput.setText("Cards");
        create.confirmButton.performClick();
        Screens.settle(chooser);
        assertTrue(create.isAdded());
        assertEquals(chooser.getString(R.string.dialog_create_folder_txt_folder_name_not_valid), ShadowToast.getTextOfLatestToast());
        create.cancelButton.performClick();
        Screens.settle(chooser);
        clickRow(chooser, chooser.contentRecycler, chooser.contentAdapter.folderNames.indexOf("Cards"));
        String cards = pictures + File.separator + "Cards";
        assertEquals(cards, chooser.currentFolderPath);
        assertEquals("Cards", chooser.headerAdapter.pathParts.get(chooser.headerAdapter.getItemCount() - 1));
        Screens.click(chooser, R.id.iv_apply);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(cards, settings.saveFolderText.getText().toString());
        assertEquals(cards, ImageStorage.instance.folderFor(ImageStorage.FolderType.PICTURE));
    }
}
