/*
 * Base Activity that offers key events to the decor view's unhandled-key handling before normal
 * dispatch. It owns a lifecycle registry that it sets to CREATED when instance state is saved.
 * superDispatchKeyEvent lets a helper reach Activity's own dispatch without going back through the
 * override.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

public abstract class BaseActivity2 extends Activity implements LifecycleHost, KeyEventDispatchTarget {
    public final androidx.lifecycle.a lifecycleRegistry = new androidx.lifecycle.a(this);

    @Override // unnamed.KeyEventDispatchTarget
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        // getClass throws NullPointerException on a null event before any dispatch starts.
        keyEvent.getClass();
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        keyEvent.getClass();
        View decorView = getWindow().getDecorView();
        decorView.getClass();
        // If ViewCompat reports the event consumed, dispatch stops here and true is returned.
        if (ViewCompat.dispatchUnhandledKeyEvent(decorView, keyEvent)) {
            return true;
        }
        // Otherwise PoolFactory gets this activity, which is also the KeyEventDispatchTarget,
        // along with the decor view and the event.
        return PoolFactory.dispatchKeyEvent(this, decorView, this, keyEvent);
    }

    @Override // android.app.Activity
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        keyEvent.getClass();
        View decorView = getWindow().getDecorView();
        decorView.getClass();
        if (ViewCompat.dispatchUnhandledKeyEvent(decorView, keyEvent)) {
            return true;
        }
        // Shortcut events skip PoolFactory and fall back to the Activity default.
        return super.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int i = ActivityTracker.initMarker;
        LifecycleDispatcher.installLifecycleReporter(this);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle bundle) {
        bundle.getClass();
        androidx.lifecycle.a aVar = this.lifecycleRegistry;
        aVar.c("setCurrentState");
        // The registry is set to CREATED before super saves the state.
        aVar.e(Lifecycle.State.CREATED);
        super.onSaveInstanceState(bundle);
    }
}
