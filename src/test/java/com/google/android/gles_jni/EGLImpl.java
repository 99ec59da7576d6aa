/*
 * Answers every EGL10 call with a fixed success so code that sets up a GL context off a device
 * keeps going. Only eglMakeCurrent changes state: it records the context and draw surface that the
 * current-query methods then return. eglGetCurrentDisplay reports the single shared display only
 * while a context other than EGL_NO_CONTEXT is current. Configs and surfaces are fresh anonymous
 * objects, while every created context wraps the same handle and so equals every other.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stands in, on the test class path, for the platform's EGL10 implementation (native, libEGL on a device).
 * javax.microedition.khronos.egl.EGLContext, which creates it, is a class Robolectric never loads into its
 * sandbox, so no shadow can reach it there. This one answers as a device with one display, one pbuffer config
 * and contexts/surfaces that can be made current, so code that opens a throwaway GL context runs on.
 */
public class EGLImpl implements EGL10 {
    /**
     * One display object shared by all instances, so eglGetDisplay and eglGetCurrentDisplay hand
     * back the same reference and identity comparisons against it hold.
     */
    private static final EGLDisplay DISPLAY = new EGLDisplay() { };
    /**
     * Starting from the EGL no-context and no-surface constants means that, before any
     * eglMakeCurrent, the current-queries report nothing current and eglGetCurrentDisplay returns
     * EGL_NO_DISPLAY.
     */
    private EGLContext current = EGL_NO_CONTEXT;
    private EGLSurface currentSurface = EGL_NO_SURFACE;

    /**
     * Writes version 1.4 only when the out-array has room for two entries; a null or shorter array
     * is left alone and the call still succeeds.
     */
    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null && version.length >= 2) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }

    /**
     * Fills only slot 0 with a new config and reports a count of 1 whatever the attributes or
     * requested size; with a null array or size 0 no config is written, yet count still says 1.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) configs[0] = new EGLConfig() { };
        if (count != null) count[0] = 1;
        return true;
    }

    /**
     * Delegates with a null attribute list, so it yields the same single config.
     */
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    /**
     * Every context carries handle 1, so any two contexts made here are equal by
     * EGLContextImpl.equals and share a hash code.
     */
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return new EGLContextImpl(1);
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return new EGLSurface() { }; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return new EGLSurface() { }; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return new EGLSurface() { }; }

    /**
     * Keeps the context and the draw surface, ignoring read, so later getCurrent calls see them;
     * passing EGL_NO_CONTEXT sends the display query back to EGL_NO_DISPLAY.
     */
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        current = context;
        currentSurface = draw;
        return true;
    }

    public EGLContext eglGetCurrentContext() { return current; }
    public EGLDisplay eglGetCurrentDisplay() { return current == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : DISPLAY; }
    /**
     * readDraw is ignored: the last draw surface given to eglMakeCurrent is returned for both
     * kinds.
     */
    public EGLSurface eglGetCurrentSurface(int readDraw) { return currentSurface; }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    /**
     * The query calls fail without writing their out-arrays, so a caller that checks the result
     * gets no values.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
    public String eglQueryString(EGLDisplay display, int name) { return ""; }
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
