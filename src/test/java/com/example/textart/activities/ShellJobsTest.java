/*
 * Starts the app's outer screens the way the app starts them, from the welcome screen onward:
 * welcome slides, home buttons and drawer, permission requests, settings, the save folder chooser
 * and the upgrade screens. Static helpers used here and by ResultJobsTest read the intents an
 * activity started, find shown dialogs by type and follow a started intent into a live activity.
 * Robolectric records started intents rather than running them, so a test either opens the next
 * screen through a helper or only checks the intent. Preferences in PrefsStore and singletons such
 * as ScreenStateManager and ChangeTracker carry state between steps, and some tests pop screen
 * state by hand to keep it in step.
 */
package com.example.textart.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.dialog.chooser.ChooseLanguageDialog;
import app.dialog.chooser.CreateFolderDialog;
import app.dialog.upgrade.UpgradePremiumDialog;
import app.dialog.upgrade.UpgradeSuccessDialog;
import app.layers.model.StickerSettings;
import app.screen.handler.ScreenStateManager;
import app.storage.ChangeTracker;
import app.storage.ImageStorage;
import app.storage.PrefsStore;
import app.ui.editor.dialogs.ExportSizeDialog;
import sticker.api.Quality;
import testutil.Screens;

/** The app shell: welcome slides, home, settings, upgrade and locks, started the way the app starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest {
    /**
     * The single storage permission that Save and the home buttons request.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @After
    public void tearDown() {
        // Runs after every test so helper state from one test's screens does not carry into the
        // next.
        Screens.reset();
    }

    static WellComeScreen launch() {
        // Opens the launcher screen from a plain explicit intent, as the system would start it.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), WellComeScreen.class));
    }

    /** Home as a later start shows it: the welcome screen hands over to MainActivity. */
    static MainActivity home() {
        // Marking the first run as done makes the welcome screen hand straight over to
        // MainActivity without its slides.
        PrefsStore.instance.prefs.edit().putBoolean("FIRST_OPEN_APP", false).apply();
        return Screens.next(launch());
    }

    static void grant(String... permissions) {
        // Grants at the application level, so checks made by any activity see the permissions from
        // then on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The screen (or action) started last, past the system's permission prompts. */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric records permission requests as started intents, so those are skipped to
        // reach the real screen or action.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Gives the class name for an explicit intent, the action for an implicit one, and null
        // when nothing else was started; each call consumes what it reads.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** The Intent the activity handed to the system's chooser. */
    static Intent chosen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the last started intent is a chooser; the intent the app wanted shared or
        // handled is the one wrapped inside it.
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static <T extends DialogFragment> T dialog(AppCompatActivity activity, Class<T> type) {
        // Returns the first matching fragment, so a test that shows the same dialog type twice
        // gets the earlier one while it stays added.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Failing here names the missing dialog type, which is clearer than a null at the caller.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static void clickRow(Activity activity, RecyclerView list, int position) {
        // Only bound rows have view holders, so the position must be on screen or this throws a
        // NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle(activity);
    }

    /** The screen the activity started last, under its controller (to pause, resume, recreate it). */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the started screen's class first, so a test that expects one screen cannot
        // silently follow another.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume; the returned controller
        // lets a test pause, resume or see a recreated instance.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Screens.settle(controller.get());
        return controller;
    }

    /** Draws the screen frame by frame: the drawer slides only as it is drawn. */
    static void frames(Activity activity) {
        // Thirty frames of 20 ms each give about 600 ms of drawing, which the drawer animation
        // needs to finish opening or closing.
        for (int frame = 0; frame < 30; frame++) {
            Screens.draw(activity);
            Screens.settle(activity, 20);
        }
    }

    static boolean shows(View view, String text) {
        // Searches the tree depth first and stops at the first TextView whose text equals the
        // given one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Non-group views have no children, so the loop runs only for view groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Three slides, Next on the last stores the flag and opens home; later starts go home in the saved language. */
    @Test
    public void firstRunShowsThreeSlidesThenHome() {
        WellComeScreen welcome = launch();
        // The pager has three slides; two Next taps reach the last one, whose button shows the
        // start string.
        assertEquals(3, welcome.viewPager.getAdapter().getCount());
        Screens.click(welcome, R.id.wellcome_next_btn);
        Screens.click(welcome, R.id.wellcome_next_btn);
        assertEquals(welcome.getString(R.string.start), welcome.nextButton.getText().toString());
        // Nothing is started before the last slide's Next, not even home.
        assertNull(started(welcome));
        Screens.click(welcome, R.id.wellcome_next_btn);
        assertTrue(welcome.isFinishing());
        // The stored flag defaults to true when absent, so reading false proves the welcome screen
        // wrote it.
        assertFalse(PrefsStore.instance.prefs.getBoolean("FIRST_OPEN_APP", true));
        assertEquals(MainActivity.class, Screens.next(welcome).getClass());

        PrefsStore.instance.prefs.edit().putString("pref_setting_app_language", "pt").apply();
        WellComeScreen again = launch();
        // With a saved language code, the welcome screen's resources are in that language before
        // it hands over.
        assertEquals("pt", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Começar", again.getString(R.string.start));
        // On a later start the welcome screen finishes immediately and starts MainActivity.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), started(again));
    }

    /** With the permissions granted each home button reaches its screen; the drawer's items open theirs. */
    @Test
    public void homeButtonsAndDrawerReachTheirScreens() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = home();
        // buttons and screens are paired by index, so each button is checked against the screen in
        // the same position.
        int[] buttons = {R.id.main_btn_my_image, R.id.main_btn_gallery, R.id.main_btn_template};
        Class<?>[] screens = {MyImageScreenActivity.class, GalleryScreenActivity.class, ChooseBackgroundScreenActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Screens.click(home, buttons[i]);
            Activity screen = Screens.next(home);
            assertEquals(screens[i], screen.getClass());
            // Back finishes each screen so home is on top again for the next button.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
        Screens.click(home, R.id.main_btn_camera);
        // The camera screen is only checked by its started class name and never created.
        assertEquals(CameraScreenActivity.class.getName(), started(home));
        // Pops one entry from the shared screen state, as the camera screen that would normally
        // handle it is never run.
        ScreenStateManager.INSTANCE.popState();

        Screens.click(home, R.id.main_nav_btn);
        // The drawer only slides while frames are drawn, so without frames isDrawerOpen would stay
        // false.
        frames(home);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
        Screens.click(home, R.id.main_nav_btn_about_us);
        frames(home);
        // Choosing About us closes the drawer before its screen opens.
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        Screens.next(home).onBackPressed();
        Screens.click(home, R.id.main_nav_btn_setting);
        assertEquals(AppSettingActivity.class, Screens.next(home).getClass());
        Screens.click(home, R.id.main_nav_btn_remove_ad);
        assertEquals(UpgradePremiumActivity.class, Screens.next(home).getClass());
        Screens.click(home, R.id.main_nav_btn_share_app);
        Intent share = chosen(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text ends with the store page address for this package, with a share
        // referrer.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("app: https://play.google.com/store/apps/details?id="
                + home.getPackageName() + "&referrer=share"));
    }

    /** Buttons ask first, go on once granted; after "never ask again" an explanation leads to the settings page. */
    @Test
    public void homeAsksForPermissionsAndGoesOnOnceGranted() {
        MainActivity home = home();
        Screens.click(home, R.id.main_btn_my_image);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Storage requests use request code 2 on home; camera uses 1.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Nothing starts while the request is pending.
        assertNull(started(home));
        grant(STORAGE);
        // The granted result continues to the screen the button asked for.
        home.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MyImageScreenActivity.class.getName(), started(home));
        ScreenStateManager.INSTANCE.popState();

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        Screens.click(home, R.id.main_btn_gallery);
        // A denied result starts nothing.
        home.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(started(home));
        Screens.click(home, R.id.main_btn_template);
        // After that denial, the next storage button shows the explanation dialog instead of
        // asking again.
        home.explanationDialog.okButton.performClick();
        Screens.settle(home);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        // The settings page is started for a result with request code 102.
        assertEquals(102, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(home));
        grant(STORAGE);
        // Coming back from settings continues to the button's screen once storage is granted,
        // whatever the result code.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Screens.settle(home);
        assertEquals(ChooseBackgroundScreenActivity.class.getName(), started(home));
        ScreenStateManager.INSTANCE.popState();

        String[] camera = {Manifest.permission.CAMERA};
        Screens.click(home, R.id.main_btn_camera);
        // The camera button asks only for the camera permission, with request code 1.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(started(home));
        grant(camera);
        home.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CameraScreenActivity.class.getName(), started(home));
    }

    /** Back on home: temp files and cached bitmaps go, feature locks are reset; a new language recreates it. */
    @Test
    public void homeResumeClearsTempAndCacheResetsLocksAndFollowsLanguage() throws Exception {
        PrefsStore.instance.prefs.edit().putBoolean("FIRST_OPEN_APP", false).apply();
        // Follows home under a controller so it can be paused and resumed like a real return to
        // it.
        ActivityController<MainActivity> controller = follow(launch(), MainActivity.class);
        MainActivity home = controller.get();
        File leftover = new File(ImageStorage.instance.tmpPath(), "left.jpg");
        assertTrue(leftover.createNewFile());
        // A cached bitmap is added under the leftover file's path, so clearing the cache shows up
        // as an empty map.
        ImageStorage.instance.cache.bitmaps.put(leftover.getPath(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ChangeTracker tracker = ChangeTracker.getInstance();
        // Removing an id and adding a tag change the tracker; resuming home must undo both.
        tracker.ctrlIds.idList.remove((Integer) R.id.btn_style_opacity);
        tracker.addTag(ChangeTracker.TrackerCategory.STICKER, "Love");
        // Pausing then resuming is the return to home that triggers the cleanup.
        controller.pause().resume();
        Screens.settle(home);
        assertFalse(leftover.exists());
        assertTrue(ImageStorage.instance.cache.bitmaps.isEmpty());
        assertTrue(tracker.containsId(R.id.btn_style_opacity));
        assertTrue(tracker.isNew(ChangeTracker.TrackerCategory.STICKER, "Love"));

        PrefsStore.instance.prefs.edit().putString("pref_setting_app_language", "vi").apply();
        controller.pause().resume();
        Screens.settle(home);
        // A language saved while away makes the resume recreate home; the controller then holds
        // the new instance with that language.
        assertTrue(home.isDestroyed());
        assertEquals("vi", controller.get().language);
    }

    /** Settings as the home drawer opens them. */
    static ActivityController<AppSettingActivity> settings() {
        MainActivity home = home();
        Screens.click(home, R.id.main_nav_btn_setting);
        return follow(home, AppSettingActivity.class);
    }

    /** Switches, default quality (a premium level asks for the upgrade), language. */
    @Test
    public void settingsSwitchesQualityAndLanguage() {
        ActivityController<AppSettingActivity> controller = settings();
        AppSettingActivity settings = controller.get();
        // The watermark reads On by default; one click stores false and shows Off.
        assertEquals("On", settings.watermarkStateText.getText().toString());
        settings.watermarkSwitch.performClick();
        assertFalse(PrefsStore.instance.prefs.getBoolean("pref_setting_show_watermark", true));
        assertEquals("Off", settings.watermarkStateText.getText().toString());
        Screens.click(settings, R.id.ll_change_capture_sound);
        // The capture sound row turns the sound on; its stored flag defaults to false when absent.
        assertTrue(PrefsStore.instance.prefs.getBoolean("MENU_CAPTURE_SOUND_KEY", false));
        assertEquals("On", settings.captureSoundStateText.getText().toString());

        Screens.click(settings, R.id.ll_image_quality);
        ExportSizeDialog quality = dialog(settings, ExportSizeDialog.class);
        // Rows follow the Quality enum order, so a level's ordinal is its row position.
        clickRow(settings, quality.exportSizeList, Quality.SD.ordinal());
        quality.getView().findViewById(R.id.btn_save_ok).performClick();
        Screens.settle(settings);
        assertEquals(settings.getString(R.string.editor_save_quality_sd), settings.imageQualityText.getText().toString());
        Screens.click(settings, R.id.ll_image_quality);
        quality = dialog(settings, ExportSizeDialog.class);
        clickRow(settings, quality.exportSizeList, Quality.HD.ordinal());
        // Choosing HD opens the premium dialog instead of selecting it; OK on that dialog starts
        // the upgrade screen.
        assertTrue(Screens.showsWhole(settings.premiumDialog));
        settings.premiumDialog.okButton.performClick();
        Screens.settle(settings);
        assertEquals(UpgradePremiumActivity.class.getName(), started(settings));
        quality.getView().findViewById(R.id.btn_save_ok).performClick();
        Screens.settle(settings);
        // OK after the premium prompt keeps SD as the stored default, as HD was never selected.
        assertEquals(Quality.SD.name(), PrefsStore.instance.prefs.getString("pref_setting_default_image_quality", null));

        Screens.click(settings, R.id.ll_language);
        assertTrue(Screens.showsWhole(dialog(settings, ChooseLanguageDialog.class)));
        clickRow(settings, dialog(settings, ChooseLanguageDialog.class).languageList, 1);
        // Language row 1 stores the code "vi".
        assertEquals("vi", PrefsStore.instance.prefs.getString("pref_setting_app_language", null));
        // Changing the language recreates the settings screen, so the controller now returns a
        // different instance with the new locale.
        AppSettingActivity recreated = controller.get();
        assertNotSame(settings, recreated);
        assertEquals("vi", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Vietnamese", recreated.languageText.getText().toString());
        assertEquals("Cài đặt", recreated.getString(R.string.setting_txt_title));
    }

    private static CreateFolderDialog createFolder(ChooseFolderActivity chooser, String name) {
        Screens.click(chooser, R.id.btn_create_folder);
        CreateFolderDialog create = dialog(chooser, CreateFolderDialog.class);
        // showsWhole checks the dialog is fully on screen before typing into it.
        assertTrue(Screens.showsWhole(create));
        create.folderNameInput.setText(name);
        create.confirmButton.performClick();
        Screens.settle(chooser);
        // Returns the dialog so the caller can tell success (dismissed) from rejection (still
        // added).
        return create;
    }

    /** The save folder. The row is disabled from API 29 on; the chooser is started as the row starts it. */
    @Test
    public void saveFolderIsBrowsedCreatedAndApplied() {
        grant(STORAGE);
        AppSettingActivity settings = settings().get();
        // On this test's API level the save folder row is disabled, so the test calls the
        // granted-permission path directly.
        assertFalse(settings.findViewById(R.id.ll_save_folder).isEnabled());
        settings.onPermissionsGranted();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // The chooser is opened from the very intent settings started for a result, so its result
        // can be fed back later.
        ChooseFolderActivity chooser = Screens.open(request.intent);
        String pictures = ImageStorage.instance.folderFor(ImageStorage.FolderType.PICTURE);
        // The chooser opens in the current pictures folder.
        assertEquals(pictures, chooser.currentFolderPath);
        // A new name creates the folder and dismisses the dialog.
        assertFalse(createFolder(chooser, "Cards").isAdded());
        assertTrue(new File(pictures, "Cards").isDirectory());
        CreateFolderDialog again = createFolder(chooser, "Cards");
        // A second folder with the same name is refused: the dialog stays and a not-valid toast
        // appears.
        assertTrue(again.isAdded());
        assertEquals(chooser.getString(R.string.dialog_create_folder_txt_folder_name_not_valid), ShadowToast.getTextOfLatestToast());
        again.cancelButton.performClick();
        // Tapping the folder's row moves into it; the header's last part then names the folder.
        clickRow(chooser, chooser.contentRecycler, chooser.contentAdapter.folderNames.indexOf("Cards"));
        String cards = pictures + File.separator + "Cards";
        assertEquals(cards, chooser.currentFolderPath);
        assertEquals("Cards", chooser.headerAdapter.pathParts.get(chooser.headerAdapter.getItemCount() - 1));
        Screens.click(chooser, R.id.iv_apply);
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result code and intent back to settings as the system would on
        // return.
        shadowOf(settings).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(cards, settings.saveFolderText.getText().toString());
        // Applying updates both the displayed path and the pictures folder in ImageStorage.
        assertEquals(cards, ImageStorage.instance.folderFor(ImageStorage.FolderType.PICTURE));
    }

    /** The upgrade screen's plan tiles and the success dialog with its confetti; nothing gets unlocked. */
    @Test
    public void upgradeScreenPicksAPlanAndShowsTheSuccessDialog() {
        MainActivity home = home();
        Screens.click(home, R.id.main_nav_btn_remove_ad);
        UpgradePremiumActivity upgrade = Screens.next(home);
        Screens.click(upgrade, R.id.upgrade_premium_screen_ll_price_weekly);
        assertTrue(upgrade.weeklyCheck.isSelected());
        Screens.click(upgrade, R.id.upgrade_premium_screen_ll_price_yearly);
        // The plan tiles are exclusive: choosing yearly clears weekly.
        assertTrue(upgrade.yearlyCheck.isSelected() && !upgrade.weeklyCheck.isSelected());

        // Frames come with the clock only, so the confetti can be seen before they have fallen.
        ShadowChoreographer.setPaused(true);
        upgrade.findViewById(R.id.upgrade_premium_screen_tv_upgrade_now).performClick();
        // 100 ms of clock is enough for the success dialog to show its two confetti children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        UpgradeSuccessDialog success = dialog(upgrade, UpgradeSuccessDialog.class);
        assertEquals(2, success.confettiLayout.getChildCount());
        // After 6 seconds all confetti has fallen and been removed.
        Screens.settle(upgrade, 6000);
        assertEquals(0, success.confettiLayout.getChildCount());
        success.getView().findViewById(R.id.tv_right_now).performClick();
        Screens.settle(upgrade);
        assertFalse(success.isAdded());
        // Right now dismisses the dialog and finishes the upgrade screen.
        assertTrue(upgrade.isFinishing());
        // The tracked id is still present afterwards, which is what "nothing gets unlocked" refers
        // to.
        assertTrue(ChangeTracker.getInstance().containsId(R.id.btn_layer_background_image));
    }

    /** A premium export size opens the upgrade dialog: Upgrade shows the plans, the ad countdown unlocks it. */
    @Test
    public void premiumExportSizeOpensTheUpgradeDialog() {
        EditorScreenActivity editor = (EditorScreenActivity) Screens.openEditorWithColour();
        Screens.click(editor, R.id.btn_save);
        ExportSizeDialog sizes = dialog(editor, ExportSizeDialog.class);
        // The HD item is kept so its visible flag can be watched as the ad countdown runs.
        StickerSettings hd = sizes.sizeItems.get(Quality.HD.ordinal());
        clickRow(editor, sizes.exportSizeList, Quality.HD.ordinal());
        UpgradePremiumDialog upgrade = dialog(editor, UpgradePremiumDialog.class);
        // Tapping HD opens the upgrade dialog and leaves visible false.
        assertFalse(hd.visible);
        upgrade.upgradeButton.performClick();
        Screens.settle(editor);
        assertEquals(UpgradePremiumActivity.class.getName(), started(editor));
        // Upgrade starts the upgrade screen and dismisses the dialog.
        assertFalse(upgrade.isAdded());

        clickRow(editor, sizes.exportSizeList, Quality.HD.ordinal());
        dialog(editor, UpgradePremiumDialog.class).watchAdButton.performClick();
        // After 1.5 seconds of the ad countdown visible is still false.
        Screens.settle(editor, 1500);
        assertFalse(hd.visible);
        Screens.settle(editor, 2000);
        // By 3.5 seconds in total it has turned true, so the countdown ends between these two
        // points.
        assertTrue(hd.visible);
        sizes.getView().findViewById(R.id.btn_save_ok).performClick();
        Screens.await(editor, () -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        ResultScreenActivity result = Screens.next(editor);
        // The HD export renders a picture 1080 pixels wide.
        assertEquals(1080, BitmapFactory.decodeFile(result.resultParams.image.getPathOrEmpty()).getWidth());
    }
}
