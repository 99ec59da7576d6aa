package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Shared static compatibility state; isApi27 is computed once from SDK_INT at class load.
 */
public abstract class VersionCompat {

    public static boolean sFlag;
    public static Method sMethod;
    public static final boolean isApi27;

    static {
        isApi27 = Build.VERSION.SDK_INT >= 27;
    }
}
