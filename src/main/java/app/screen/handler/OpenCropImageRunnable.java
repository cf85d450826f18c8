/*
 * Runnable that opens the crop screen for a file image, but only while the global screen state is
 * the camera screen, and it adds the crop state to the state stack before starting that screen.
 * The state is logged under a fixed tag whether or not the screen opened.
 */
package app.screen.handler;

import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.timer.AppHost;

import com.example.textart.activities.BitmapCallback;
import com.example.textart.activities.CameraScreenActivity;
import com.example.textart.activities.CropImageScreenActivity;
import com.example.textart.common.BaseApplication;

public class OpenCropImageRunnable implements Runnable {
    public final BitmapCallback parent;
    public final FileImageSource image;

    public OpenCropImageRunnable(BitmapCallback intRep, FileImageSource fileImageSource) {
        parent = intRep;
        image = fileImageSource;
    }

    @Override
    public void run() {
        CameraScreenActivity activity = parent.runnable.callback.activity;
        FileImageSource image = this.image;
        int index = CameraScreenActivity.ZERO;

        AppHost appHost = BaseApplication.appConfig;
        // The cast requires BaseApplication.appConfig to be a ScreenStateManager; any other
        // AppHost throws ClassCastException here.
        ScreenStateManager screenState = (ScreenStateManager) appHost;

        if (screenState.currentState() == ScreenState.CAMERA_SCREEN_STATE) {
            screenState.stateStack.add(ScreenState.CHOOSER_CROP_IMAGE_SCREEN_STATE);
            CropImageScreenActivity.start(activity, image);
        }
        screenState.logState("cameraOpenCropImageScreen");
    }
}
