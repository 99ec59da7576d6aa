/*
 * Parcelable pair of a name and a count. writeToParcel writes the name, then the count, and
 * CREATOR, made by ParcelCreatorFactory with selector 6, has to read them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedCount implements Parcelable {

    public String name;
    public int count;

    public NamedCount() {

    }

    public NamedCount(String nameIn, int countIn) {
        name = nameIn;
        count = countIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<NamedCount> CREATOR = new ParcelCreatorFactory(6);

}
