package app.gl.filter;

/**
 * Film negative: the inverted picture seen through the orange base of colour negative film.
 */
public class NegativeFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec3 inverted = vec3(1.0) - color.rgb;\n"
                + "  gl_FragColor = vec4(inverted * vec3(1.0, 0.78, 0.55) + vec3(0.0, 0.04, 0.08), color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
