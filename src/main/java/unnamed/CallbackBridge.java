/*
 * Holds a fragment and calls getClass() on it when invoked; nothing else happens.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class CallbackBridge implements VoidCallback {
    public final Fragment fragment;

    public CallbackBridge(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call() {
        this.fragment.getClass();
    }
}
