/*
 * Holds a bundle, an array of result items, an int of flags and a status parcel, and writes them
 * inside one object header as fields 1 to 4.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultState extends AbstractBundleHolder {
    public static final Parcelable.Creator<ResultState> CREATOR = new ParcelableCreator(23);
    public Bundle extras;
    public ResultItem[] items;
    public int flags;
    public PanelStateParcel status;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeBundle(dest, 1, this.extras);
        ParcelWriter.writeTypedArray(dest, 2, this.items, flags);
        // This reads the stored field. The parameter flags is only the parcel write flag passed to
        // the nested writers.
        int flags1 = this.flags;
        ParcelWriter.writeFieldHeader(dest, 3, 4);
        dest.writeInt(flags1);
        ParcelWriter.writeParcelable(dest, 4, this.status, flags);
        ParcelWriter.finishHeader(dest, start);
    }
}
