package unnamed;

import android.os.Build;

public abstract class Api31Flags {

    // PendingIntent.FLAG_MUTABLE on API 31+, otherwise no flag
    public static final int partialFlag;

    static {
        int sdkInt = Build.VERSION.SDK_INT ;
        partialFlag  = sdkInt >= 31? 33554432 : 0;
    }
}
