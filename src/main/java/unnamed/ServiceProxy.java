package unnamed;

import android.os.IBinder;

/**
 * A Binder proxy that passes its remote binder, interface name and method start index to the base
 * class.
 */
public final class ServiceProxy extends RemoteProxyBase implements RemoteInterface {

  public ServiceProxy(IBinder remote, String interfaceName, int methodStartIndex) {
    super(remote, interfaceName, methodStartIndex);
  }

}
