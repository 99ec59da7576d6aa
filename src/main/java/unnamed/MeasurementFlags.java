/*
 * Defines three boolean flags on a FlagFactory bound to FlagSource.getConfigUri(), each with
 * default true, and keeps the two store-safelist flags in static fields.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags {
    public static final BooleanFlag storeNullSafelist;
    public static final BooleanFlag storeSafelist;

    static {
        Uri configUri = FlagSource.getConfigUri();
        FlagFactory factory = new FlagFactory(configUri, true, true);
        factory.defineFlag("measurement.collection.event_safelist", true);
        storeNullSafelist = factory.defineFlag("measurement.service.store_null_safelist", true);
        storeSafelist = factory.defineFlag("measurement.service.store_safelist", true);
    }
}
