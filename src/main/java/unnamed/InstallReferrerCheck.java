/*
 * Answers one of two yes-or-no questions about an AppHost, chosen by the constructor used. Built
 * from a ReferrerConfig (kind 0), check compares the version code of an installed package against
 * a fixed minimum and logs through the host's report and returns false if the lookup throws. Built
 * from an AppHost directly (kind 1), check returns true only when the host's referrer is empty and
 * the report's tag is loggable at level 3.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public final class InstallReferrerCheck {
    public final int kind;
    public final AppHost owner;

    public InstallReferrerCheck(final ReferrerConfig referrerConfig) {
        this.kind = 0;
        this.owner = referrerConfig.host;
    }

    public InstallReferrerCheck(final AppHost owner) {
        this.kind = 1;
        this.owner = owner;
    }

    public final boolean check() {
        final int kind = this.kind;
        final AppHost owner = this.owner;
        switch (kind) {
            default: {
                boolean loggable = false;
                if (TextUtils.isEmpty(owner.referrer)) {
                    final CrashReport report = owner.report;
                    AppHost.ensureInitialized(report);
                    if (Log.isLoggable(report.getTag(), 3)) {
                        loggable = true;
                    }
                }
                return loggable;
            }
            case 0: {
                try {
                    int versionCode;
                    if (sq1.a(owner.context).b("com.android.vending", 128).versionCode >= 80837300) {
                        versionCode = 1;
                    }
                    else {
                        versionCode = 0;
                    }
                    return versionCode != 0;
                }
                catch (Exception ex) {
                    final CrashReport report = owner.report;
                    AppHost.ensureInitialized(report);
                    report.logger.logError(ex, "Failed to retrieve Play Store version for Install Referrer");
                    return false;
                }
            }
        }
    }
}
