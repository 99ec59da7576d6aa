package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The binding to the browser's custom-tabs service, made at start-up so the browser is already
 * running when a link opens in a custom tab.
 */
public final class TabsServiceConnection implements ServiceConnection {
    public Context context;
    public boolean connected;

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        connected = true;
        Logger2.debug("INOREADER", "Custom tabs service connected: " + name.getPackageName());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        connected = false;
        Logger2.debug("INOREADER", "Custom tabs service disconnected");
    }
}
