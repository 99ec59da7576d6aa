/*
 * Drives the static ArticlePlayService.mediaPlayer from session callbacks and publishes each
 * change through updatePlaybackState. A duration of 0 marks the player as not prepared.
 * onPlayFromUri and onStop set it, and onPlay does nothing until it is non-zero. onPlay needs
 * audio focus, then activates the session, starts playback, shows the notification and posts
 * UiTask 6 as stopRunnable. Pause, stop and a new URI cancel that runnable. Any
 * IllegalStateException from the player, thrown when it is in the wrong state for a call, is
 * swallowed.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obroto.inoreader.services.ArticlePlayService;

/**
 * The article player's session callback. The page's transport controls (playFromUri, play, pause,
 * stop, the "disconnect" command) and the session's media buttons arrive here. Skipping is the
 * page's job: the service only publishes 10004/10005 and the page's controller callback moves on.
 */
public final class MediaSessionCallback extends MediaSessionCompat.Callback {
    public final ArticlePlayService service;

    public MediaSessionCallback(ArticlePlayService service) {
        this.service = service;
    }

    /** A new article: the player is set up afresh and starts once prepared (PlaybackPreparedListener). */
    @Override
    public final void onPlayFromUri(Uri uri, Bundle extras) {
        // Cancelled before the old player is released, so a pending stop cannot act on the new
        // one.
        service.cancelStopCallback();
        MediaPlayer player = ArticlePlayService.mediaPlayer;
        if (player != null) {
            player.release();
        }
        service.setupMediaPlayer();
        // Cleared so onPlay does nothing until the new player is prepared.
        service.duration = 0;
        try {
            ArticlePlayService.mediaPlayer.setDataSource(service.getApplicationContext(), uri);
            ArticlePlayService.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger2.error("INOREADER", "Play article failed: " + e.getMessage());
            // A failed setDataSource or prepareAsync publishes STATE_NONE instead of leaving the
            // old state.
            service.updatePlaybackState(PlaybackStateCompat.STATE_NONE);
        }
    }

    /** Resumes a prepared article; with nothing loaded yet the page starts one through playFromUri. */
    @Override
    public final void onPlay() {
        MediaPlayer player = ArticlePlayService.mediaPlayer;
        // No player, or one not yet prepared: nothing to resume.
        if (player == null || service.duration == 0) {
            return;
        }
        try {
            // Already playing, or focus denied: the call does nothing.
            if (!player.isPlaying() && service.requestAudioFocus2()) {
                service.mediaSession.setActive(true);
                player.start();
                service.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
                service.showNotification();
                service.cancelStopCallback();
                // Posted only after the cancel above, so at most one stopRunnable is pending.
                service.stopRunnable = new UiTask(6, service);
                service.handler.post(service.stopRunnable);
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public final void onPause() {
        MediaPlayer player = ArticlePlayService.mediaPlayer;
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
            }
            // State and notification are refreshed even if the player was already paused.
            service.cancelStopCallback();
            service.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
            service.showNotification();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public final void onStop() {
        service.cancelStopCallback();
        MediaPlayer player = ArticlePlayService.mediaPlayer;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
            }
        }
        // After a stop, onPlay does nothing until a new URI is prepared.
        service.duration = 0;
        service.updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        service.mediaSession.setActive(false);
        // true also removes the notification.
        service.stopForeground(true);
    }

    @Override
    public final void onSkipToNext() {
        // 10005 and 10004 are not standard PlaybackStateCompat states; the page reads them as next
        // and previous.
        service.updatePlaybackState(10005);
    }

    @Override
    public final void onSkipToPrevious() {
        service.updatePlaybackState(10004);
    }

    @Override
    public final void onSeekTo(long position) {
        MediaPlayer player = ArticlePlayService.mediaPlayer;
        if (player == null) {
            return;
        }
        try {
            // The long position is narrowed to int milliseconds.
            player.seekTo((int) position);
            // Republishes the current state so listeners see the new position.
            service.updatePlaybackState(service.playbackState);
        } catch (IllegalStateException e) {
        }
    }

    /** "disconnect": the page closed its player, so the service ends. */
    @Override
    public final void onCommand(String command, Bundle extras, ResultReceiver cb) {
        if ("disconnect".equals(command)) {
            // Playback is stopped before the service ends itself.
            onStop();
            service.stopSelf();
        }
    }
}
