/*
 * Static parcel helper that reads an optional Bundle preceded by a presence int.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelHelper {

    public static final int NULL_MARKER;

    static {
        NULL_MARKER = 0;
        ParcelHelper.class.getClassLoader();
    }

    // A leading zero int marks an absent bundle.
    public static Parcelable readBundleOrNull(final Parcel parcel) {
        // Any non-zero int, not only 1, counts as present, and the bundle data must follow the int
        // directly.
        return parcel.readInt() != NULL_MARKER ? Bundle.CREATOR.createFromParcel(parcel) : null;
    }
}
