/*
 * Static wrappers over the platform back dispatcher. One reads the dispatcher from an Activity.
 * One wraps an ActionBarView in a BackCallbackWrapper, registers it through BackDispatcherCompat
 * and returns the wrapper. One unregisters a callback given back later. Dispatchers arrive as
 * Object and are cast inside.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class OnBackInvokedHelper {
    public static OnBackInvokedDispatcher getDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback registerCallback(Object onBackInvokedDispatcher, ActionBarView actionBarBackHandler) {
        // A null handler throws here, before anything is registered.
        Objects.requireNonNull(actionBarBackHandler);
        BackCallbackWrapper callbackWrapper = new BackCallbackWrapper(0, actionBarBackHandler);
        BackDispatcherCompat.register((OnBackInvokedDispatcher) onBackInvokedDispatcher, callbackWrapper);
        return callbackWrapper;
    }

    public static void unregisterCallback(Object onBackInvokedDispatcher, Object callback) {
        OnBackInvokedCallback backCallback = BackDispatcherCompat.toCallback(callback);
        ((OnBackInvokedDispatcher) onBackInvokedDispatcher).unregisterOnBackInvokedCallback(backCallback);
    }
}
