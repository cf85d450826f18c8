package com.example.textart.activities;

import com.otaliastudios.cameraview.PictureResult;

/**
 * Decodes a picture result on the background handler. JPEG, and DNG from API 24, are decoded; any
 * other format throws on that thread.
 */
public class PictureToBitmapRunnable implements Runnable {
    public final CameraCallback callback;
    public final PictureResult pictureResult;

    public PictureToBitmapRunnable(CameraCallback callback, PictureResult pictureResult) {
        this.callback = callback;
        this.pictureResult = pictureResult;
    }

    @Override
    public void run() {
        BitmapCallback bitmapCallback = new BitmapCallback(this);
        pictureResult.toBitmap(-1, -1, bitmapCallback);
    }
}
