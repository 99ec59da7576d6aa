/*
 * A Callable that gets or creates one shared CredentialStore when run. It returns a FirebaseIdInfo
 * built from that store together with the messaging instance, config store, image loader, context
 * and executor passed to the constructor.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class FirebaseIdCallable implements Callable {

    public final Context context;

    public final ScheduledThreadPoolExecutor executor;

    public final FirebaseMessaging messaging;

    public final ConfigStore dataStore;

    public final ImageLoader eventSink;


    public FirebaseIdCallable(final Context context, final ScheduledThreadPoolExecutor executor, final FirebaseMessaging messaging, final ConfigStore dataStore, final ImageLoader eventSink) {
        this.context = context;
        this.executor = executor;
        this.messaging = messaging;
        this.dataStore = dataStore;
        this.eventSink = eventSink;
    }

    @Override
    public final Object call() {
        final Context context = this.context;
        final ScheduledThreadPoolExecutor executor = this.executor;
        final FirebaseMessaging messaging = this.messaging;
        final ConfigStore dataStore = this.dataStore;
        final ImageLoader eventSink = this.eventSink;
        Object o;
        // shared store instance, created lazily and held weakly
        synchronized (CredentialStore.class) {
            if (CredentialStore.sInstance != null) {
                o = CredentialStore.sInstance.get();
            }
            else {
                o = null;
            }
            // Both a missing reference and one whose store was garbage-collected lead here. The
            // new store is initialized before its reference is published. Mode 0 is
            // Context.MODE_PRIVATE.
            if (o == null) {
                final CredentialStore appId = new CredentialStore(context.getSharedPreferences("com.google.android.gms.appid", 0), executor);
                appId.initialize();
                CredentialStore.sInstance = new WeakReference(appId);
                o = appId;
            }
        }
        return new FirebaseIdInfo(messaging, dataStore, (CredentialStore) o, eventSink, context, executor);
    }
}
