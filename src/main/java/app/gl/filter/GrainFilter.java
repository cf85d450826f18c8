package app.gl.filter;

/**
 * Grain: film-like noise of strength 0.5, one grain per pixel.
 */
public class GrainFilter extends TexelStepFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + GRAIN_NOISE
                + "void main() {\n"
                + "  const float strength = 0.5;\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float grain = grainNoise(floor(vTextureCoord / texelStep)) - 0.5;\n"
                + "  gl_FragColor = vec4(clamp(color.rgb + grain * strength * 0.5, 0.0, 1.0), color.a);\n"
                + "}\n";
    }
}
