/*
 * Acts as the Parcelable creator for several saved-state types: the kind given at construction
 * picks which type both createFromParcel overloads build and which array type newArray allocates.
 * Kinds 0 to 11 each have a case, and any other value falls to DefaultKindState. Kind 0 builds
 * nothing new: it reads one nested parcelable, requires it to be null and returns e.m.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Must pair with the matching Parcelable type, since createFromParcel and newArray switch on
     * the same value.
     */
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        EmptyState superState;
        switch (this.kind) {
            case 0:
                // The nested parcelable is read even though it must be null, so the parcel moves
                // past it.
                if (in.readParcelable(loader) == null) {
                    superState = e.m;
                } else {
                    // If Checks.fail returns rather than throwing, this kind yields null.
                    Checks.fail("superState must be null");
                    superState = null;
                }
                break;
            case 1:
                return new KindOneState(in, loader);
            case 2:
                return new ParcelableEntry(in, loader);
            case 3:
                return new KindThreeState(in, loader);
            case 4:
                return new KindFourState(in, loader);
            case 5:
                return new KindFiveState(in, loader);
            case 6:
                return new KindSixState(in, loader);
            case 7:
                return new KindSevenState(in, loader);
            case 8:
                return new KindEightState(in, loader);
            case 9:
                return new SideSheetSavedState(in, loader);
            case 10:
                return new ErrorSavedState(in, loader);
            case 11:
                return new KindElevenState(in, loader);
            // Catches 12 and above as well as negative values.
            default:
                return new DefaultKindState(in, loader);
        }
        return superState;
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                // Kind 0 allocates e[] to match the e.m value that createFromParcel returns.
                return new e[size];
            case 1:
                return new KindOneState[size];
            case 2:
                return new ParcelableEntry[size];
            case 3:
                return new KindThreeState[size];
            case 4:
                return new KindFourState[size];
            case 5:
                return new KindFiveState[size];
            case 6:
                return new KindSixState[size];
            case 7:
                return new KindSevenState[size];
            case 8:
                return new KindEightState[size];
            case 9:
                return new SideSheetSavedState[size];
            case 10:
                return new ErrorSavedState[size];
            case 11:
                return new KindElevenState[size];
            default:
                return new DefaultKindState[size];
        }
    }

    /**
     * Same dispatch as the overload above, but without a class loader: null is passed to
     * readParcelable and to every constructor.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        EmptyState superState = null;
        switch (this.kind) {
            case 0:
                if (parcel.readParcelable(null) == null) {
                    superState = e.m;
                } else {
                    // superState is already null here, so only Checks.fail runs.
                    Checks.fail("superState must be null");
                }
                break;
            case 1:
                return new KindOneState(parcel, null);
            case 2:
                return new ParcelableEntry(parcel, null);
            case 3:
                return new KindThreeState(parcel, null);
            case 4:
                return new KindFourState(parcel, null);
            case 5:
                return new KindFiveState(parcel, null);
            case 6:
                return new KindSixState(parcel, null);
            case 7:
                return new KindSevenState(parcel, null);
            case 8:
                return new KindEightState(parcel, null);
            case 9:
                return new SideSheetSavedState(parcel, null);
            case 10:
                return new ErrorSavedState(parcel, null);
            case 11:
                return new KindElevenState(parcel, null);
            default:
                return new DefaultKindState(parcel, null);
        }
        return superState;
    }
}
