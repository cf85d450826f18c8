package app.gl.filter;

import android.opengl.GLES20;

import app.gl.GlUtil;

/**
 * Hue: turns every colour around the YIQ colour wheel by hue radians; brightness stays.
 */
public class HueFilter extends GlFilter {
    public int hueLocation = -1;

    /**
     * Hue rotation in radians.
     */
    public float hue = 0f;

    @Override
    public String getFragmentShader() {
        return  shaderHeader()
                + "uniform float hue;\n"
                + "void main() {\n"
                + "  const vec3 kRGBToYPrime = vec3(0.299, 0.587, 0.114);\n"
                + "  const vec3 kRGBToI = vec3(0.595716, -0.274453, -0.321263);\n"
                + "  const vec3 kRGBToQ = vec3(0.211456, -0.522591, 0.31135);\n"
                + "  const vec3 kYIQToR = vec3(1.0, 0.9563, 0.6210);\n"
                + "  const vec3 kYIQToG = vec3(1.0, -0.2721, -0.6474);\n"
                + "  const vec3 kYIQToB = vec3(1.0, -1.1070, 1.7046);\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float YPrime = dot(color.rgb, kRGBToYPrime);\n"
                + "  float I = dot(color.rgb, kRGBToI);\n"
                + "  float Q = dot(color.rgb, kRGBToQ);\n"
                + "  float chroma = sqrt(I * I + Q * Q);\n"
                + "  float angle = (chroma > 0.0 ? atan(Q, I) : 0.0) + hue;\n"
                + "  vec3 yIQ = vec3(YPrime, chroma * cos(angle), chroma * sin(angle));\n"
                + "  gl_FragColor = vec4(clamp(vec3(dot(yIQ, kYIQToR), dot(yIQ, kYIQToG), dot(yIQ, kYIQToB)), 0.0, 1.0), color.a);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
        hueLocation = GLES20.glGetUniformLocation(programHandle, "hue");
        GlUtil.checkLocation(hueLocation, "hue");
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(hueLocation, hue);
        GlUtil.checkGlError("glUniform1f");
    }

    @Override
    public void reset() {
        super.reset();
        hueLocation = -1;
    }
}
