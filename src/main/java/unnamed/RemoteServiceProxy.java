/*
 * Client-side Binder proxy with two calls that marshal their arguments the same way and differ
 * only in transaction code. Each call writes two interface binders, a string and an int into a
 * parcel from obtainData. It sends the parcel with transact, then turns the reply's strong binder
 * into a SessionHandle through ServiceInterface.asInterface.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteServiceProxy extends BinderProxy {
    public final SessionHandle createSession(ServiceInterface sessionCallback, String displayName, int features, ServiceInterface sessionHandle) throws RemoteException {
        Parcel _data = obtainData();
        // The write order must match the order in which the receiving side reads the parcel.
        ParcelHelper.writeStrongInterface(_data, sessionCallback);
        _data.writeString(displayName);
        _data.writeInt(features);
        ParcelHelper.writeStrongInterface(_data, sessionHandle);
        Parcel _reply = transact(_data, 2);
        SessionHandle session = ServiceInterface.asInterface(_reply.readStrongBinder());
        // The reply is recycled only after its binder has been read out.
        _reply.recycle();
        return session;
    }

    public final SessionHandle createChannel(ServiceInterface sessionCallback, String displayName, int features, ServiceInterface sessionHandle) throws RemoteException {
        Parcel _data = obtainData();
        ParcelHelper.writeStrongInterface(_data, sessionCallback);
        _data.writeString(displayName);
        _data.writeInt(features);
        ParcelHelper.writeStrongInterface(_data, sessionHandle);
        Parcel _reply = transact(_data, 3);
        SessionHandle channel = ServiceInterface.asInterface(_reply.readStrongBinder());
        _reply.recycle();
        return channel;
    }

    public RemoteServiceProxy(IBinder remote, String interfaceDesc, int transactionOffset) {
        super(remote, interfaceDesc, transactionOffset);
    }
}
