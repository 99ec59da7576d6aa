/*
 * Buffers bytes in an array borrowed from a pool and writes them to a file stream in full-buffer
 * chunks, on flush, or on close. Close flushes, closes the file stream even if flushing throws,
 * and only then returns the array to the pool, so the array is not returned when flushing or
 * closing throws.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PooledBufferOutputStream extends OutputStream {
  public final FileOutputStream out;
  public final ArrayPool pool;

  public byte[] buffer;
  public int count;

  public PooledBufferOutputStream(FileOutputStream out, ArrayPool pool) {
    this.out = out;
    this.pool = pool;
    // The write logic always uses buffer.length rather than 65536, so an array larger than
    // requested from the pool still works.
    buffer = (byte[]) pool.get(65536, byte[].class);
  }

  @Override
  public void close() throws IOException {
    final OutputStream localOut = out;
    try {
      flush();
    } finally {
      localOut.close();
    }

    // Return the buffer to the pool once the stream is closed
    byte[] localBuf = buffer;
    if (localBuf != null) {
      pool.put(localBuf);
      buffer = null;
    }
  }

  @Override
  public void flush() throws IOException {
    if (count > 0) {
      out.write(buffer, 0, count);
      count = 0;
    }
    out.flush();
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws IOException {
        int written = 0;
        do {
            int byteCount = length - written;
            int position = offset + written;
            int bufferedCount = count;
            OutputStream streamOut = out;

            // Large writes into an empty buffer go straight to the stream
            if (bufferedCount == 0 && byteCount >= this.buffer.length) {
                streamOut.write(buffer, position, byteCount);
                return;
            }
            int numBytesRequired = this.buffer.length - bufferedCount;

            // Example with a 65536-byte buffer: count 65000 and a 1000-byte write copies 536
            // bytes, fills and writes out the buffer, resets count, then the loop copies the
            // remaining 464.
            int numBytesWritten = Math.min(byteCount, numBytesRequired);
            System.arraycopy(buffer, position, this.buffer, count, numBytesWritten);
            count = count + numBytesWritten;
            written += numBytesWritten;
            byte[] bufferToUse = this.buffer;
            if (count == bufferToUse.length && count > 0) {
                streamOut.write(bufferToUse, 0, count);
                count = 0;
            }
        } while (written < length);
  }

  @Override public void write(byte[] buffer) throws IOException {
    write(buffer, 0, buffer.length);
  }

  @Override public void write(int oneByte) throws IOException {
     byte[] bufferToUse = this.buffer;
     int offset = this.count;
     int neededBytes = offset+1;
     // Count is raised before storing; once it reaches the buffer length the buffer is written out
     // and reset, so the next byte never lands past the end.
     count = neededBytes;
    bufferToUse[offset] = (byte) oneByte;
     if (neededBytes == bufferToUse.length && neededBytes > 0) {
      out.write(bufferToUse, 0, neededBytes);
      count = 0;
    }
  }
}
