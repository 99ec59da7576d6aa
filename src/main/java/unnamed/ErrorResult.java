/*
 * A ResultBase that carries the Throwable behind it, with the type code passed up to ResultBase.
 */
package unnamed;

public final class ErrorResult extends ResultBase {
   public final Throwable error;

   public ErrorResult(Throwable error, int type) {
      super(type);
      this.error = error;
   }
}
