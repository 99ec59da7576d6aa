/*
 * Runnable that runs one of two actions on a FirebaseInstallations instance, picked by kind. Kind
 * 1 reads the persisted installation entry under the class-wide lock. It then either registers the
 * entry or refreshes its token, passes the old and updated entries to the instance's f, m, l and k
 * methods, and reports failure outcomes through j. Kind 0 and every other kind call
 * installations.b().
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.installations.local.PersistedInstallation$RegistrationStatus;

import java.io.IOException;

public final class InstallationRegistrationTask implements Runnable {
    public final int kind;
    public final FirebaseInstallations installations;

    public InstallationRegistrationTask(FirebaseInstallations installations, int kind) {
        this.kind = kind;
        this.installations = installations;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        FirebaseInstallations installations = this.installations;
        switch (kind) {
            case 0:
                installations.b();
                return;
            case 1: {
                InstallationEntry persistedEntry;
                synchronized (FirebaseInstallations.l) {
                    FirebaseAppHandle app = installations.a;
                    // checkNotDeleted runs before the read, inside the lock, so a deleted app
                    // fails here before the entry is read.
                    app.checkNotDeleted();
                    // The holder is released in finally, so it is released even when readEntry
                    // throws; a null holder is skipped.
                    AnimatorHolder animatorHolder = AnimatorHolder.acquire(app.applicationContext);
                    try {
                        persistedEntry = installations.c.readEntry();
                    } finally {
                        if (animatorHolder != null) {
                            animatorHolder.release();
                        }
                    }
                }
                PersistedInstallation$RegistrationStatus registerError;
                InstallationEntry updatedEntry;
                try {
                    PersistedInstallation$RegistrationStatus status = persistedEntry.registrationStatus;
                    registerError = PersistedInstallation$RegistrationStatus.REGISTER_ERROR;
                    // Entries in REGISTER_ERROR or UNREGISTERED go to i; every other status goes
                    // through the shouldRefresh check and then c.
                    if (status != registerError && status != PersistedInstallation$RegistrationStatus.UNREGISTERED) {
                        // Already registered: only refresh the auth token when needed
                        if (!installations.d.shouldRefresh(persistedEntry)) {
                            return;
                        }
                        updatedEntry = installations.c(persistedEntry);
                    } else {
                        updatedEntry = installations.i(persistedEntry);
                    }
                } catch (FirebaseInstallationsException e2) {
                    installations.j(e2);
                    return;
                }
                // Both the new entry and the pair of old and new entries are passed on before the
                // status checks below.
                installations.f(updatedEntry);
                installations.m(persistedEntry, updatedEntry);
                // l receives the installation ID only when the updated entry is REGISTERED.
                if (updatedEntry.registrationStatus == PersistedInstallation$RegistrationStatus.REGISTERED) {
                    installations.l(updatedEntry.installationId);
                }
                PersistedInstallation$RegistrationStatus newStatus = updatedEntry.registrationStatus;
                if (newStatus == registerError) {
                    installations.j(new FirebaseInstallationsException());
                    return;
                }
                // NOT_GENERATED and ATTEMPT_MIGRATION are reported to j as an IOException; all
                // other statuses after REGISTER_ERROR go to k with the updated entry.
                if (newStatus != PersistedInstallation$RegistrationStatus.NOT_GENERATED && newStatus != PersistedInstallation$RegistrationStatus.ATTEMPT_MIGRATION) {
                    installations.k(updatedEntry);
                    return;
                }
                installations.j(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
                return;
            }
            default:
                installations.b();
                return;
        }
    }
}
