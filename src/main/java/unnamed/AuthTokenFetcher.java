/*
 * Takes an IBinder and returns an object, letting RemoteException and GoogleAuthException reach
 * the caller.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.auth.GoogleAuthException;

public interface AuthTokenFetcher {
   Object fetchToken(IBinder callback) throws RemoteException, GoogleAuthException;
}
