package sticker.api;

import android.graphics.RectF;

public interface Sticker {

    public void setLocked(boolean locked);

    RectF getBounds();

    void setBounds(RectF newBounds);

    void setGravity(Gravity gravity);

    void alignTo(Side side, int margin);

    boolean isLocked();

    void setVisible(boolean visible);

    String getLabel();

    int getDepth();

    void setLayerIndex(int i);

    int getZIndex();

    void setZIndex(int zIndex);

    boolean isVisible();

    /**
     * Side is used by alignTo; Gravity adds the two centering options.
     */
    enum Side {LEFT, RIGHT, TOP, BOTTOM}

    enum Gravity {LEFT, RIGHT, TOP, BOTTOM, CENTER_HORIZONTAL, CENTER_VERTICAL}
}
