/*
 * Holds an activity's result code and an optional Intent and carries them through a Parcel.
 * writeToParcel writes the code, then a 0/1 flag for whether an Intent is present, then the Intent
 * only when the flag is 1. The Parcel constructor reads the same fields in the same order, so the
 * two must change together.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
   public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreator(0);
   public final Intent data;
   public final int resultCode;

   /**
    * Reads in the order writeToParcel wrote: the code, then the presence flag, then the Intent
    * only when the flag is nonzero.
    */
   public ActivityResult(Parcel parcel) {
      this.resultCode = parcel.readInt();
      Intent intent;
      if (parcel.readInt() == 0) {
         intent = null;
      } else {
         intent = Intent.CREATOR.createFromParcel(parcel);
      }

      this.data = intent;
   }

   public ActivityResult(int resultCode, Intent data) {
      this.resultCode = resultCode;
      this.data = data;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ActivityResult{resultCode=");
      int code = this.resultCode;
      String codeText;
      // -1 and 0 are printed by name. Any other code is printed as a number: code 5 with no Intent
      // gives "ActivityResult{resultCode=5, data=null}".
      if (code != -1) {
         if (code != 0) {
            codeText = String.valueOf(code);
         } else {
            codeText = "RESULT_CANCELED";
         }
      } else {
         codeText = "RESULT_OK";
      }

      builder.append(codeText);
      builder.append(", data=");
      builder.append(this.data);
      builder.append('}');
      return builder.toString();
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.resultCode);
      Intent intent = this.data;
      int hasData;
      if (intent == null) {
         hasData = 0;
      } else {
         hasData = 1;
      }

      // The flag goes in even when data is null, so the reader can always consume it before
      // deciding whether an Intent follows.
      parcel.writeInt(hasData);
      if (intent != null) {
         intent.writeToParcel(parcel, flags);
      }

   }
}
