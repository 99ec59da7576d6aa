/*
 * Client for the measurement service whose constructor hands every argument unchanged to the base
 * class vd. The overridden hooks return the service descriptor, the start action and a fixed
 * numeric requirement, and turn a binder into the service interface.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class MeasurementServiceClient extends vd {
   // Wraps the bound binder in the measurement service interface
   @Override
   public final IInterface n(IBinder binder) {
      if (binder == null) {
         return null;
      }
      // queryLocalInterface returns an object only when the binder's implementation lives in this
      // process; a MeasurementInterface found there is returned directly, and otherwise calls go
      // through a MeasurementProxy around the remote binder.
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
      if (localInterface instanceof MeasurementInterface) {
         return (MeasurementInterface) localInterface;
      }
      return new MeasurementProxy(binder);
   }

   // Minimum required Google Play services version
   @Override
   public final int e() {
      return 12451000;
   }

   // Service descriptor
   @Override
   public final String u() {
      return "com.google.android.gms.measurement.internal.IMeasurementService";
   }

   // Action used to start the service
   @Override
   public final String v() {
      return "com.google.android.gms.measurement.START";
   }

   public MeasurementServiceClient(Context context, Looper looper, z92 supervisor, ha0 apiAvailability, int clientId,
         sd connectionCallbacks, td failedListener, String clientName) {
      super(context, looper, supervisor, apiAvailability, clientId, connectionCallbacks, failedListener, clientName);
   }
}
