/*
 * Base for saved view state that carries a parent state through a Parcel. A missing parent state
 * is EMPTY_STATE in memory and null on the parcel: the public constructor turns the sentinel into
 * null, and the Parcel constructor turns a null it reads back into the sentinel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSavedState implements Parcelable {

  public static final Parcelable.Creator<BaseSavedState> CREATOR = new SavedStateCreator(0);

  /** Represents an empty state. */
  public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

  public final Parcelable superState;

  public BaseSavedState() {
    superState = null;
  }

  /** Save super state's state into this new object. */
  public BaseSavedState(Parcelable superState) {
    if (superState == null) {
      Assert.fail("superState must not be null");
      // Reached only if Assert.fail returns; throw null then raises a NullPointerException.
      throw null;
    }
    // EMPTY_STATE is stored as null, so writeToParcel writes a null parent.
    this.superState = superState != EMPTY_STATE ? superState : null;
  }

  @SuppressWarnings("deprecation")
  public BaseSavedState(Parcel source, ClassLoader loader) {
    Parcelable superState = source.readParcelable(loader);
    this.superState = superState != null ? superState : EMPTY_STATE;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(superState, flags);
  }
}
