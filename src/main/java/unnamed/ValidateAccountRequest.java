/*
 * Parcelable request holding a version, an optional account-accessor binder, an account and two
 * default-account flags. equals compares the account first, then the accessors obtained from each
 * binder, using the local interface when the binder offers one and a proxy otherwise.
 * writeToParcel writes the five fields as numbered entries inside one object header.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ValidateAccountRequest extends AbstractBundleHolder
{

    public static final Parcelable.Creator<ValidateAccountRequest> CREATOR;
    public final IBinder accountAccessorBinder;
    public final ConnectionStatus account;
    public final boolean saveDefaultAccount;
    public final boolean useDefaultAccount;
    public final int version;

    /**
     * Arguments are stored as given and none is checked. equals, however, calls the account's own
     * equals, so the account must be non-null there.
     */
    public ValidateAccountRequest(final int version, final IBinder accountAccessorBinder, final ConnectionStatus account, final boolean saveDefaultAccount, final boolean useDefaultAccount)
    {
        this.version = version;
        this.accountAccessorBinder = accountAccessorBinder;
        this.account = account;
        this.saveDefaultAccount = saveDefaultAccount;
        this.useDefaultAccount = useDefaultAccount;
    }

    @Override
    public final boolean equals(final Object o)
    {
        // null, identity and type are checked in that order, before any field is compared.
        if (o == null)
        {
            return false;
        }
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ValidateAccountRequest))
        {
            return false;
        }
        final ValidateAccountRequest validateAccountRequest = (ValidateAccountRequest) o;
        // The version and the two flags take no part in equality; only the account and the
        // accessor do.
        if (!this.account.equals(validateAccountRequest.account))
        {
            return false;
        }
        // Each binder becomes an AccountAccessor: a null binder gives null, a binder whose local
        // interface is an AccountAccessor gives that object, and any other binder gets a new proxy
        // wrapping it.
        AccountAccessor proxy = null;
        AccountAccessor proxy2 = null;
        final IBinder accountAccessorBinder = this.accountAccessorBinder;
        if (accountAccessorBinder == null)
        {
            proxy = null;
        }
        else
        {
            final IInterface queryLocalInterface = accountAccessorBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (queryLocalInterface instanceof AccountAccessor)
            {
                proxy = (AccountAccessor) queryLocalInterface;
            }
            else
            {
                proxy = new AccountAccessorProxy(accountAccessorBinder, "com.google.android.gms.common.internal.IAccountAccessor", 3);
            }
        }
        final IBinder accountAccessorBinder2 = validateAccountRequest.accountAccessorBinder;
        if (accountAccessorBinder2 != null)
        {
            final IInterface queryLocalInterface2 = accountAccessorBinder2.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (queryLocalInterface2 instanceof AccountAccessor)
            {
                proxy2 = (AccountAccessor) queryLocalInterface2;
            }
            else
            {
                proxy2 = new AccountAccessorProxy(accountAccessorBinder2, "com.google.android.gms.common.internal.IAccountAccessor", 3);
            }
        }
        // The two accessors obtained above, either of which may be null, decide the result through
        // equalsNullable.
        return SafeParcelHelper.equalsNullable(proxy, proxy2);
    }

    /**
     * The flags n are passed only to the account's parcelable write.
     */
    @Override
    public final void writeToParcel(final Parcel parcel, final int n)
    {
        // The returned position is passed to finishObjectHeader at the end, so every field write
        // must come between the two calls.
        final int g = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Field 1, the version, gets a header with size 4 followed by the raw int. Fields 2 and 3
        // are written by helpers that take only the field number.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeIBinder(parcel, 2, this.accountAccessorBinder);
        ParcelWriter.writeParcelable(parcel, 3, this.account, n);
        ParcelWriter.writeHeader(parcel, 4, 4);
        boolean b;
        if (this.saveDefaultAccount)
        {
            b = true;
        }
        else
        {
            b = false;
        }
        // Booleans are written as the int 1 or 0 after a size-4 header; fields 4 and 5 both follow
        // this pattern.
        parcel.writeInt(b ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        boolean b2;
        if (this.useDefaultAccount)
        {
            b2 = true;
        }
        else
        {
            b2 = false;
        }
        parcel.writeInt(b2 ? 1 : 0);
        ParcelWriter.finishObjectHeader(parcel, g);
    }

    static
    {
        CREATOR = new ParcelableCreator(7);
    }
}
