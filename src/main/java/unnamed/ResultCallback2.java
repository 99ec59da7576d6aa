/*
 * Two-way outcome callback: a result object or an exception.
 */
package unnamed;

public interface ResultCallback2 {
    void onFailure(Exception exc);

    void onSuccess(Object obj);
}
