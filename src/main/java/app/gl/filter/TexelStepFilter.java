package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GlUtil;

/**
 * A filter whose shader declares {@code uniform vec2 texelStep}: the size of one texel in texture
 * units, set from the filter's width and height before each draw.
 */
public abstract class TexelStepFilter extends GlFilter {
    public int texelStepLocation = -1;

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
