package unnamed;

import android.media.MediaPlayer;

/** Logs the article player's info events (buffering, bad interleaving …); none is handled here. */
public final class PlayerInfoListener implements MediaPlayer.OnInfoListener {

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger2.debug("INOREADER", "Player info " + what + "," + extra);
        return false;
    }
}
