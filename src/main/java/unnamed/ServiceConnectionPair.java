/*
 * Holds a service's component name together with its IBinder, as given at construction; both
 * fields are final.
 */
package unnamed;

import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceConnectionPair {

    public final ComponentName componentName;

    public final IBinder binder;

    public ServiceConnectionPair(ComponentName componentName, IBinder binder) {
        this.componentName = componentName;
        this.binder = binder;
    }

}
