package app.gl.egl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.garterix.sticker.FilterType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.gl.EglCore;
import app.gl.GlUtil;
import app.gl.filter.GlFilter;
import app.util.compat.AndroidUtils;

/**
 * Runs one GL filter over a bitmap off screen (an EGL pbuffer of the bitmap's size on the calling
 * thread) and returns the result as a new bitmap. The source bitmap is left untouched.
 */
public class ImageFilters {

    /**
     * params go to the filter factory (GAMMA takes the gamma value).
     */
    public static Bitmap applyFilter(FilterType filterType, Bitmap src, Object... params) {
        int width = src.getWidth();
        int height = src.getHeight();
        GlFilter filter = AndroidUtils.createFactory(filterType, params);

        EglCore eglCore = new EglCore();
        PbufferSurface surface = null;
        int textureId = 0;
        try {
            surface = new PbufferSurface(eglCore, width, height);
            surface.makeCurrent();

            textureId = GlUtil.createTexture(src);
            filter.textureTarget = GlFilter.TextureTarget.TEXTURE_2D;
            filter.setSize(width, height);
            filter.setup();

            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filter.draw(textureId);
            GLES20.glFinish();

            // Rows come bottom first; the quad draws texture row 0 (the bitmap's top row) at the
            // bottom, so the buffer is already in bitmap order.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
            pixels.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            GlUtil.checkGlError("glReadPixels");
            pixels.rewind();

            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.copyPixelsFromBuffer(pixels);
            return result;
        } finally {
            filter.reset();
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            if (surface != null) {
                surface.release();
            }
            eglCore.release();
        }
    }
}
