package unnamed;

/**
 * Tooltip close by kind. Kind 21 is InfoActivity's "copy" tooltip, which changed nothing on screen,
 * so its closing leaves everything as it is.
 */
public final class CoordinateHelper implements PopupStateListener {
    public final int kind;

    public CoordinateHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public void onPopupDismiss(PopupTouchState popup) {
        // nothing was changed for the tooltip, so there is nothing to restore
    }
}
