/*
 * Passes connectivity changes to the main thread. onAvailable posts a NetworkStatusRunnable built
 * with this callback and true; onLost posts one built with false.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityMonitor2 listener;

    public NetworkStateCallback(ConnectivityMonitor2 monitor) {
        this.listener = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        NetworkStatusRunnable runnable = new NetworkStatusRunnable(0, this, true);
        // Posting moves handling off the ConnectivityManager callback thread onto the main
        // handler, so the runnable always runs on the main looper.
        PoolFactory.getMainHandler().post(runnable);
    }

    @Override
    public final void onLost(Network network) {
        NetworkStatusRunnable runnable = new NetworkStatusRunnable(0, this, false);
        PoolFactory.getMainHandler().post(runnable);
    }
}
