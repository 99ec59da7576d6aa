/*
 * Parcelable saved state for a SideSheetBehavior carrying one int, taken from the behavior's h
 * field when saving and read back from a Parcel after the base state when restoring.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends SavedStateBase {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR;
    public final int state;

    static {
        CREATOR = (Parcelable.Creator)new ParcelCreator(9);
    }

    public SideSheetSavedState(final Parcel parcel, final ClassLoader classLoader) {
        super(parcel, classLoader);
        // Read after the base state, matching the order in writeToParcel; the two orders must stay
        // in step or the int is misread.
        this.state = parcel.readInt();
    }

    public SideSheetSavedState(final SideSheetBehavior<?> sideSheetBehavior) {
        // A freshly saved state has no parent state, so AbsSavedState.EMPTY_STATE is used as its
        // base.
        super(AbsSavedState.EMPTY_STATE);
        this.state = sideSheetBehavior.h;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        super.writeToParcel(parcel, n);
        parcel.writeInt(this.state);
    }
}
