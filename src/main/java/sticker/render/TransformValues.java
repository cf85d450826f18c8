package sticker.render;

/**
 * Four plain values. The window keeps its padding here (a top, b left, c bottom, d right); an
 * item keeps its translate x/y, scale and rotation in a..d.
 */
public class TransformValues {
    public float a, b, c, d;
}
