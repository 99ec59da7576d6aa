package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Produces short unique IDs from random {@link UUID}s.
 */
public final class ShortUuid {

    /**
     * The flag forces the high nibble to 0111, so the first character is always c, d, e or f.
     */
    public final static byte versionFlag = Byte.parseByte("01110000",2);
    public final static byte versionMask = Byte.parseByte("00001111",2);

    /**
     * Generate a URL-safe Base64 encoded ID string based on a random UUID.
     * @return the first 22 characters of the encoded UUID
     */
    public static String generate(){
        UUID uuid = UUID.randomUUID();
        // 17 bytes: 16 for the UUID plus a copy of byte 0, whose high nibble is overwritten below.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);

        //Stick the UUID data into the ByteBuffer
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        byte[] bytes= buffer.array();

        // Only the high 4 bits of this copy survive the cut. With the low nibble kept in byte 0,
        // no UUID bits are lost.
        bytes[16]= bytes[0];
        //Force the high nibble of the first byte to 0111
        bytes[0] =(byte)(versionFlag | (versionMask & bytes[0]));

        //clipping the longer base64 string at 22 characters.
        String base64String = new String(Base64.encode(bytes, 11),Charset.defaultCharset())
                .substring(0,22);
        // Flags 11 are URL_SAFE, NO_WRAP and NO_PADDING. 17 bytes give 23 characters, and 22 of
        // them keep 132 bits.
        return base64String;
    }
}
