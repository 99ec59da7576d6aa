/*
 * Serializes objects into the protobuf wire format on an OutputStream. encodeObject dispatches on
 * the value's runtime type. Strings, byte arrays, numbers, booleans and enums are written
 * directly, collections repeat the field, and maps and registered message types become nested
 * messages. Registered scalar types are handed to their encoder through the shared ValueContext. A
 * nested message is encoded twice, once into a counting stream to learn its length and once for
 * real, which is why output is swapped and restored. The skip-default flag drops zero, empty and
 * false values for the add methods but not for collection elements.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ProtobufDataEncoder implements ValueWriter {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Field descriptors with tags 1 and 2, used as the key and value of map entries.
     */
    public static final FieldInfo keyField;
    public static final FieldInfo valueField;
    public static final MapEntryEncoder integerEncoder;
    public final ValueContext context;
    /**
     * Message encoders keyed by exact runtime class, so a subclass does not match its parent's
     * entry.
     */
    public final HashMap objectEncoders;
    /**
     * Scalar encoders keyed the same way, consulted only when no message encoder matches.
     */
    public final HashMap valueEncoders;
    /**
     * Replaced by a counting stream during encodeNested's measuring pass and restored afterwards.
     */
    public OutputStream output;

    static {
        HashMap map = ErrorLog.mapOf(ProtoField.class, new ProtoFieldTag(1));
        keyField = new FieldInfo("key", ErrorLog.readOnly(map));
        HashMap map2 = ErrorLog.mapOf(ProtoField.class, new ProtoFieldTag(2));
        valueField = new FieldInfo("value", ErrorLog.readOnly(map2));
        // Encoder used for every map entry when a map is written as repeated nested messages.
        integerEncoder = new MapEntryEncoder(1);
    }

    public ProtobufDataEncoder(ByteArrayOutputStream byteArrayOutputStream, HashMap hashMap, HashMap hashMap2) {
        this.context = new ValueContext(this);
        this.output = byteArrayOutputStream;
        this.objectEncoders = hashMap;
        this.valueEncoders = hashMap2;
    }

    /**
     * Reads the field's tag from its ProtoField annotation; a field without one fails with
     * EncodingException.
     */
    public static int getProtobufTag(FieldInfo field) {
        ProtoField protoField = (ProtoField) ((Annotation) field.properties.get(ProtoField.class));
        if (protoField != null) {
            return protoField.tag();
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final ValueWriter add(FieldInfo field, Object obj) throws IOException {
        // The add methods always pass true, so default values are omitted.
        encodeObject(field, obj, true);
        return this;
    }

    public final void encodeInt(FieldInfo field, int i, boolean z) throws IOException {
        // With skip-default set, a zero value writes nothing, not even the key.
        if (!z || i != 0) {
            ProtoField protoField = (ProtoField) ((Annotation) field.properties.get(ProtoField.class));
            if (protoField == null) {
                throw new EncodingException("Field has no @Protobuf config");
            }
            int ordinal = protoField.intEncoding().ordinal();
            if (ordinal == 0) {
                // Default varint: the key is the tag shifted left 3 with wire type 0, so tag 3
                // gives key 24. A negative int goes through writeVarint32's unsigned shift and
                // takes five bytes.
                writeVarint32(protoField.tag() << 3);
                writeVarint32(i);
            } else if (ordinal == 1) {
                writeVarint32(protoField.tag() << 3);
                // ZigZag maps signed values to unsigned ones so small negatives stay short: 0, -1,
                // 1 and -2 become 0, 1, 2 and 3.
                writeVarint32((i >> 31) ^ (i << 1));
            } else {
                if (ordinal != 2) {
                    return;
                }
                // Fixed encoding uses wire type 5 and four little-endian bytes. Any other encoding
                // writes nothing.
                writeVarint32((protoField.tag() << 3) | 5);
                this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array());
            }
        }
    }

    public final void encodeLong(FieldInfo field, long j, boolean z) throws IOException {
        if (!z || j != 0) {
            ProtoField protoField = (ProtoField) ((Annotation) field.properties.get(ProtoField.class));
            if (protoField == null) {
                throw new EncodingException("Field has no @Protobuf config");
            }
            int ordinal = protoField.intEncoding().ordinal();
            if (ordinal == 0) {
                writeVarint32(protoField.tag() << 3);
                writeVarint64(j);
            } else if (ordinal == 1) {
                writeVarint32(protoField.tag() << 3);
                // The 64-bit ZigZag uses a 63-bit shift to spread the sign.
                writeVarint64((j >> 63) ^ (j << 1));
            } else {
                if (ordinal != 2) {
                    return;
                }
                // Fixed 64-bit encoding uses wire type 1 and eight little-endian bytes.
                writeVarint32((protoField.tag() << 3) | 1);
                this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(j).array());
            }
        }
    }

    @Override
    public final ValueWriter add(FieldInfo field, int i) throws IOException {
        encodeInt(field, i, true);
        return this;
    }

    @Override
    public final ValueWriter add(FieldInfo field, long j) throws IOException {
        encodeLong(field, j, true);
        return this;
    }

    public final void encodeObject(FieldInfo field, Object obj, boolean z) throws IOException {
        // A null value writes nothing. The order of the checks matters: Double and Float are
        // tested before the general Number case, which would otherwise write them as truncated
        // longs.
        if (obj != null) {
            if (obj instanceof CharSequence) {
                CharSequence charSequence = (CharSequence) obj;
                if (z && charSequence.length() == 0) {
                    return;
                }
                // Wire type 2 is length-delimited, and the length is the UTF-8 byte count rather
                // than the character count, so "é" has length 2.
                writeVarint32((getProtobufTag(field) << 3) | 2);
                byte[] bytes = charSequence.toString().getBytes(UTF8);
                writeVarint32(bytes.length);
                this.output.write(bytes);
                return;
            }
            if (obj instanceof Collection) {
                Iterator it = ((Collection) obj).iterator();
                while (it.hasNext()) {
                    // Each element is written under the same field with skipping off, so zero or
                    // empty elements still keep their place.
                    encodeObject(field, it.next(), false);
                }
                return;
            }
            if (obj instanceof Map) {
                Iterator it2 = ((Map) obj).entrySet().iterator();
                while (it2.hasNext()) {
                    // Each map entry becomes its own nested message through integerEncoder, again
                    // with skipping off.
                    encodeNested(integerEncoder, field, (Map.Entry) it2.next(), false);
                }
                return;
            }
            if (obj instanceof Double) {
                double doubleValue = ((Double) obj).doubleValue();
                if (z && doubleValue == 0.0d) {
                    return;
                }
                writeVarint32((getProtobufTag(field) << 3) | 1);
                this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
                return;
            }
            if (obj instanceof Float) {
                float floatValue = ((Float) obj).floatValue();
                if (z && floatValue == 0.0f) {
                    return;
                }
                writeVarint32((getProtobufTag(field) << 3) | 5);
                this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
                return;
            }
            if (obj instanceof Number) {
                // Integer, Long, Short and Byte reach here and take the 64-bit path, so a negative
                // Integer written as a plain varint takes ten bytes.
                encodeLong(field, ((Number) obj).longValue(), z);
                return;
            }
            if (obj instanceof Boolean) {
                // True becomes 1 and false becomes 0, and false is dropped when skipping defaults.
                encodeInt(field, ((Boolean) obj).booleanValue() ? 1 : 0, z);
                return;
            }
            if (obj instanceof byte[]) {
                byte[] bArr = (byte[]) obj;
                if (z && bArr.length == 0) {
                    return;
                }
                writeVarint32((getProtobufTag(field) << 3) | 2);
                writeVarint32(bArr.length);
                this.output.write(bArr);
                return;
            }
            // A registered message encoder wins over a scalar one, and its value is written as a
            // nested message.
            MessageEncoder messageEncoder = (MessageEncoder) this.objectEncoders.get(obj.getClass());
            if (messageEncoder != null) {
                encodeNested(messageEncoder, field, obj, z);
                return;
            }
            PrimitiveEncoder valueEncoder = (ScalarEncoder) this.valueEncoders.get(obj.getClass());
            if (valueEncoder == null) {
                if (obj instanceof ProtoEnum) {
                    // Enum values are written with skip-default forced on, so an enum whose number
                    // or ordinal is 0 is always omitted, even inside a collection.
                    encodeInt(field, ((ProtoEnum) obj).number(), true);
                    return;
                } else if (!(obj instanceof Enum)) {
                    // Any other unregistered object goes through the default encoder as a nested
                    // message.
                    encodeNested(Preconditions.defaultEncoder, field, obj, z);
                    return;
                } else {
                    encodeInt(field, ((Enum) obj).ordinal(), true);
                    return;
                }
            }
            // The single shared context is reset before each scalar encode so it carries this
            // field and flag.
            ValueContext valueContext = this.context;
            valueContext.encoded = false;
            valueContext.field = field;
            valueContext.skipDefault = z;
            valueEncoder.encode(obj, valueContext);
        }
    }

    // The first pass only measures the nested message so its length can be written before it
    public final void encodeNested(MessageEncoder messageEncoder, FieldInfo field, Object obj, boolean z) throws IOException {
        // First pass: the encoder writes into a counting stream so that only the byte length is
        // recorded.
        LengthCountingStream counter = new LengthCountingStream();
        counter.length = 0L;
        long j;
        try {
            OutputStream outputStream = this.output;
            this.output = counter;
            try {
                messageEncoder.encode(obj, this);
            } finally {
                // Output is restored even if the encoder throws, so later writes go to the real
                // stream.
                this.output = outputStream;
            }
            j = counter.length;
        } catch (Throwable th) {
            try {
                counter.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        counter.close();
        // An empty nested message is dropped when skipping defaults.
        if (z && j == 0) {
            return;
        }
        writeVarint32((getProtobufTag(field) << 3) | 2);
        // The measured length is written as a varint, then the encoder runs a second time to the
        // real stream. It must produce the same bytes both times, or the written length will not
        // match.
        writeVarint64(j);
        messageEncoder.encode(obj, this);
    }

    /**
     * Writes seven bits at a time, lowest first, and sets the top bit on every byte except the
     * last, so 300 becomes 0xAC then 0x02. The unsigned shift makes a negative value end after
     * five bytes.
     */
    public final void writeVarint32(int i) throws IOException {
        while (true) {
            long j = i & (-128);
            OutputStream outputStream = this.output;
            if (j == 0) {
                outputStream.write(i & 127);
                return;
            } else {
                outputStream.write((i & 127) | 128);
                i >>>= 7;
            }
        }
    }

    /**
     * Same scheme for 64 bits, where a negative value needs ten bytes.
     */
    public final void writeVarint64(long j) throws IOException {
        while (true) {
            long j2 = (-128) & j;
            OutputStream outputStream = this.output;
            if (j2 == 0) {
                outputStream.write(((int) j) & 127);
                return;
            } else {
                outputStream.write((((int) j) & 127) | 128);
                j >>>= 7;
            }
        }
    }
}
