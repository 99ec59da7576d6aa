/*
 * Holds a fixed set of immutable fields and writes them to a Parcel as numbered fields inside one
 * object header through ParcelWriter; CREATOR, a ParcelableCreator with mode 28, is the creator
 * for reading it back. The first constructor stores all twenty-four values as given. The second
 * runs ArticleParser.checkNotEmpty on the client id, turns an empty display name into null, fixes
 * reserved at 0 and extraA at null, and fills the rest from its twenty-two arguments.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class SafeParcelData extends ParcelableBase {
    public static final Parcelable.Creator<SafeParcelData> CREATOR = new ParcelableCreator(28);
    public final String clientId;
    public final String displayName;
    public final String sourceUrl;
    public final long createdAt;
    public final String label;
    public final long startTime;
    public final long endTime;
    public final String summary;
    public final boolean enabled;
    public final boolean visible;
    public final String token;
    public final long reserved;
    public final long updatedAt;
    public final int priority;
    public final boolean flagged;
    public final boolean pinned;
    public final String tagName;
    public final Boolean optionalFlag;
    public final long count;
    public final List items;
    public final String extraA;
    public final String extraB;
    public final String extraC;
    public final String extraD;

    /**
     * Argument order differs from field order: the tenth argument, j3, becomes createdAt, while j
     * and j2 become startTime and endTime.
     */
    public SafeParcelData(String str, String str2, String str3, String str4, long j, long j2, String str5, boolean z, boolean z2, long j3, String str6, long j4, long j5, int i, boolean z3, boolean z4, String str7, Boolean bool, long j6, ArrayList arrayList, String str8, String str9, String str10, String str11) {
        this.clientId = str;
        this.displayName = str2;
        this.sourceUrl = str3;
        this.createdAt = j3;
        this.label = str4;
        this.startTime = j;
        this.endTime = j2;
        this.summary = str5;
        this.enabled = z;
        this.visible = z2;
        this.token = str6;
        this.reserved = j4;
        this.updatedAt = j5;
        this.priority = i;
        this.flagged = z3;
        this.pinned = z4;
        this.tagName = str7;
        this.optionalFlag = bool;
        this.count = j6;
        this.items = arrayList;
        this.extraA = str8;
        this.extraB = str9;
        this.extraC = str10;
        this.extraD = str11;
    }

    /**
     * Here createdAt is the fourth argument, and the last three strings fill extraB, extraC and
     * extraD.
     */
    public SafeParcelData(String str, String str2, String str3, long j, String str4, long j2, long j3, String str5, boolean z, boolean z2, String str6, long j4, int i, boolean z3, boolean z4, String str7, Boolean bool, long j5, List list, String str8, String str9, String str10) {
        ArticleParser.checkNotEmpty(str);
        this.clientId = str;
        // TextUtils.isEmpty is true for both null and "", so either one stores null.
        this.displayName = true == TextUtils.isEmpty(str2) ? null : str2;
        this.sourceUrl = str3;
        this.createdAt = j;
        this.label = str4;
        this.startTime = j2;
        this.endTime = j3;
        this.summary = str5;
        this.enabled = z;
        this.visible = z2;
        this.token = str6;
        // No argument feeds reserved, so it is always 0 from this constructor.
        this.reserved = 0;
        this.updatedAt = j4;
        this.priority = i;
        this.flagged = z3;
        this.pinned = z4;
        this.tagName = str7;
        this.optionalFlag = bool;
        this.count = j5;
        this.items = list;
        this.extraA = null;
        this.extraB = str8;
        this.extraC = str9;
        this.extraD = str10;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Every field is written between beginObjectHeader and finishObjectHeader, and
        // finishObjectHeader is given the position that beginObjectHeader returned.
        int beginObjectHeader = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeStringField(parcel, 2, this.clientId);
        ParcelWriter.writeStringField(parcel, 3, this.displayName);
        ParcelWriter.writeStringField(parcel, 4, this.sourceUrl);
        ParcelWriter.writeStringField(parcel, 5, this.label);
        // Fixed-size fields get an explicit header with their byte size: 8 for a long, and 4 for
        // an int or a boolean.
        ParcelWriter.writeFieldHeader(parcel, 6, 8);
        parcel.writeLong(this.startTime);
        ParcelWriter.writeFieldHeader(parcel, 7, 8);
        parcel.writeLong(this.endTime);
        ParcelWriter.writeStringField(parcel, 8, this.summary);
        ParcelWriter.writeFieldHeader(parcel, 9, 4);
        // Booleans go out as ints, 1 for true and 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeFieldHeader(parcel, 10, 4);
        parcel.writeInt(this.visible ? 1 : 0);
        ParcelWriter.writeFieldHeader(parcel, 11, 8);
        // createdAt is written as field 11, after the booleans, not next to label.
        parcel.writeLong(this.createdAt);
        ParcelWriter.writeStringField(parcel, 12, this.token);
        ParcelWriter.writeFieldHeader(parcel, 13, 8);
        parcel.writeLong(this.reserved);
        ParcelWriter.writeFieldHeader(parcel, 14, 8);
        parcel.writeLong(this.updatedAt);
        ParcelWriter.writeFieldHeader(parcel, 15, 4);
        parcel.writeInt(this.priority);
        ParcelWriter.writeFieldHeader(parcel, 16, 4);
        parcel.writeInt(this.flagged ? 1 : 0);
        // Field ids 17 and 20 are not written; pinned takes id 18.
        ParcelWriter.writeFieldHeader(parcel, 18, 4);
        parcel.writeInt(this.pinned ? 1 : 0);
        ParcelWriter.writeStringField(parcel, 19, this.tagName);
        Boolean bool = this.optionalFlag;
        // A null optionalFlag writes nothing for field 21, so only true or false ever occupies
        // that id.
        if (bool != null) {
            ParcelWriter.writeFieldHeader(parcel, 21, 4);
            parcel.writeInt(bool.booleanValue() ? 1 : 0);
        }
        ParcelWriter.writeFieldHeader(parcel, 22, 8);
        parcel.writeLong(this.count);
        // The item list is written as field 23 through writeListField.
        ParcelWriter.writeListField(parcel, 23, this.items);
        ParcelWriter.writeStringField(parcel, 24, this.extraA);
        ParcelWriter.writeStringField(parcel, 25, this.extraB);
        ParcelWriter.writeStringField(parcel, 26, this.extraC);
        ParcelWriter.writeStringField(parcel, 27, this.extraD);
        ParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
