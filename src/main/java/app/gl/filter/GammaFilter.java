package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GlUtil;

/**
 * Gamma: each channel raised to the power gamma; above 1 darkens, below 1 lightens.
 */
public class GammaFilter extends GlFilter {
    public int gammaLocation = -1;
    public float gamma = 1f;

    /**
     * Sets the gamma exponent.
     */
    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "uniform float gamma;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = vec4(pow(color.rgb, vec3(gamma)), color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
        gammaLocation = GLES20.glGetUniformLocation(programHandle, "gamma");
        GlUtil.checkLocation(gammaLocation, "gamma");
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(gammaLocation, gamma);
        GlUtil.checkGlError("glUniform1f");
    }

    @Override
    public void reset() {
        super.reset();
        gammaLocation = -1;
    }
}
