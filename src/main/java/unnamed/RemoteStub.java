/*
 * Base for Binder services. It registers itself under the descriptor, checks the interface token
 * of each user transaction, and passes every code that Binder does not consume to
 * dispatchTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
	public RemoteStub(String descriptor) {
		// attachInterface lets queryLocalInterface return this object to callers in the same
		// process.
		this.attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply) throws RemoteException;

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Codes above the last user transaction are system transactions handled by Binder first
		if (code <= 16777215) {
			data.enforceInterface(this.getInterfaceDescriptor());
		} else if (super.onTransact(code, data, reply, flags)) {
			return true;
		}

		return this.dispatchTransaction(code, data, reply);
	}
}
