/*
 * Holds a text input's error message and error flag across view state saving. writeToParcel writes
 * both after the superclass state, and the Parcel constructor reads them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class ErrorSavedState extends BaseSavedState {

    public static final Parcelable.Creator<ErrorSavedState> CREATOR = new ParcelCreator(10);

    public CharSequence error;
    public boolean hasError;

    public ErrorSavedState(Parcelable superState) {
        super(superState);
    }

    public ErrorSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);

        // The read order must match writeToParcel: the error text first, then the flag.
        error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        hasError = in.readInt() == 1;
    }

    @Override
    public final String toString() {
        return "TextInputLayout.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " error=" + error + "}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        TextUtils.writeToParcel(error, out, flags);
        // The flag is stored as an int, 1 for true and 0 otherwise.
        out.writeInt(hasError ? 1 : 0);
    }
}
