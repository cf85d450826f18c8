package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GlUtil;

/**
 * Vignette: darkens towards the corners of the picture, following its aspect ratio.
 */
public class b0 extends GlFilter {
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
                + "  const float range = 0.6;\n"
                + "  const float shade = 0.85;\n"
                + "  const float slope = 20.0;\n"
                + "  vec2 scale = texelStep.y < texelStep.x ? vec2(1.0, texelStep.x / texelStep.y) : vec2(texelStep.y / texelStep.x, 1.0);\n"
                + "  vec2 coord = (vTextureCoord - vec2(0.5, 0.5)) / scale;\n"
                + "  float dist = length(coord) / length(vec2(0.5, 0.5) / scale);\n"
                + "  float lumen = shade / (1.0 + exp((dist - range) * slope)) + (1.0 - shade);\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = vec4(color.rgb * lumen, color.a);\n"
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
