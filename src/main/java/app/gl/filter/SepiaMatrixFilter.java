/*
 * Applies the sepia weighting as a 3x3 matrix product in the shader, with the weights written into
 * the source as float literals and no uniforms to look up.
 */
package app.gl.filter;

public class SepiaMatrixFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        // GLSL indexes a mat3 as column then row, and column 0 multiplies the input red. So r, g
        // and b are input red's weights for output red, green and blue, while g2..g4 and b2..b4 do
        // the same for input green and blue. Red out is therefore about 0.393r + 0.769g + 0.189b,
        // as in the per-channel sepia shader, and min caps each result at 1.0.
        float r = 0.3930664f, g = 0.3491211f, b = 0.27197266f;
        float g2 = 0.76904297f, g3 = 0.68603516f, g4 = 0.53564453f;
        float b2 = 0.18896484f, b3 = 0.16796875f, b4 = 0.13085938f;
        return  "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform " + (textureTarget == TextureTarget.TEXTURE_2D ? "sampler2D" : "samplerExternalOES") + " sTexture;\n"
                + "mat3 matrix;\n"
                + "varying vec2 " + "vTextureCoord" + ";\n"
                + "void main() {\n"
                + "  matrix[0][0]="+r+";\n"
                + "  matrix[0][1]="+g+";\n"
                + "  matrix[0][2]="+b+";\n"
                + "  matrix[1][0]="+g2+";\n"
                + "  matrix[1][1]="+g3+";\n"
                + "  matrix[1][2]="+g4+";\n"
                + "  matrix[2][0]="+b2+";\n"
                + "  matrix[2][1]="+b3+";\n"
                + "  matrix[2][2]="+b4+";\n"
                + "  vec4 color = texture2D(sTexture, " + "vTextureCoord" + ");\n"
                + "  vec3 new_color = min(matrix * color.rgb, 1.0);\n"
                + "  gl_FragColor = vec4(new_color.rgb, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }

}
