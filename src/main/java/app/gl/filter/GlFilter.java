package app.gl.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.gl.GlUtil;

/**
 * One shader program that draws a texture over the whole viewport. Subclasses give the fragment
 * shader (which reads {@code sTexture} at {@code vTextureCoord}), look up their uniforms in
 * initLocations and set them in applyUniforms.
 * Order of use: setSize, setup, draw (as often as needed), reset.
 */
public abstract class GlFilter {
    public enum TextureTarget {
        TEXTURE_2D, TEXTURE_EXTERNAL_OES
    }

    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTextureCoord = aTextureCoord.xy;\n"
                    + "}\n";

    // A triangle strip covering the viewport. Texture row t = 0 is drawn at the bottom, which is
    // also the first row glReadPixels returns.
    public static final float[] QUAD_POSITIONS = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    };
    public static final float[] QUAD_TEXTURE_COORDS = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
    };

    public TextureTarget textureTarget = TextureTarget.TEXTURE_2D;
    public int programHandle = -1;
    public int positionLocation = -1;
    public int textureCoordLocation = -1;
    public int width;
    public int height;

    public FloatBuffer positionBuffer = GlUtil.createFloatBuffer(QUAD_POSITIONS);
    public FloatBuffer textureCoordBuffer = GlUtil.createFloatBuffer(QUAD_TEXTURE_COORDS);

    public abstract String getFragmentShader();

    /**
     * The lines a fragment shader starts with: the extension for external images, the precision,
     * vTextureCoord and the sTexture sampler that suits textureTarget.
     */
    protected String shaderHeader() {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 " + "vTextureCoord" + ";\n"
                + "uniform " + (textureTarget == TextureTarget.TEXTURE_2D ? "sampler2D" : "samplerExternalOES") + " sTexture;\n";
    }

    /**
     * Looks up the filter's own uniforms once the program is linked.
     */
    public abstract void initLocations();

    /**
     * Sets the filter's own uniforms before each draw.
     */
    public void applyUniforms() {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Compiles and links the program. Needs a current EGL context.
     */
    public void setup() {
        programHandle = GlUtil.createProgram(VERTEX_SHADER, getFragmentShader());
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        GlUtil.checkLocation(positionLocation, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        GlUtil.checkLocation(textureCoordLocation, "aTextureCoord");
        initLocations();
    }

    public void draw(int textureId) {
        int target = textureTarget == TextureTarget.TEXTURE_2D ? GLES20.GL_TEXTURE_2D : GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        GLES20.glUseProgram(programHandle);
        GlUtil.checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);

        applyUniforms();

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * GlUtil.SIZEOF_FLOAT, positionBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * GlUtil.SIZEOF_FLOAT, textureCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Deletes the program; subclasses also forget their uniform locations.
     */
    public void reset() {
        if (programHandle != -1) {
            GLES20.glDeleteProgram(programHandle);
        }
        programHandle = -1;
        positionLocation = -1;
        textureCoordLocation = -1;
    }
}
