/*
 * Moves whole files and streams into byte buffers and back again. mapFile maps a file read-only
 * and loads it, readStream drains a stream into a direct buffer, and writeToFile writes a buffer
 * from its start and forces it to disk. readStream and writeToFile both rely on rewind to reset
 * the position to zero. readStream borrows a shared 16 KB scratch array from bufferCache and puts
 * it back afterwards.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicReference;

//Static helpers for memory-mapped file reads, stream drains, and buffer writes.
public abstract class FileBuffers {
    /**
     * Holds at most one spare array. Because readStream takes it with getAndSet(null), two
     * concurrent reads never use the same array.
     */
    public static final AtomicReference bufferCache = new AtomicReference();

    public static MappedByteBuffer mapFile(File file) throws IOException {
        FileChannel fileChannelFromRandomAccessFile = null;
        RandomAccessFile randomAccessFile = null;
        try {
            long length = file.length();
            // Sizes above Integer.MAX_VALUE are refused because a mapped buffer's capacity is an
            // int.
            if (length > 2147483647L) {
                throw new IOException("File too large to map into memory");
            }
            // Empty files are refused, so a returned buffer always holds at least one byte.
            if (length == 0L) {
                throw new IOException("File unsuitable for memory mapping");
            }
            randomAccessFile = new RandomAccessFile(file, "r");
            fileChannelFromRandomAccessFile = randomAccessFile.getChannel();
            // load() pages the whole mapping in now. The mapping stays valid after the channel and
            // file are closed below.
            MappedByteBuffer buffer = fileChannelFromRandomAccessFile.map(FileChannel.MapMode.READ_ONLY, 0L, length).load();
            try {
                fileChannelFromRandomAccessFile.close();
            } catch (IOException iOException) {
            }
            try {
                randomAccessFile.close();
            } catch (IOException iOException) {
            }
            return buffer;
        } catch (Throwable throwable) {
            if (fileChannelFromRandomAccessFile != null) {
                try {
                    fileChannelFromRandomAccessFile.close();
                } catch (IOException iOException) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException iOException) {
                }
            }
            throw throwable;
        }
    }

    public static ByteBuffer readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        // The call takes the cached array if there is one and allocates otherwise; the cache stays
        // empty while this call reads.
        byte[] byArray = (byte[]) bufferCache.getAndSet(null);
        if (byArray == null) {
            byArray = new byte[16384];
        }
        while (true) {
            int n;
            // A return of -1 ends the loop; zero-byte reads simply loop again.
            if ((n = inputStream.read(byArray)) < 0)
                break;
            byteArrayOutputStream.write(byArray, 0, n);
        }
        // The array goes back to the cache only on a normal finish. If read throws, the next call
        // allocates a new array.
        bufferCache.set(byArray);
        byte[] byArray2 = byteArrayOutputStream.toByteArray();
        // put leaves the position at the end, which is why the buffer is rewound before returning.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(byArray2.length).put(byArray2);
        return rewind(byteBuffer);
    }

    public static ByteBuffer rewind(ByteBuffer byteBuffer) {
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }

    public static void writeToFile(ByteBuffer byteBuffer, File file) throws IOException {
        ByteBuffer byteBuffer2 = FileBuffers.rewind(byteBuffer);
        FileChannel fileChannelFromRandomAccessFile = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "rw" creates a missing file but does not truncate an existing one, so older
            // bytes past the written length stay in place.
            randomAccessFile = new RandomAccessFile(file, "rw");
            fileChannelFromRandomAccessFile = randomAccessFile.getChannel();
            fileChannelFromRandomAccessFile.write(byteBuffer2);
            // force(false) flushes the content to the device but not the metadata.
            fileChannelFromRandomAccessFile.force(false);
            fileChannelFromRandomAccessFile.close();
            randomAccessFile.close();
        } catch (Throwable throwable) {
            if (fileChannelFromRandomAccessFile != null) {
                try {
                    fileChannelFromRandomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
            throw throwable;
        }
        // These second closes are harmless, because closing an already closed channel or file does
        // nothing.
        try {
            fileChannelFromRandomAccessFile.close();
        } catch (IOException ignored) {
        }
        try {
            randomAccessFile.close();
        } catch (IOException ignored) {
        }
    }
}
