package app.gl.filter;

/**
 * Documentary: faded, nearly grey colours with a soft vignette and light grain.
 */
public class DocumentaryFilter extends TexelStepFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + GRAIN_NOISE
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  vec3 new_color = mix(vec3(grey), color.rgb, 0.3);\n"
                + "  new_color = new_color * 0.9 + 0.05;\n"
                + "  vec2 scale = texelStep.y < texelStep.x ? vec2(1.0, texelStep.x / texelStep.y) : vec2(texelStep.y / texelStep.x, 1.0);\n"
                + "  vec2 coord = (vTextureCoord - vec2(0.5, 0.5)) / scale;\n"
                + "  float dist = length(coord) / length(vec2(0.5, 0.5) / scale);\n"
                + "  new_color *= 1.0 - 0.5 * smoothstep(0.5, 1.0, dist);\n"
                + "  new_color += (grainNoise(floor(vTextureCoord / texelStep)) - 0.5) * 0.08;\n"
                + "  gl_FragColor = vec4(clamp(new_color, 0.0, 1.0), color.a);\n"
                + "}\n";
    }
}
