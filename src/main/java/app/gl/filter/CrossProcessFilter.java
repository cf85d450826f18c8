package app.gl.filter;

/**
 * Cross process: steep red curve, soft green curve, blue lifted towards the middle.
 */
public class CrossProcessFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec3 ncolor = vec3(0.0, 0.0, 0.0);\n"
                + "  float value = color.r < 0.5 ? color.r : 1.0 - color.r;\n"
                + "  float red = 4.0 * value * value * value;\n"
                + "  ncolor.r = color.r < 0.5 ? red : 1.0 - red;\n"
                + "  value = color.g < 0.5 ? color.g : 1.0 - color.g;\n"
                + "  float green = 2.0 * value * value;\n"
                + "  ncolor.g = color.g < 0.5 ? green : 1.0 - green;\n"
                + "  ncolor.b = color.b * 0.5 + 0.25;\n"
                + "  gl_FragColor = vec4(ncolor, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
