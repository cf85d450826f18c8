package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GlUtil;

/**
 * Grain: film-like noise of strength 0.5, one grain per pixel.
 */
public class l_2 extends GlFilter {
    public int texelStepLocation = -1;

    @Override
    public String getFragmentShader() {
        return  ""
                + "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 " + "vTextureCoord" + ";\n"
                + "uniform " + (textureTarget == TextureTarget.TEXTURE_2D ? "sampler2D" : "samplerExternalOES") + " sTexture;\n"
                + "uniform vec2 texelStep;\n"
                + "float grainNoise(vec2 pixel) {\n"
                + "  return fract(sin(dot(pixel, vec2(12.9898, 78.233))) * 43758.5453);\n"
                + "}\n"
                + "void main() {\n"
                + "  const float strength = 0.5;\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float grain = grainNoise(floor(vTextureCoord / texelStep)) - 0.5;\n"
                + "  gl_FragColor = vec4(clamp(color.rgb + grain * strength * 0.5, 0.0, 1.0), color.a);\n"
                + "}\n";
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
