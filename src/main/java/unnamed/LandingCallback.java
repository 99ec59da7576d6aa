package unnamed;

import com.obroto.inoreader.userlanding.UserLandingActivity;

/**
 * Landing screen callbacks. Mode 0 fits the playing video to the view again (posted after a
 * configuration change); mode 1 runs when the discover collections have loaded and refills the
 * topic cards.
 */
public final class LandingCallback implements Runnable {
    public final UserLandingActivity activity;
    public final int mode;

    public LandingCallback(UserLandingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (mode == 0) {
            if (activity.mediaPlayer != null) {
                activity.adjustVideoTransform(activity.mediaPlayer.getVideoWidth(), activity.mediaPlayer.getVideoHeight());
            }
        } else {
            activity.populateTopics();
        }
    }
}
