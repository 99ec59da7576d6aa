/*
 * Binder interface with one remote call that returns the current PlaybackStateCompat; failures
 * surface as RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.session.PlaybackStateCompat;

public interface IMediaSessionService extends IInterface {
   PlaybackStateCompat getPlaybackState() throws RemoteException;
}
