package unnamed;

/**
 * Mode 0 starts reading aloud with forceToggle on, any other mode with it off. Exceptions from
 * startTextToSpeech are swallowed, so run never throws from that call.
 */
public final class FlagSetterTask implements Runnable {
    public final int mode;
    public final MediaControllerCallback2 target;

    public FlagSetterTask(MediaControllerCallback2 gestureManager, int i) {
        this.mode = i;
        this.target = gestureManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MediaControllerCallback2 gestureManager = this.target;
        switch (this.mode) {
            case 0:
                try {
                    gestureManager.activity.startTextToSpeech(true);
                } catch (Exception unused) {
                }
                return;
            default:
                try {
                    gestureManager.activity.startTextToSpeech(false);
                } catch (Exception unused2) {
                }
                return;
        }
    }
}
