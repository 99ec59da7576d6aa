package unnamed;

import android.media.MediaPlayer;

/** The landing video's buffering progress; the screen shows none, so the update is only taken. */
public final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
