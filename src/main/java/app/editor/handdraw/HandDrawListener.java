package app.editor.handdraw;

/**
 * Callbacks for hand-draw style controls. Size, opacity, hue, saturation, brightness and shadow
 * report ints, and the rest report floats.
 */
public interface HandDrawListener {

    void onBrushSizeChanged(int size);

    void onOpacityChanged(int value);

    void onScaleChanged(float value);

    void onRotationChanged(float value);

    void onHueChanged(int value);

    void onSaturationChanged(int value);

    void onBrightnessChanged(int value);

    void onShadowChanged(int value);

    void onSpacingChanged(float value);

    void onOutlineChanged(float value);

    void onCornerChanged(float value);

}
