/*
 * Binder proxy that sends a Bundle to a remote receiver: deliverResult writes the bundle into a
 * parcel and sends it as transaction code 1.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class BundleReceiverProxy
        extends RemoteProxyBase
        implements ResultCallback3 {

    public BundleReceiverProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IBundleReceiver", 5);
    }

    @Override
    public void deliverResult(Bundle bundle) {
        Parcel parcel = obtainParcel();
        BundleParcelWriter.writeBundle(parcel, bundle);
        transact(parcel, 1);
    }
}
