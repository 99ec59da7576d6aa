/*
 * Describes two kinds of pooled arrays: kind 0 stands for byte arrays and every other kind for int
 * arrays. The kind picks the array cast for the length, the per-element byte size (1 or 4) and the
 * pool's display name.
 */
package unnamed;

public final class ArrayPoolType {
   public final int kind;

   public ArrayPoolType(int kind) {
      this.kind = kind;
   }

   /**
    * Casts by kind, so an array whose type does not match the kind fails with ClassCastException;
    * for example, an int[] under kind 0 fails.
    */
   public final int getLength(Object array) {
      int length;
      switch(this.kind) {
      case 0:
         length = ((byte[])array).length;
         break;
      default:
         length = ((int[])array).length;
      }

      return length;
   }

   public final int getElementSize() {
      switch(this.kind) {
      case 0:
         return 1;
      default:
         return 4;
      }
   }

   public final String getPoolName() {
      switch(this.kind) {
      case 0:
         return "ByteArrayPool";
      default:
         return "IntegerArrayPool";
      }
   }
}
