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
import android.media.Rating;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppBroadcastReceiver;
import unnamed.BitmapPalette;
import unnamed.BroadcastSender;
import unnamed.Errors;
import unnamed.ForegroundCompat;
import unnamed.Logger2;
import unnamed.MediaNotificationStyle;
import unnamed.MediaServiceBase;
import unnamed.MediaSessionCallback;
import unnamed.MediaSessionWrapper;
import unnamed.MetadataBuilder;
import unnamed.NotificationAction;
import unnamed.NotificationBuilder;
import unnamed.PlaybackCompletionListener;
import unnamed.PlaybackPreparedListener;
import unnamed.PlayerInfoListener;
import unnamed.ReaderSession;
import unnamed.SessionController;
import unnamed.TaskRunnable;
import unnamed.ThemeColors;
import unnamed.UiTask;

/**
 * Plays the selected article through the static mediaPlayer, exposes it via a media session, and
 * keeps one notification under id 9876. Only one instance is tracked, through the static instance
 * field.
 */
public class ArticlePlayService extends MediaServiceBase implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
  public final Handler handler = new Handler();
  public long duration = 0;
  public static MediaPlayer mediaPlayer;
  public BitmapPalette mediaSession;
  public UiTask stopRunnable;
  public static ArticlePlayService instance;
  public static Bitmap artwork;
  public int playbackState = PlaybackStateCompat.STATE_NONE;
  public boolean keepNotification = false;
  public final AppBroadcastReceiver noisyReceiver = new AppBroadcastReceiver(0);
  public final MediaSessionCallback sessionCallback = new MediaSessionCallback(this);

  @Override
  public final void onCompletion(MediaPlayer player)
  {
    // Releases the static player, not the argument. The field still points at the released object,
    // so later getCurrentPosition calls rely on the IllegalStateException guards.
    MediaPlayer currentPlayer = mediaPlayer;
    if (currentPlayer != null) {
      currentPlayer.release();
    }
  }

  @Override
  public final void onCreate()
  {
    super.onCreate();

    // Set before anything else so showNotification can run; it is cleared again at the very end of
    // onDestroy.
    instance = this;

    setupMediaPlayer();

    new ComponentName(this, MediaButtonReceiver.class);

    mediaSession = new BitmapPalette(getApplicationContext(), 0);
    MediaSessionWrapper sessionWrapper = (MediaSessionWrapper) mediaSession.sessionHolder;

    MediaSessionCallback callback = sessionCallback;
    if (callback == null) {
      sessionWrapper.setCallback(null, null);
    } else {
      // The Handler binds to the thread running onCreate, so session callbacks arrive on that
      // thread.
      sessionWrapper.setCallback(callback, new Handler());
    }
    ((MediaSessionWrapper) mediaSession.sessionHolder).session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    intent.setClass(this, MediaButtonReceiver.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, InoReaderApp.pendingIntentFlags);

    ((MediaSessionWrapper) mediaSession.sessionHolder).session.setMediaButtonReceiver(pendingIntent);

    MediaSessionCompat.Token token = ((MediaSessionWrapper) mediaSession.sessionHolder).sessionToken;
    if (token != null)
    {
      // The token may be set only once. A second set raises a state error, and a null token raises
      // an argument error; either way this method returns before the channel, foreground and
      // receiver setup.
      if (sessionToken == null) {
        sessionToken = token;
        BroadcastSender sender = broadcastSender;
        ((MediaServiceBase) sender.owner).dispatcher.post(new TaskRunnable(sender, 3, token));

        if (Build.VERSION.SDK_INT >= 26) {

          NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

          NotificationChannel notificationChannel = new NotificationChannel("media_playback_channel", "Media playback", NotificationManager.IMPORTANCE_LOW);
          notificationChannel.setDescription("Media playback controls");
          notificationChannel.setShowBadge(false);
          notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
          notificationManager.createNotificationChannel(notificationChannel);

          // Goes foreground at once with an empty minimum-priority notification under 9876, the id
          // showNotification later replaces. A failing startForeground is ignored and the service
          // continues.
          NotificationBuilder builder = new NotificationBuilder(this, "media_playback_channel");
          builder.contentTitle = NotificationBuilder.textOf("");
          builder.contentText = NotificationBuilder.textOf("");
          builder.priority = Notification.PRIORITY_MIN;

          Notification notification = builder.build();

          try {
            startForeground(9876, notification);
          } catch (Exception ex) {
          }
        }
        // Stays registered until onDestroy unregisters it.
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        return;
      }
      Errors.stateError("The session token has already been set");
      return;
    }
    Errors.argumentError("Session token may not be null");
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();

    cancelStopCallback();

    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    unregisterReceiver(noisyReceiver);

    MediaSessionWrapper compat = (MediaSessionWrapper) mediaSession.sessionHolder;
    MediaSession session = compat.session;
    compat.callbacks.kill();
    // On API 27 only, pending messages in the framework session's private callback handler are
    // cleared by reflection. This keeps anything queued from being delivered after release. A
    // reflection failure is just logged.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
      try {
        Field mCallbackField = session.getClass().getDeclaredField("mCallback");
        mCallbackField.setAccessible(true);
        Handler mCallbackHandler = (Handler) mCallbackField.get(session);
        if (mCallbackHandler != null) {
          mCallbackHandler.removeCallbacksAndMessages(null);
        }
      } catch (Exception ex) {
        Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", ex);
      }
    }
    // The callback and stub reference are dropped before release so nothing routes back into this
    // service.
    session.setCallback((MediaSession.Callback)null);
    compat.stub.callbackRef.set(null);
    session.release();

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.cancel(9876);
    }
    // Cleared last, so showNotification stops doing work once teardown has finished.
    instance = null;
  }

  /**
   * Safe to call repeatedly; removes the pending stop task at most once.
   */
  public final void cancelStopCallback()
  {
    UiTask runnable = stopRunnable;
    if (runnable != null) {
      handler.removeCallbacks(runnable);
      stopRunnable = null;
    }
  }

  public final boolean requestAudioFocus2()
  {
    AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // Returns true only for AUDIOFOCUS_REQUEST_GRANTED. Any other result, including a delayed
    // grant, gives false.
    int audioresult = manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    if (audioresult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      return false;
    }
    return true;
  }

  public final void setupMediaPlayer()
  {
    mediaPlayer = new MediaPlayer();
    // The partial wake lock keeps the CPU running while audio plays with the screen off. It needs
    // the WAKE_LOCK permission.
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
    switch (focusChange) {
      // Resumes only if paused, and always restores full volume, undoing a duck.
      case AudioManager.AUDIOFOCUS_GAIN:
        Logger2.log("======", "AUDIOFOCUS_GAIN");
        if(mediaPlayer != null) {
          try {
            if (!mediaPlayer.isPlaying()) {
              mediaPlayer.start();
              updatePlaybackState(10002);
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
              updatePlaybackState(10003);
            }
          } catch (Exception ex) {
          }
        }
        break;
      // A transient loss pauses without checking isPlaying. A player in a bad state throws, and
      // that is swallowed.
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
          // Ducking drops both channels to 30% until focus is regained.
          mediaPlayer.setVolume(0.3f, 0.3f);
        }
        break;
    }
  }

  public final void updateMediaMetadata() {

    ReaderSession appSession = InoReaderApp.appState;
    InoFeedArticle article;
    // An out-of-range selectedIndex, such as -1 or size(), falls back to an empty article so the
    // fields below still have a source.
    if (appSession.selectedIndex >= 0 && appSession.selectedIndex < appSession.articleList.size()) {
      article = (InoFeedArticle) appSession.articleList.get(appSession.selectedIndex);
    } else {
      article = new InoFeedArticle();
    }

    MetadataBuilder metadataBuilder = new MetadataBuilder();

    // To provide most control over how an item is displayed set the
    // display fields in the metadata
    metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    // Microblog items carry their text in textContent rather than title.
    metadataBuilder.putText(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, article.articleType.equals("microblog") ? article.textContent : article.title);
    metadataBuilder.putText(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, article.origin_title);

    metadataBuilder.putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER, 1);
    metadataBuilder.putLong(MediaMetadata.METADATA_KEY_NUM_TRACKS, 1);

    metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);

    MediaMetadataCompat metadata = new MediaMetadataCompat(metadataBuilder.bundle);
    MediaSessionWrapper sessionWrapper = (MediaSessionWrapper) mediaSession.sessionHolder;
    sessionWrapper.metadata = metadata;
    MediaSession session = sessionWrapper.session;
    MediaMetadata frameworkMetadata = metadata.m;
    if (frameworkMetadata == null) {
      // Convert the compat bundle to framework metadata once and cache it
      MediaMetadata.Builder frameworkBuilder = new MediaMetadata.Builder();
      Bundle values = metadata.c;
      for (String key : values.keySet()) {
        Integer keyType = (Integer) MediaMetadataCompat.n.get(key);
        // Keys with no type entry get -1 and fall to the default branch.
        if (keyType == null) {
          keyType = -1;
        }
        switch (keyType) {
          case 0:
            frameworkBuilder.putLong(key, values.getLong(key, 0L));
            break;
          case 1:
            frameworkBuilder.putText(key, values.getCharSequence(key));
            break;
          case 2:
            frameworkBuilder.putBitmap(key, (Bitmap) values.getParcelable(key));
            break;
          case 3:
            frameworkBuilder.putRating(key, (Rating) values.getParcelable(key));
            break;
          // Picks the put method from the runtime type; null is stored as text. Values of any
          // other type are skipped.
          default:
            Object value = values.get(key);
            if (value == null || value instanceof CharSequence) {
              frameworkBuilder.putText(key, (CharSequence) value);
            } else if (value instanceof Long) {
              frameworkBuilder.putLong(key, (Long) value);
            } else if (value instanceof Bitmap) {
              frameworkBuilder.putBitmap(key, (Bitmap) value);
            } else if (value instanceof Rating) {
              frameworkBuilder.putRating(key, (Rating) value);
            }
            break;
        }
      }
      frameworkMetadata = frameworkBuilder.build();
      metadata.m = frameworkMetadata;
    }
    session.setMetadata(frameworkMetadata);

    long currentPosition = 0;
    MediaPlayer player = mediaPlayer;
    if (player != null) {
      try {
        currentPosition = player.getCurrentPosition();
      }
      catch (IllegalStateException ex){
      }
    }

    // Republishes only while playing. The state and actions come from the controller's current
    // state, so only position and update time change.
    if(mediaSession != null && playbackState == PlaybackStateCompat.STATE_PLAYING) {
      try {
        PlaybackStateCompat playbackState = ((SessionController) mediaSession.controller).getPlaybackState();
        List<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
        long actions = playbackState.p;
        int state = playbackState.c;
        // A fresh update time restarts the position extrapolation from currentPosition at speed
        // 1.0.
        long updateTime = SystemClock.elapsedRealtime();

        mediaSession.setPlaybackState(new PlaybackStateCompat(
            state,
            currentPosition,
            0,
            1.0f,
            actions,
            0 /* error code */,
            null /* error message */,
            updateTime,
            customActions,
            -1,
            null));
      } catch (Exception ex) {
      }
    }
  }

  public final void updatePlaybackState(int state)
  {
    playbackState = state;
    // Seek is always offered. On API 29+ previous and next appear only when a neighboring visible
    // article exists (index >= 0).
    long capabilities = PlaybackStateCompat.ACTION_SEEK_TO;

    if (Build.VERSION.SDK_INT >= 29) {
      if (InoReaderApp.appState.findPrevVisibleIndex() >= 0) {
        capabilities |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
      }
      if (InoReaderApp.appState.findNextVisibleIndex() >= 0) {
        capabilities |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
      }
    }
    List<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();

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

    // For 10001 the position is reported unknown (-1) with speed 0. Every other state uses the
    // player position at speed 1.
    if(state == 10001) {
      position = -1;
      speed = 0f;
    }
    long time = SystemClock.elapsedRealtime();

    mediaSession.setPlaybackState(new PlaybackStateCompat(
            state,
            position,
            0,
            speed,
            capabilities,
            0 /* error code */,
            null /* error message */,
            time,
            customActions,
            -1,
            null));
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    try {
      if (intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
        if (intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
          KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
          int keyCode = keyEvent.getKeyCode();
          int action = 0;
          // Only ACTION_DOWN maps to a state: play 10002, pause 10003, stop 10006, next 10005,
          // previous 10004. Key-up leaves action at 0 and nothing is updated.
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
          // Runs for every media-button intent, even unmapped keys. With no duration and nothing
          // playing, the service drops its foreground state, cancels 9876 and stops itself. All
          // errors are swallowed, and super is always called.
          if (duration == 0 && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
            try {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ForegroundCompat.setState(this, 1);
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

    return super.onStartCommand(intent, flags, startId);
  }

  public final void showNotification() {
    if(instance == null) {
      return;
    }

    ReaderSession appSession = InoReaderApp.appState;
    InoFeedArticle article;
    if (appSession.selectedIndex >= 0 && appSession.selectedIndex < appSession.articleList.size()) {
      article = (InoFeedArticle) appSession.articleList.get(appSession.selectedIndex);
    } else {
      article = new InoFeedArticle();
    }

    // Metadata is refreshed first so the session shows the same article as the notification.
    updateMediaMetadata();

    String title;
    int albumResourceId;
    long actionCode = 0;
    if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
      title = "Pause";
      albumResourceId = R.drawable.ic_pause_circle_outline_white_48dp;
      actionCode = PlaybackStateCompat.ACTION_PAUSE;
    } else {
      title = "Play";
      albumResourceId = R.drawable.ic_play_circle_outline_white_48dp;
      actionCode = PlaybackStateCompat.ACTION_PLAY;
    }

    NotificationBuilder builder = new NotificationBuilder(this, "media_playback_channel");

    // Action order is previous (optional), play/pause, next (optional), close. The compact-view
    // indexes below depend on this order.
    if (InoReaderApp.appState.findPrevVisibleIndex() >= 0) {
      PendingIntent piPrev = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
      builder.actions.add(new NotificationAction(R.drawable.ic_skip_previous, piPrev, "Previous"));
    }
    PendingIntent pi = MediaButtonReceiver.buildMediaButtonPendingIntent(this, actionCode);
    builder.actions.add(new NotificationAction(albumResourceId, pi, title));


    if (InoReaderApp.appState.findNextVisibleIndex() >= 0) {
      PendingIntent piNext = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
      builder.actions.add(new NotificationAction(R.drawable.ic_skip_next, piNext, "Next"));
    }
    PendingIntent piClose = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP);
    builder.actions.add(new NotificationAction(R.drawable.ic_close_white_48dp, piClose, "Close"));

    MediaNotificationStyle mediaStyle = new MediaNotificationStyle();

    mediaStyle.actionsInCompactView = null;
    mediaStyle.sessionToken = ((MediaSessionWrapper) mediaSession.sessionHolder).sessionToken;
    MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP);
    int[] actionsToShowIndexes = null;

    // For example, with all four actions the compact view shows 0, 1, 2 (previous, play/pause,
    // next), and close appears only when expanded. Without previous it shows play/pause, next and
    // close.
    if (builder.actions.size() == 1) {
      actionsToShowIndexes = new int[]{0};
    } else if (builder.actions.size() == 2) {
      actionsToShowIndexes = new int[]{0, 1};
    } else {
      actionsToShowIndexes = new int[]{0, 1, 2};
    }

    mediaStyle.actionsInCompactView = actionsToShowIndexes;

    builder.setStyle(mediaStyle);
    builder.color = ThemeColors.linkColors[ThemeColors.currentTheme];
    builder.notification.icon = R.drawable.play_or_pause;
    builder.visibility = 1;
    builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
    builder.contentTitle = NotificationBuilder.textOf(article.articleType.equals("microblog") ? article.textContent : article.title);
    builder.contentText = NotificationBuilder.textOf(article.origin_title);
    Bitmap icon;
    if(artwork == null)
      icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sound_x);
    else
      icon = artwork;

    builder.setLargeIcon(icon);
    // Swiping the notification away sends ACTION_STOP through the media button receiver.
    PendingIntent deleteIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP);
    builder.notification.deleteIntent = deleteIntent;

    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      Intent appintent = getPackageManager().getLaunchIntentForPackage(getPackageName());

      if (appintent != null) {
        // The launch intent is reused as the tap target in a new or reset task. Without one, the
        // notification is posted with no content intent.
        appintent.setPackage(null);
        appintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appintent, InoReaderApp.pendingIntentFlags);
        builder.contentIntent = contentIntent;

        Notification notification = builder.build();
        // When paused and not kept, the service leaves foreground and then posts the notification
        // as an ordinary one. Otherwise startForeground returns early, and only a failure there
        // falls through to notify.
        if (playbackState == PlaybackStateCompat.STATE_PAUSED && !keepNotification) {
          try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              ForegroundCompat.setState(this, 2);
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

        Notification notification = builder.build();
        if (playbackState == PlaybackStateCompat.STATE_PAUSED && !keepNotification) {
          try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              ForegroundCompat.setState(this, 2);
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
