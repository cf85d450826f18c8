package app.paint.view.param;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * A dashed stroke; dashSize and dashDistance are the dash seek-bar values it was drawn with.
 */
public class DashParam extends PaintParam {
    public int color;
    public float dashSize;
    public float dashDistance;

    public DashParam(float strokeWidth, Path path, ArrayList<Float> pointsX, ArrayList<Float> pointsY, int color, float dashSize, float dashDistance) {
        super(strokeWidth, path, pointsX, pointsY);
        this.color = color;
        this.dashSize = dashSize;
        this.dashDistance = dashDistance;
    }
}
