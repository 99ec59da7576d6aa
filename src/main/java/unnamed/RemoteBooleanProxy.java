/*
 * Binder proxy that asks a remote service a yes-or-no question with transaction code 7 and reads
 * the reply's int, where nonzero means true.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteBooleanProxy extends BinderProxy implements BooleanService {
    public RemoteBooleanProxy(IBinder binder, String s, int i) {
        super(binder, s, i);
    }

    public final boolean isEnabled() throws RemoteException {
        Parcel reply = transactForReply(obtainData(), 7);
        int i = ParcelHelper.loaded;
        boolean z = reply.readInt() != 0;
        // The reply parcel is recycled only after its int has been read.
        reply.recycle();
        return z;
    }
}
