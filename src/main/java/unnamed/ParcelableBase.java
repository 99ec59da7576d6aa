/*
 * Parcelable base that writes the wrapped Parcelable followed by the flag encoded as 1 or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    public static final Creator<ParcelableBase> CREATOR = new ParcelableCreator(16);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Every instance must really be a ParcelableEntry, or this cast throws ClassCastException.
        ParcelableEntry entry = (ParcelableEntry) this;
        parcel.writeParcelable(entry.parcelable, 0);
        parcel.writeInt(entry.flag ? 1 : 0);
    }
}
