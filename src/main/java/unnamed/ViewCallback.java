/*
 * Callback for index-based removal and selection events, plus a completion signal.
 */
package unnamed;

public interface ViewCallback {

    public void onRemoved(int i);

    public void onSelected(int i);

    public void onComplete();
}
