package app.editor.handdraw;

/**
 * Callbacks for hand-draw style controls. Colours, percents and the mosaic drawable are ints, and
 * the sizes and widths are floats.
 */
public interface HandDrawListener {

    void onDashWidthChanged(int percent);

    void onPaintColorChanged(int color);

    void onEraseSizeChanged(float size);

    void onBlurRadiusChanged(float percent);

    void onDashSpaceChanged(int percent);

    void onBlurColorChanged(int color);

    void onMosaicSelected(int drawableRes);

    void onDashColorChanged(int color);

    void onDashStrokeWidthChanged(float width);

    void onPenSizeChanged(float size);

    void onBlurSizeChanged(float size);

}
