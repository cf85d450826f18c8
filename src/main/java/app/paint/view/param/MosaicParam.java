/*
 * One finished mosaic stroke: the shared stroke data plus its pattern, which MosaicBrush decodes
 * when the stroke is drawn.
 */
package app.paint.view.param;

import android.graphics.Path;

import app.paint.view.mosaic.MosaicType;

import java.util.ArrayList;

/**
 * A stroke painted with a mosaic pattern.
 */
public class MosaicParam extends PaintParam {
    public MosaicType mosaicType;

    public MosaicParam(float strokeWidth, Path path, ArrayList<Float> pointsX, ArrayList<Float> pointsY, MosaicType mosaicType) {
        super(strokeWidth, path, pointsX, pointsY);
        this.mosaicType = mosaicType;
    }
}
