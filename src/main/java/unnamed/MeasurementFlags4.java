/*
 * Holds one boolean measurement flag, built once at class initialization with value true.
 */
package unnamed;

public final class MeasurementFlags4 {
    public static final FlagValue logEventAndBundleV2Flag;

    static {
        logEventAndBundleV2Flag = new FlagFactory(FlagSource.getUri(), false, true).createFlag("measurement.collection.log_event_and_bundle_v2", true);
    }
}
