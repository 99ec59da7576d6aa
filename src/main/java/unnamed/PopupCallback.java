package unnamed;

/**
 * Told when the user taps a tooltip built by PopupBuilder. The tooltip closes right after.
 */
public interface PopupCallback {

    void onPopupClick(PopupTouchState popup);
}
