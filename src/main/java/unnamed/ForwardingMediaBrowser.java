/*
 * Adapts an AnalyticsBridge to the MediaBrowserStub interface. Each stub method calls one bridge
 * method whose name is unrelated, for example removeItem to unregisterEventListener and
 * getTimestamp to generateEventId. Arguments pass through in the same order and results come back
 * unchanged. The class adds no logic or state of its own.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

// Forwards every call to the wrapped AnalyticsBridge.
public final class ForwardingMediaBrowser extends MediaBrowserStub {

    /**
     * Set once in the constructor; every method dereferences it, so a null delegate fails on the
     * first call.
     */
    public final AnalyticsBridge delegate;

    public ForwardingMediaBrowser(AnalyticsBridge delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void removeItem(String itemId) {
        delegate.unregisterEventListener(itemId);
    }

    @Override
    public final void sendCommand(String command, String params, Bundle extras) {
        delegate.logEvent(command, params, extras);
    }

    @Override
    public final String getSessionId() {
        return delegate.getAppInstanceId();
    }

    @Override
    public final List getChildren(String parentId, String options) {
        // The delegate's list is handed back as is.
        return delegate.getConditionalUserProperties(parentId, options);
    }

    @Override
    public final String getPackageName() {
        return delegate.getAppId();
    }

    @Override
    public final Map getOptions(String id, String options, boolean recursive) {
        // The recursive flag is passed straight through as the delegate's third argument.
        return delegate.getUserProperties(id, options, recursive);
    }

    @Override
    public final void disconnect(String property) {
        delegate.clearConditionalUserProperty(property);
    }

    @Override
    public final int getFlags(String screenName) {
        // The screen name is passed as the argument to getMaxUserProperties.
        return delegate.getMaxUserProperties(screenName);
    }

    @Override
    public final String getName() {
        return delegate.getGmpAppId();
    }

    @Override
    public final void setExtras(Bundle extras) {
        delegate.setDefaultEventParameters(extras);
    }

    @Override
    public final void dispatchEvent(String info, String actionName, Bundle bundle) {
        delegate.setUserProperty(info, actionName, bundle);
    }

    @Override
    public final long getTimestamp() {
        return delegate.generateEventId();
    }

    @Override
    public final String getToken() {
        return delegate.getCurrentScreenName();
    }
}
