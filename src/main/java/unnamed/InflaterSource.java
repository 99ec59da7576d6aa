/*
 * Inflates a compressed byte stream, pulling input from a buffered upstream and writing output
 * straight into the sink's tail segment. Each read hands at most one input segment to the Inflater
 * and later skips from the source exactly the bytes the inflater consumed. pendingBytes tracks
 * input that has been given to the inflater but not yet skipped.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterSource implements FileHandle {
   public final BufferedSource source;
   public final Inflater inflater;
   /**
    * Bytes of the source's head segment currently held by the inflater; it stays in step with
    * Inflater.getRemaining().
    */
   public int pendingBytes;
   public boolean closed;

   public InflaterSource(FixedLengthSource upstream, Inflater inflater) {
      BufferedSource buffered = new BufferedSource(upstream);
      this.source = buffered;
      this.inflater = inflater;
   }

   @Override
   public final long read(Buffer2 sink, long byteCount) throws IOException {
      if(byteCount >= 0L) {
         while(true) {
            if(!this.closed) {
               BufferedSource bufferedSource = this.source;
               Inflater activeInflater = this.inflater;
               long bytesRead = 0L;
               if(byteCount != 0L) {
                  try {
                     Segment tail = sink.writableSegment(1);
                     // Output is capped at the tail segment's free space out of 8192 bytes; for
                     // example, a limit of 8000 and a byteCount of 1000 give 192.
                     int toRead = (int)Math.min(byteCount, (long)(8192 - tail.limit));
                     // Hand the head segment to the inflater and remember how many bytes it got.
                     if(activeInflater.needsInput() && !bufferedSource.exhausted()) {
                        Segment head = bufferedSource.buffer.head;
                        int pos = head.pos;
                        this.pendingBytes = head.limit - pos;
                        activeInflater.setInput(head.data, pos, this.pendingBytes);
                     }

                     int inflated = activeInflater.inflate(tail.data, tail.limit, toRead);
                     int consumed = this.pendingBytes;
                     if(consumed != 0) {
                        // For example, 100 bytes given with 30 remaining means 70 were consumed:
                        // the source skips 70 and pendingBytes drops to 30, matching the 30 bytes
                        // the inflater still reads from the head segment.
                        consumed -= activeInflater.getRemaining();
                        this.pendingBytes -= consumed;
                        bufferedSource.skip(consumed);
                     }

                     if(inflated > 0) {
                        tail.limit += inflated;
                        sink.size += (long)inflated;
                        bytesRead = (long)inflated;
                     } else if(tail.pos == tail.limit) {
                        sink.head = tail.pop();
                        SegmentPool.recycle(tail);
                     }
                  } catch (DataFormatException e) {
                     throw new IOException(e);
                  }
               }

               if(bytesRead > 0L) {
                  return bytesRead;
               } else if(this.inflater.finished()) {
                  return -1L;
               } else if(this.inflater.needsDictionary()) {
                  return -1L;
               } else if(bufferedSource.exhausted()) {
                  throw new EOFException("source exhausted prematurely");
               }
            } else {
               FirebaseComponentFactory.failState("closed");
               return 0L;
            }
         }
      } else {
         FirebaseComponentFactory.failWithLong("byteCount < 0: ", byteCount);
         return 0L;
      }
   }

   @Override
   public final void close() throws IOException {
      if(!this.closed) {
         // A second close finds closed set and does nothing.
         this.inflater.end();
         this.closed = true;
         this.source.close();
      }
   }
}
