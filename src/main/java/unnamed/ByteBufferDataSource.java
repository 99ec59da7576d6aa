/*
 * Serves an in-memory ByteBuffer to the media framework's readers. The size is the buffer's limit,
 * and each readAt moves the shared buffer's position before copying bytes out.
 */
package unnamed;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferDataSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferDataSource(ByteBuffer buf) {
        this.buffer = buf;
    }

    @Override
    public final long getSize() {
        return (long) this.buffer.limit();
    }

    @Override
    public final void close() {

    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) {
        // At or past the limit, -1 signals end of data: with a limit of 100, position 100 returns
        // -1.
        if (position >= ((long) this.buffer.limit())) {
            return -1;
        }
        ((Buffer) this.buffer).position((int) position);
        // Copies only what lies between the position and the limit: with a limit of 100, position
        // 90 and size 32, 10 bytes are copied.
        int n = Math.min(size, this.buffer.remaining());
        this.buffer.get(buffer, offset, n);
        return n;
    }
}
