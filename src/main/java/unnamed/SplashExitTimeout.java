package unnamed;

import android.view.Choreographer;
import android.view.animation.DecelerateInterpolator;
import android.window.SplashScreenView;

import com.obroto.inoreader.InoReaderApp;

/**
 * Starts the splash exit animation once: either when frames have run smoothly for a while
 * (AnimationFrameCallback kind 1 calls run()) or when the timeout posted by SplashExitListener
 * fires, whichever comes first. finishAction removes the splash when the animation ends.
 */
public final class SplashExitTimeout implements Runnable {
    public final boolean[] finished;
    public final SplashScreenView splashView;
    public final boolean reduceMotion;
    public final TaskRunnable finishAction;

    public SplashExitTimeout(boolean[] finished, SplashScreenView splashView, boolean reduceMotion, TaskRunnable finishAction) {
        this.finished = finished;
        this.splashView = splashView;
        this.reduceMotion = reduceMotion;
        this.finishAction = finishAction;
    }

    @Override
    public final void run() {
        // The frame watcher and the timeout both end here; only the first one starts the exit.
        if (finished[0]) {
            return;
        }
        finished[0] = true;
        InoReaderApp.mainHandler.removeCallbacks(this);
        try {
            Choreographer.getInstance().postFrameCallback(new AnimationFrameCallback(this, new long[1], new float[1],
                    new DecelerateInterpolator(), splashView.getIconView()));
        } catch (Exception e) {
            finishAction.run();
        }
    }
}
