package app.gl.filter;

/**
 * HDR look: local contrast raised against a blurred copy (eight taps, four texels out), plus some saturation.
 */
public class HdrFilter extends TexelStepFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec2 d = texelStep * 4.0;\n"
                + "  vec3 blur = texture2D(sTexture, vTextureCoord + vec2(-d.x, -d.y)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(0.0, -d.y)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(d.x, -d.y)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(-d.x, 0.0)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(d.x, 0.0)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(-d.x, d.y)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(0.0, d.y)).rgb\n"
                + "      + texture2D(sTexture, vTextureCoord + vec2(d.x, d.y)).rgb;\n"
                + "  blur /= 8.0;\n"
                + "  vec3 new_color = color.rgb + (color.rgb - blur) * 1.5;\n"
                + "  float grey = dot(new_color, vec3(0.299, 0.587, 0.114));\n"
                + "  new_color = mix(vec3(grey), new_color, 1.2);\n"
                + "  gl_FragColor = vec4(clamp(new_color, 0.0, 1.0), color.a);\n"
                + "}\n";
    }
}
