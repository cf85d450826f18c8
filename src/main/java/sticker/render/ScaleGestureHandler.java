/*
 * Turns pinch gestures into a zoom matrix for the sticker window view. The detector feeds
 * ScaleListener, which clamps the running scale to minScale..maxScale, post-scales the matrix and,
 * when shrinking, pulls the translation back inside its limits before invalidating the view. The
 * listener reads viewWidth, viewHeight, imageWidth and imageHeight, but this class never assigns
 * them, so they must be set before gestures arrive.
 */
package sticker.render;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.ScaleGestureDetector;

import com.garterix.sticker.impl.StickerWindowViewImpl;

public class ScaleGestureHandler {

    public StickerWindowViewImpl view;
    public Matrix matrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public float minScale = 1f;
    public float maxScale = 5f;
    public float currentScale = 1f;
    public boolean scaling = false;

    public float viewWidth, viewHeight, imageWidth, imageHeight, maxTransX, maxTransY;
    public PointF firstPoint = new PointF();
    public PointF lastPoint = new PointF();
    /**
     * Scratch buffer for Matrix.getValues, reused on every scale step.
     */
    public float[] matrixValues = new float[9];

    public ScaleGestureHandler(StickerWindowViewImpl view) {
        this.view = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleListener());
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentScale;
            // Clamping example: currentScale 4 with factor 1.5 gives 6, which is held at 5. The
            // factor becomes 5 / 4 = 1.25, so the matrix grows exactly to the limit.
            currentScale *= mScaleFactor;
            if (currentScale > maxScale) {
                currentScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (currentScale < minScale) {
                currentScale = minScale;
                mScaleFactor = minScale / origScale;
            }

            // Already at a limit, so the matrix stays as it is.
            if (origScale == currentScale) {
                return true;
            }

            // Translation limits: a 1000-wide view at scale 2 gives maxTransX = 1000, so x must
            // stay within -1000..0 for the scaled content to cover the view. The 0 term adds
            // nothing.
            maxTransX = viewWidth * currentScale - viewWidth - (0 * currentScale);
            maxTransY = viewHeight * currentScale - viewHeight - (0 * currentScale);
            // At scale 1, setTranslate resets the matrix to identity, and postScale(1, 1) changes
            // nothing.
            if (currentScale == 1) {
                matrix.setTranslate(0, 0);
                matrix.postScale(1, 1);
            } else if ((imageWidth * currentScale <= viewWidth) || (imageHeight * currentScale <= viewHeight)) {
                // THE IMAGE DOES NOT FILL THE VIEW: SCALE AROUND THE VIEW CENTER
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
                // Shrinking can open a gap at an edge. When the rounded scaled image width is less
                // than the view width, only the vertical offset is clamped. Otherwise only the
                // horizontal one is.
                if (mScaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    float x = matrixValues[Matrix.MTRANS_X];
                    float y = matrixValues[Matrix.MTRANS_Y];
                    if (Math.round(imageWidth * currentScale) < viewWidth) {
                        if (y < -maxTransY) {
                            matrix.postTranslate(0, -(y + maxTransY));
                        } else if (y > 0) {
                            matrix.postTranslate(0, -y);
                        }
                    } else {
                        if (x < -maxTransX) {
                            matrix.postTranslate(-(x + maxTransX), 0);
                        } else if (x > 0) {
                            matrix.postTranslate(-x, 0);
                        }
                    }
                }
            } else {
                // When the image fills the view, it scales around the fingers' focus point instead
                // of the view center.
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                matrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                // Only shrinking can expose an edge, so both offsets are pulled into -maxTrans..0.
                // For example, x = 50 moves to 0, and x = -1200 with maxTransX 1000 moves to
                // -1000.
                if (mScaleFactor < 1) {
                    if (x < -maxTransX) {
                        matrix.postTranslate(-(x + maxTransX), 0);
                    } else if (x > 0) {
                        matrix.postTranslate(-x, 0);
                    }
                    if (y < -maxTransY) {
                        matrix.postTranslate(0, -(y + maxTransY));
                    } else if (y > 0) {
                        matrix.postTranslate(0, -y);
                    }
                }
            }
            Log.d("jdoe", "onScale: saveScale " + currentScale);
            view.invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            lastPoint.set(-1, -1);
            return super.onScaleBegin(detector);
        }
    }
}
