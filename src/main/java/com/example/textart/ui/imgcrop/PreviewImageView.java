package com.example.textart.ui.imgcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.core.common.view.crop.CropPreviewDelegate;

import com.example.textart.ui.colorcrop.CropColorView;

/**
 * Crop view over an image: the bitmap is drawn fit-centred and its bounds take the place of the
 * whole view as the area the crop rectangle may cover. The ratio comes from cropDelegate.
 */
public class PreviewImageView extends CropColorView {

    public CropPreviewDelegate cropDelegate;

    public final CropImageDrawer cropImageDrawer = new CropImageDrawer();

    public final Matrix imageMatrix = new Matrix();

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropDelegate = new CropPreviewDelegate(this);
    }

    public CropImageDrawer getCropImageDrawer() {
        return cropImageDrawer;
    }

    /**
     * The bitmap is drawn through the fill paint, so the overlay, grid and handles of the crop
     * view are drawn over it.
     */
    public void setBitmap(Bitmap bitmap) {
        cropImageDrawer.cropImage = bitmap;
        fillPaint.setShader(bitmap != null ? new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
        fitImage();
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Places the image in the middle of the view at the largest scale that fits; the crop starts
     * as the whole image, or as the fixed ratio when one is chosen.
     */
    public final void fitImage() {
        Bitmap image = cropImageDrawer.cropImage;
        if (image == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.min(viewWidth / (float) image.getWidth(), viewHeight / (float) image.getHeight());
        float width = image.getWidth() * scale;
        float height = image.getHeight() * scale;
        viewRect.set((viewWidth - width) / 2f, (viewHeight - height) / 2f, (viewWidth + width) / 2f, (viewHeight + height) / 2f);
        cropRect.set(viewRect);
        maxWidth = width;
        maxHeight = height;

        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(viewRect.left, viewRect.top);
        fillPaint.getShader().setLocalMatrix(imageMatrix);

        if (cropDelegate.fixedRatio) {
            cropDelegate.updateCropRect();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ratio chosen on the delegate drives the handles of the crop view.
        fixedAspect = cropDelegate.fixedRatio;
        aspectRatio = cropDelegate.ratio;
        return super.onTouchEvent(event);
    }

    /**
     * Holds the image shown for cropping and the rotation it is shown with.
     */
    public static class CropImageDrawer {
        public Bitmap cropImage;
        public int rotation;

        public int getRotation() {
            return rotation;
        }
    }
}
