/*
 * Registers several consent-related measurement flags in a static initializer and keeps only one
 * of them, the storage consent support version flag with default 203600, in consentFlag.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementConsentConfig {

    static {

        {
            // Every flag is built from the same FlagSource URI, so all four share one authority.
            final Uri flagAuthority = FlagSource.getUri();
            final FlagFactory publicFlagFactory =
                    new FlagFactory(flagAuthority, false, true);
            publicFlagFactory.addFlag("measurement.client.consent_state_v1", true);
            publicFlagFactory.addFlag("measurement.client.3p_consent_state_v1", true);
            publicFlagFactory.addFlag("measurement.service.consent_state_v1_W36", true);
             consentFlag = publicFlagFactory.createLongFlag(
                    "measurement.service.storage_consent_support_version", 203600L);
        }

    }

    public static final BooleanFlag consentFlag;
}
