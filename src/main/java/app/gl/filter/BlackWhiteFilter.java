package app.gl.filter;

/**
 * Black and white: the channel average stretched between a black point of 0.1 and a white point of 0.9.
 */
public class BlackWhiteFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float grey = (color.r + color.g + color.b) / 3.0;\n"
                + "  grey = clamp((grey - 0.1) / 0.8, 0.0, 1.0);\n"
                + "  gl_FragColor = vec4(grey, grey, grey, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
