package app.gl.filter;

/**
 * Fish eye: bulges the middle of the picture outwards; corners beyond the lens turn transparent.
 */
public class FishEyeFilter extends TexelStepFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  const float strength = 0.5;\n"
                + "  vec2 scale = texelStep.y < texelStep.x ? vec2(1.0, texelStep.x / texelStep.y) : vec2(texelStep.y / texelStep.x, 1.0);\n"
                + "  vec2 coord = (vTextureCoord - vec2(0.5, 0.5)) / scale;\n"
                + "  float radius = length(vec2(0.5, 0.5) / scale);\n"
                + "  float dist = length(coord) / radius;\n"
                + "  vec2 source = coord * mix(1.0, dist, strength);\n"
                + "  vec2 uv = source * scale + vec2(0.5, 0.5);\n"
                + "  if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) {\n"
                + "    gl_FragColor = vec4(0.0);\n"
                + "  } else {\n"
                + "    gl_FragColor = texture2D(sTexture, uv);\n"
                + "  }\n"
                + "}\n";
    }
}
