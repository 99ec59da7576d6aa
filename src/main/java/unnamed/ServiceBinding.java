/*
 * Tracks one bind to the service named by key and fans connection events out to every
 * ServiceConnection in connections. bind schedules a timeout message on the manager's handler; the
 * connect and disconnect callbacks cancel it, store the binder and notify listeners under the
 * manager's lock. state is 2 when idle or disconnected, 3 while binding, and 1 once connected.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import com.google.android.gms.common.internal.zzaf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class ServiceBinding implements ServiceConnection {
    public boolean bound;

    public ComponentName componentName;

    public final HashMap connections;

    public int state;

    public final ServiceKey key;

    public final ClientSettings manager;

	public IBinder binder;

    public ServiceBinding(ClientSettings manager, ServiceKey key) {
        this.manager = manager;
        this.key = key;
        this.connections = new HashMap();
        this.state = 2;
    }

    public final ConnectionStatus bind(String callingPackage, Executor executor) {
        Intent intent;
        try {
            intent = BindIntents.create(this.manager.context, this.key);
        } catch (zzaf e) {
            // If no intent can be built, the status carried by the exception is returned and state
            // is left unchanged.
            return e.zza;
        }
        this.state = 3;
        StrictMode.VmPolicy oldPolicy = StrictMode.getVmPolicy();
        // On API 31 and later the VM policy is relaxed only around the bind; the finally block
        // restores the old policy on every path, including a throw.
        if (Build.VERSION.SDK_INT >= 31) {
            StrictMode.setVmPolicy(VmPolicies.relax(new StrictMode.VmPolicy.Builder(oldPolicy)).build());
        }
        try {
            ClientSettings outer = this.manager;
            boolean didBind;
            didBind = outer.connectionTracker.bind(outer.context, callingPackage, intent, this, 4225, executor);
            this.bound = didBind;
            if (didBind) {
                Message message = outer.handler.obtainMessage(1, this.key);
                // The delayed message keyed by this binding fires after bindTimeoutMillis unless a
                // connect or disconnect callback removes it first.
                outer.handler.sendMessageDelayed(message, outer.bindTimeoutMillis);
                return ConnectionStatus.SUCCESS;
            }

            // After a failed bind, state returns to 2 and the connection is unbound anyway; an
            // IllegalArgumentException from unbinding is ignored.
            this.state = 2;
            try {
                outer = this.manager;
                outer.connectionTracker.unbind(outer.context, this);
            } catch (IllegalArgumentException ignored) {}
            return new ConnectionStatus(16, null, null);
        } finally {
            StrictMode.setVmPolicy(oldPolicy);
        }
    }

    @Override
    public final void onBindingDied(ComponentName name) {
        // A dead binding is handled exactly like a disconnect.
        onServiceDisconnected(name);
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        ClientSettings outer = this.manager;
        Object lock = outer.lock;
        synchronized (lock) {
            outer.handler.removeMessages(1, this.key);
            this.binder = service;
            this.componentName = name;
            Iterator iter = this.connections.values().iterator();

            while (iter.hasNext()) {
                ServiceConnection conn = (ServiceConnection) iter.next();
                conn.onServiceConnected(name, service);
            }

            // state changes only after every listener has been notified.
            this.state = 1;
        }
    }

    public final void onServiceDisconnected(ComponentName name) {
        ClientSettings outer = this.manager;
        Object lock = outer.lock;
        synchronized (lock) {
            outer.handler.removeMessages(1, this.key);
            this.binder = null;
            this.componentName = name;
            Iterator iter = this.connections.values().iterator();

            while (iter.hasNext()) {
                ServiceConnection conn = (ServiceConnection) iter.next();
                conn.onServiceDisconnected(name);
            }

            this.state = 2;
        }
    }
}
