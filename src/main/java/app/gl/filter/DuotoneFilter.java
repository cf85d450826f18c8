package app.gl.filter;

/**
 * Duotone: the brightness mapped between two colours (dark magenta to light yellow).
 */
public class DuotoneFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  const vec3 first = vec3(0.55, 0.0, 0.55);\n"
                + "  const vec3 second = vec3(1.0, 0.92, 0.35);\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float energy = (color.r + color.g + color.b) * 0.3333;\n"
                + "  vec3 new_color = (1.0 - energy) * first + energy * second;\n"
                + "  gl_FragColor = vec4(new_color, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
