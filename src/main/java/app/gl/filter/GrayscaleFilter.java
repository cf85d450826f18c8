package app.gl.filter;

/**
 * Grayscale by luma (0.299, 0.587, 0.114).
 */
public class GrayscaleFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  gl_FragColor = vec4(y, y, y, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
