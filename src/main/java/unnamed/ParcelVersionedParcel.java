/*
 * Reads and writes versioned fields in a Parcel, each framed by an int size and an int id.
 * setOutputField back-patches the size of the field it closes, readField walks headers from
 * position up to endPosition, and createSubParcel opens a nested view over the same Parcel that is
 * given the same three caches.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelVersionedParcel extends VersionedParcelBase {
    /**
     * Header offset of each written field id, kept so its size can be patched once the field ends.
     */
    public final SparseIntArray fieldPositions;
    public final Parcel parcel;
    public final String prefix;


    public final int startPosition;
    public final int endPosition;
    public int position;
    /**
     * Open output field id, or -1 before any field is written.
     */
    public int currentField;
    public int currentFieldId;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new SwatchMap(0), new SwatchMap(0), new SwatchMap(0));
    }

    @Override
    public final ParcelVersionedParcel createSubParcel() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int end = this.position;
        // position still equal to startPosition means no header was read, so the sub-parcel may
        // read up to the parent's end.
        if (end == this.startPosition) {
            end = this.endPosition;
        }
        return new ParcelVersionedParcel(parcel, dataPosition, end, AppUtils.appendAll(new StringBuilder(), this.prefix, "  "),
                this.readCache, this.writeCache, this.classCache);
    }

    @Override
    public final void setOutputField(int i) {
        int previousField = this.currentField;
        if (previousField >= 0) {
            int fieldStart = this.fieldPositions.get(previousField);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(fieldStart);
            // The size spans header and data: a field opened at 100 and closed at 140 gets 40, so
            // readers can jump from header to header.
            this.parcel.writeInt(dataPosition - fieldStart);
            this.parcel.setDataPosition(dataPosition);
        }
        this.currentField = i;
        this.fieldPositions.put(i, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(i);
    }

    // Skips forward field by field until the requested field id is reached.
    @Override
    public final boolean readField(int i) {
        while (true) {
            int pos = this.position;
            int fieldId = this.currentFieldId;
            if (pos >= this.endPosition) {
                return fieldId == i;
            }
            if (fieldId == i) {
                return true;
            }
            // Ids are compared as decimal strings; the starting id -1 sorts before any digit, so
            // for a non-negative request the first header is read.
            if (String.valueOf(fieldId).compareTo(String.valueOf(i)) <= 0) {
                this.parcel.setDataPosition(this.position);
                int fieldSize = this.parcel.readInt();
                this.currentFieldId = this.parcel.readInt();
                // The stored size includes the header, so this lands on the next field's header.
                this.position += fieldSize;
            } else {
                return false;
            }
        }
    }

    public ParcelVersionedParcel(Parcel parcel, int i, int end, String str, SwatchMap map, SwatchMap map2, SwatchMap map3) {
        super(map, map2, map3);
        this.fieldPositions = new SparseIntArray();
        this.currentField = -1;
        this.currentFieldId = -1;
        this.parcel = parcel;
        this.startPosition = i;
        this.endPosition = end;
        this.position = i;
        this.prefix = str;
    }
}
