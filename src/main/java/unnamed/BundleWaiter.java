/*
 * Receives a Bundle through a binder transaction and hands it to a thread blocked waiting for it.
 * dispatchTransaction unpacks transaction code 1 into deliverResult, which stores the bundle and
 * sets received under bundleRef's lock, then wakes a waiter in awaitBundle. castBundleValue
 * extracts the "r" entry from such a bundle with a type check.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleWaiter extends RemoteStub implements ResultCallback3 {
	public final AtomicReference bundleRef = new AtomicReference();
	public boolean received;

	public BundleWaiter() {
		super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
	}

	/**
	 * Returns null for a null bundle or a missing "r" entry. A value of the wrong type is logged
	 * with both type names, and the ClassCastException is rethrown.
	 */
	public static final Object castBundleValue(Bundle b, Class type) {
		if (b == null) return null;
		Object val = b.get("r");
		if (val == null) {
			return null;
		} else {
			try {
				return type.cast(val);
			} catch (ClassCastException e) {
				Log.w("AM", "Unexpected object type. Expected, Received: " + type.getCanonicalName() + ", " + val.getClass().getCanonicalName(), e);
				throw e;
			}
		}
	}

	@Override
	public final boolean dispatchTransaction(int txnCode, Parcel src, Parcel reply) {
		// Any other transaction code returns false, which reports it as unhandled.
		if (txnCode == 1) {
			Bundle res = (Bundle) BundleParcelWriter.readParcelable(src, Bundle.CREATOR);
			BundleParcelWriter.enforceNoDataAvail(src);
			deliverResult(res);
			reply.writeNoException();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The received flag covers a result that arrived before this call, so no wait happens then.
	 * Otherwise it waits once: after a timeout or wakeup it returns whatever bundleRef holds,
	 * which is null if nothing was delivered. Interruption also returns null, and under
	 * Object.wait a timeoutMs of 0 waits with no limit.
	 */
	public final Bundle awaitBundle(long timeoutMs) {
        AtomicReference ref = this.bundleRef;
        synchronized (ref) {
            if (!this.received) {
                try {
                    ref.wait(timeoutMs);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return (Bundle) ref.get();
        }
    }

	@Override
	public final void deliverResult(Bundle t) {
		AtomicReference ref = this.bundleRef;
		synchronized (ref) {
			try {
				ref.set(t);
				this.received = true;
			} finally {
				// notify wakes one thread blocked in awaitBundle on the same lock.
				ref.notify();
			}

		}
	}
}
