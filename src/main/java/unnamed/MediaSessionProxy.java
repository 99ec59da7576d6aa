/*
 * Client-side binder proxy that asks a remote media session for its playback state; remote must be
 * set before either method is used.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.session.PlaybackStateCompat;

public final class MediaSessionProxy implements IMediaSessionService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final PlaybackStateCompat getPlaybackState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
            this.remote.transact(28, data, reply, 0);
            // readException rethrows any exception the remote side reported, and the finally block
            // recycles both parcels on every path.
            reply.readException();
            return (PlaybackStateCompat) Objects.readTypedObject(reply, PlaybackStateCompat.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
