/*
 * Single-method callback that hands one untyped result to the receiver.
 */
package unnamed;

public interface Callback2 { void onResult(Object result); }
