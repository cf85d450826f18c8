/*
 * Greys the picture with a weighted channel sum, then blends in a fixed red at one fifth strength.
 */
package app.gl.filter;

/**
 * Tint: the grey picture washed with a red tint.
 */
public class TintFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        // Grey 0.9 gives red 0.8 * 0.9 + 0.2 = 0.92 and green and blue 0.72. min keeps every
        // channel at or below 1.
        return  shaderHeader()
                + "void main() {\n"
                + "  const vec3 tint = vec3(1.0, 0.0, 0.0);\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float avg_color = dot(vec3(0.21, 0.71, 0.07), color.rgb);\n"
                + "  vec3 new_color = min(0.8 * avg_color + 0.2 * tint, 1.0);\n"
                + "  gl_FragColor = vec4(new_color, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
