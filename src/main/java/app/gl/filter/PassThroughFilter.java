package app.gl.filter;

/**
 * Pass-through: the picture as it is (FilterType.NONE and any type without a filter of its own).
 */
public class PassThroughFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
