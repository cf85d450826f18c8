/*
 * Listens to a CameraScreenActivity's camera view. Once the camera opens, the activity's blur
 * overlay fades out after a 150 ms delay. Each taken picture is posted to the activity's
 * background handler as a PictureToBitmapRunnable for decoding. A full picture also plays the
 * optional capture sound, ends the capture through onPictureCaptured, closes the camera and shows
 * the placeholder view for about 100 ms.
 */
package com.example.textart.activities;

import android.media.SoundPool;
import android.view.View;

import com.example.textart.common.BaseApplication;

import app.storage.PrefsStore;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;

public class CameraCallback extends CameraListener {
    public final CameraScreenActivity activity;


    public CameraCallback(CameraScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void onCameraError(CameraException event) {

    }

    @Override
    public void onCameraOpened(CameraOptions cameraInfo) {
        BaseApplication.mainHandler.postDelayed(new FadeOutRunnable(this), 150L);
    }

    @Override
    public void onPictureTaken(final PictureResult result) {
        // Sound, the capture notice and the placeholder flash run only for a full picture, not a
        // snapshot.
        // Decoding is posted for every result.
        if (!result.isSnapshot()) {
            if (PrefsStore.instance.prefs.getBoolean("MENU_CAPTURE_SOUND_KEY", false)) {
                SoundPool pool = activity.soundPool;
                if (pool != null) {
                    // Plays sound ID 1 from the pool at half volume on both channels, with
                    // priority 1, no loop and normal rate.
                    pool.play(1, 0.5F, 0.5F, 1, 0, 1.0F);
                }
            }
            activity.onPictureCaptured();
        }
        activity.getBackgroundHandler().post(new PictureToBitmapRunnable(this, result));
        if (!result.isSnapshot()) {
            activity.cameraView.close();
            activity.placeholderView.setVisibility(View.VISIBLE);
            BaseApplication.mainHandler.postDelayed(new HidePlaceholderRunnable(this), 100L);
        }

    }
}
