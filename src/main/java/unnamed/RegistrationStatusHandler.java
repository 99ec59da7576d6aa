/*
 * Completes a ResultSink with the entry's fid once a registration entry reaches UNREGISTERED,
 * REGISTERED or REGISTER_ERROR. onResponse returns true only in those three cases, and onError
 * always returns false.
 */
package unnamed;

import com.google.firebase.installations.local.PersistedInstallation$RegistrationStatus;

public final class RegistrationStatusHandler implements ResponseCallback {

    public final ResultSink target;

    public RegistrationStatusHandler(ResultSink targetIn) {
        this.target = targetIn;
    }

    @Override
    public boolean onError(Exception e) {
        // Errors leave the sink unset.
        return false;
    }

    @Override
    public boolean onResponse(InstallationEntry reg) {

        if(reg.status == PersistedInstallation$RegistrationStatus.UNREGISTERED ||
           reg.status == PersistedInstallation$RegistrationStatus.REGISTERED ||
           reg.status == PersistedInstallation$RegistrationStatus.REGISTER_ERROR)
        {
            target.setResult(reg.fid);
            return true;
        }
        return false;
    }

}
