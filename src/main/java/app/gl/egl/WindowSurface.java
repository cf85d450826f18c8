/*
 * Creates an on-screen EGL window surface backed by a SurfaceTexture, using the EglCore's display
 * and config.
 */
package app.gl.egl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;
import app.gl.EglCore;

public class WindowSurface extends EglSurface {
    public WindowSurface(EglCore eglCore, SurfaceTexture surface) {
        super(eglCore);

        if (this.surface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }

        final EglCore core = this.eglCore;
        final boolean isSurface = (Object) surface instanceof Surface;
        // Holds only the EGL_NONE terminator, so the surface takes EGL's default attributes.
        final int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        final EGLSurface surface2 = EGL14.eglCreateWindowSurface(core.display, core.config, surface, surfaceAttribs, 0);
        core.checkEglError("eglCreateWindowSurface");
        if (surface2 == null) {
            throw new RuntimeException("surface was null");
        }

        // Width and height stay -1 here, so the inherited getters query EGL on every call and
        // follow the surface's current size.
        this.surface = surface2;
    }
}
