/*
 * RemoteProxyBase subclass that passes binder, descriptor and code unchanged to its parent.
 */
package unnamed;

import android.os.IBinder;

public final class BinderSession2 extends RemoteProxyBase {
   public BinderSession2(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }
}
