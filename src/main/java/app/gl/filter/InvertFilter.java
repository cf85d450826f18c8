package app.gl.filter;

/**
 * Inverted colours: each channel becomes 1 - value.
 */
public class InvertFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = vec4(1.0 - color.r, 1.0 - color.g, 1.0 - color.b, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
