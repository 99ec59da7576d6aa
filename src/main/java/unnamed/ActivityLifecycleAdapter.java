/*
 * Implements the activity lifecycle callbacks with empty bodies, so a subclass overrides only the
 * events it needs and inherits no-ops for the rest. It is abstract, so it is used only through
 * such subclasses.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Adapter class for an {@link Application.ActivityLifecycleCallbacks}.
 */
public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }
}
