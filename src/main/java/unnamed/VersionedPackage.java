/*
 * Value wrapper around a package name and two ids that chooses an implementation by API level and
 * delegates equality and hashing to it.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

public final class VersionedPackage
{
    public LegacyPackage impl;

    /**
     * A null packageName fails through SwitchingHelper.throwNullPointer and an empty one through
     * Checks.fail. The throw null after each call guarantees the constructor never completes in
     * those cases.
     */
    public VersionedPackage(final int firstId, final int secondId, final String packageName) {
        if (packageName != null) {
            if (!TextUtils.isEmpty(packageName)) {
                // API 28 and later use a separate implementation
                if (Build.VERSION.SDK_INT >= 28) {
                    final PlatformPackage platformPackage = new PlatformPackage(firstId, secondId, packageName);
                    ChangeSet.reference(firstId, secondId, packageName);
                    // PlatformPackage is stored in the LegacyPackage-typed field, so it is a
                    // subtype of LegacyPackage.
                    this.impl = platformPackage;
                }
                else {
                    this.impl = new LegacyPackage(firstId, secondId, packageName);
                }
                return;
            }
            Checks.fail("packageName should be nonempty");
            throw null;
        }
        SwitchingHelper.throwNullPointer("package shouldn't be null");
        throw null;
    }

    @Override
    public final boolean equals(final Object o) {
        // Two wrappers are equal when their implementations are equal, which keeps equals
        // consistent with hashCode.
        return this == o || (o instanceof VersionedPackage && this.impl.equals(((VersionedPackage)o).impl));
    }

    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }

    /**
     * Leaves impl null, so equals and hashCode need impl to be assigned before they are used.
     */
    public VersionedPackage() {}
}
