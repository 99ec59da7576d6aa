/*
 * Defines one boolean flag, built by a FlagFactory from the flag source's content URI with the
 * value true.
 */
package unnamed;

import android.net.Uri;

public final class AudienceFilterFlags {
    public static final BooleanFlag audienceFilterFlag;

    static {
        Uri uri = FlagSource.getContentUri();
        audienceFilterFlag = (new FlagFactory(uri, true, true))
                .createFlag("measurement.audience.dynamic_filters.oob_fix", true);
    }
}
