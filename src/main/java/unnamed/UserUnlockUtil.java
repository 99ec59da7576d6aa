package unnamed;

import android.content.Context;
import android.os.UserManager;

/**
 * Utility class to verify whether a user is unlocked or not
 */
public abstract class UserUnlockUtil {

    /**
     * UserManager.isUserUnlocked needs API level 24 or later.
     */
    public static boolean isUserUnlocked(Context context) {
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }

}
