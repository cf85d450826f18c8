package app.paint.view.param;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * One finished stroke: its width, its path and the raw touch points the path was built from (the
 * points are what PaintParamList serializes).
 */
public abstract class PaintParam {
    public float strokeWidth;
    public Path path;
    public ArrayList<Float> pointsX;
    public ArrayList<Float> pointsY;

    /**
     * The path and both lists are copied: the drawing view reuses its own path and lists for the
     * next stroke.
     */
    public PaintParam(float strokeWidth, Path path, ArrayList<Float> pointsX, ArrayList<Float> pointsY) {
        this.strokeWidth = strokeWidth;
        this.path = new Path(path);
        this.pointsX = new ArrayList<>(pointsX);
        this.pointsY = new ArrayList<>(pointsY);
    }
}
