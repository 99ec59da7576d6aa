/*
 * Declares an analytics facade: logging events with Bundle parameters, reading, setting and
 * clearing user properties and conditional user properties, default event parameters, event id
 * generation, and the app, GMP app and app-instance identifiers and the current screen name.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AnalyticsBridge {
    void setUserProperty(String originName, String eventName, Bundle params);
    void unregisterEventListener(String name);
    List getConditionalUserProperties(String origin, String eventName);
    String getAppId();
    Map getUserProperties(String origin, String eventName, boolean bool);
    void logEvent(String origin, String eventName, Bundle params);
    int getMaxUserProperties(String origin);
    long generateEventId();
    void setDefaultEventParameters(Bundle defaultParams);
    void clearConditionalUserProperty(String name);
    String getCurrentScreenName();
    String getGmpAppId();
    String getAppInstanceId();
}
