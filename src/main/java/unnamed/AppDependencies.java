/*
 * Declares accessors for the Android Context and four service objects that implementing classes
 * supply.
 */
package unnamed;

import android.content.Context;

public interface AppDependencies {

    public Context getContext();

    public ProfileInstallerOps getLogger();

    public ActivityHost getRepository();

    public NetworkClient getNetworkClient();

    public Logger2 getPreferences();
}
