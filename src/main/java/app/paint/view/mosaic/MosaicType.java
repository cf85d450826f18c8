package app.paint.view.mosaic;

import com.picstextphotoeditor.addtextonphoto.R;

/**
 * The mosaic patterns. Strokes store the constant's name, so names must not change.
 */
public enum MosaicType {
    TYPE_1(R.drawable.mosaic_overlay_type_1),
    TYPE_2(R.drawable.mosaic_overlay_type_2),
    TYPE_3(R.drawable.mosaic_overlay_type_3),
    TYPE_4(R.drawable.mosaic_overlay_type_4),
    TYPE_5(R.drawable.mosaic_overlay_type_5),
    TYPE_6(R.drawable.mosaic_overlay_type_6);

    public final int resId;

    MosaicType(int resId) {
        this.resId = resId;
    }
}
