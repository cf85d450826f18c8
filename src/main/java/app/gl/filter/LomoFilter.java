package app.gl.filter;

/**
 * Lomo: strong contrast and saturation, a dark vignette and grain.
 */
public class LomoFilter extends TexelStepFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + GRAIN_NOISE
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec3 new_color = smoothstep(0.0, 1.0, color.rgb);\n"
                + "  float grey = dot(new_color, vec3(0.299, 0.587, 0.114));\n"
                + "  new_color = clamp(mix(vec3(grey), new_color, 1.4), 0.0, 1.0);\n"
                + "  vec2 scale = texelStep.y < texelStep.x ? vec2(1.0, texelStep.x / texelStep.y) : vec2(texelStep.y / texelStep.x, 1.0);\n"
                + "  vec2 coord = (vTextureCoord - vec2(0.5, 0.5)) / scale;\n"
                + "  float dist = length(coord) / length(vec2(0.5, 0.5) / scale);\n"
                + "  new_color *= 1.0 - 0.8 * smoothstep(0.4, 1.0, dist);\n"
                + "  new_color += (grainNoise(floor(vTextureCoord / texelStep)) - 0.5) * 0.1;\n"
                + "  gl_FragColor = vec4(clamp(new_color, 0.0, 1.0), color.a);\n"
                + "}\n";
    }
}
