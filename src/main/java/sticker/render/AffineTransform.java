package sticker.render;

/**
 * A 2x3 affine transform matrix. Points are mapped as
 * x' = scaleY * x + skewY * y + translateX and
 * y' = rotation * x + scaleX * y + translateY.
 */
public class AffineTransform implements Cloneable {

    public double scaleX = 1.0;

    public double scaleY = 1.0;

    public double translateY = 0.0;

    public double translateX = 0.0;

    public double skewY = 0.0;

    public double rotation = 0.0;


    /**
     * Rotation by theta radians about (x, y). The pivot maps to itself because the translation is
     * pivot minus rotated pivot. Example: theta = pi/2 about (1, 0) gives cos 0 and sin 1 after
     * snapping, translateX 1 and translateY -1. (1, 0) stays at (1, 0), and (2, 0) maps to (1, 1).
     */
    public static AffineTransform rotationAbout(double theta, double x, double y) {
        AffineTransform t = new AffineTransform();
        double sin = Math.sin(theta);
        double cos = Math.cos(theta);

        // On the sin / cos boundaries we simplify the transform matrixes
        // in order to get exact values. For example, we don't want values
        // smaller than 1.0E-10 in the matrix.
        if (Math.abs(cos) < 1.0E-10) {
            cos = 0;
            sin = sin > 0 ? 1 : -1;
        } else if (Math.abs(sin) < 1.0E-10) {
            sin = 0;
            cos = cos > 0 ? 1 : -1;
        }

        t.scaleX = t.scaleY = cos;
        t.skewY = -sin;
        t.rotation = sin;

        t.translateY = t.translateX = 0;
        // translateX = x - (cos*x - sin*y) and translateY = y - (sin*x + cos*y), regrouped with m
        // = 1 - cos.
        double m = 1 - cos;

        t.translateX = y * sin + m * x;
        t.translateY = m * y - sin * x;
        return t;
    }


    /**
     * Creates a new AffineTransform.
     */
    public AffineTransform() {
        // Nothing to do here.
    }

    @Override
    public Object clone() {
        Object copy;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException ex) {
            // Not reached, since this class implements Cloneable. The shallow copy is independent
            // because every field is a primitive.
            throw new InternalError();
        }

        return copy;
    }

    /**
     * Transforms an array of floating point coordinates by this transform.
     * The two coordinate array sections can be exactly the same or can be
     * overlapping sections of the same array without affecting the valid
     * results.
     */
    public void transformPoints(float[] srcPts, int srcOff, float[] dstPts, int dstOff, int numPts) {
        // If the src and dst are the same and the destination region starts
        // inside the source region, walk the points backwards.
        int moveSrc = 2;
        // Example: srcOff 0, dstOff 2, numPts 3 overlap. Walking forwards would overwrite pair 1
        // before reading it, so the walk starts at the last pair instead.
        if (srcPts == dstPts && srcOff < dstOff && dstOff < srcOff + numPts * 2) {
            moveSrc = -2;
            srcOff += (numPts - 1) * 2;
            dstOff += (numPts - 1) * 2;
        }

        // numPts of zero or less writes nothing.
        while (--numPts >= 0) {
            float x = srcPts[srcOff + 0];
            float y = srcPts[srcOff + 1];
            dstPts[dstOff + 0] = (float) (skewY * y + scaleY * x + translateX);
            dstPts[dstOff + 1] = (float) (y * scaleX + x * rotation + translateY);
            srcOff += moveSrc;
            dstOff += moveSrc;
        }
    }


    /**
     * Compares two transforms for equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Uses primitive comparison, so a NaN field makes a transform unequal even to its clone,
        // and 0.0 equals -0.0.
        if (obj instanceof AffineTransform) {
            AffineTransform a = (AffineTransform) obj;
            if (scaleY != a.scaleY || skewY != a.skewY ||
                    translateX != a.translateX || rotation != a.rotation ||
                    scaleX != a.scaleX || translateY != a.translateY) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    @Override
    public String toString() {
        return (AffineTransform.class.getName()
                + "[[" + scaleY + ", " + skewY + ", " + translateX + "], ["
                + rotation + ", " + scaleX + ", " + translateY + "]]");
    }
}
