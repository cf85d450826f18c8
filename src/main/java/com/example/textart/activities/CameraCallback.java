package com.example.textart.activities;

import android.media.SoundPool;
import android.view.View;

import com.example.textart.common.BaseApplication;

import app.storage.PrefsStore;

import g.c.a.b;
import g.c.a.c;
import g.c.a.e_2;
import g.c.a.k_2;

/**
 * Camera events for CameraScreenActivity. After a capture it plays the sound, decodes the picture
 * and briefly covers the preview.
 */
public class CameraCallback extends c {
    public final CameraScreenActivity activity;


    public CameraCallback(CameraScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {

    }

    @Override
    public void b(b event) {

    }

    @Override
    public void c(e_2 cameraInfo) {
        // Fades the blur overlay out 150 ms later, on the main thread.
        BaseApplication.mainHandler.postDelayed(new FadeOutRunnable(this), 150L);
    }

    @Override
    public void d(final k_2 result) {
        // Sound, the capture notice and the placeholder flash run only when result.a is false.
        // Decoding is posted for every result.
        if (!result.a) {
            if (PrefsStore.instance.prefs.getBoolean("MENU_CAPTURE_SOUND_KEY", false)) {
                SoundPool pool = activity.soundPool;
                if (pool != null) {
                    // Half volume on both channels, no loop, normal rate.
                    pool.play(1, 0.5F, 0.5F, 1, 0, 1.0F);
                }
            }
            activity.onPictureCaptured();
        }
        activity.getBackgroundHandler().post(new PictureToBitmapRunnable(this, result));
        if (!result.a) {
            activity.cameraView.close();
            activity.placeholderView.setVisibility(View.VISIBLE);
            BaseApplication.mainHandler.postDelayed(new HidePlaceholderRunnable(this), 100L);
        }

    }
}
