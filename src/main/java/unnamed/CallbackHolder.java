package unnamed;

/** Told when a BottomPopup closes; showPurchases is true when its button asked for the upgrade offer. */
public interface CallbackHolder {
    void notifyDismissed(boolean showPurchases);
}
