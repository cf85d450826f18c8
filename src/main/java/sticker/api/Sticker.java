/*
 * Contract for a placed sticker: its bounds, positioning through gravity and side moves, rotation,
 * layer and z order, visibility, lock state and label.
 */
package sticker.api;

import android.graphics.RectF;

public interface Sticker {

    public void setLocked(boolean locked);

    RectF getBounds();

    void setBounds(RectF newBounds);

    void setGravity(Gravity gravity);

    void moveBy(Side side, int distance);

    boolean isLocked();

    void setVisible(boolean visible);

    String getLabel();

    int getRotation();

    void setLayerIndex(int i);

    int getZIndex();

    void setRotation(int degrees);

    boolean isVisible();

    /**
     * Side is used by moveBy; Gravity adds the two centering options.
     */
    enum Side {LEFT, RIGHT, TOP, BOTTOM}

    enum Gravity {LEFT, RIGHT, TOP, BOTTOM, CENTER_HORIZONTAL, CENTER_VERTICAL}
}
