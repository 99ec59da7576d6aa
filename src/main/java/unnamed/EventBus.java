/*
 * Keeps a registry of event handlers, each paired with the executor it should run on and grouped
 * in a map keyed by class, plus a queue of pending events. subscribe files each handler under the
 * StringUtils class key.
 */
package unnamed;

import com.google.firebase.concurrent.UiExecutor;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class EventBus implements Subscriber, Marker {

    public final HashMap listenersByType;
    public ArrayDeque pendingEvents;

    public final void subscribe(Executor executor, EventHandler handler) {
        synchronized (this) {
            // The inner map is created lazily while holding this object's lock. Subscribing the
            // same handler again replaces its executor, because ConcurrentHashMap.put overwrites
            // the value.
            if (!this.listenersByType.containsKey(StringUtils.class)) {
                this.listenersByType.put(StringUtils.class, new ConcurrentHashMap());
            }

            ((ConcurrentHashMap) this.listenersByType.get(StringUtils.class)).put(handler, executor);
        }
    }

    public EventBus() {
        UiExecutor executor = UiExecutor.INSTANCE;
        this.listenersByType = new HashMap();
        this.pendingEvents = new ArrayDeque();
    }
}
