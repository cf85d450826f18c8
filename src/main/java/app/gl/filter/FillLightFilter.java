package app.gl.filter;

/**
 * Fill light: lifts the dark parts, leaves the light parts (strength 0.5).
 */
public class FillLightFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  const vec3 color_weights = vec3(0.25, 0.5, 0.25);\n"
                + "  const float mult = 1.5384616;\n"
                + "  const float igamma = 1.0 / (0.3 + 0.7 * mult);\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float lightmask = dot(color.rgb, color_weights);\n"
                + "  float backmask = 1.0 - lightmask;\n"
                + "  vec3 diff = pow(mult * color.rgb, vec3(igamma)) - color.rgb;\n"
                + "  diff = min(diff, 1.0);\n"
                + "  vec3 new_color = min(color.rgb + diff * backmask, 1.0);\n"
                + "  gl_FragColor = vec4(new_color, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
