/*
 * ServiceConnectionBase with no added behaviour; the constructor passes its three arguments
 * straight up.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public final class ServiceConnectionImpl extends ServiceConnectionBase {
  public ServiceConnectionImpl(Context context, ComponentName componentName, ImageLoader loader) {
    super(context, componentName, loader);
  }
}
