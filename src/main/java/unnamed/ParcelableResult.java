/*
 * Parcelable value holding a flag, a label, two mapped codes and a timestamp, written as numbered
 * fields inside one object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableResult extends AbstractBundleHolder {

	public static final Parcelable.Creator<ParcelableResult> CREATOR = new ParcelableCreator(29);

	public final boolean flag;

	public final String label;

	public final int status;

	public final int mode;

	public final long timestamp;

	public ParcelableResult(boolean flag, String label, int status, int mode, long timestamp) {
		this.flag = flag;
		this.label = label;
		// status and mode store each helper's mapped value minus one, not the argument passed in.
		this.status = OrdinalCodes.mapSortOrdinal(status) - 1;
		this.mode = Objects.mapModeOrdinal(mode) - 1;
		this.timestamp = timestamp;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// The position returned here must reach finishObject after every field; each field header
		// gives its id and byte size, 4 for the ints and the flag, 8 for the long.
		int headerPosition = ParcelWriter.beginObject(out, 20293);
		ParcelWriter.writeHeader(out, 1, 4); // flag
		out.writeInt(this.flag ? 1 : 0);
		ParcelWriter.writeString(out, 2, this.label); // label

		ParcelWriter.writeHeader(out, 3, 4);
		out.writeInt(this.status);
		ParcelWriter.writeHeader(out, 4, 4);
		out.writeInt(this.mode);
		ParcelWriter.writeHeader(out, 5, 8);
		out.writeLong(this.timestamp);
		ParcelWriter.finishObject(out, headerPosition);
	}
}
