/*
 * Wraps a stream so that at most 0x100001 bytes can be read or skipped in total. limit counts the
 * remaining bytes down, and reads return -1 once it reaches zero. mark saves the remaining count,
 * and reset restores it along with the wrapped stream's position.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {

    public final int available() throws IOException {
        return (int) Math.min(in.available(), limit);
    }

    public final synchronized void mark(int i) {
        in.mark(i);
        markPosition = limit;
    }

    public final int read(byte[] abyte0, int i, int j) throws IOException {
        if (limit == 0L) {
            return -1;
        } else {
            // The narrowed value never exceeds j, which is an int; e.g. j 8192 with 100 bytes left
            // requests only 100.
            j = (int) Math.min(j, limit);
            j = in.read(abyte0, i, j);
            if (j != -1) {
                limit -= j;
            }
            return j;
        }
    }

    public final synchronized void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException("Mark not supported");
        }
        // Calling reset before any mark fails here, since markPosition starts at -1.
        if (markPosition == -1L) {
            throw new IOException("Mark not set");
        } else {
            in.reset();
            limit = markPosition;
            return;
        }
    }

    public final long skip(long l) throws IOException {
        l = Math.min(l, limit);
        l = in.skip(l);
        limit -= l;
        return l;
    }

    public final int read() throws IOException {
        if (limit == 0L) {
            return -1;
        }
        int i = in.read();
        if (i != -1) {
            limit--;
        }
        return i;
    }

    public long markPosition;
    public long limit;

    public LimitedInputStream(InputStream inputstream) {
        super(inputstream);
        markPosition = -1L;
        limit = 0x100001L;
    }
}
