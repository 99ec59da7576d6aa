/*
 * Keeps credentials as one string in a PreferenceStore built from the given preferences and
 * executor. reload must run before getCredentials or save, because store stays unset until then.
 * All three methods synchronize on this object, so a reload cannot swap the store during a read or
 * write.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.regex.Pattern;

public final class CredentialStore {
    public static WeakReference cachedRef;
    public final ScheduledThreadPoolExecutor executor;
    public PreferenceStore store;
    public final SharedPreferences prefs;

    public CredentialStore(SharedPreferences prefs, ScheduledThreadPoolExecutor executor) {
        this.executor = executor;
        this.prefs = prefs;
    }

    public final synchronized Credentials getCredentials() {
        String stored = this.store.getStoredValue();
        Pattern pattern = Credentials.pattern;
        // stored form is "<first>!<second>"
        if (!TextUtils.isEmpty(stored)) {
            // Limit -1 keeps empty parts. "a!b" gives two parts and so credentials; "a!b!c" or a
            // string without "!" gives null.
            String[] split = stored.split("!", -1);
            if (split.length == 2) {
                return new Credentials(split[0], split[1]);
            }
        }
        return null;
    }

    public final synchronized void reload() {
        this.store = PreferenceStore.create(this.prefs, this.executor);
    }

    public final synchronized void save(Credentials creds) {
        this.store.setStoredValue(creds.token);
    }
}
