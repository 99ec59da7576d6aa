package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result holding a version int and two nested parcelables, written by ParcelWriter in a
 * headered field layout. Field numbers 1 to 3 in writeToParcel must stay in line with what CREATOR
 * reads back.
 */
public final class ResultParcel extends AbstractBundleHolder {

    public static final Parcelable.Creator<ResultParcel> CREATOR = new ParcelableCreator(4);

    public final int version;
    public final ConnectionStatus payload;
    public final AccountResolution extra;


    public ResultParcel(int version, ConnectionStatus payload, AccountResolution extra)
    {
        this.version = version;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The start position is kept so finishObjectHeader can complete the header once all fields
        // are written.
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Field 1's header is written by hand, followed by the raw int.
        ParcelWriter.writeHeader(parcel,1,4);
        parcel.writeInt(version);
        ParcelWriter.writeParcelable(parcel,2,payload,flags);
        ParcelWriter.writeParcelable(parcel,3,extra,flags);
        ParcelWriter.finishObjectHeader(parcel,headerStart);
    }

}
