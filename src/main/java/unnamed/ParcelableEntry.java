package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

// Saved view state carrying a single boolean flag
public final class ParcelableEntry  extends BaseSavedState {
    public boolean isFlagged;

    public ParcelableEntry(Parcelable superState) {
        super(superState);
    }

    public ParcelableEntry(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);
        // Must come after the parent state, the order writeToParcel uses; any value other than 1
        // reads as false.
        isFlagged = in.readInt() == 1;
    }

    // writes the flag after the parent state
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isFlagged ? 1 : 0);
    }

    public static final Parcelable.Creator<ParcelableEntry> CREATOR = new SavedStateCreator(2);
}
