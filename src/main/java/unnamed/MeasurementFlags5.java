/*
 * Creates one boolean flag from FlagSource's URI when the class first loads and shares it through
 * a static field.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags5 {

   public static final BooleanFlag disableInstanceIdFlag;

   static {
      Uri uri = FlagSource.getUri();
      disableInstanceIdFlag = (new FlagFactory(uri, false, true)).createFlag("measurement.integration.disable_firebase_instance_id", false);
   }

}
