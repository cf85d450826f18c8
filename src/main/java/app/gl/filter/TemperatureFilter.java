/*
 * Shifts the colour balance by a single scale uniform copied from temperature. A positive scale
 * lifts red and lowers blue, and a negative one does the reverse. Green gets a quarter of the lift
 * only when warming. If any channel goes past 1, the whole colour is divided so that its largest
 * channel is 1.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GlUtil;

/**
 * Temperature: temperature above 0 warms (more red), below 0 cools (more blue).
 */
public class TemperatureFilter extends GlFilter {
    /**
     * Stays -1 until initLocations looks it up in programHandle.
     */
    public int scaleLocation = -1;

    /**
     * Temperature shift, -1..1.
     */
    public float temperature = 0f;

    @Override
    public String getFragmentShader() {
        // Each channel moves by c * (1 - c) * scale, so 0 and 1 stay fixed and mid-tones move
        // most: red 0.5 at scale 0.4 becomes 0.6.
        return  shaderHeader()
                + "uniform float scale;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec3 new_color = color.rgb;\n"
                + "  new_color.r = color.r + color.r * (1.0 - color.r) * scale;\n"
                + "  new_color.b = color.b - color.b * (1.0 - color.b) * scale;\n"
                + "  if (scale > 0.0) {\n"
                + "    new_color.g = color.g + color.g * (1.0 - color.g) * scale * 0.25;\n"
                + "  }\n"
                + "  float max_value = max(new_color.r, max(new_color.g, new_color.b));\n"
                + "  if (max_value > 1.0) {\n"
                + "    new_color /= max_value;\n"
                + "  }\n"
                + "  gl_FragColor = vec4(new_color, color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
        scaleLocation = GLES20.glGetUniformLocation(programHandle, "scale");
        GlUtil.checkLocation(scaleLocation, "scale");
    }

    @Override
    public void applyUniforms() {
        // temperature is passed as is, so a change takes effect on the next applyUniforms.
        GLES20.glUniform1f(scaleLocation, temperature);
        GlUtil.checkGlError("glUniform1f");
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared along with the base state so that the next program looks the location up afresh.
        scaleLocation = -1;
    }
}
