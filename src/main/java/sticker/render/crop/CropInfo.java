package sticker.render.crop;

import android.graphics.Rect;

/**
 * A saved crop: c is the crop rect in the pixels of a reference bitmap a wide and b high. The
 * crop effect scales c to the bitmap it is applied to.
 */
public class CropInfo {
    public int a;
    public int b;
    public Rect c;
}
