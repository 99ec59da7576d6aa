package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

/**
 * Parcelable wrapper around a Bundle of parameters, with readers for value, currency or any key,
 * and iteration through MultiSourceIterator.
 */
public final class PurchaseParams
        extends ParcelableBase
        implements Iterable {

    public static final Parcelable.Creator<PurchaseParams> CREATOR = new ParcelableCreator(14);

    public final Bundle bundle;

    public PurchaseParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle copyBundle() {
        // new Bundle makes a shallow copy, so changing the copy's keys leaves the held bundle
        // untouched.
        return new Bundle(bundle);
    }

    public Double getValue() {
        // getDouble returns 0.0 for a missing key, and autoboxing means the result is never null.
        return bundle.getDouble("value");
    }

    public Object getExtra(String key) {
        return bundle.get(key);
    }

    public String getCurrency() {
        return bundle.getString("currency");
    }

    @Override
    public Iterator iterator() {
        return new MultiSourceIterator(this);
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header position returned here is passed to writeHeaderEnd, with the bundle copy
        // written as field 2 in between.
        int n = ParcelWriter.writeHeaderStart(dest, 20293);
        ParcelWriter.writeBundle(dest, 2, copyBundle());
        ParcelWriter.writeHeaderEnd(dest, n);
    }
}
