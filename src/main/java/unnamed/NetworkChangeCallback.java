/*
 * Reacts to a network becoming available or being lost. It refreshes the app's stored network
 * state and then sends a local connectivity-change broadcast. Both callbacks do the same two steps
 * in the same order, refreshing the state before broadcasting.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.net.ConnectivityManager;
import android.net.Network;

import com.obroto.inoreader.InoReaderApp;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        InoReaderApp.updateNetworkState();
        ErrorLogger.broadcast("com.obroto.inoreader.CONNECTIVITY_CHANGE", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        InoReaderApp.updateNetworkState();
        ErrorLogger.broadcast("com.obroto.inoreader.CONNECTIVITY_CHANGE", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
    }
}
