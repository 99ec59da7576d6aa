/*
 * Parcelable pair of a name and an integer version; the no-argument constructor gives version 1
 * and a null name. writeToParcel writes a framed object holding the version as field 1 and the
 * name as field 2, then closes the frame opened at start.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionedName extends AbstractBundleHolder {
    public static final Parcelable.Creator<VersionedName> CREATOR = new ParcelableCreator(19);
    public final int version;
    public String name;

    public VersionedName(String name, int version) {
        this.version = version;
        this.name = name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // The header for field 1 declares size 4, which matches the single writeInt that follows.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeString(parcel, 2, this.name);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public VersionedName() {
        this.version = 1;
    }
}
