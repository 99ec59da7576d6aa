/*
 * Parcelable holder, with final fields, of an IntentSender, a fill-in intent and the flag mask and
 * flag values passed with it. writeToParcel writes the four fields in a fixed order, and the
 * static CREATOR supplies instances when reading them back.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderRequest implements Parcelable {
  public final IntentSender intentSender;

  public final Intent intent;

  public final int flagsMask;

  public final int flagsValues;

  public IntentSenderRequest(
      IntentSender intentSender,
      Intent fillInIntent,
      int flagsMask,
      int flagsValues) {
    this.intentSender = intentSender;
    this.intent = fillInIntent;
    this.flagsMask = flagsMask;
    this.flagsValues = flagsValues;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Whatever reads this parcel must take the sender, the intent and then the two ints in this
    // same order.
    dest.writeParcelable(intentSender, flags);
    dest.writeParcelable(intent, flags);
    dest.writeInt(flagsMask);
    dest.writeInt(flagsValues);
  }

  public static final Creator<IntentSenderRequest> CREATOR = new ParcelableCreator(9);
}
