/*
 * One finished solid-pen stroke: the shared stroke data plus the colour it was drawn with.
 */
package app.paint.view.param;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A solid pen stroke.
 */
public class ColorParam extends PaintParam {
    public int color;

    public ColorParam(float strokeWidth, Path path, ArrayList<Float> pointsX, ArrayList<Float> pointsY, int color) {
        super(strokeWidth, path, pointsX, pointsY);
        this.color = color;
    }
}
