/*
 * Static holder for a cached UserManager and a flag that is true on Android versions before N.
 */
package unnamed;

import android.os.Build;
import android.os.UserManager;

public abstract class UserManagerHolder {

    public static UserManager userManager;

    public static volatile boolean useLegacyUserCheck = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
}
