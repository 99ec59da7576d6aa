/*
 * Checks network connectivity on behalf of a listener. onStart and isReady each queue a
 * ConnectivityTask, with codes 1 and 0, on the AsyncTask serial executor, so these tasks run off
 * the calling thread, one at a time, in submission order. isNetworkConnected asks the lazily
 * supplied ConnectivityManager for the active network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Executor;

public final class ConnectivityMonitor implements StateListener {
    public final Context context;
    public static final Executor serialExecutor = AsyncTask.SERIAL_EXECUTOR;

    public final ConnectivityListener listener;

    public final LazyProvider connectivityManagerProvider;

    public volatile boolean isNetworkAvailable;
    public volatile boolean isRegistered;

    public final MultiCallback networkCallback =
            new MultiCallback(14, this);

    public ConnectivityMonitor(
            Context context,
            LazyProvider connectivityManagerProvider,
            ConnectivityListener listener) {
        // Only the application context is kept, so the monitor does not hold an activity or
        // another shorter-lived context.
        this.context = context.getApplicationContext();
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.listener = listener;
    }

    @Override
    public final void onStart() {
        Runnable task = new ConnectivityTask(this, 1);
        serialExecutor.execute(task);
    }

    @Override
    public final boolean isReady() {
        Runnable task = new ConnectivityTask(this, 0);
        serialExecutor.execute(task);
        // Returns true right away, because the queued task runs later and its outcome is not known
        // yet.
        return true;
    }

    /**
     * Returns {@code true} if there is currently a network connection, and {@code false} otherwise.
     * Also returns {@code true} when the status can't be determined.
     */
    public final boolean isNetworkConnected() {
        NetworkInfo networkInfo;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    connectivityManagerProvider.get();
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            if (Log.isLoggable("ConnectivityMonitor", Log.WARN)) {
                Log.w("ConnectivityMonitor", "Failed to determine connectivity status when connectivity changed", e);
            }
            return true;
        }

        return networkInfo != null && networkInfo.isConnected();
    }
}
