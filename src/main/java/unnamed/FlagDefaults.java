/*
 * Two interface constants set once when the interface is initialized: the int default is 0, and
 * the boolean default is true, returned after calling zzbz.a().
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzbz;

public abstract interface FlagDefaults {

    public static final int defaultIntFlag = FlagDefaults.computeDefaultInt();

    public static final boolean defaultBooleanFlag = FlagDefaults.computeDefaultBool();

    static int computeDefaultInt() {
        return 0;
    }

    static boolean computeDefaultBool() {
        zzbz.a();
        return true;
    }
}
