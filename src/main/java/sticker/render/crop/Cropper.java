package sticker.render.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The state of a crop session drawn by a host view: the bitmap fitted into the view, the image
 * bounds in view coordinates, the crop window and the paints used to draw it. The host view draws
 * and routes touches; this class only lays out and holds the state.
 */
public class Cropper {

    public enum CropShape {RECTANGLE, OVAL}

    public enum Guidelines {OFF, ON_TOUCH, ON}

    /**
     * Has no members; a listener that wants the change calls implements CropImageHost.
     */
    public interface CropWindowChangeListener {
    }

    public View hostView;
    public Bitmap bitmap;
    /** Maps the bitmap into view coordinates. */
    public final Matrix imageMatrix = new Matrix();
    /** The four image corners in view coordinates, as x,y pairs. */
    public float[] boundPoints = new float[8];
    /** The image bounds, clamped to the view. */
    public final RectF boundsRect = new RectF();
    public final CropGeometry geometry = new CropGeometry();
    public CropShape cropShape = CropShape.RECTANGLE;
    public Guidelines guidelines = Guidelines.ON_TOUCH;
    public CropHandle activeHandle;

    public Paint backgroundPaint;
    public Paint borderPaint;
    public Paint cornerPaint;
    public Paint guidelinePaint;
    public float cornerOffset, cornerLength, touchRadius, snapRadius;
    public final Path path = new Path();
    public final RectF ovalRect = new RectF();

    public boolean multiTouchEnabled = false;
    public ScaleGestureDetector scaleDetector;

    public int viewWidth, viewHeight;
    public boolean fixAspectRatio = false;
    public float aspectRatio = 1;
    /** Degrees the bitmap is turned by before it is fitted. */
    public int rotation = 0;
    public float offsetX, offsetY;

    public CropWindowChangeListener windowChangeListener;

    public Cropper(View hostView, CropWindowChangeListener listener) {
        this.hostView = hostView;
        this.windowChangeListener = listener;

        DisplayMetrics metrics = hostView.getResources().getDisplayMetrics();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.argb(119, 0, 0, 0));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#FFCB2E"));
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, metrics));

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.parseColor("#FFCB2E"));
        cornerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics));

        guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(Color.parseColor("#FFCB2E"));
        guidelinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics));

        touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, metrics);
        snapRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, metrics);
        cornerOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
        cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, metrics);

        geometry.minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, metrics);
        geometry.minHeight = geometry.minWidth;

        // A pinch grows or shrinks the crop window about its centre, inside the image bounds.
        scaleDetector = new ScaleGestureDetector(hostView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                RectF rect = geometry.getRect();
                float factor = detector.getScaleFactor();
                float halfWidth = rect.width() * factor / 2;
                float halfHeight = rect.height() * factor / 2;
                if (halfWidth * 2 < geometry.minWidth || halfHeight * 2 < geometry.minHeight
                        || halfWidth * 2 > boundsRect.width() || halfHeight * 2 > boundsRect.height()) {
                    return true;
                }
                rect.set(rect.centerX() - halfWidth, rect.centerY() - halfHeight,
                        rect.centerX() + halfWidth, rect.centerY() + halfHeight);
                if (rect.left < boundsRect.left) rect.offset(boundsRect.left - rect.left, 0);
                if (rect.top < boundsRect.top) rect.offset(0, boundsRect.top - rect.top);
                if (rect.right > boundsRect.right) rect.offset(boundsRect.right - rect.right, 0);
                if (rect.bottom > boundsRect.bottom) rect.offset(0, boundsRect.bottom - rect.bottom);
                geometry.rect.set(rect);
                Cropper.this.hostView.invalidate();
                return true;
            }
        });
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Fits the turned bitmap centred into the view, moved by the offset, and fills imageMatrix,
     * boundPoints and boundsRect. The crop window is then kept inside the new bounds, or reset to
     * them when it is empty or no longer fits. Does nothing until a bitmap and a view size are
     * set.
     */
    public void recalculate() {
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float[] corners = new float[]{
                0, 0,
                bitmapWidth, 0,
                bitmapWidth, bitmapHeight,
                0, bitmapHeight
        };

        imageMatrix.reset();
        imageMatrix.postTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
        imageMatrix.postRotate(rotation);
        RectF turned = new RectF(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(turned, turned);
        float scale = Math.min(viewWidth / turned.width(), viewHeight / turned.height());
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(viewWidth / 2f + offsetX, viewHeight / 2f + offsetY);

        imageMatrix.mapPoints(boundPoints, corners);
        RectF imageRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        imageMatrix.mapRect(imageRect, imageRect);
        boundsRect.set(Math.max(imageRect.left, 0), Math.max(imageRect.top, 0),
                Math.min(imageRect.right, viewWidth), Math.min(imageRect.bottom, viewHeight));

        geometry.maxWidth = boundsRect.width();
        geometry.maxHeight = boundsRect.height();

        RectF rect = geometry.rect;
        if (rect.isEmpty() || !rect.intersect(boundsRect)
                || rect.width() < geometry.minWidth || rect.height() < geometry.minHeight) {
            resetCropRect();
        }
    }

    /**
     * Turned by anything other than a multiple of 90 degrees, so the image is no longer an
     * axis-aligned rect.
     */
    public boolean isRotated() {
        return rotation % 90 != 0;
    }

    public boolean isOutOfBounds(RectF rect) {
        return rect.left < boundsRect.left || rect.top < boundsRect.top
                || rect.right > boundsRect.right || rect.bottom > boundsRect.bottom;
    }

    /**
     * Rule-of-thirds lines inside the crop window; for an oval they stop at the oval's edge.
     */
    public void drawGuidelines(Canvas canvas) {
        RectF rect = geometry.rect;
        float oneThirdWidth = rect.width() / 3;
        float oneThirdHeight = rect.height() / 3;

        if (cropShape == CropShape.OVAL) {
            float w = rect.width() / 2;
            float h = rect.height() / 2;
            // A line a third of the way across meets the ellipse where its half chord ends.
            float xInset = w - (float) (w * Math.sqrt(1 - Math.pow((h - oneThirdHeight) / h, 2)));
            float yInset = h - (float) (h * Math.sqrt(1 - Math.pow((w - oneThirdWidth) / w, 2)));

            float x1 = rect.left + oneThirdWidth;
            float x2 = rect.right - oneThirdWidth;
            canvas.drawLine(x1, rect.top + yInset, x1, rect.bottom - yInset, guidelinePaint);
            canvas.drawLine(x2, rect.top + yInset, x2, rect.bottom - yInset, guidelinePaint);

            float y1 = rect.top + oneThirdHeight;
            float y2 = rect.bottom - oneThirdHeight;
            canvas.drawLine(rect.left + xInset, y1, rect.right - xInset, y1, guidelinePaint);
            canvas.drawLine(rect.left + xInset, y2, rect.right - xInset, y2, guidelinePaint);
        } else {
            float x1 = rect.left + oneThirdWidth;
            float x2 = rect.right - oneThirdWidth;
            canvas.drawLine(x1, rect.top, x1, rect.bottom, guidelinePaint);
            canvas.drawLine(x2, rect.top, x2, rect.bottom, guidelinePaint);

            float y1 = rect.top + oneThirdHeight;
            float y2 = rect.bottom - oneThirdHeight;
            canvas.drawLine(rect.left, y1, rect.right, y1, guidelinePaint);
            canvas.drawLine(rect.left, y2, rect.right, y2, guidelinePaint);
        }
    }

    /**
     * Despite its name this sets the aspect ratio of the crop window: x by y, where 0:0 means
     * free. The window is reset to the largest centred rect of that ratio inside the image.
     */
    public void setViewSize(int x, int y) {
        fixAspectRatio = x > 0 && y > 0;
        if (fixAspectRatio) {
            aspectRatio = x / (float) y;
        }
        resetCropRect();
        hostView.invalidate();
    }

    /**
     * The whole image when the ratio is free, otherwise the largest centred rect of the ratio.
     */
    public void resetCropRect() {
        RectF rect = geometry.rect;
        rect.set(boundsRect);
        if (fixAspectRatio && !boundsRect.isEmpty()) {
            if (boundsRect.width() / boundsRect.height() > aspectRatio) {
                float width = boundsRect.height() * aspectRatio;
                rect.left = boundsRect.centerX() - width / 2;
                rect.right = rect.left + width;
            } else {
                float height = boundsRect.width() / aspectRatio;
                rect.top = boundsRect.centerY() - height / 2;
                rect.bottom = rect.top + height;
            }
        }
    }
}
