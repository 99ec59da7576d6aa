/*
 * Parcelable event record holding a name, params, origin and timestamp. The copy constructor keeps
 * an existing event's name, params and origin and replaces only the timestamp. writeToParcel hands
 * the work to ParcelableCreator. toString shows origin, name and params but leaves out the
 * timestamp.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class EventParams extends AbstractBundleHolder {
    public static final Parcelable.Creator<EventParams> CREATOR = new ParcelableCreator(15);
    public final String name;
    public final PurchaseParams params;
    public final String origin;
    public final long timestamp;

    public EventParams(EventParams event, long timestamp) {
        ArticleParser.checkNotNull(event);
        this.name = event.name;
        this.params = event.params;
        this.origin = event.origin;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.params);
        // The extra 21 characters cover the three labels: "origin=" (7), ",name=" (6) and
        // ",params=" (8).
        StringBuilder sb = new StringBuilder(valueOf.length() + 21);
        sb.append("origin=");
        sb.append(this.origin);
        sb.append(",name=");
        sb.append(this.name);
        sb.append(",params=");
        sb.append(valueOf);
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        ParcelableCreator.writeEventParams(this, parcel, i);
    }

    public EventParams(String name, PurchaseParams params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }
}
