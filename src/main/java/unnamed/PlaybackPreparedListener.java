/*
 * Starts playback once a MediaPlayer finishes preparing, for one of two owners chosen by type:
 * type 0 drives the article audio service, and any other type plays video on the landing activity.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.AsyncTask;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obroto.inoreader.services.ArticlePlayService;
import com.obroto.inoreader.userlanding.UserLandingActivity;

public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int type;
    public final Object target;

    public PlaybackPreparedListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ArticlePlayService service = (ArticlePlayService) target;
                Logger2.log("PPPPPPP", "PLAYER onPrepared START");
                try {
                    // Duration and metadata are recorded before the focus request, so they are
                    // updated even when focus is refused and playback never starts.
                    service.duration = mp.getDuration();
                    service.updateMediaMetadata();
                    // Playback starts only when audio focus is granted; otherwise the player stays
                    // prepared but idle.
                    if (service.requestAudioFocus2()) {
                        service.mediaSession.setActive(true);
                        service.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
                        InoTask playTask = new InoTask(service);
                        playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                        PlaybackParams params = new PlaybackParams();
                        params.setSpeed(1);
                        // setPlaybackParams needs API 23 or later; any exception in this block is
                        // logged and swallowed.
                        mp.setPlaybackParams(params);
                        mp.start();
                        // The old stop callback is cancelled while stopRunnable still holds it,
                        // and only then is the field replaced and posted.
                        service.cancelStopCallback();
                        service.stopRunnable = new UiTask(6, service);
                        service.handler.post(service.stopRunnable);
                        Logger2.log("PPPPPPP", "PLAYER onPrepared END");
                    }
                } catch (Exception e) {
                    Logger2.log("PPPPPPP", "PLAYER onPrepared ERROR " + e);
                    e.printStackTrace();
                }
                
                break;
            default:
                UserLandingActivity activity = ((VideoSurfaceListener) target).activity;
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // The video transform is fitted to the decoded size before start is called.
                activity.adjustVideoTransform(videoWidth, videoHeight);
                mp.start();
                break;
        }
    }
}
