/*
 * Turns a persisted installation entry into a token result for the waiting caller.
 */
package unnamed;

import com.google.firebase.installations.local.PersistedInstallation$RegistrationStatus;

public final class RegistrationResultListener implements ResponseCallback {
    public final EntryValidator validator;
    public final ResultSource callback;

    public RegistrationResultListener(EntryValidator validator, ResultSource callback) {
        this.validator = validator;
        this.callback = callback;
    }

    @Override
    public final boolean onResponse(InstallationEntry installationEntry) {
        PersistedInstallation$RegistrationStatus statusVar = installationEntry.registrationStatus;
        if (statusVar == PersistedInstallation$RegistrationStatus.REGISTERED) {
            if (!this.validator.isTokenExpired(installationEntry)) {
                String str = installationEntry.token;
                if (str != null) {
                    InstallationToken installationToken = new InstallationToken(str, installationEntry.expiresIn, installationEntry.createdAt);
                    this.callback.setResult(installationToken);
                    return true;
                }
                // A registered, unexpired entry without a token is reported here instead of
                // producing a result.
                SwitchingHelper.reportNull("Null token");
            }
        }
        return false;
    }

    @Override
    public final boolean onError(Exception exc) {
        this.callback.setError(exc);
        return true;
    }
}
