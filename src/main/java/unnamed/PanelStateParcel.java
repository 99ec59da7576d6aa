/*
 * Carries a panel, two flags, an order value and two int arrays, and writes them to a Parcel as
 * numbered fields inside one object header. The paired CREATOR rebuilds instances on the reading
 * side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PanelStateParcel extends AbstractBundleHolder {
    public static final Parcelable.Creator<PanelStateParcel> CREATOR = new ParcelableCreator(24);
    public final PanelState panel;
    public final boolean expanded;
    public final boolean visible;
    public final int[] firstIds;
    public final int order;
    public final int[] secondIds;

    public PanelStateParcel(PanelState panel, boolean expanded, boolean visible, int[] first, int order, int[] second) {
        this.panel = panel;
        this.expanded = expanded;
        this.visible = visible;
        this.firstIds = first;
        this.order = order;
        this.secondIds = second;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned position is kept so the header can be closed by the last call in this
        // method.
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeParcelable(dest, 1, this.panel, flags);
        // Each boolean and int field gets a header with id and byte size 4 before its value;
        // booleans go out as 1 or 0.
        ParcelWriter.writeFieldHeader(dest, 2, 4);
        dest.writeInt(this.expanded ? 1 : 0);
        ParcelWriter.writeFieldHeader(dest, 3, 4);
        dest.writeInt(this.visible ? 1 : 0);
        int[] first = this.firstIds;
        // A null array writes nothing for field 4, so the reader finds the field absent rather
        // than empty.
        if (first != null) {
            int arrayStart = ParcelWriter.beginObjectHeader(dest, 4);
            dest.writeIntArray(first);
            ParcelWriter.finishObjectHeader(dest, arrayStart);
        }
        ParcelWriter.writeFieldHeader(dest, 5, 4);
        dest.writeInt(this.order);
        int[] second = this.secondIds;
        // Same rule for field 6: null means no field at all.
        if (second != null) {
            int arrayStart = ParcelWriter.beginObjectHeader(dest, 6);
            dest.writeIntArray(second);
            ParcelWriter.finishObjectHeader(dest, arrayStart);
        }
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
