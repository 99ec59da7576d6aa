package unnamed;

/**
 * Mode 0 enables the flag and any other mode disables it. Exceptions from setFlagEnabled are
 * swallowed, so run never throws from that call.
 */
public final class FlagSetterTask implements Runnable {
    public final int mode;
    public final PageMediaCallback target;

    public FlagSetterTask(PageMediaCallback gestureManager, int i) {
        this.mode = i;
        this.target = gestureManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PageMediaCallback gestureManager = this.target;
        switch (this.mode) {
            case 0:
                try {
                    gestureManager.activity.setFlagEnabled(true);
                } catch (Exception unused) {
                }
                return;
            default:
                try {
                    gestureManager.activity.setFlagEnabled(false);
                } catch (Exception unused2) {
                }
                return;
        }
    }
}
