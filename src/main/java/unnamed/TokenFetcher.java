/*
 * Contract for fetching an auth token from a login provider binder, with remote and auth failures
 * thrown.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.auth.GoogleAuthException;

public interface TokenFetcher {
    public Object fetchAuthToken(IBinder loginProviderBinder)
            throws RemoteException, GoogleAuthException;
}
