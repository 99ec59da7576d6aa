/*
 * Abstract Binder base for IRemoteService implementations, with a default transaction code of
 * zero.
 */
package unnamed;

import android.os.Binder;

public abstract class ServiceStub extends Binder implements IRemoteService {
    public static final int DEFAULT_TRANSACTION = 0;
}
