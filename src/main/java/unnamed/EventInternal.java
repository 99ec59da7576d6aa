/*
 * Event record with final fields: a transport name, an optional integer code, an encoded payload,
 * two timestamps and a string metadata map, compared by value. toBuilder copies the event into a
 * mutable ImageLoader builder and puts the metadata in a fresh HashMap, so edits to the builder's
 * map don't reach this event. The metadata getters treat a missing key as an empty string or zero.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EventInternal{
    public final long uptimeMillis;

    /**
     * Returns the metadata stored within the event.
     *
     * @param str the metadata key
     * @return the value or an empty string if it isn't present
     */
    public final String getMetadata(String str) {
        String str2 = (String) autoMetadata.get(str);
        if (str2 == null) {
            return "";
        }
        return str2;
    }

    /**
     * Returns the metadata stored within the event.
     *
     * @param str the metadata key
     * @return the value or 0 if it isn't present
     */
    public final int getMetadataInt(String str) {
        String str2 = (String) autoMetadata.get(str);
        if (str2 == null) {
            return 0;
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric value, and the boxed
        // result is unboxed to int.
        return Integer.valueOf(str2);
    }

    public final Map autoMetadata;
    public final long eventMillis;
    public final String transportName;

    public final ImageLoader toBuilder() {
        ImageLoader builder = new ImageLoader();
        String str = transportName;
        // Both transportName and encodedPayload must be non-null. A missing one ends in
        // SwitchingHelper.throwNullPointer with a message, and the null return after it is reached
        // only if that call returns.
        if (str != null) {
            builder.transportName = str;
            builder.code = code;
            EncodedPayload encodedPayload = this.encodedPayload;
            if (encodedPayload != null) {
                builder.encodedPayload = encodedPayload;
                builder.eventMillis = Long.valueOf(eventMillis);
                builder.uptimeMillis = Long.valueOf(uptimeMillis);
                builder.autoMetadata = new HashMap(autoMetadata);
                return builder;
            }
            SwitchingHelper.throwNullPointer("Null encodedPayload");
            return null;
        }
        SwitchingHelper.throwNullPointer("Null transportName");
        return null;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventInternal) {
            EventInternal eventInternal = (EventInternal) obj;
            if (transportName.equals(eventInternal.transportName)) {
                Integer num = eventInternal.code;
                Integer num2 = code;
                // code is nullable, so it is compared null-safely; the other reference fields are
                // dereferenced directly, so they are expected to be non-null.
                if ((num2 == null ? num == null : num2.equals(num)) && encodedPayload.equals(eventInternal.encodedPayload) && eventMillis == eventInternal.eventMillis && uptimeMillis == eventInternal.uptimeMillis && autoMetadata.equals(eventInternal.autoMetadata)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        // Combines the fields in the same order as equals, multiplying by 1000003 and XOR-ing in
        // each field's hash. Longs fold their high 32 bits into the low ones, e.g. eventMillis
        // 2^32 contributes 1.
        int hashCode = (transportName.hashCode() ^ 1000003) * 1000003;
        Integer num = code;
        int hashCode2 = num == null ? 0 : num.hashCode();
        long j = eventMillis;
        long j2 = uptimeMillis;
        return ((((((((hashCode ^ hashCode2) * 1000003) ^ encodedPayload.hashCode()) * 1000003) ^ ((int) (j ^ (j >>> 32)))) * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ autoMetadata.hashCode();
    }

    public final String toString() {
        return "EventInternal{transportName=" + transportName + ", code=" + code + ", encodedPayload=" + encodedPayload + ", eventMillis=" + eventMillis + ", uptimeMillis=" + uptimeMillis + ", autoMetadata=" + autoMetadata + "}";
    }

    public final Integer code;
    public final EncodedPayload encodedPayload;

    /**
     * Stores the given HashMap by reference, so later changes by the caller show through
     * autoMetadata.
     */
    public EventInternal(String str, Integer num, EncodedPayload encodedPayload2, long j, long j2, HashMap hashMap) {
        transportName = str;
        code = num;
        encodedPayload = encodedPayload2;
        eventMillis = j;
        uptimeMillis = j2;
        autoMetadata = hashMap;
    }
}
