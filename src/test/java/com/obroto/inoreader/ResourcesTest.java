/*
 * Confirms under Robolectric that the application context carries the app's package name and that
 * a string resource resolves through the generated R class to its packaged value.
 */
package com.obroto.inoreader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoadThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.obroto.inoreader", context.getPackageName());
        assertEquals("Reader", context.getString(R.string.app_name));
    }
}
