/*
 * Feeds a Long into a MessageDigest as the given id bytes followed by the value's eight bytes,
 * written through one reused buffer. clear does nothing, and getBuffer returns the buffer rewound
 * to position 0.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class LongKeyDigest implements DataRewinder, DigestKeyUpdater {
   public final ByteBuffer buffer;

   public LongKeyDigest(){
      this.buffer = ByteBuffer.allocate(8);
   }

   public LongKeyDigest(ByteBuffer buffer){
      this.buffer = buffer;
   }

   @Override
   public final void clear() {
   }

   @Override
   public final void updateDigest(byte[] id, Object object, MessageDigest messageDigest) {
      Long value = (Long)object;
      messageDigest.update(id);
      // Locking the shared buffer keeps the rewind, write and array read together when several
      // callers use one instance.
      synchronized(this.buffer) {
         ((Buffer) this.buffer).position(0);
         messageDigest.update(this.buffer.putLong(value).array());
      }

   }

   @Override
   public final Object getBuffer() {
      ByteBuffer buffer = this.buffer;
      ((Buffer) buffer).position(0);
      return buffer;
   }
}
