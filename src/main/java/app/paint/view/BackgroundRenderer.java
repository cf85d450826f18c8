package app.paint.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.picstextphotoeditor.addtextonphoto.R;

import app.source.image.ImageSource;

/**
 * The background under the drawing: an image, or a solid colour (0 shows the transparency
 * checkerboard). drawingRect is the part of the view it covers, fitted to ratio (width / height);
 * a ratio of 0 or less with no image covers the whole view.
 */
public class BackgroundRenderer {
    public View view;
    public Bitmap bitmap;
    public int backgroundColor = 0;
    public float ratio = -1f;
    public RectF drawingRect = new RectF();
    public Paint defaultPaint = new Paint();
    public Paint colorPaint = new Paint();

    public BackgroundRenderer(View view) {
        this.view = view;
        colorPaint.setStyle(Paint.Style.FILL);
        defaultPaint.setStyle(Paint.Style.FILL);
        Bitmap checker = BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_transparent);
        if (checker != null) {
            defaultPaint.setShader(new BitmapShader(checker, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /**
     * Null clears the image. Otherwise the image is decoded at screen size, its aspect becomes the
     * ratio and the layout is redone once the view can run it.
     */
    public void setImage(ImageSource imageSource) {
        if (imageSource == null) {
            bitmap = null;
            return;
        }
        bitmap = imageSource.getScreenBitmap();
        if (bitmap != null) {
            ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        view.post(new BackgroundLayoutTask(this));
    }

    /**
     * Centres the largest rect of the ratio inside the view. Does nothing until the view has a
     * size.
     */
    public void layout() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (ratio <= 0f) {
            drawingRect.set(0f, 0f, width, height);
        } else if ((float) width / height > ratio) {
            float rectWidth = height * ratio;
            float left = (width - rectWidth) / 2f;
            drawingRect.set(left, 0f, left + rectWidth, height);
        } else {
            float rectHeight = width / ratio;
            float top = (height - rectHeight) / 2f;
            drawingRect.set(0f, top, width, top + rectHeight);
        }
        view.invalidate();
    }
}
