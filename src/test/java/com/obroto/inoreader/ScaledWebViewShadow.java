package com.obroto.inoreader;

import android.content.res.Resources;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view has no rendering engine and reports a zoom scale of 0; a device's reports the screen
 * density. This shadow answers as a device does, so code that zooms by the current scale runs under the host.
 */
@Implements(WebView.class)
public class ScaledWebViewShadow extends ShadowWebView {
    @Implementation
    protected float getScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
