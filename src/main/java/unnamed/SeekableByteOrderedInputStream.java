/*
 * Lets a byte-ordered input stream jump to an absolute position. A mark is set at construction,
 * and a seek resets to it when moving backward or skips ahead when moving forward. Both
 * constructors set the mark, so reset always returns to where this object started reading.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedInputStream extends ByteOrderedDataInputStream
{
    public SeekableByteOrderedInputStream(final InputStream stream) {
        super(stream);
        if (!stream.markSupported()) {
            PairHandler.fail("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }
        // Using Integer.MAX_VALUE as the read limit keeps the mark valid however far the stream is
        // read.
        super.inputStream.mark(Integer.MAX_VALUE);
    }

    public final void seekTo(long n) throws IOException {
        // Backward seeks rewind and skip n from the start. Forward seeks skip only the gap; for
        // example, consumed 100 and n = 150 skips 50, while n = 40 rewinds and skips 40.
        if (this.consumed > n) {
            this.consumed = 0;
            super.inputStream.reset();
        }
        else {
            n -= this.consumed;
        }
        this.skipFully((int)n);
    }

    public SeekableByteOrderedInputStream(final byte[] bytes) {
        super(bytes);
        super.inputStream.mark(Integer.MAX_VALUE);
    }
}
