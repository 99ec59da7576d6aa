/*
 * Wraps another FileHandle and checks that exactly length bytes come out of it, counting them in
 * bytesRead.
 */
package unnamed;

import java.io.IOException;

public final class LengthCheckingSource implements FileHandle {
    public long bytesRead;
    public final FileHandle source;
    public final long length;
    public final boolean enforceComplete;

    public LengthCheckingSource(FileHandle source, long j, boolean z) {
        this.source = source;
        this.length = j;
        this.enforceComplete = z;
    }

    @Override
    public final void close() throws IOException {
        this.source.close();
    }

    @Override
    public final long read(Buffer2 buffer2, long j) throws IOException {
        long j2 = this.bytesRead;
        long j3 = this.length;
        if (j2 > j3) {
            j = 0;
        } else if (this.enforceComplete) {
            long j4 = j3 - j2;
            if (j4 == 0) {
                return -1;
            }
            j = Math.min(j, j4);
        }
        long read = this.source.read(buffer2, j);
        if (read != -1) {
            this.bytesRead += read;
        }
        long j5 = this.bytesRead;
        if ((j5 < j3 && read == -1) || j5 > j3) {
            if (read > 0 && j5 > j3) {
                // Cut the sink back to the expected length before failing
                long j6 = buffer2.size;
                long j7 = j6 - (j5 - j3);
                Buffer2 buffer22 = new Buffer2();
                while (buffer2.read(buffer22, 8192) != -1) {
                }
                buffer2.move(buffer22, j7);
                buffer22.skip(buffer22.size);
            }
            throw new IOException("expected " + j3 + " bytes but got " + this.bytesRead);
        }
        return read;
    }

    @Override
    public final String toString() {
        return LengthCheckingSource.class.getSimpleName() + '(' + this.source + ')';
    }
}
