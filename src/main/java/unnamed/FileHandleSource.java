/*
 * Reads a file held by a FileSink from this stream's own position, filling Buffer2 segments
 * directly. close decrements FileSink.openStreams and shuts the file only when the count reaches
 * zero and closePending is set. Seeks, reads and that final close all run on the FileSink monitor,
 * so they never interleave.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public final class FileHandleSource implements FileHandle {
    public boolean closed;
    public final FileSink fileHandle;
    public long position;

    public FileHandleSource(FileSink fileHandle, long j) {
        this.fileHandle = fileHandle;
        this.position = j;
    }

    @Override
    public final void close() throws IOException {
        FileSink fileSink = this.fileHandle;
        // Repeated calls stop here, so openStreams drops once per stream.
        if (this.closed) {
            return;
        }
        this.closed = true;
        ReentrantLock reentrantLock = fileSink.lock;
        reentrantLock.lock();
        try {
            if (--fileSink.openStreams != 0) {
                return;
            }
            if (!fileSink.closePending) {
                return;
            }
        } finally {
            reentrantLock.unlock();
        }
        // Closing happens after the lock is released but on the FileSink monitor, so it waits out
        // any seek-and-read block in progress.
        synchronized (fileSink) {
            fileSink.file.close();
        }
    }

    @Override
    public final long read(Buffer2 buffer2, long j) throws IOException {
        if (this.closed) {
            FirebaseComponentFactory.failWithMessage("closed");
            return 0L;
        }
        FileSink fileSink = this.fileHandle;
        long j2 = this.position;
        if (j < 0) {
            FirebaseComponentFactory.failWithLong("byteCount < 0: ", j);
            return 0L;
        }
        long j3 = j2 + j;
        long j4 = j2;
        long result;
        while (true) {
            if (j4 < j3) {
                Segment writableSegment = buffer2.writableSegment(1);
                byte[] bArr = writableSegment.data;
                int i2 = writableSegment.limit;
                int min = (int) Math.min(j3 - j4, 8192 - i2);
                int read;
                // Fill the segment from the file at the current offset; -1 when nothing could be read
                synchronized (fileSink) {
                    fileSink.file.seek(j4);
                    read = 0;
                    while (read < min) {
                        int count = fileSink.file.read(bArr, i2, min - read);
                        if (count != -1) {
                            read += count;
                            continue;
                        }
                        if (read == 0) {
                            read = -1;
                        }
                        break;
                    }
                }
                if (read != -1) {
                    writableSegment.limit += read;
                    long j5 = read;
                    j4 += j5;
                    buffer2.size += j5;
                    continue;
                }
                // A segment that got no data is unlinked and recycled, so no empty tail is left in
                // the buffer.
                if (writableSegment.pos == writableSegment.limit) {
                    buffer2.head = writableSegment.pop();
                    SegmentPool.recycle(writableSegment);
                }
                if (j2 == j4) {
                    result = -1L;
                    break;
                }
            }
            result = j4 - j2;
            break;
        }
        if (result != -1) {
            this.position += result;
        }
        return result;
    }
}
