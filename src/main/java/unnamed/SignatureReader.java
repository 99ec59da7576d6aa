/*
 * Implements BillingConfig's getPackageSignatures by reading an installed package's signing
 * certificates through PackageManager with the GET_SIGNATURES flag; the constructor's mode passes
 * straight to the superclass.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class SignatureReader extends BillingConfig
{
    @Override
    public final Signature[] getPackageSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException
    {
        // An unknown package name makes getPackageInfo throw NameNotFoundException, which
        // propagates to the caller unchanged.
        PackageInfo packageInfo    = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        Signature[] packageSigners = packageInfo.signatures;

        return packageSigners;
    }

    public SignatureReader(int mode)
    {
        super(mode);
    }
}
