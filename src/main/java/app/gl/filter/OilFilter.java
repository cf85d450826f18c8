/*
 * Renders an oil-paint effect. For each fragment, the shader builds a 256-bin histogram per colour
 * channel over a square neighbourhood and outputs the most frequent value of each channel. The
 * Java side generates shader source for either a 2D or an external texture and looks up the three
 * uniform locations once the program exists. Before drawing, it converts the pixel radius and
 * one-texel steps into texture-coordinate units using the filter's width and height.
 */
package app.gl.filter;

import android.opengl.GLES20;
import app.gl.GlUtil;

public class OilFilter extends GlFilter {
    /**
     * Each location is -1 until initLocations fills it in, and reset puts it back to -1 along with
     * the base class state.
     */
    public int oilRangeLocation = -1;
    public int strideXLocation = -1;
    public int strideYLocation = -1;

    /**
     * Neighbourhood radius in pixels; applyUniforms divides it by the width to get texture units.
     */
    public float oilRange = 5f;

    @Override
    public void reset() {
        super.reset();
        oilRangeLocation = -1;
        strideXLocation = -1;
        strideYLocation = -1;
    }


    @Override
    public String getFragmentShader() {
        // Each sampled channel is truncated to an integer bin from 0 to 255, and samples whose
        // coordinates fall outside 0..1 are skipped. The search keeps the first bin with the
        // highest count, so ties go to the lower value. If nothing was counted, the centre sample
        // is output unchanged; otherwise alpha still comes from the centre sample.
        return new StringBuilder()
                .append("#extension GL_OES_EGL_image_external : require\n")
                .append("precision mediump float;\n")
                .append("varying vec2 " + "vTextureCoord" + ";\n")
                .append("uniform ").append(textureTarget == TextureTarget.TEXTURE_2D ? "sampler2D" : "samplerExternalOES").append(" sTexture;\n")
                .append("uniform float strideX;\n")
                .append("uniform float strideY;\n")
                .append("uniform float oilRange;\n")
                .append("void main() {\n")
                .append("     vec4 color = texture2D(sTexture, ").append("vTextureCoord").append(");\n")
                .append("     float currPosX = ").append("vTextureCoord").append(".x;")
                .append("     float currPosY = ").append("vTextureCoord").append(".y;")
                .append(
                        "      const int OIL_FILTER_LEVEL = 256;"
                                + "      int rHis[OIL_FILTER_LEVEL], gHis[OIL_FILTER_LEVEL], bHis[OIL_FILTER_LEVEL];"
                )
                .append(
                        "      for (int i = 0; i < OIL_FILTER_LEVEL; ++i) {"
                                + "           rHis[i] = 0;"
                                + "           gHis[i] = 0;"
                                + "           bHis[i] = 0;"
                                + "      }"
                )
                .append(
                        "      float rowOffSet = currPosX;"
                                + "      float colOffSet = currPosY;"
                                + "      vec2 coord;"
                                + "      for (float row = -oilRange; row < oilRange; row+=strideY) {"
                                + "          rowOffSet = currPosY + row;"
                                + "          if (rowOffSet >= 0.0 && rowOffSet <= 1.0) {"
                                + "              for (float col = -oilRange; col < oilRange; col+=strideX) {"
                                + "                  colOffSet = currPosX + col;"
                                + "                  if (colOffSet >= 0.0 && colOffSet <= 1.0) {"
                                + "                      coord.x=colOffSet;coord.y=rowOffSet;"
                                + "                      vec4 c = texture2D(sTexture, coord);\n"
                                + "                      int r = int(c.r * 255.0);"
                                + "                      int g = int(c.g * 255.0);"
                                + "                      int b = int(c.b * 255.0);"
                                + "                      rHis[r]++;"
                                + "                      gHis[g]++;"
                                + "                      bHis[b]++;"
                                + "                  }"
                                + "              }"
                                + "          }"
                                + "      }"
                )
                .append(
                        "      int maxR = 0, maxG = 0, maxB = 0;"
                                + "      for (int i = 1; i < OIL_FILTER_LEVEL; ++i) {"
                                + "          if (rHis[i] > rHis[maxR]) {"
                                + "              maxR = i;"
                                + "          }"
                                + "          if (gHis[i] > gHis[maxG]) {"
                                + "              maxG = i;"
                                + "          }"
                                + "          if (bHis[i] > bHis[maxB]) {"
                                + "              maxB = i;"
                                + "          }"
                                + "      }"
                )
                .append(
                        "      if (rHis[maxR] != 0 && gHis[maxG] != 0 && bHis[maxB] != 0) {"
                                + "          float finalR = float(maxR);"
                                + "          float finalG = float(maxG);"
                                + "          float finalB = float(maxB);"
                                + "          finalR = min(255.0, max(0.0, finalR));"
                                + "          finalG = min(255.0, max(0.0, finalG));"
                                + "          finalB = min(255.0, max(0.0, finalB));"
                                + "          gl_FragColor = vec4(finalR/255.0, finalG/255.0, finalB/255.0, color.a);"
                                + "      } else{"
                                + "           gl_FragColor = color;"
                                + "       }"
                                + "}\n"
                )
                .toString();
    }

    @Override
    public void initLocations() {
        // Needs a linked programHandle, and the names must match the uniforms declared in
        // getFragmentShader.
        oilRangeLocation = GLES20.glGetUniformLocation(programHandle, "oilRange");
        GlUtil.checkLocation(oilRangeLocation, "oilRange");

        strideXLocation = GLES20.glGetUniformLocation(programHandle, "strideX");
        GlUtil.checkLocation(strideXLocation, "strideXLocation");

        strideYLocation = GLES20.glGetUniformLocation(programHandle, "strideY");
        GlUtil.checkLocation(strideYLocation, "strideYLocation");

    }

    @Override
    public void applyUniforms() {
        // The radius is divided by width for both directions. For example, width 1000, height 500
        // and oilRange 5 give a radius of 0.005 with steps of 0.001 and 0.002, so the shader walks
        // about 10 columns and 5 rows, sampling up to about 50 texels per fragment.
        GLES20.glUniform1f(oilRangeLocation, oilRange / (float) width);
        GlUtil.checkGlError("glUniform1f");

        // Each step is exactly one texel, so width and height must be positive before drawing.
        GLES20.glUniform1f(strideXLocation, 1f / (float) width);
        GlUtil.checkGlError("glUniform1f");
        GLES20.glUniform1f(strideYLocation, 1f / (float) height);
        GlUtil.checkGlError("glUniform1f");
    }
}
