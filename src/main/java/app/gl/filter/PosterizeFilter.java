/*
 * Cuts each colour channel to four evenly spaced levels and leaves alpha unchanged.
 */
package app.gl.filter;

/**
 * Posterize: each channel cut to four levels.
 */
public class PosterizeFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        // floor(c * 3.999) / 3 gives 0, 1/3, 2/3 or 1. With 4.0 instead, a channel of 1.0 would
        // land on 4/3.
        return  shaderHeader()
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec3 pcolor = floor(color.rgb * 3.999) / 3.0;\n"
                + "  gl_FragColor = vec4(pcolor, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
