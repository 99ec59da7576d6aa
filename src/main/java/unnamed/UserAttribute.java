/*
 * Holds one named, timestamped attribute whose value is a Long, a Double or a String. The value is
 * kept in the field for its type and the other two value fields stay null. The value-based
 * constructor sorts the value by its runtime type and always records type 2, while the full
 * constructor takes every field directly. Parceling goes through ParcelableCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserAttribute extends AbstractBundleHolder {

    public static final Parcelable.Creator<UserAttribute> CREATOR = new ParcelableCreator(25);
    public final int type;
    public final String name;
    public final long timestamp;
    public final Long longValue;
    public final String stringValue;
    public final Double doubleValue;
    public final String label;

    public UserAttribute(int type, String name, long timestamp, Long longValue, Float floatValue, String stringValue,
                   String label, Double doubleValue) {
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.longValue = longValue;
        // For type 1 the value arrives as a Float and is widened to a Double, so only one floating
        // type is stored; for any other type the given Double is kept.
        if (type == 1) {
            this.doubleValue = floatValue != null ? floatValue.doubleValue() : null;
        } else {
            this.doubleValue = doubleValue;
        }
        this.stringValue = stringValue;
        this.label = label;
    }

    public UserAttribute(long timestamp, Object value, String name, String label) {
        ArticleParser.checkNotEmpty(name);
        this.type = 2;
        this.name = name;
        this.timestamp = timestamp;
        this.label = label;
        // A null value is allowed and leaves all three value fields null.
        if (value == null) {
            this.longValue = null;
            this.doubleValue = null;
            this.stringValue = null;
        } else if (value instanceof Long) {
            this.longValue = (Long) value;
            this.doubleValue = null;
            this.stringValue = null;
        } else if (value instanceof String) {
            this.longValue = null;
            this.doubleValue = null;
            this.stringValue = (String) value;
        } else if (value instanceof Double) {
            this.longValue = null;
            this.doubleValue = (Double) value;
            this.stringValue = null;
        } else {
            // Integer, Float and every other type fail here, so callers must pass a Long or a
            // Double.
            FirebaseComponentFactory.fail("User attribute given of un-supported type");
            throw null;
        }
    }

    /**
     * Checks the Long, then the Double, then the String and returns the first one set. If the full
     * constructor set several, the Long wins; with none set, it returns null.
     */
    public final Object getValue() {
        Long longVal;
        if ((longVal = this.longValue) != null) {
            return longVal;
        }
        Double doubleVal;
        if ((doubleVal = this.doubleValue) != null) {
            return doubleVal;
        }
        String strVal;
        if ((strVal = this.stringValue) != null) {
            return strVal;
        }
        return null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int dest) {
        ParcelableCreator.writeTo(this, parcel);
    }

    public UserAttribute(UserAttributeData y) {
        this(y.timestamp, y.value, y.name, y.label);
    }
}
