/*
 * Sharpens by subtracting a scaled Laplacian. The four neighbours are sampled one texelStep apart,
 * and TexelStepFilter sets texelStep from the filter's width and height.
 */
package app.gl.filter;

/**
 * Sharpen: each pixel pushed away from the mean of its four neighbours (one texel apart).
 */
public class SharpenFilter extends TexelStepFilter {

    @Override
    public String getFragmentShader() {
        // nbr_color is the neighbours' sum minus four times the centre. A centre of 0.6 among
        // neighbours of 0.5 gives -0.4, so the output is 0.6 + 0.2 = 0.8.
        return  shaderHeader()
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
}
