/*
 * A Binder interface that receives playback state changes as PlaybackStateCompat values; its one
 * callback may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.session.PlaybackStateCompat;

public interface PlaybackStateListener extends IInterface {

    void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) throws RemoteException;
}
