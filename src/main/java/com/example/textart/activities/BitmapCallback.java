package com.example.textart.activities;

import android.graphics.Bitmap;

import com.example.textart.common.BaseApplication;
import com.otaliastudios.cameraview.controls.Facing;

import app.screen.handler.BlurBitmapRunnable;
import app.screen.handler.OpenCropImageRunnable;
import app.source.image.FileImageSource;
import app.storage.ImageStorage;
import sticker.render.BitmapUtils;

/**
 * Decode callback handed to PictureResult.toBitmap; it keeps the runnable that created it.
 */
public class BitmapCallback implements com.otaliastudios.cameraview.BitmapCallback {
    public final PictureToBitmapRunnable runnable;

    public BitmapCallback(PictureToBitmapRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Runs on the background handler. A front-camera picture is flipped horizontally while the
     * mirror setting is on, as the preview shows it. Every picture is blurred over the preview; a
     * full picture is also saved to the TMP folder and opened in the crop screen.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        CameraScreenActivity activity = runnable.callback.activity;
        if (activity.settings.mirrored && runnable.pictureResult.getFacing() == Facing.FRONT) {
            bitmap = BitmapUtils.flipBitmap(bitmap, BitmapUtils.FlipDirection.HORIZONTAL);
        }
        if (!runnable.pictureResult.isSnapshot()) {
            String path = ImageStorage.instance.saveBitmap(ImageStorage.FolderType.TMP, bitmap);
            BaseApplication.mainHandler.post(new OpenCropImageRunnable(this, new FileImageSource(path)));
        }
        activity.getBackgroundHandler().post(new BlurBitmapRunnable(this, bitmap));
    }
}
