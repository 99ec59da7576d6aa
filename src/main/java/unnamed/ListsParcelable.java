/*
 * Parcelable that carries a list of names and a list of back-stack states.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ListsParcelable implements Parcelable {
    public static final Parcelable.Creator<ListsParcelable> CREATOR = new ParcelCreatorFactory(3);
    public final ArrayList names;
    public final ArrayList items;

    /**
     * The read order must match writeToParcel: the string list comes first, then the typed list,
     * built with BackStackState.CREATOR.
     */
    public ListsParcelable(Parcel parcel) {
        this.names = parcel.createStringArrayList();
        this.items = parcel.createTypedArrayList(BackStackState.CREATOR);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.names);
        parcel.writeTypedList(this.items);
    }
}
