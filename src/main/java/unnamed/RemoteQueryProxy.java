/*
 * A client-side binder proxy. Each query writes its arguments into a request parcel from
 * obtainRequest and sends it with transact under its own transaction code (2, 4, 7 or 8). It then
 * reads back a strong binder, which WrappedObject.fromBinder turns into the result interface. The
 * write order must match the order in which the remote side reads.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteQueryProxy extends RemoteProxyBase {

    public final WrappedInterface queryFeed(WrappedObject callback, String streamId, int count) throws RemoteException {
        Parcel send = obtainRequest();
        ParcelUtil.writeInterface(send, callback);
        send.writeString(streamId);
        send.writeInt(count);
        // The reply parcel is recycled only after the binder has been read from it.
        Parcel receive = transact(send, 2);
        WrappedInterface result = WrappedObject.fromBinder(receive.readStrongBinder());
        receive.recycle();
        return result;
    }

    public final WrappedInterface queryCategory(WrappedObject callback, String category, int count) throws RemoteException {
        Parcel send = obtainRequest();
        ParcelUtil.writeInterface(send, callback);
        send.writeString(category);
        send.writeInt(count);
        Parcel receive = transact(send, 4);
        WrappedInterface result = WrappedObject.fromBinder(receive.readStrongBinder());
        receive.recycle();
        return result;
    }

    public final WrappedInterface queryByTime(WrappedObject callback, String streamId, boolean ascending, long timestamp) throws RemoteException {
        Parcel send = obtainRequest();
        ParcelUtil.writeInterface(send, callback);
        send.writeString(streamId);
        // The boolean travels as an int: 1 for ascending and 0 otherwise.
        send.writeInt(ascending ? 1 : 0);
        send.writeLong(timestamp);
        Parcel receive = transact(send, 7);
        WrappedInterface result = WrappedObject.fromBinder(receive.readStrongBinder());
        receive.recycle();
        return result;
    }

    public final WrappedInterface queryWithSource(WrappedObject callback, String streamId, int count, WrappedObject listener) throws RemoteException {
        Parcel send = obtainRequest();
        ParcelUtil.writeInterface(send, callback);
        send.writeString(streamId);
        send.writeInt(count);
        ParcelUtil.writeInterface(send, listener);
        Parcel receive = transact(send, 8);
        WrappedInterface result = WrappedObject.fromBinder(receive.readStrongBinder());
        receive.recycle();
        return result;
    }

    public RemoteQueryProxy(IBinder binder, String str, int i) {
        // All three constructor arguments pass straight to RemoteProxyBase.
        super(binder, str, i);
    }
}
