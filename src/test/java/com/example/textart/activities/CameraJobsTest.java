/*
 * Drives the camera screen under Robolectric with native graphics. Each test opens it from the
 * home screen through camera(), feeds a JPEG built by picture() straight into the screen's camera
 * listener, then checks the next started screen, the stored preferences and the screen state.
 * Preferences are read through PrefsStore's shared instance, so a value written in one step is
 * what a fresh CameraSettings or a reopened camera screen loads later. setUp grants camera and
 * storage permissions before each test, and tearDown calls Screens.reset after it.
 */
package com.example.textart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.picstextphotoeditor.addtextonphoto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;

import app.camera.menu.ui.CameraSettings;
import app.screen.handler.ScreenStateManager;
import app.source.image.ScreenState;
import app.storage.PrefsStore;
import testutil.Screens;

/** The camera screen, its menu and settings, and a picture on its way to the crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {

    @Before
    public void setUp() {
        // The permissions are granted on the application before any screen is opened, so every
        // test starts with camera and storage access already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Screens.reset();
    }

    @Test
    public void pictureFromHomeCameraGoesToCrop() throws Exception {
        CameraScreenActivity camera = camera();
        Screens.click(camera, R.id.btn_taken_picture);
        // The click alone sets capturing; no picture has arrived yet at this point.
        assertTrue(camera.capturing);
        // The camera engine hands the taken picture to the screen's listener.
        camera.cameraListener.onPictureTaken(picture(false, Facing.BACK));
        // Handing the picture on does not finish within the call, so this waits up to 10000 ms for
        // the next started activity to be recorded.
        Screens.await(camera, () -> shadowOf(camera).peekNextStartedActivity() != null, 10000);
        CropImageScreenActivity crop = Screens.next(camera);
        // 60 is the width of the bitmap drawn in picture(), so the crop screen's image has the
        // taken picture's width.
        assertEquals(60, crop.imageFile.getImageSize()[0]);
        // Once the picture is handed on, capturing is cleared, the loading dialog is gone and the
        // blur view holds a bitmap.
        assertFalse(camera.capturing);
        assertNull(camera.loadingDialog);
        assertNotNull(camera.blurView.bitmap);
        assertEquals(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
    }

    @Test
    public void cameraOpensFromBackgroundChooser() {
        Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.click(main, R.id.main_btn_template);
        Activity chooser = Screens.next(main);
        Screens.click(chooser, R.id.chooser_background_camera_btn);
        assertTrue(Screens.next(chooser) instanceof CameraScreenActivity);
        assertEquals(ScreenState.CAMERA_SCREEN_STATE, ScreenStateManager.INSTANCE.currentState());
    }

    @Test
    public void snapshotRunsThePendingFlipAndOpensNoCrop() throws Exception {
        CameraScreenActivity camera = camera();
        // Queues the flip as the pending action; a snapshot picture is expected to run it and
        // clear the field.
        camera.resumeRunnable = camera.flipCameraRunnable;
        camera.cameraListener.onPictureTaken(picture(true, Facing.BACK));
        // resumeRunnable returning to null marks that the queued flip has run.
        Screens.await(camera, () -> camera.resumeRunnable == null, 10000);
        assertTrue(prefs().getBoolean("MENU_FLIP_KEY", false));
        assertEquals(Facing.FRONT, camera.cameraView.getFacing());
        assertEquals(1f, camera.blurView.getAlpha(), 0f);
        // A snapshot picture starts no activity, so no crop screen follows.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void menuSettingsChangeAndPersist() {
        CameraScreenActivity camera = camera();
        // Each menu() call clicks and then settles, so the next id is found in the menu as the
        // previous click left it (for example the five-second button appears only after the time
        // button).
        menu(camera, R.id.camera_menu_main_time_btn);
        menu(camera, R.id.camera_menu_time_five_btn);
        assertEquals("5", camera.timerText.getText().toString());
        menu(camera, R.id.camera_menu_main_frames_btn);
        menu(camera, R.id.camera_menu_frame_11_btn);
        menu(camera, R.id.camera_menu_main_flash_btn);
        assertTrue(prefs().getBoolean("MENU_FLASH_KEY", false));
        menu(camera, R.id.camera_menu_main_flips_btn);
        assertFalse(prefs().getBoolean("MENU_FLASH_KEY", false)); // the front camera has no flash
        assertEquals(View.GONE, camera.menuFragment.flashButton.getVisibility());

        // A new CameraSettings that loads from preferences shows what was persisted, apart from
        // the screen's own settings object.
        CameraSettings stored = new CameraSettings();
        stored.loadPreferences();
        assertEquals(CameraSettings.FrameRatio.F11, stored.frameMode);
        assertEquals(Facing.FRONT, stored.getFacing());
        // The timer is stored by the name "FIVE" while the screen's timer text shows "5".
        assertEquals("FIVE", prefs().getString("MENU_TIME_KEY", ""));
        menu(camera, R.id.camera_menu_main_closed_btn);
        assertTrue(camera.isFinishing());
        // A second camera screen loads the persisted frame and facing into its own settings.
        CameraScreenActivity again = camera();
        assertEquals(CameraSettings.FrameRatio.F11, again.settings.frameMode);
        assertEquals(Facing.FRONT, again.cameraView.getFacing());
    }

    @Test
    public void timerCountsDownAndCancelStopsTheCapture() {
        // Written before the screen opens, so the camera starts with the countdown timer already
        // set.
        prefs().edit().putString("MENU_TIME_KEY", "THREE").apply();
        CameraScreenActivity camera = camera();
        // Clicked without settling, so the countdown is still running when its layout is checked.
        camera.findViewById(R.id.btn_taken_picture).performClick();
        assertEquals(View.VISIBLE, camera.timerLayout.getVisibility());
        camera.findViewById(R.id.btn_cancel_taken_picture).performClick();
        // 5000 ms lets the clock run past the countdown; capturing still false shows cancel
        // stopped the capture.
        Screens.settle(camera, 5000);
        assertFalse(camera.capturing);
        Screens.click(camera, R.id.btn_taken_picture); // the pulse animations carry the clock past the countdown
        Screens.settle(camera, 5000);
        assertTrue(camera.capturing);
        assertEquals(View.INVISIBLE, camera.timerLayout.getVisibility());
    }

    @Test
    public void moreSettingsStoreQualityMirrorAndSound() {
        CameraScreenActivity camera = camera();
        menu(camera, R.id.camera_menu_main_setting_btn);
        // The settings button starts an activity for a result; Robolectric only records the
        // intent, so the settings screen is opened from it by hand.
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        CameraSettingMoreActivity more = Screens.open(request.intent);
        Screens.click(more, R.id.camera_setting_more_quality_btn);
        DialogFragment quality = (DialogFragment) more.getSupportFragmentManager().findFragmentByTag("CameraQualityDialog");
        assertTrue(Screens.showsWhole(quality));
        quality.getView().findViewById(R.id.camera_setting_dialog_low_btn).performClick();
        Screens.settle(more);
        assertEquals(more.getString(R.string.low), more.qualityText.getText().toString());
        // Each of these buttons toggles: Mirror goes from its default on to off, capture sound
        // from off to on.
        Screens.click(more, R.id.camera_setting_more_mirror_btn);
        Screens.click(more, R.id.camera_setting_more_capture_sound_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());

        CameraSettings stored = new CameraSettings();
        stored.loadPreferences();
        assertEquals(CameraSettings.QualityLevel.LOW, stored.quality);
        assertFalse(stored.mirrored);
        assertTrue(prefs().getBoolean("MENU_CAPTURE_SOUND_KEY", false));
        // Delivering the OK result back to the camera screen makes it reload settings, and with
        // capture sound now on it has a sound pool.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertNotNull(camera.soundPool);
    }

    /** Front camera: with Mirror on (the default) the saved picture is flipped, as the preview shows it; off, not. */
    @Test
    public void frontPictureIsSavedMirroredOnlyWhileMirrorIsOn() throws Exception {
        // Sets the flip flag so the camera opens on the front camera.
        prefs().edit().putBoolean("MENU_FLIP_KEY", true).apply();
        int mirrored = leftOfSavedPicture();
        // The left edge is blue, the colour that sits on the right of the source picture, so the
        // saved picture was flipped; the loose thresholds allow for JPEG colour shifts.
        assertTrue(Color.blue(mirrored) > 200 && Color.red(mirrored) < 60);
        prefs().edit().putBoolean("MENU_MIRROR_KEY", false).apply();
        int plain = leftOfSavedPicture();
        assertTrue(Color.red(plain) > 200 && Color.blue(plain) < 100);
    }

    /** Takes a front-camera picture from home, then goes back home from the crop screen; the picture's left edge. */
    private static int leftOfSavedPicture() throws Exception {
        CameraScreenActivity camera = camera();
        Screens.click(camera, R.id.btn_taken_picture);
        camera.cameraListener.onPictureTaken(picture(false, Facing.FRONT));
        Screens.await(camera, () -> shadowOf(camera).peekNextStartedActivity() != null, 10000);
        CropImageScreenActivity crop = Screens.next(camera);
        // In the source picture x = 5 lies in the red part (blue covers x 40 to 60); a horizontal
        // flip moves blue to x 0 to 20, so this pixel tells mirrored from plain.
        int left = BitmapFactory.decodeFile(crop.imageFile.getSource()).getPixel(5, 40);
        crop.onBackPressed();
        camera.onBackPressed();
        return left;
    }

    private static CameraScreenActivity camera() {
        // Opens home, clicks its camera button and returns the camera screen it started, the "home
        // camera" path of the tests.
        Activity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.click(main, R.id.main_btn_camera);
        return Screens.next(main);
    }

    private static android.content.SharedPreferences prefs() {
        // The shared preferences the app writes to, read directly for the raw stored values.
        return PrefsStore.instance.prefs;
    }

    /** Clicks a button of the camera's menu bar as it shows now. */
    private static void menu(CameraScreenActivity camera, int id) {
        // The button is looked up in the menu fragment's current view, so a sub-menu button needs
        // its sub-menu opened first.
        View button = camera.menuFragment.getView().findViewById(id);
        button.performClick();
        Screens.settle(camera);
    }

    /** A JPEG picture as the camera library hands it over (its result type is built only inside the library). */
    private static PictureResult picture(boolean snapshot, Facing facing) throws Exception {
        // A 60 by 80 picture filled with red (0xFFE04040).
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE04040);
        // the right third blue: a flip shows it on the left
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(40, 0, 60, 80, blue);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressed at JPEG quality 90, so decoded colours differ slightly from the drawn ones.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The stub's no-argument constructor is not public, so it is made accessible through
        // reflection.
        Constructor<PictureResult.Stub> stubType = PictureResult.Stub.class.getDeclaredConstructor();
        stubType.setAccessible(true);
        PictureResult.Stub stub = stubType.newInstance();
        stub.isSnapshot = snapshot;
        stub.facing = facing;
        stub.data = jpeg.toByteArray();
        stub.format = PictureFormat.JPEG;
        // The PictureResult is built from the filled stub through its non-public constructor.
        Constructor<PictureResult> type = PictureResult.class.getDeclaredConstructor(PictureResult.Stub.class);
        type.setAccessible(true);
        return type.newInstance(stub);
    }
}
