/*
 * Pairs a mosaic overlay drawable id with its selected flag.
 */
package app.paint.model;

public class MosaicItem {

    public int drawableRes;
    public boolean selected;

    public MosaicItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
