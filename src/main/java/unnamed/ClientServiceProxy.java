/*
 * Implements AnalyticsBridge by turning each call into a task object submitted to the shared
 * MeasurementManager. Setter-style methods submit a task and return at once. Query methods create
 * a BundleWaiter, hand it to the task, wait through awaitBundle with a per-method limit (50, 500,
 * 5000 or 10000), and cast the result with castBundleValue. When that yields null, the String
 * queries pass the null through. The list, map, count and id queries substitute an empty list, an
 * empty map, 25, or a locally generated random id.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class ClientServiceProxy implements AnalyticsBridge {
    /**
     * Shared with every submitted task; generateEventId also increments its initCount.
     */
    public final MeasurementManager service;

    public ClientServiceProxy(MeasurementManager service) {
        this.service = service;
    }

    @Override
    public final void unregisterEventListener(String event) {
        // Code 0 selects this AdExposureAction variant; clearConditionalUserProperty passes 1 with
        // the same event string.
        this.service.submitTask(new AdExposureAction(this.service, event, 0));
    }

    @Override
    public final void logEvent(String origin, String name, Bundle extras) {
        // Variant 0 carries the extras Bundle, while getConditionalUserProperties uses variant 1
        // with a BundleWaiter instead.
        this.service.submitTask(new ConditionalPropertyTask(this.service, origin, name, extras, 0));
    }

    @Override
    public final String getAppInstanceId() {
        BundleWaiter bundleWaiter = new BundleWaiter();
        // ValueQueryTask codes used in this class: 0 screen name, 1 app instance id, 2 event id, 3
        // GMP app id, 4 app id.
        this.service.submitTask(new ValueQueryTask(this.service, bundleWaiter, 1));
        // Shortest wait in the class; a null result is returned as is.
        return (String) BundleWaiter.castBundleValue(bundleWaiter.awaitBundle(50L), String.class);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String name) {
        BundleWaiter bundleWaiter = new BundleWaiter();
        this.service.submitTask(new ConditionalPropertyTask(this.service, origin, name, bundleWaiter, 1));
        List list = (List) BundleWaiter.castBundleValue(bundleWaiter.awaitBundle(5000L), List.class);
        // A missing reply becomes an immutable empty list, so this method never returns null.
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    @Override
    public final String getAppId() {
        BundleWaiter bundleWaiter = new BundleWaiter();
        this.service.submitTask(new ValueQueryTask(this.service, bundleWaiter, 4));
        return (String) BundleWaiter.castBundleValue(bundleWaiter.awaitBundle(500L), String.class);
    }

    @Override
    public final Map getUserProperties(String origin, String name, boolean option) {
        BundleWaiter bundleWaiter = new BundleWaiter();
        this.service.submitTask(new AnalyticsTask(this.service, origin, name, option, bundleWaiter));
        BaseBundle bundleAwaitBundle = bundleWaiter.awaitBundle(5000L);
        // A null or empty reply gives an immutable empty map rather than null.
        if (bundleAwaitBundle == null || bundleAwaitBundle.size() == 0) {
            return Collections.emptyMap();
        }
        int size = bundleAwaitBundle.size();
        HashMap map = new HashMap(size);
        for (String str : bundleAwaitBundle.keySet()) {
            Object obj = bundleAwaitBundle.get(str);
            // Only Double, Long and String values are copied. For example, a Boolean or nested
            // Bundle entry is dropped, so the map can hold fewer entries than the bundle.
            if ((obj instanceof Double) || (obj instanceof Long) || (obj instanceof String)) {
                map.put(str, obj);
            }
        }
        return map;
    }

    @Override
    public final void clearConditionalUserProperty(String event) {
        this.service.submitTask(new AdExposureAction(this.service, event, 1));
    }

    @Override
    public final int getMaxUserProperties(String appId) {
        BundleWaiter bundleWaiter = new BundleWaiter();
        this.service.submitTask(new ActivityBundleTask(this.service, appId, bundleWaiter, 1));
        Integer num = (Integer) BundleWaiter.castBundleValue(bundleWaiter.awaitBundle(10000L), Integer.class);
        // Falls back to 25 when no Integer arrives within the wait.
        if (num == null) {
            return 25;
        }
        return num.intValue();
    }

    @Override
    public final String getGmpAppId() {
        BundleWaiter bundleWaiter = new BundleWaiter();
        this.service.submitTask(new ValueQueryTask(this.service, bundleWaiter, 3));
        return (String) BundleWaiter.castBundleValue(bundleWaiter.awaitBundle(500L), String.class);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        this.service.submitTask(new SetUserPropertyTask(this.service, bundle, 0));
    }

    @Override
    public final void setUserProperty(String category, String name, Bundle bundle) {
        this.service.submitTask(new AnalyticsTask(this.service, category, name, bundle, true));
    }

    @Override
    public final long generateEventId() {
        BundleWaiter bundleWaiter = new BundleWaiter();
        this.service.submitTask(new ValueQueryTask(this.service, bundleWaiter, 2));
        Long lValueOf = (Long) BundleWaiter.castBundleValue(bundleWaiter.awaitBundle(500L), Long.class);
        // Fallback id when no Long comes back: a Random seeded with nanoTime XOR
        // currentTimeMillis, plus the pre-incremented initCount. For example, initCount 3 becomes
        // 4 and 4 is added, and a long overflow simply wraps.
        if (lValueOf == null) {
            long jNanoTime = System.nanoTime();
            MeasurementManager measurementManager = this.service;
            return new Random(jNanoTime ^ System.currentTimeMillis()).nextLong() + ++measurementManager.initCount;
        }
        return lValueOf.longValue();
    }

    @Override
    public final String getCurrentScreenName() {
        BundleWaiter bundleWaiter = new BundleWaiter();
        this.service.submitTask(new ValueQueryTask(this.service, bundleWaiter, 0));
        return (String) BundleWaiter.castBundleValue(bundleWaiter.awaitBundle(500L), String.class);
    }
}
