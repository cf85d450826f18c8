package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GlUtil;

/**
 * Sharpen: each pixel pushed away from the mean of its four neighbours (one texel apart).
 */
public class y extends GlFilter {
    public int texelStepLocation = -1;

    @Override
    public String getFragmentShader() {
        return  ""
                + "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 " + "vTextureCoord" + ";\n"
                + "uniform " + (textureTarget == TextureTarget.TEXTURE_2D ? "sampler2D" : "samplerExternalOES") + " sTexture;\n"
                + "uniform vec2 texelStep;\n"
                + "void main() {\n"
                + "  const float scale = 0.5;\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec3 nbr_color = texture2D(sTexture, vTextureCoord + vec2(-texelStep.x, 0.0)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(texelStep.x, 0.0)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(0.0, -texelStep.y)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(0.0, texelStep.y)).rgb\n"
                + "      - 4.0 * color.rgb;\n"
                + "  gl_FragColor = vec4(clamp(color.rgb - scale * nbr_color, 0.0, 1.0), color.a);\n"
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
