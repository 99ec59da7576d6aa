/*
 * Callback that receives a single untyped result object.
 */
package unnamed;

public interface ResultCallback6 {

    void onResult(Object obj);
}
