/*
 * Plays article audio as a media browser service. It owns one static MediaPlayer, a media session
 * whose controls go to MediaSessionCallback, and a notification with id 9876 on the
 * media_playback_channel. The static instance field exposes the live service, and static artwork,
 * when set, becomes the notification's large icon. updatePlaybackState publishes position and
 * allowed actions to the session, and showNotification refreshes metadata and rebuilds the
 * notification from the article selected in the shared app state. onDestroy releases the player,
 * session, receiver and notification.
 */
package com.obroto.inoreader.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppBroadcastReceiver;
import unnamed.Logger2;
import unnamed.MediaSessionCallback;
import unnamed.PlaybackCompletionListener;
import unnamed.PlaybackPreparedListener;
import unnamed.PlayerInfoListener;
import unnamed.ReaderSession;
import unnamed.ThemeColors;
import unnamed.UiTask;

public class ArticlePlayService extends MediaBrowserServiceCompat implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
  /**
   * Created with the service; cancelStopCallback removes stopRunnable from this handler.
   */
  public final Handler handler = new Handler();
  /**
   * Track length in milliseconds published in the metadata. onStartCommand treats 0, with no
   * player playing, as reason to stop the service.
   */
  public long duration = 0;
  /**
   * Static, so it outlives a single instance; setupMediaPlayer assigns it during onCreate, and
   * onDestroy releases it and sets it to null.
   */
  public static MediaPlayer mediaPlayer;
  public MediaSessionCompat mediaSession;
  public UiTask stopRunnable;
  public static ArticlePlayService instance;
  public static Bitmap artwork;
  /**
   * Last value passed to updatePlaybackState. It may be a PlaybackStateCompat constant or one of
   * the numbers 10001 to 10006 used in this class.
   */
  public int playbackState = PlaybackStateCompat.STATE_NONE;
  /**
   * When true, showNotification keeps the service in the foreground even while paused.
   */
  public boolean keepNotification = false;
  /**
   * Registered in onCreate for audio-becoming-noisy broadcasts and unregistered in onDestroy.
   */
  public final AppBroadcastReceiver noisyReceiver = new AppBroadcastReceiver(0);
  public final MediaSessionCallback sessionCallback = new MediaSessionCallback(this);

  @Override
  public final void onCompletion(MediaPlayer player)
  {
    // Releases whatever the static field holds, regardless of which player is passed in.
    MediaPlayer currentPlayer = mediaPlayer;
    if (currentPlayer != null) {
      currentPlayer.release();
    }
  }

  @Override
  public final void onCreate()
  {
    super.onCreate();

    // Set first here and cleared last in onDestroy, so it is non-null for the service's whole
    // lifetime.
    instance = this;

    setupMediaPlayer();

    new ComponentName(this, MediaButtonReceiver.class);

    mediaSession = new MediaSessionCompat(getApplicationContext(), "ArticlePlayService");

    MediaSessionCallback callback = sessionCallback;
    if (callback == null) {
      mediaSession.setCallback(null, null);
    } else {
      // Session callbacks are delivered through a Handler on the thread running onCreate.
      mediaSession.setCallback(callback, new Handler());
    }
    mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

    // Media button broadcasts for the session go to MediaButtonReceiver, which is also the target
    // of the notification's action intents.
    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    intent.setClass(this, MediaButtonReceiver.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, InoReaderApp.pendingIntentFlags);

    mediaSession.setMediaButtonReceiver(pendingIntent);

    MediaSessionCompat.Token token = mediaSession.getSessionToken();
    // The token may be set only once; the browser clients connect to the session through it.
    setSessionToken(token);

    // From Android O a channel must exist before anything can be posted on it. An empty,
    // minimum-priority notification takes id 9876 for startForeground until showNotification
    // replaces it under the same id.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

      NotificationChannel notificationChannel = new NotificationChannel("media_playback_channel", "Media playback", NotificationManager.IMPORTANCE_LOW);
      notificationChannel.setDescription("Media playback controls");
      notificationChannel.setShowBadge(false);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationManager.createNotificationChannel(notificationChannel);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "media_playback_channel");
      builder.setContentTitle("");
      builder.setContentText("");
      builder.setPriority(NotificationCompat.PRIORITY_MIN);

      Notification notification = builder.build();

      // Any exception from startForeground is swallowed, and the service then keeps running
      // without foreground status.
      try {
        startForeground(9876, notification);
      } catch (Exception ex) {
      }
    }
    registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
  }

  /**
   * Any client may connect; the session carries one article at a time, so the tree is empty.
   */
  @Override
  public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
    return new BrowserRoot("root", null);
  }

  @Override
  public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
    // Always answers with an empty list, whatever parentId is asked for.
    result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();

    // The pending stop task is removed first, so it is not run after teardown.
    cancelStopCallback();

    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    unregisterReceiver(noisyReceiver);

    // The static field is set to null after release, so later null checks in this class see no
    // player.
    MediaPlayer currentPlayer = mediaPlayer;
    if (currentPlayer != null) {
      currentPlayer.release();
      mediaPlayer = null;
    }

    // Release drops the callback first, so nothing routes back into this service.
    mediaSession.release();

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      // Removes the notification under the same id used by startForeground and notify.
      notificationManager.cancel(9876);
    }
    instance = null;
  }

  public final void cancelStopCallback()
  {
    // The field is cleared after removal, so a second call does nothing.
    UiTask runnable = stopRunnable;
    if (runnable != null) {
      handler.removeCallbacks(runnable);
      stopRunnable = null;
    }
  }

  /**
   * Returns true only on AUDIOFOCUS_REQUEST_GRANTED; later focus changes arrive in
   * onAudioFocusChange because this service is the listener.
   */
  public final boolean requestAudioFocus2()
  {
    AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int audioresult = manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    if (audioresult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      return false;
    }
    return true;
  }

  public final void setupMediaPlayer()
  {
    // Called from onCreate. The partial wake lock keeps the CPU running while audio plays with the
    // screen off, and the completion and prepared listeners receive this service.
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mediaPlayer.setVolume(1.0f, 1.0f);
    mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(0, this));
    mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(0, this));
    mediaPlayer.setOnInfoListener(new PlayerInfoListener());
  }

  @Override
  public final void onAudioFocusChange(int focusChange)
  {
    // Gain resumes a player that is not playing and restores full volume, which also undoes a
    // duck. Full loss pauses only if playing, transient loss pauses unconditionally, and duck
    // lowers the volume to 0.3 without publishing a state. Each player call is guarded because the
    // player throws in some of its states.
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        Logger2.log("======", "AUDIOFOCUS_GAIN");
        if(mediaPlayer != null) {
          try {
            if (!mediaPlayer.isPlaying()) {
              mediaPlayer.start();
              updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
            }
            mediaPlayer.setVolume(1.0f, 1.0f);
          } catch (Exception ex) {
          }
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        Logger2.log("======", "AUDIOFOCUS_LOSS");
        if(mediaPlayer != null) {
          try {
            if (mediaPlayer.isPlaying()) {
              mediaPlayer.pause();
              // 10003 is the same value the pause media key maps to in onStartCommand.
              updatePlaybackState(10003);
            }
          } catch (Exception ex) {
          }
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        Logger2.log("======", "AUDIOFOCUS_LOSS_TRANSIENT");
        if(mediaPlayer != null) {
          try {
            mediaPlayer.pause();
            updatePlaybackState(10003);
          } catch (Exception ex) {
          }
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        Logger2.log("======", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
        if(mediaPlayer != null) {
          try {
            // Only IllegalStateException is caught here, unlike the other cases, which catch every
            // Exception.
            mediaPlayer.setVolume(0.3f, 0.3f);
          } catch (IllegalStateException ex) {
          }
        }
        break;
    }
  }

  public final void updateMediaMetadata() {

    ReaderSession appSession = InoReaderApp.appState;
    InoFeedArticle article;
    // An index outside the list, such as -1 when nothing is selected, falls back to an empty
    // article, so the lookups below still have an object.
    if (appSession.selectedIndex >= 0 && appSession.selectedIndex < appSession.articleList.size()) {
      article = appSession.articleList.get(appSession.selectedIndex);
    } else {
      article = new InoFeedArticle();
    }

    MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

    // To provide most control over how an item is displayed set the
    // display fields in the metadata
    metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    // Microblog items use their text content as the title and other types use their title;
    // showNotification makes the same choice.
    metadataBuilder.putText(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, article.articleType.equals("microblog") ? article.textContent : article.title);
    metadataBuilder.putText(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, article.origin_title);

    // Published as track 1 of 1, since the session carries a single article.
    metadataBuilder.putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER, 1);
    metadataBuilder.putLong(MediaMetadata.METADATA_KEY_NUM_TRACKS, 1);

    metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);

    MediaMetadataCompat metadata = metadataBuilder.build();
    mediaSession.setMetadata(metadata);

    // The position stays 0 when there is no player or the player throws in its current state.
    long currentPosition = 0;
    MediaPlayer player = mediaPlayer;
    if (player != null) {
      try {
        currentPosition = player.getCurrentPosition();
      }
      catch (IllegalStateException ex){
      }
    }

    // Only while playing is the session's current state republished, keeping its state code and
    // actions but with a fresh position and time. For example, a player at 42000 ms is republished
    // at position 42000, speed 1, stamped now. Inside the try, the local playbackState shadows the
    // field.
    if(mediaSession != null && playbackState == PlaybackStateCompat.STATE_PLAYING) {
      try {
        PlaybackStateCompat playbackState = mediaSession.getController().getPlaybackState();
        long actions = playbackState.getActions();
        int state = playbackState.getState();
        long updateTime = SystemClock.elapsedRealtime();

        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
            .setState(state, currentPosition, 1.0f, updateTime)
            .setBufferedPosition(0)
            .setActions(actions)
            .build());
      } catch (Exception ex) {
      }
    }
  }

  public final void updatePlaybackState(int state)
  {
    playbackState = state;
    // Seeking is always offered. On Android Q and later, previous and next are added only when the
    // app state finds a visible neighbour (index >= 0). For example, PLAYING on Q with a previous
    // article but none after gives SEEK_TO | SKIP_TO_PREVIOUS | PLAY_PAUSE | PAUSE.
    long capabilities = PlaybackStateCompat.ACTION_SEEK_TO;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if (InoReaderApp.appState.findPrevVisibleIndex() >= 0) {
        capabilities |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
      }
      if (InoReaderApp.appState.findNextVisibleIndex() >= 0) {
        capabilities |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
      }
    }
    // Play/pause is always present; playing also offers pause, and any other state, including the
    // custom codes, offers play.
    if(state == PlaybackStateCompat.STATE_PLAYING)
      capabilities |= PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PAUSE;
    else
      capabilities |= PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY;

    long currentPosition = 0;
    try {
      if (mediaPlayer != null) {
        currentPosition = mediaPlayer.getCurrentPosition();
      }
    } catch (IllegalStateException ex) {
    }

    long position = currentPosition;
    float speed = 1f;

    // For 10001 the position is published as -1, PlaybackStateCompat's unknown-position value, at
    // speed 0.
    if(state == 10001) {
      position = -1;
      speed = 0f;
    }
    // The elapsed-realtime stamp lets clients extrapolate the current position from the given
    // position and speed.
    long time = SystemClock.elapsedRealtime();

    mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
            .setState(state, position, speed, time)
            .setBufferedPosition(0)
            .setActions(capabilities)
            .build());
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    try {
      // Only ACTION_MEDIA_BUTTON intents carrying a key event are handled. A key down maps to one
      // of 10002 to 10006, for example MEDIA_NEXT to 10005, which is then published. Key up and
      // unlisted keys leave action at 0 and publish nothing.
      if (intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
        if (intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
          KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
          int keyCode = keyEvent.getKeyCode();
          int action = 0;
          if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
              case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = 10002;
                break;
              case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = 10003;
                break;
              case KeyEvent.KEYCODE_MEDIA_STOP:
                action = 10006;
                break;
              case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = 10005;
                break;
              case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = 10004;
                break;
            }
          }
          if (action != 0) {
            updatePlaybackState(action);
          }
          // Runs for any handled key event, down or up. With no known duration and nothing
          // playing, the service leaves the foreground, removes its notification and stops itself.
          if (duration == 0 && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
            try {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
              } else {
                stopForeground(true);
              }
            }
            catch (Exception ex) {
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
              notificationManager.cancel(9876);
            }
            stopSelf();
          }
        }
      }
    }
    catch (Exception ex) {
    }

    // Every path, including swallowed exceptions, ends by returning the superclass result.
    return super.onStartCommand(intent, flags, startId);
  }

  public final void showNotification() {
    // Does nothing unless a service instance is live.
    if(instance == null) {
      return;
    }

    ReaderSession appSession = InoReaderApp.appState;
    InoFeedArticle article;
    if (appSession.selectedIndex >= 0 && appSession.selectedIndex < appSession.articleList.size()) {
      article = appSession.articleList.get(appSession.selectedIndex);
    } else {
      article = new InoFeedArticle();
    }

    // Metadata is refreshed first, so the session the MediaStyle notification is bound to carries
    // the current article.
    updateMediaMetadata();

    String title;
    int albumResourceId;
    long actionCode = 0;
    // The middle button follows playbackState: Pause with ACTION_PAUSE while playing, otherwise
    // Play with ACTION_PLAY.
    if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
      title = "Pause";
      albumResourceId = R.drawable.ic_pause_circle_outline_white_48dp;
      actionCode = PlaybackStateCompat.ACTION_PAUSE;
    } else {
      title = "Play";
      albumResourceId = R.drawable.ic_play_circle_outline_white_48dp;
      actionCode = PlaybackStateCompat.ACTION_PLAY;
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "media_playback_channel");

    // Actions are added in the order previous (if any), play/pause, next (if any), close, so the
    // builder holds between 2 and 4 actions.
    if (InoReaderApp.appState.findPrevVisibleIndex() >= 0) {
      PendingIntent piPrev = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
      builder.addAction(R.drawable.ic_skip_previous, "Previous", piPrev);
    }
    PendingIntent pi = MediaButtonReceiver.buildMediaButtonPendingIntent(this, actionCode);
    builder.addAction(albumResourceId, title, pi);


    if (InoReaderApp.appState.findNextVisibleIndex() >= 0) {
      PendingIntent piNext = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
      builder.addAction(R.drawable.ic_skip_next, "Next", piNext);
    }
    PendingIntent piClose = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP);
    builder.addAction(R.drawable.ic_close_white_48dp, "Close", piClose);

    androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();

    mediaStyle.setMediaSession(mediaSession.getSessionToken());
    MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP);
    int[] actionsToShowIndexes = null;

    // At most the first three actions appear in the compact view; two give {0, 1}, three or four
    // give {0, 1, 2}. For example, with previous, pause, next and close, close is left out of the
    // compact view.
    if (builder.mActions.size() == 1) {
      actionsToShowIndexes = new int[]{0};
    } else if (builder.mActions.size() == 2) {
      actionsToShowIndexes = new int[]{0, 1};
    } else {
      actionsToShowIndexes = new int[]{0, 1, 2};
    }

    mediaStyle.setShowActionsInCompactView(actionsToShowIndexes);

    builder.setStyle(mediaStyle);
    builder.setColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
    builder.setSmallIcon(R.drawable.play_or_pause);
    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    builder.setOnlyAlertOnce(true);
    builder.setContentTitle(article.articleType.equals("microblog") ? article.textContent : article.title);
    builder.setContentText(article.origin_title);
    Bitmap icon;
    // Static artwork, when set, takes precedence over the bundled sound icon.
    if(artwork == null)
      icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sound_x);
    else
      icon = artwork;

    builder.setLargeIcon(icon);
    // Swiping the notification away sends the same stop media button as Close.
    PendingIntent deleteIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP);
    builder.setDeleteIntent(deleteIntent);

    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      // When the package has a launch intent, tapping the notification reopens the app.
      // setPackage(null) removes only the package restriction from that intent.
      Intent appintent = getPackageManager().getLaunchIntentForPackage(getPackageName());

      if (appintent != null) {
        appintent.setPackage(null);
        appintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appintent, InoReaderApp.pendingIntentFlags);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        // A pause without keepNotification detaches the notification from the service, so it stays
        // shown but is no longer foreground, and then posts it with notify. Any other state tries
        // startForeground and returns on success, falling back to notify if that throws.
        if (playbackState == PlaybackStateCompat.STATE_PAUSED && !keepNotification) {
          try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              stopForeground(STOP_FOREGROUND_DETACH);
            } else {
              stopForeground(false);
            }
          } catch (Exception ex) {
          }
        } else {
          try {
            startForeground(9876, notification);
            return;
          } catch (Exception ex) {
          }
        }
        notificationManager.notify(9876, notification);
      } else {

        // Same foreground handling as the branch above, but the notification has no content
        // intent.
        Notification notification = builder.build();
        if (playbackState == PlaybackStateCompat.STATE_PAUSED && !keepNotification) {
          try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              stopForeground(STOP_FOREGROUND_DETACH);
            } else {
              stopForeground(false);
            }
          } catch (Exception ex) {
          }
        } else {
          try {
            startForeground(9876, notification);
            return;
          } catch (Exception ex) {
          }
        }
        notificationManager.notify(9876, notification);
      }
    }
  }
}
