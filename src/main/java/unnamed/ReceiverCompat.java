/*
 * Registers broadcast receivers and starts foreground services through the given Context. When
 * flagged, a receiver with no permission is instead guarded by a package-specific permission.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class ReceiverCompat {
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String str, Handler handler, int i) {
        // The fallback runs only when bit 4 is set and no permission is given; otherwise only bit
        // 1 of the flags is passed on. For example, flags 5 with a null permission take the
        // fallback, while flags 1 or a non-null permission do not.
        if ((i & 4) == 0 || str != null) {
            return context.registerReceiver(broadcastReceiver, intentFilter, str, handler, i & 1);
        }
        // Without a broadcast permission, the receiver is guarded by the app's own dynamic permission.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getPackageName());
        sb.append(".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
        String sb2 = sb.toString();
        // Registration happens only when the check returns 0; any other result leads to the
        // runtime failure below.
        if (CollectionsHelper.checkPermission(context, sb2) == 0) {
            // This overload takes no flags, so none of the caller's bits reach the platform on
            // this path.
            return context.registerReceiver(broadcastReceiver, intentFilter, sb2, handler);
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append("Permission ");
        sb3.append(sb2);
        sb3.append(" is required by your application to receive broadcasts, please add it to your manifest");
        SwitchingHelper.throwRuntime(sb3.toString());
        return null;
    }

    public static ComponentName startForegroundServiceCompat(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
