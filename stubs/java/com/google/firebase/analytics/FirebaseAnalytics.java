/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics, the client of an analytics service that no
 * registry here serves and that has no service behind it on this machine. It has only the members the app
 * calls, and it sends nothing anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    /** With no service to send to, an event is dropped. */
    public void logEvent(String name, Bundle params) {
    }
}
