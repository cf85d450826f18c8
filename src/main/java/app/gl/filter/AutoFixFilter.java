package app.gl.filter;

/**
 * Auto fix: an S-curve on the brightness that spreads mid-tones, keeping each pixel's hue.
 */
public class AutoFixFilter extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "void main() {\n"
                + "  const float scale = 0.5;\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float energy = dot(color.rgb, vec3(0.33333, 0.33333, 0.33333));\n"
                + "  float mask_value = energy - 0.5;\n"
                + "  float alpha;\n"
                + "  if (mask_value > 0.0) {\n"
                + "    alpha = (pow(2.0 * mask_value, 1.5) - 1.0) * scale + 1.0;\n"
                + "  } else {\n"
                + "    alpha = (pow(-2.0 * mask_value, 2.0) - 1.0) * scale + 1.0;\n"
                + "  }\n"
                + "  float target = smoothstep(0.0, 1.0, energy);\n"
                + "  float dst_energy = energy * alpha + target * (1.0 - alpha);\n"
                + "  float max_energy = energy / max(color.r, max(color.g, color.b));\n"
                + "  dst_energy = min(dst_energy, max_energy);\n"
                + "  if (energy == 0.0) {\n"
                + "    gl_FragColor = color;\n"
                + "  } else {\n"
                + "    gl_FragColor = vec4(color.rgb * dst_energy / energy, color.a);\n"
                + "  }\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
