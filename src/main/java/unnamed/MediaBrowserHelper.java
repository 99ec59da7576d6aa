/*
 * Chooses the service-connection implementation by platform level. API 26 and later get
 * ServiceConnectionImpl, older releases get ServiceConnectionBase, and both are built from the
 * same three arguments. DEBUG is true when the MediaBrowserCompat tag is loggable at DEBUG level.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class MediaBrowserHelper {
    public static final boolean DEBUG = Log.isLoggable("MediaBrowserCompat", 3);
    public final ServiceConnectionBase implementation;

    public MediaBrowserHelper(Context context, ComponentName componentName, ImageLoader imageLoader) {
        if (Build.VERSION.SDK_INT >= 26) {
            this.implementation = new ServiceConnectionImpl(context, componentName, imageLoader);
        } else {
            this.implementation = new ServiceConnectionBase(context, componentName, imageLoader);
        }
    }
}
