package app.screen.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.text.art.ui.camera.BlurViewRefreshRunnable;

import com.example.textart.activities.BitmapCallback;
import com.example.textart.activities.CameraScreenActivity;
import com.example.textart.common.BaseApplication;
import com.example.textart.ui.camera.BlurChangingCameraView;

/**
 * Blurs the bitmap and hands it to the blur view, sized to the camera view's bounds.
 */
public class BlurBitmapRunnable implements Runnable {
    public final BitmapCallback parent;
    public final Bitmap sourceBitmap;

    public BlurBitmapRunnable(BitmapCallback bitmapCallback, Bitmap bitmap) {
        parent = bitmapCallback;
        sourceBitmap = bitmap;
    }

    @Override
    public void run() {
        CameraScreenActivity activity = parent.runnable.callback.activity;
        BlurChangingCameraView cameraView = activity.blurView;
        Bitmap sourceBitmap = this.sourceBitmap;

        // Calculate dest rect
        cameraView.destRect = new RectF(
                activity.cameraView.getX(), activity.cameraView.getY(),
                parent.runnable.callback.activity.cameraView.getX() + parent.runnable.callback.activity.cameraView.getWidth(),
                parent.runnable.callback.activity.cameraView.getY() + parent.runnable.callback.activity.cameraView.getHeight()
        );

        // Blur and display
        Context context = BaseApplication.appContext;

        // Create another bitmap that will hold the results of the filter
        Bitmap blurredBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Initialize a new instance of the RenderScript
        RenderScript rs = RenderScript.create(context);

        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(rs, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_GRAPHICS_TEXTURE);
        // The output bitmap is ARGB_8888 and matches the source size, so the blur writes pixel for
        // pixel.
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);

        // Load up an instance of the specific script that we want to use
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, input.getElement());
        // ScriptIntrinsicBlur accepts radii above 0 up to 25.
        scriptIntrinsicBlur.setRadius(10.0f);
        scriptIntrinsicBlur.setInput(input);

        // Perform the Renderscript
        scriptIntrinsicBlur.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);

        // Destroy that object
        rs.destroy();


        cameraView.bitmap = blurredBitmap;

        // postInvalidate and post can be called from any thread.
        cameraView.postInvalidate();
        cameraView.post(new BlurViewRefreshRunnable(cameraView));
        parent.runnable.callback.activity.hideLoading();
    }
}
