/*
 * Tracks whether one observer is active and keeps a running count of active observers in the
 * shared counter object. setActive flips the flag, moves counter.c by one, and calls counter.f()
 * when the count leaves zero or counter.g() when it returns to zero; shouldBeActive is left to
 * subclasses.
 */
package unnamed;

public abstract class ActiveObserver {
    public final androidx.lifecycle.b counter;
    public boolean active;
    public int lastVersion;
    public final ObserverOwner observer;

    public ActiveObserver(androidx.lifecycle.b counter, ObserverOwner observer) {
        this.counter = counter;
        lastVersion = -1;
        this.observer = observer;
    }
    public boolean shouldDispatch(LifecycleHolder iLifecycleProvider) {
        return false;
    }
    public abstract boolean shouldBeActive();

    public void onActive(){}
    public final void setActive(boolean newActive) {
        if (newActive != active) {
            active = newActive;
            int change = active ? 1 : -1;
            androidx.lifecycle.b lifecycleBoundObserver = counter;
            int prevActiveCount = lifecycleBoundObserver.c;
            lifecycleBoundObserver.c = prevActiveCount + change;
            // counter.d marks a pass already running: a nested setActive made from f() or g() only
            // changes c, and the outer loop below handles that change.
            if (!lifecycleBoundObserver.d) {
                lifecycleBoundObserver.d = true;
                try {
                    // repeat until the count stops changing while the callbacks run
                    while (true) {
                        int currentActiveCount = lifecycleBoundObserver.c;
                        if (prevActiveCount == currentActiveCount) {
                            break;
                        }
                        // Example: prev 0 and current 1 calls f(); if f() drops c back to 0, the
                        // next round sees 1 then 0 and calls g().
                        boolean needToCallActive = prevActiveCount == 0 && currentActiveCount > 0;
                        boolean needToCallInactive = prevActiveCount > 0 && currentActiveCount == 0;
                        prevActiveCount = currentActiveCount;
                        if (needToCallActive) {
                            lifecycleBoundObserver.f();
                        } else if (needToCallInactive) {
                            lifecycleBoundObserver.g();
                        }
                    }
                } finally {
                    // Cleared even when f() or g() throws, so later changes can dispatch again.
                    lifecycleBoundObserver.d = false;
                }
            }
            if (active) {
                counter.c(this);
            }
        }
    }
}
