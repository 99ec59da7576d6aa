/*
 * Parcelable result carrying an optional message and a list of scopes. Its status is derived from
 * whether the message is set, and it serializes both fields inside one object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/** Response object for answering with simple status messages */
public final class StatusResponse extends ParcelableBase implements ResultWithStatus {

    public static final Parcelable.Creator<StatusResponse> CREATOR = new ParcelableCreator(3);

    public final List scopes;
    public final String message;

    public StatusResponse(String message, ArrayList scopes) {
        this.scopes = scopes;
        this.message = message;
    }

    @Override
    public final Status getStatus() {
        // The status depends only on message; scopes play no part in it.
        if (this.message != null) {
            return Status.p;
        }
        return Status.t;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Both fields, tagged 1 and 2, are written between the header opened here and
        // finishHeader, which takes the position this call returns.
        int oi = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeTypedList(dest, 1, this.scopes);
        ParcelWriter.writeString(dest, 2, this.message);
        ParcelWriter.finishHeader(dest, oi);
    }
}
