package org.dorveza.examples;

import static org.lwjgl.egl.EGL15.*;

import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.JNI;

/**
 * The host's OpenGL context: the game has one current on its render thread before anything draws. Here it is an
 * offscreen one, through EGL on Mesa's surfaceless platform (no window, no X server).
 */
final class OffscreenGL {
    /**
     * This is only ever passed as the platform argument of eglGetPlatformDisplayEXT.
     */
    private static final int EGL_PLATFORM_SURFACELESS_MESA = 0x31DD;

    /** Makes an OpenGL context current on the calling thread. */
    static void makeCurrent() {
        // The platform takes the null native display, which LWJGL's eglGetPlatformDisplayEXT refuses: called directly.
        long display = JNI.callPPP(EGL_PLATFORM_SURFACELESS_MESA, EGL_DEFAULT_DISPLAY, new int[] {EGL_NONE}, EGL.getCapabilities().eglGetPlatformDisplayEXT);
        // One config is enough. count is checked too, because eglChooseConfig can succeed with no
        // matching config.
        PointerBuffer config = PointerBuffer.allocateDirect(1);
        int[] count = new int[1];
        // The chain stops at the first failure, so eglGetError reports that call. eglBindAPI must
        // come before eglCreateContext, which creates a context for the bound API.
        if (!eglInitialize(display, new int[1], new int[1]) || !eglBindAPI(EGL_OPENGL_API)
                || !eglChooseConfig(display, new int[] {EGL_SURFACE_TYPE, EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE, EGL_OPENGL_BIT, EGL_NONE}, config, count)
                || count[0] == 0
                || !eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, eglCreateContext(display, config.get(0), EGL_NO_CONTEXT, (int[]) null))) {
            throw new IllegalStateException("no OpenGL context, EGL error 0x" + Integer.toHexString(eglGetError()));
        }
        // LWJGL loads GL functions for the context current on this thread, so this call must
        // follow eglMakeCurrent.
        GL.createCapabilities();
    }
}
