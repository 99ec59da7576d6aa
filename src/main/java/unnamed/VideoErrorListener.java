package unnamed;

import android.media.MediaPlayer;

/**
 * A landing video that fails to play ends like one that played out: the bottom panel slides in so
 * the visitor can go on. The error counts as handled.
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoSurfaceListener surfaceListener;

    public VideoErrorListener(VideoSurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Logger2.log("IR_UL", "mediaPlayer onError " + what + "," + extra);
        new PlaybackCompletionListener(1, surfaceListener).onCompletion(mp);
        return true;
    }
}
