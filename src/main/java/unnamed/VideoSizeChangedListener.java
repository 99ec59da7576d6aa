package unnamed;

import android.media.MediaPlayer;

/**
 * The landing video's size change. The view is fitted to the video once it is prepared
 * (PlaybackPreparedListener), so a later report is only taken.
 */
public final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }
}
