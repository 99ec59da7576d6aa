/*
 * Handles the system splash screen exit by setting up a per-frame callback and a delayed timeout.
 * Both are given the same one-element flag, the splash view and a TaskRunnable built for that
 * view.
 */
package unnamed;

import android.app.Activity;
import android.view.Choreographer;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.obroto.inoreader.InoReaderApp;

public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    public final Activity activity;

    public SplashExitListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashScreenExit(final SplashScreenView view) {

        // This flag is read once and cleared, so a later exit starts from false. When it is set,
        // the shorter 1000 ms timeout is used instead of 1250 ms.
        final boolean finishAnimation = InoReaderApp.splashExitFlag;
        InoReaderApp.splashExitFlag = false;

        // One-element arrays let the frame callback and the timeout share values that either can
        // change.
        final boolean[] finishFlag = new boolean[1];
        final TaskRunnable finisher = new TaskRunnable(this, 0, view);

        final SplashExitTimeout timeoutPoster = new SplashExitTimeout(finishFlag, view, finishAnimation, finisher);

        final long timeoutMs = finishAnimation ? 1000L : 1250L;

        try {
            final Choreographer choreographer = Choreographer.getInstance();

            final long[] nanotimes = new long[1];

            final long[] pattern = new long[1];

            choreographer.postFrameCallback(new AnimationFrameCallback(finishFlag, nanotimes, pattern, timeoutPoster, choreographer));

            InoReaderApp.mainHandler.postDelayed(timeoutPoster, timeoutMs);


        } catch (final Exception ex) {

            // If setting up the frame callback or the delayed post throws, the timeout runs at
            // once instead of waiting.
            timeoutPoster.run();
        }
    }
}
