package sticker.render.crop;

import android.graphics.RectF;

/**
 * The crop window rect in view coordinates, with its size limits and the touch zone tests.
 */
public class CropGeometry {
    /**
     * A rect smaller than this on either side hides the guidelines.
     */
    public static final float GUIDELINES_MIN_SIZE = 100;

    public final RectF rect = new RectF();

    public float minWidth, minHeight, maxWidth, maxHeight;

    /**
     * Returns a copy, so callers may change it and write it back with rect.set.
     */
    public RectF getRect() {
        return new RectF(rect);
    }

    public boolean showGuidelines() {
        return !(rect.width() < GUIDELINES_MIN_SIZE || rect.height() < GUIDELINES_MIN_SIZE);
    }

    /**
     * The zone is a square reaching radius from the corner on each axis.
     */
    public static boolean isInCornerTargetZone(float x, float y, float cornerX, float cornerY, float radius) {
        return Math.abs(x - cornerX) <= radius && Math.abs(y - cornerY) <= radius;
    }

    /**
     * The touch must lie strictly between the edge's ends.
     */
    public static boolean isInHorizontalTargetZone(float x, float y, float left, float right, float edgeY, float radius) {
        return x > left && x < right && Math.abs(y - edgeY) <= radius;
    }

    public static boolean isInVerticalTargetZone(float x, float y, float edgeX, float top, float bottom, float radius) {
        return Math.abs(x - edgeX) <= radius && y > top && y < bottom;
    }

    public static boolean isInCenterTargetZone(float x, float y, float left, float top, float right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }
}
