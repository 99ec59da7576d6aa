/*
 * Callback with one no-argument method, complete(), that returns nothing.
 */
package unnamed;

public interface CompletionCallback {
   void complete();
}
