/*
 * Iterates over a source chosen by kind. Kind 0 yields the indices 0 to length minus 1 of a
 * JsIdentifier's text, kind 1 yields each character of that text, and any other kind yields the
 * elements of an IndexedSource. position counts the items already returned and only grows, so an
 * iterator is used once.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceIterator implements Iterator {
   public final int kind;
   /**
    * Cast on each call to the type its kind expects; a mismatched source throws
    * ClassCastException.
    */
   public final Object source;
   public int position;

   public SequenceIterator(int kind, Object source) {
      this.kind = kind;
      this.source = source;
      this.position = 0;
   }

    @Override
    public final boolean hasNext() {
      int kind = this.kind;
      boolean result = false;
      Object source = this.source;
      switch(kind) {
         case 0:
            // The length is read again on every call, so text that changes between calls moves the
            // end.
            if (this.position < ((JsIdentifier) source).text.length()) {
               result = true;
            }

            return result;
         case 1:
            if (this.position < ((JsIdentifier) source).text.length()) {
               result = true;
            }

            return result;
         default:
             if (this.position < ((IndexedSource) source).size()) {
               result = true;
            }

            return result;
      }
   }

    @Override
    public final Object next() {
      int kind = this.kind;
      Object source = this.source;
      switch(kind) {
         case 0: {
            int index = this.position;
            if (index >= ((JsIdentifier) source).text.length()) {
               throw new NoSuchElementException();
            }

            this.position = index + 1;
            // For text "ab", kind 0 returns identifiers "0" then "1", while kind 1 returns "a"
            // then "b".
            return new JsIdentifier(String.valueOf(index));
         }
         case 1: {
            int index = this.position;
            String text = ((JsIdentifier) source).text;
            if (index >= text.length()) {
               throw new NoSuchElementException();
            }

            this.position = index + 1;
            return new JsIdentifier(String.valueOf(text.charAt(index)));
         }
         default: {
             int index = this.position;
             IndexedSource indexedSource = (IndexedSource) source;
             if (index >= indexedSource.size()) {
            // The message carries the failing position, for example "Out of bounds index: 3" on a
            // three-element source.
            throw new NoSuchElementException(ValueUtils.appendInt("Out of bounds index: ", this.position));
         } else {
            this.position = index + 1;
            return indexedSource.get(index);
         }
         }
      }
   }
}
