/*
 * Runs once to set up the app's notification delegate. It first checks that the calling uid is the
 * app's own, then records in messaging prefs that setup happened. It then either enables the proxy
 * or restores the default delegate.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.util.Log;

public final class NotificationDelegateSetup implements Runnable {

    public final Context context;
    public final boolean useProxy;
    public final TaskSource taskSource;

    public NotificationDelegateSetup(Context context, boolean useProxy, TaskSource taskSource) {
        this.context = context;
        this.useProxy = useProxy;
        this.taskSource = taskSource;
    }

    @Override
    public void run() {
        try {
            Context context = this.context;
            if (Binder.getCallingUid() != context.getApplicationInfo().uid) {
                Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                return;
            }
            SharedPreferences.Editor editor = AppUtils.getMessagingPrefs(context).edit();
            editor.putBoolean("proxy_notification_initialized", true);
            editor.apply();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
            if (useProxy) {
                NotificationDelegateHelper.enableProxy(notificationManager);
            } else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                NotificationDelegateHelper.restoreDefault(notificationManager);
            }
        } finally {
            // Completing in finally releases waiters on every path, including the uid rejection
            // and any exception.
            taskSource.complete(null);
        }
    }
}
