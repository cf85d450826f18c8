/*
 * Darkens the picture towards its edges with a smooth falloff. Distance is measured after the
 * texelStep ratio evens out the aspect.
 */
package app.gl.filter;

/**
 * Vignette: darkens towards the corners of the picture, following its aspect ratio.
 */
public class VignetteFilter extends TexelStepFilter {

    @Override
    public String getFragmentShader() {
        // dist is 0 at the centre and 1 at a corner. lumen stays near 1 inside dist 0.6, drops
        // towards 0.15 beyond it, and is exactly 0.575 at dist 0.6.
        return  shaderHeader()
                + "void main() {\n"
                + "  const float range = 0.6;\n"
                + "  const float shade = 0.85;\n"
                + "  const float slope = 20.0;\n"
                + "  vec2 scale = texelStep.y < texelStep.x ? vec2(1.0, texelStep.x / texelStep.y) : vec2(texelStep.y / texelStep.x, 1.0);\n"
                + "  vec2 coord = (vTextureCoord - vec2(0.5, 0.5)) / scale;\n"
                + "  float dist = length(coord) / length(vec2(0.5, 0.5) / scale);\n"
                + "  float lumen = shade / (1.0 + exp((dist - range) * slope)) + (1.0 - shade);\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = vec4(color.rgb * lumen, color.a);\n"
                + "}\n";
    }
}
