/*
 * Deletes a named shared-preferences file through the given context and returns the platform's
 * success flag.
 */
package unnamed;

import android.content.Context;

public abstract class PreferencesUtils {
    public static boolean deletePreferences(Context appContext, String name) {
        return appContext.deleteSharedPreferences(name);
    }
}
