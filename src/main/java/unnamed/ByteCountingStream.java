package unnamed;

import java.io.OutputStream;

// Output stream that only counts the bytes written to it.
public final class ByteCountingStream extends OutputStream {

    public long count;

    // counts len bytes after checking the range
    @Override
    public final void write(byte[] buf, int off, int len) {

        // off+len<0 catches int overflow, e.g. off 1 with len Integer.MAX_VALUE.
        if (off<0||off>buf.length||len<0
                ||off+len>buf.length||off+len<0) {
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }

    @Override
    public final void write(byte[] b) {

        count += b.length;
    }

    @Override
    public final void write(int b) {

        count++;
    }

}
