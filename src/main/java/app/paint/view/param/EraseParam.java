package app.paint.view.param;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * An eraser stroke: clears what was drawn under it.
 */
public class EraseParam extends PaintParam {

    public EraseParam(float strokeWidth, Path path, ArrayList<Float> pointsX, ArrayList<Float> pointsY) {
        super(strokeWidth, path, pointsX, pointsY);
    }
}
