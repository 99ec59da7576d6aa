/*
 * Callback contract that receives a UiHelper result through one method.
 */
package unnamed;

public interface ResultListener {
    void onResult(UiHelper result);
}
