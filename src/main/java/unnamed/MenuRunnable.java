package unnamed;

/**
 * Posted to close a hint tooltip some time after it was shown (kind 0: the drawer's
 * swipe-to-logout hint). A tooltip already closed by a touch is left alone.
 */
public final class MenuRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public MenuRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PopupTouchState tooltip = (PopupTouchState) target;
        if (tooltip.isShowing()) {
            tooltip.dismiss();
        }
    }
}
