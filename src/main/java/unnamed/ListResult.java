/*
 * Parcelable holder that pairs an int code with a list, written as a framed object with numbered
 * fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ListResult extends AbstractBundleHolder {

    public static final Parcelable.Creator<ListResult> CREATOR = new ParcelCreatorFactory(29);

    public final int code;

    public List entries;

    public ListResult(int i, List list) {
        this.code = i;
        this.entries = list;
    }

    @Override // unnamed.AbstractBundleHolder, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned by beginObject is needed by finishObject, so the two calls must
        // bracket the field writes: field 1 is the int, declared with size 4, and field 2 is the
        // list.
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.code);
        ParcelWriter.writeList(parcel, 2, this.entries);
        ParcelWriter.finishObject(parcel, header);
    }
}
