/*
 * Declares two no-argument callbacks, onReady and onClosed, for implementers.
 */
package unnamed;

public interface ReadyListener {
  void onReady();
  void onClosed();
}
