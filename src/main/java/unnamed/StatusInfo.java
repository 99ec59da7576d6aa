/*
 * Holds five values: a status code, two flags, a level and a count. writeToParcel writes them into
 * a header-framed parcel as numbered fields 1 to 5, each an int, with the flags written as 1 or 0.
 * CREATOR is a ParcelableCreator built with 13.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StatusInfo extends AbstractBundleHolder
{
    public static final Parcelable.Creator<StatusInfo> CREATOR;
    public final int statusCode;
    public final boolean enabledFlag;
    public final boolean visibleFlag;
    public final int level;
    public final int count;

    public StatusInfo(final int n, final boolean b, final boolean b2, final int n2, final int n3) {
        this.statusCode = n;
        this.enabledFlag = b;
        this.visibleFlag = b2;
        this.level = n2;
        this.count = n3;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // The position returned here is passed to finishHeader after the last field, so every
        // field must be written between the two calls.
        final int headerPosition = EmojiViewHelperBase.beginHeader(parcel, 20293);
        // Each field is a writeHeader call with its number and 4, then one int. For example, field
        // 3 holds 1 when visibleFlag is true.
        EmojiViewHelperBase.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        EmojiViewHelperBase.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.enabledFlag ? 1 : 0);
        EmojiViewHelperBase.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.visibleFlag ? 1 : 0);
        EmojiViewHelperBase.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.level);
        EmojiViewHelperBase.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.count);
        EmojiViewHelperBase.finishHeader(parcel, headerPosition);
    }

    static {
        CREATOR = new ParcelableCreator(13);
    }
}
