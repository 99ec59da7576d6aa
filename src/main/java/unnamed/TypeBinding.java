/*
 * Pairs a Class with the FileSaver callback for it, both fixed at construction.
 */
package unnamed;

public final class TypeBinding {
   public final FileSaver callback;
   public final Class type;

   public TypeBinding(Class type, FileSaver callback) {
      this.type = type;
      this.callback = callback;
   }
}
