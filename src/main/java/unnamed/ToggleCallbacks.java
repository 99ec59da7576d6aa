/*
 * Callbacks for show, hide, reset, dismiss and int-indexed state changes that carry two flags.
 */
package unnamed;

public interface ToggleCallbacks {
    void onShow();

    void onHide();

    void onReset();

    void onStateChanged(int i, boolean z, boolean z2);

    void onDismiss();
}
