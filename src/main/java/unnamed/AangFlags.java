/*
 * Builds one flag factory from the base flag URI and registers five boolean flags, each with its
 * default value. Only the first flag is kept in a field, and the other four return values are
 * discarded.
 */
package unnamed;

import android.net.Uri;

public final class AangFlags {
    public static final FlagValue createAuthExceptionFlag;

    static {
        Uri baseUri = FlagUri.getBaseUri();
        FlagFactory flagFactory = new FlagFactory(baseUri, true, true);
        createAuthExceptionFlag = flagFactory.createBooleanFlag("Aang__create_auth_exception_with_pending_intent", false);
        flagFactory.createBooleanFlag("Aang__enable_add_account_restrictions", false);
        flagFactory.createBooleanFlag("Aang__log_missing_gaia_id_event", true);
        flagFactory.createBooleanFlag("Aang__log_obfuscated_gaiaid_status", true);
        flagFactory.createBooleanFlag("Aang__switch_clear_token_to_aang", false);
    }
}
