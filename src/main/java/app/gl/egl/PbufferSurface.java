/*
 * Creates an off-screen pixel-buffer surface of a fixed size on the given EglCore and records that
 * size, so the inherited getters return it without querying EGL.
 */
package app.gl.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import app.gl.EglCore;

public class PbufferSurface extends EglSurface {
    public PbufferSurface(EglCore eglCore, final int width, final int height) {
        super(eglCore);

        if (surface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }

        final EglCore core = this.eglCore;
        // Key/value attribute pairs ended by EGL_NONE; for example, 640 by 480 gives WIDTH 640,
        // HEIGHT 480, NONE.
        final int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE
        };
        final EGLSurface surface = EGL14.eglCreatePbufferSurface(core.display, core.config, surfaceAttribs, 0);
        core.checkEglError("eglCreatePbufferSurface");
        if (surface == null) {
            throw new RuntimeException("surface was null");
        }

        this.surface = surface;
        this.width = width;
        this.height = height;
    }
}
