package unnamed;

/**
 * Told when a tooltip built by PopupBuilder has closed, however it was closed.
 */
public interface PopupStateListener {

    void onPopupDismiss(PopupTouchState popup);
}
