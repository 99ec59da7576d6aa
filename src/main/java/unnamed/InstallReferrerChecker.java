/*
 * Answers one of two yes/no checks against a MeasurementImpl, chosen by the mode that the
 * constructor sets. The ConfigBuilder constructor selects the Play Store version check, and the
 * MeasurementImpl constructor selects the debug-logging check.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public final class InstallReferrerChecker {
    // 0: checks the Play Store version, 1: checks whether debug logging applies
    public final int mode;
    public final MeasurementImpl owner;

    public InstallReferrerChecker(ConfigBuilder config) {
        this.mode = 0;
        this.owner = config.measurement;
    }

    public final boolean isPlayStoreVersionOk() {
        boolean result = false;
        MeasurementImpl owner = this.owner;
        // Any mode other than 0 runs the logging check in the default branch.
        switch (this.mode) {
            case 0:
                try {
                    // Version codes at or above 80837300 pass; a missing package or any other
                    // lookup error is logged and yields false.
                    if (PackageManagerProvider.forContext(owner.context).getPackageInfo("com.android.vending", 128).versionCode >= 80837300) {
                        result = true;
                    }
                } catch (Exception e) {
                    Logger logger = owner.logger;
                    MeasurementImpl.ensureInitialized(logger);
                    logger.errors.log(e, "Failed to retrieve Play Store version for Install Referrer");
                }
                return result;
            default:
                // True only when presetValue is empty and the logger's tag is loggable at level 3,
                // which is Log.DEBUG.
                if (TextUtils.isEmpty(owner.presetValue)) {
                    Logger logger = owner.logger;
                    MeasurementImpl.ensureInitialized(logger);
                    if (Log.isLoggable(logger.getLogTag(), 3)) {
                        result = true;
                    }
                }
                return result;
        }
    }

    public InstallReferrerChecker(MeasurementImpl owner) {
        this.mode = 1;
        this.owner = owner;
    }
}
