/*
 * Play services client for the client telemetry service, supplying the descriptor, start action,
 * required features and minimum APK version that GmsClientBase needs to bind.
 * createServiceInterface turns the returned binder into a TelemetryServiceProxy, or reuses a local
 * implementation when one exists. The constructor stores the telemetry options and passes the
 * service id and both connection listeners to the base class.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryClient extends GmsClientBase {
    public final TelemetryOptions options;

    @Override
    public final int getMinApkVersion() {
        // Fixed minimum Play services APK version required for this client.
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields no interface rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface returns a non-null object only when the service lives in the same
        // process, which avoids IPC.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) queryLocalInterface;
        }
        // Otherwise the remote binder is wrapped in a new proxy bound to the same descriptor.
        return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
    }

    @Override
    public final ApiFeature[] getRequiredFeatures() {
        return ImageHeaderParsers.TELEMETRY_FEATURES;
    }

    @Override
    public final Bundle getServiceRequestExtraArgs() {
        // A fresh empty Bundle is returned each time, so no extra arguments go with the service
        // request.
        return new Bundle();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean requiresTelemetry() {
        // Marks this client as needing telemetry.
        return true;
    }

    public TelemetryClient(Context context, Looper looper, DropdownDialog dropdownDialog, TelemetryOptions telemetryOptions, ConnectionListener connectionListener, ConnectionListener failedListener) {
        super(context, looper, 270, dropdownDialog, connectionListener, failedListener);
        this.options = telemetryOptions;
    }
}
