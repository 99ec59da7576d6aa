/*
 * Registers four measurement flags against one flag-source URI when the class loads. Only the
 * campaign-referrer boolean, default false, is kept in a field; the other three returned flags are
 * dropped here.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags3 {
    public static final BooleanFlag lastDeepLinkCampaignFlag;

    static {
        Uri uri = FlagSource.contentUri();
        FlagFactory flagFactory = new FlagFactory(uri, false, true);
        flagFactory.createBoolean("measurement.sdk.collection.enable_extend_user_property_size", true);
        flagFactory.createBoolean("measurement.sdk.collection.last_deep_link_referrer2", true);
        lastDeepLinkCampaignFlag = flagFactory.createBoolean("measurement.sdk.collection.last_deep_link_referrer_campaign2", false);
        flagFactory.createLong("measurement.id.sdk.collection.last_deep_link_referrer2", 0L);
    }
}
