package unnamed;

import com.obroto.inoreader.activities.PageActivity;

/**
 * Follow-up work PageActivity posts or runs on a thread; kind picks it.
 * 0: after a configuration change has been laid out, the top and button bars come back at their
 * new size. 1: after an orientation change, the button bar is shown again. 2, 3: after the page
 * content was swapped while speech was playing, speech starts again on the new text. 4: on a
 * background thread after a text selection ends, taps count again once the selection has settled
 * (a new selection interrupts the wait).
 */
public final class PageRunnable implements Runnable {
    public final PageActivity activity;
    public final int kind;

    public PageRunnable(PageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PageActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.showTopBar();
                activity.showButtonBar();
                return;
            case 1:
                activity.showButtonBar();
                return;
            case 2:
            case 3:
                activity.startTextToSpeech(false);
                return;
            default:
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    return;
                }
                activity.actionModeActive = false;
                return;
        }
    }
}
