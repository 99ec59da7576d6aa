package com.obroto.inoreader;

import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** GLES10 is native (libGLESv1_CM on a device); this shadow answers the limit queries as a device's GPU does (EGL: com.google.android.gles_jni.EGLImpl in the tests). */
@Implements(GLES10.class)
public class DeviceGles10Shadow {
    /** The largest texture side of a common phone GPU. */
    static final int MAX_TEXTURE_SIZE = 4096;

    @Implementation
    protected static void _nativeClassInit() {
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        if (pname == GLES10.GL_MAX_TEXTURE_SIZE) params[offset] = MAX_TEXTURE_SIZE;
    }
}
