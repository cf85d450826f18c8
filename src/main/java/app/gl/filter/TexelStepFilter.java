package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GlUtil;

/**
 * A filter whose shader declares {@code uniform vec2 texelStep}: the size of one texel in texture
 * units, set from the filter's width and height before each draw.
 */
public abstract class TexelStepFilter extends GlFilter {
    /** GLSL grainNoise(pixel): a pseudo-random value in [0, 1) for a pixel position. */
    protected static final String GRAIN_NOISE = "float grainNoise(vec2 pixel) {\n"
            + "  return fract(sin(dot(pixel, vec2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n";

    public int texelStepLocation = -1;

    /** The common header, then the texelStep uniform that applyUniforms sets. */
    @Override
    protected String shaderHeader() {
        return super.shaderHeader() + "uniform vec2 texelStep;\n";
    }

    @Override
    public void initLocations() {
        texelStepLocation = GLES20.glGetUniformLocation(programHandle, "texelStep");
        GlUtil.checkLocation(texelStepLocation, "texelStep");
    }

    @Override
    public void applyUniforms() {
        // One texel in texture units. Width and height must be non-zero.
        GLES20.glUniform2f(texelStepLocation, 1f / (float) width, 1f / (float) height);
        GlUtil.checkGlError("glUniform2f");
    }

    @Override
    public void reset() {
        super.reset();
        texelStepLocation = -1;
    }
}
