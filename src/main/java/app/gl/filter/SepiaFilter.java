/*
 * Tints each fragment sepia by mixing the sampled red, green and blue with fixed weights for each
 * output channel, keeping alpha. No uniforms are needed, so initLocations is empty.
 */
package app.gl.filter;

public class SepiaFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        // Each output is capped at 1.0 only from above. White (1,1,1) gives 1.351, 1.203 and
        // 0.937, which become 1.0, 1.0 and 0.937.
        return  "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 " + "vTextureCoord" + ";\n"
                + "uniform " + (textureTarget == TextureTarget.TEXTURE_2D ? "sampler2D" : "samplerExternalOES") + " sTexture;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, " + "vTextureCoord" + ");\n"
                + "  float colorR = 0.393 * color.r + 0.769 * color.g + 0.189 * color.b;\n"
                + "  float colorG = 0.349 * color.r + 0.686 * color.g + 0.168 * color.b;\n"
                + "  float colorB = 0.272 * color.r + 0.534 * color.g + 0.131 * color.b;\n"
                + "  gl_FragColor = vec4(colorR > 1.0 ? 1.0 : colorR, colorG > 1.0 ? 1.0 : colorG, colorB > 1.0 ? 1.0 : colorB, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
