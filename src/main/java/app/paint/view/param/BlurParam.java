package app.paint.view.param;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A soft-edged stroke; blurStrength is the blur seek-bar value it was drawn with.
 */
public class BlurParam extends PaintParam {
    public int color;
    public float blurStrength;

    public BlurParam(float strokeWidth, Path path, ArrayList<Float> pointsX, ArrayList<Float> pointsY, int color, float blurStrength) {
        super(strokeWidth, path, pointsX, pointsY);
        this.color = color;
        this.blurStrength = blurStrength;
    }
}
