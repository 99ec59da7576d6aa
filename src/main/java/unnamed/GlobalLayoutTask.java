package unnamed;

import android.view.ViewTreeObserver;

import com.obroto.inoreader.activities.MainActivity;

/**
 * Listener that runs once per registration. When it fires it posts a RemoteTaskRunner to
 * the container, with mode 0 posting task 1 and every other mode task 2.
 */
public final class GlobalLayoutTask implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final int mode;
    public final MainActivity activity;

    public GlobalLayoutTask(final MainActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public final void onGlobalLayout() {
        switch (this.mode) {
            default: {
                final MainActivity mainActivity = this.activity;
                // globalLayoutListener doubles as a pending flag. It is nulled after the first pass, so
                // later layout callbacks return early.
                if (mainActivity.globalLayoutListener != null) {
                    if (mainActivity.container != null) {
                        mainActivity.container.post(new RemoteTaskRunner(2, this));
                    }
                    // Global layout fires on every pass, so without removal the task would be
                    // posted again.
                    mainActivity.container.getViewTreeObserver().removeOnGlobalLayoutListener(mainActivity.globalLayoutListener);
                    mainActivity.globalLayoutListener = null;
                    break;
                }
                return;
            }
            case 0: {
                final MainActivity mainActivity = this.activity;
                if (mainActivity.globalLayoutListener != null) {
                    if (mainActivity.container != null) {
                        mainActivity.container.post(new RemoteTaskRunner(1, this));
                    }
                    mainActivity.container.getViewTreeObserver().removeOnGlobalLayoutListener(mainActivity.globalLayoutListener);
                    mainActivity.globalLayoutListener = null;
                    break;
                }
                return;
            }
        }
    }
}
