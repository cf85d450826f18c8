/*
 * Raises saturation by pushing each pixel away from its weighted grey, then clamps every channel
 * to 0..1.
 */
package app.gl.filter;

/**
 * Saturation raised by half: each pixel moves away from its own grey.
 */
public class SaturateFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        // The grey weights sum to 1. mix with 1.5 gives grey + 1.5 * (color - grey), so red 0.8
        // over grey 0.5 becomes 0.95.
        return  shaderHeader()
                + "void main() {\n"
                + "  const float scale = 1.5;\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float grey = dot(color.rgb, vec3(0.25, 0.625, 0.125));\n"
                + "  vec3 new_color = clamp(mix(vec3(grey), color.rgb, scale), 0.0, 1.0);\n"
                + "  gl_FragColor = vec4(new_color, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
