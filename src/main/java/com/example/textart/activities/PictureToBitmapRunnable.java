package com.example.textart.activities;

import android.graphics.BitmapFactory;
import android.os.Build;

import g.c.a.f_2;
import g.c.a.k_2;
import g.c.a.m.i_2;

/**
 * Decodes a picture result on the background handler. JPEG gets mutable options; DNG only from API
 * 24, with default options. Any other format throws on that thread.
 */
public class PictureToBitmapRunnable implements Runnable {
    public final CameraCallback callback;
    public final k_2 pictureResult;

    public PictureToBitmapRunnable(CameraCallback callback, k_2 pictureResult) {
        this.callback = callback;
        this.pictureResult = pictureResult;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        k_2 result = pictureResult;
        BitmapCallback bitmapCallback = new BitmapCallback(this);
        if(result.d == i_2.JPEG)
            f_2.a(result.c, -1, -1, options, result.b, bitmapCallback);
        else if(result.d == i_2.DNG && Build.VERSION.SDK_INT >= 24)
            f_2.a(result.c, -1, -1, new BitmapFactory.Options(), result.b, bitmapCallback);
        else
            throw new UnsupportedOperationException(new StringBuilder("PictureResult.toBitmap() does not support this picture format: ").append(result.d).toString());
    }
}
