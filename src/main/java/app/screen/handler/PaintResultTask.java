/*
 * Turns the finished painting into the paint screen's result and closes the screen. The rendered
 * bitmap is saved to the TMP folder. Its file, the serialized paint items and the two rects from
 * the render go back as intent extras. Afterwards the loading view is hidden and the screen state
 * is popped.
 */
package app.screen.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.example.textart.activities.PaintViewActivity;
import com.example.textart.common.BaseApplication;

import app.paint.view.BitmapLayer;
import app.permission.BaseActivity;
import app.source.image.FileImageSource;
import app.source.image.ScreenState;
import app.storage.ImageStorage;
import app.timer.AppHost;

public class PaintResultTask implements Runnable {
    public final PaintViewActivity activity;

    @Override
    public void run() {
        BitmapLayer scaledResult = this.activity.paintView.renderScaled(1920);
        // If renderScaled returns null, no result is set at all, yet loading is still hidden and
        // the screen may still finish.
        if (scaledResult != null) {
            Bitmap bitmap = scaledResult.bitmap;
            if (bitmap != null) {
                String filePath = ImageStorage.instance.saveBitmap(
                        ImageStorage.FolderType.TMP,
                        bitmap
                );
                Intent resultIntent = new Intent();
                FileImageSource source = new FileImageSource(filePath);
                resultIntent.putExtra("IMAGE_FILE", source);
                resultIntent.putExtra(
                        "PAINT_VIEW_PARAM",
                        this.activity.paintView.getItems().serialize()
                );
                resultIntent.putExtra(
                        "PAINT_VIEW_PARAM_PAINT_RECT",
                        scaledResult.bounds
                );
                resultIntent.putExtra(
                        "PAINT_VIEW_PARAM_DRAWING_RECT",
                        scaledResult.clipBounds
                );
                this.activity.setResult(Activity.RESULT_OK, resultIntent);
            } else {
                // A render with no bitmap reports RESULT_CANCELED.
                this.activity.setResult(Activity.RESULT_CANCELED);
            }
        }
        this.activity.hideLoading();
        AppHost appHost = BaseApplication.appConfig;
        BaseActivity base = this.activity;
        ScreenStateManager stateManager = (ScreenStateManager) appHost;
        // The activity finishes only when the current state is PAINT_VIEW_SCREEN_STATE, and that
        // state is popped first so the state manager no longer lists this screen.
        if (stateManager.currentState() == ScreenState.PAINT_VIEW_SCREEN_STATE) {
            stateManager.popState();
            base.finish();
        }
    }

    public PaintResultTask(PaintViewActivity activity) {
        this.activity = activity;
    }
}
