/*
 * Holds a single static boolean flag created by FlagFactory for the named rollout setting.
 */
package unnamed;

public final class MeasurementFlags2 {
    public static final BooleanFlag rolloutFlag = new FlagFactory(FlagSource.getContentUri(), false, true).createBoolean("measurement.client.firebase_feature_rollout.v1.enable", true);
}
