/*
 * Collects bytes and, in toString, decodes them as text with the charset of the LineReader passed
 * as its source. The source must be a LineReader, because toString casts it to read the charset.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.UnsupportedEncodingException;

public final class CharsetOutputStream extends ByteArrayOutputStream {
    public final int mode;
    public final Closeable source;

    public CharsetOutputStream(Closeable source, int size, int mode) {
        super(size);
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final String toString() {
        int length;
        int total;
        // a trailing carriage return is dropped
        switch(this.mode) {
            case 0:
                // Example: with count 5 and buf[4] equal to '\r', length is 4; with count 0 the
                // check is skipped and length is 0.
                total = this.count;
                if (total > 0 && this.buf[total - 1] == '\r') {
                    length = total - 1;
                    break;
                }

                length = this.count;
                break;
            default:
                total = this.count;
                if (total > 0 && this.buf[total - 1] == '\r') {
                    length = total - 1;
                    break;
                }

                length = this.count;
                break;
        }

        // Decoding by name can throw UnsupportedEncodingException, but the name comes from an
        // existing Charset object, so the error is turned into an AssertionError.
        try {
            switch(this.mode) {
                case 0:
                    return new String(this.buf, 0, length, ((LineReader)this.source).charset.name());
                default:
                    return new String(this.buf, 0, length, ((LineReader)this.source).charset.name());
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
