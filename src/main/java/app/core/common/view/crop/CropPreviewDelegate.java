package app.core.common.view.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.example.textart.ui.imgcrop.PreviewImageView;

/**
 * Crop ratio of a PreviewImageView, and the cut of the full image from the crop shown there.
 */
public class CropPreviewDelegate {

    public boolean fixedRatio;
    public int ratioX = 1;
    public int ratioY = 1;
    public float ratio;

    public final PreviewImageView targetView;

    public CropPreviewDelegate(PreviewImageView targetView) {
        this.targetView = targetView;
    }

    /**
     * Fits the largest crop rect of the chosen ratio, centred in the image bounds. Example: 1000x800
     * bounds at 4:5 give a rect 640 wide and 800 high.
     */
    public void updateCropRect() {
        RectF bounds = targetView.viewRect;
        float width = bounds.width();
        float height = bounds.height();
        if (width / height > ratio) {
            width = height * ratio;
        } else {
            height = width / ratio;
        }
        targetView.cropRect.set(bounds.centerX() - width / 2f, bounds.centerY() - height / 2f,
                bounds.centerX() + width / 2f, bounds.centerY() + height / 2f);
    }

    /**
     * The crop rect in the pixels of the shown image; the whole image before the view has a size.
     */
    public RectF getImageCropRect() {
        Bitmap image = targetView.getCropImageDrawer().cropImage;
        RectF bounds = targetView.viewRect;
        if (bounds.isEmpty()) {
            return new RectF(0, 0, image.getWidth(), image.getHeight());
        }
        RectF rect = new RectF(targetView.cropRect);
        rect.offset(-bounds.left, -bounds.top);
        Matrix scale = new Matrix();
        scale.setScale(image.getWidth() / bounds.width(), image.getHeight() / bounds.height());
        scale.mapRect(rect);
        return rect;
    }

    /**
     * width/height are the size of the shown image and rect the crop inside it, in its pixels.
     */
    public static class RenderParams {
        public int width, height;
        public int rotation;
        public RectF rect;
    }

    /**
     * Rotates the source by params.rotation and cuts params.rect from it, scaled from the shown
     * image to the source size. Null when nothing is left to cut.
     */
    public static Bitmap render(RenderParams params, Bitmap source) {
        if (source == null) {
            return null;
        }
        if (params.rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(params.rotation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        float widthRatio = source.getWidth() * 1f / params.width;
        float heightRatio = source.getHeight() * 1f / params.height;
        int left = Math.max(0, (int) (params.rect.left * widthRatio));
        int top = Math.max(0, (int) (params.rect.top * heightRatio));
        int right = Math.min(source.getWidth(), (int) (params.rect.right * widthRatio));
        int bottom = Math.min(source.getHeight(), (int) (params.rect.bottom * heightRatio));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }
}
