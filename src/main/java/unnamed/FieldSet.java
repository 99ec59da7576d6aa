/*
 * Keeps message fields in a SortedFieldMap and encodes single values onto a protobuf output stream
 * by their WireFormat field type. writeField is static and branches on the field type, casting the
 * Object value to the boxed or message type each case expects. makeImmutable freezes nested
 * message values and then the map, and the flag it sets makes later calls return at once. Equality
 * and hashing both defer to the map, so they agree.
 */
package unnamed;

import androidx.datastore.preferences.protobuf.ByteString;
import androidx.datastore.preferences.protobuf.WireFormat.FieldType;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class FieldSet {

    /**
     * Final with no initializer here, so the static block at the end of the class assigns it.
     */
    public static final int ZERO;
    public final SortedFieldMap fields;
    /**
     * Starts false and is set true only by makeImmutable; nothing in this class clears it.
     */
    public boolean immutable;

    public FieldSet() {
        this.fields = SortedFieldMap.create();
    }

    /**
     * The argument is ignored; the second makeImmutable call finds the flag already set and
     * returns straight away.
     */
    public FieldSet(int unused) {
        this();
        this.makeImmutable();
        this.makeImmutable();
    }

    // Writes the tag followed by the value; groups are framed by start and end tags
    public static void writeField(final androidx.datastore.preferences.protobuf.e output, FieldType fieldType, int i, Object o) {

        // Wire types 3 and 4 are the protobuf start-group and end-group codes, so the group body
        // from k sits between matching markers for field i.
        if (fieldType == FieldType.GROUP) {
            ProtoMessage message = (ProtoMessage) o;
            output.B(i, 3);
            ((androidx.datastore.preferences.protobuf.f) message).k(output);
            output.B(i, 4);
            return;
        }
        output.B(i, fieldType.b());

        switch (fieldType.ordinal()) {
            case 0:
                // Doubles and floats go out as raw IEEE bit patterns, so NaN payloads and negative
                // zero keep their exact bits.
                output.u(Double.doubleToRawLongBits(((Double) o).doubleValue()));
                return;
            case 1:
                output.s(Float.floatToRawIntBits(((Float) o).floatValue()));
                return;
            case 2:
                output.F(((Long) o));
                return;
            case 3:
                output.F(((Long) o));
                return;
            case 4:
                output.w((Integer) o);
                return;
            case 5:
                output.u((Long) o);
                return;
            case 6:
                output.s((Integer) o);
                return;
            case 7:
                output.m((byte) (((Boolean) o).booleanValue() ? 1 : 0));
                return;
            case 8:
                // A ByteString passes through as is; anything else is cast to String and throws
                // ClassCastException if it is not one.
                if (o instanceof ByteString) {
                    output.q((ByteString) o);
                    return;
                }
                output.A((String) o);
                return;

            case 9:
                ((androidx.datastore.preferences.protobuf.f) (ProtoMessage) o).k(output);
                return;
            case 10:
                ProtoMessage sizedMessage = (ProtoMessage) o;
                // The a(null) value goes out before the k body, the same length-then-content order
                // case 11 uses for raw arrays.
                output.D(((androidx.datastore.preferences.protobuf.f) sizedMessage).a(null));
                ((androidx.datastore.preferences.protobuf.f) sizedMessage).k(output);
                return;
            case 11:
                if (o instanceof ByteString) {
                    output.q((ByteString) o);
                } else {
                    // A raw array is written as its length and then every byte from offset 0; an
                    // empty array gives length 0 and no content.
                    byte[] bytes = (byte[]) o;
                    int length = bytes.length;
                    output.D(length);
                    output.n(bytes, 0, length);
                }
                return;
            case 12:
                output.D(((Integer) o));
                return;
            case 13:
                output.w((Integer) o);
                return;
            case 14:
                output.s((Integer) o);
                return;
            case 15:
                output.u((Long) o);
                return;
            case 16:
                // zigzag encoding of a signed 32-bit value
                int intValue = ((Integer) o);
                // For -1, -1 >> 31 is -1 and -1 << 1 is -2, and -1 ^ -2 gives 1; likewise 1 maps
                // to 2 and -2 to 3, so small magnitudes of either sign stay small.
                output.D(intValue >> 31 ^ intValue << 1);
                return;
            case 17:
                // zigzag encoding of a signed 64-bit value
                long longValue = (Long) o;
                output.F(longValue >> 63 ^ longValue << 1);
                return;
            // Ordinals with no case write nothing beyond the B call above.
            default:
                return;
            }

    }

    public final void makeImmutable() {
        // The earlier call already froze nested values and the map, so repeating it is a no-op.
        if(this.immutable) {
            return;
        } else {
            SortedFieldMap map = this.fields;
            int size = map.arrayEntries.size();
            int idx = 0;

            // Only array-backed entries are visited; each value that is an f is frozen through its
            // SchemaRegistry schema and then g is called on it.
            while(idx < size) {
                Map.Entry entry = map.getArrayEntry(idx);
                if(entry.getValue() instanceof androidx.datastore.preferences.protobuf.f) {
                    androidx.datastore.preferences.protobuf.f value = (androidx.datastore.preferences.protobuf.f) entry.getValue();
                    SchemaRegistry.INSTANCE.schemaFor(value.getClass()).makeImmutable(value);
                    value.g();
                }
                idx++;
            }

            if(!map.isImmutable) {
                if (map.arrayEntries.size() > 0) {
                    map.getArrayEntry(0).getKey();
                    Unreachable.signal();
                    return;
                }

                Iterator iterator = map.getOverflowEntries().iterator();
                if (iterator.hasNext()) {
                    Object entry = iterator.next();
                    ((Map.Entry) entry).getKey();
                    Unreachable.signal();
                    return;
                }
            }

            if(!map.isImmutable) {
                // Empty maps become the shared Collections.EMPTY_MAP and non-empty ones
                // unmodifiable views; isImmutable is set last so this runs once per map.
                map.overflowMap = map.overflowMap.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(map.overflowMap);
                map.reverseOverflowMap = map.reverseOverflowMap.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(map.reverseOverflowMap);
                map.isImmutable = true;
            }

            // Set only after the map is frozen, so an exception above leaves the set mutable and a
            // later call retries.
            this.immutable = true;
            }
    }

    @Override
    public final Object clone() {
        FieldSet fs = new FieldSet();
        SortedFieldMap map = this.fields;
        if(map.arrayEntries.size() > 0) {
            Map.Entry entry = map.getArrayEntry(0);
            if (entry.getKey() == null) {
                entry.getValue();
                throw null;
            }
            Unreachable.signal();
            return null;
        } else {
            Iterator iterator = map.getOverflowEntries().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry.getKey() == null) {
                    entry.getValue();
                    throw null;
                }
                Unreachable.signal();
                return null;
            }
          }

    return fs;
    }

    @Override
    public final int hashCode() {
        return this.fields.hashCode();
    }

    @Override
    public final boolean equals(Object fieldSetObj) {
        if (this == fieldSetObj) {
            return true;
        } else if (!(fieldSetObj instanceof FieldSet)) {
            return false;
        }

        FieldSet fieldSet = (FieldSet) fieldSetObj;
        SortedFieldMap sortedFilemap = this.fields;
        SortedFieldMap otherMap = fieldSet.fields;
        // Two sets are equal exactly when their field maps are equal; the immutable flag plays no
        // part.
        return sortedFilemap.equals(otherMap);
    }

    static {
            // Runs once at class load, assigning ZERO and building an immutable FieldSet through
            // the int constructor.
            ZERO = 0;
            new FieldSet(0);
    }
}
