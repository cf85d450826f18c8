/*
 * Wraps one EGL surface that borrows its display, config and context from a shared EglCore.
 * Subclasses create the surface in their constructors and may record its size. makeCurrent then
 * binds it, and release destroys it and returns the fields to their empty values.
 */
package app.gl.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.Log;
import app.gl.EglCore;

public class EglSurface {
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;
    /**
     * A negative width or height means no size was recorded, so the getters ask EGL instead.
     */
    public int width = -1;
    public int height = -1;
    public EglCore eglCore;

    public EglSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    /**
     * Returns the stored height, or, when none is stored, queries EGL_HEIGHT for the current
     * surface on every call without keeping the result.
     */
    public int getHeight() {
        if (height < 0) {
            final EglCore core = eglCore;
            final EGLSurface surface = this.surface;
            int[] value = new int[1];
            EGL14.eglQuerySurface(core.display, surface, EGL14.EGL_HEIGHT, value, 0);
            return value[0];
        } else {
            return height;
        }
    }

    public int getWidth() {
        if (width < 0) {
            final EglCore core = eglCore;
            final EGLSurface surface = this.surface;
            int[] value = new int[1];
            EGL14.eglQuerySurface(core.display, surface, EGL14.EGL_WIDTH, value, 0);
            return value[0];
        } else {
            return width;
        }
    }

    public void makeCurrent() {
        final EglCore core = eglCore;
        final EGLSurface surface1 = surface;
        if (core.display == EGL14.EGL_NO_DISPLAY) {
            Log.d("libopengl", "NOTE: makeCurrent w/o display");
        }
        // The same surface is bound for both drawing and reading. A missing display is only
        // logged, but a failed bind throws.
        if (!EGL14.eglMakeCurrent(core.display, surface1, surface1, core.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Destroys the EGL surface. The EglCore stays; release it separately.
     */
    public void release() {
        EGL14.eglDestroySurface(eglCore.display, surface);
        surface = EGL14.EGL_NO_SURFACE;
        width = -1;
        height = -1;
    }
}
