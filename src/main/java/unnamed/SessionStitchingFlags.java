/*
 * Holds two session stitching token flags, one for the client dev path and one for the service.
 * Both come from a single FlagFactory built on FlagSource's URI, and both default to false.
 */
package unnamed;

import android.net.Uri;

public final class SessionStitchingFlags {

    public static final BooleanFlag sessionStitchingClientDevFlag;
    public static final BooleanFlag sessionStitchingServiceFlag;

    static {
        Uri uri = FlagSource.getUri();
        FlagFactory flagFactory = new FlagFactory(uri, true, true);
        sessionStitchingClientDevFlag = flagFactory.createBooleanFlag("measurement.collection.enable_session_stitching_token.client.dev", false);
        sessionStitchingServiceFlag = flagFactory.createBooleanFlag("measurement.collection.enable_session_stitching_token.service", false);
    }
}
