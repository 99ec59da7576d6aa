/*
 * Adapts a buffered source to java.io.InputStream. Reads are served from the source's in-memory
 * buffer, which is refilled by one request of up to 8192 bytes from the underlying source only
 * when the buffer is empty. available and both read methods check the source's closed flag first,
 * and closing this stream closes the source.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class BufferedSourceInputStream extends InputStream {

    public final RealBufferedSource source;

    public BufferedSourceInputStream( RealBufferedSource oSource) {
        super();
        source = oSource;
    }

    @Override
    public final int available() {
        if (!source.closed) {
            // The buffer size is a long, so it is capped at 2147483647 (Integer.MAX_VALUE); a
            // buffer larger than that reports the maximum instead of wrapping to a negative int.
            return (int) Math.min(source.buffer.size, 2147483647L);
        } else {
            SwitchingHelper.throwIo("closed");
        }
        return 0;
    }

    @Override
    public final void close() throws IOException {
        source.close();
    }

    @Override
    public final int read(byte[] byteStr, int offset, int byteCount) throws IOException {
        // Calling getClass dereferences the array, so a null array fails with NullPointerException
        // before the source is touched.
        byteStr.getClass();

        RealBufferedSource realBufferedSource = source;
        Buffer2 buffer = realBufferedSource.buffer;

        if (!realBufferedSource.closed) {
            int length = byteStr.length;
            // The offset and count are checked against the array's length before any refill
            // happens.
            AppUtils2.checkOffsetAndCount(length, offset, byteCount);

            // Only one refill is tried per call, so a call can return fewer bytes than requested.
            // It returns -1 only when the buffer was empty and the underlying source reports end
            // of stream.
            if (buffer.size == 0L) {
                long read = realBufferedSource.source.read(buffer, 8192L);
                if (read == -1L) {
                    return -1;
                }
            }
            return buffer.read(byteStr, offset, byteCount);
        } else {
            SwitchingHelper.throwIo("closed");
        }
        return 0;
    }

    @Override
    public final String toString() {
        return source + ".inputStream()";
    }

    @Override
    public final int read() throws IOException {
        RealBufferedSource realBufferedSource = source;
        Buffer2 buffer = realBufferedSource.buffer;

        if (!realBufferedSource.closed) {
            if (buffer.size == 0L) {
                long read = realBufferedSource.source.read(buffer, 8192L);
                if (read == -1L)
                    return -1;
            }
            // Masking with 0xff maps a signed byte such as -1 to 255, keeping results in 0..255 so
            // a data byte is never confused with the -1 end-of-stream value.
            return (buffer.readByte() & 0xff);
        } else {
            SwitchingHelper.throwIo("closed");
        }
        return 0;
    }
}
