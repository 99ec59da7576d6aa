/*
 * Acts as the launch entry point: it applies the saved language to the context and resources,
 * picks a splash or boot theme, and, when opened from a notification, turns the notification's
 * link extra into a pending start stream or a one-article request stored in the shared appState,
 * then tidies the notification group. onCreate also chooses the start item from the intent's URI
 * or from settings, and on a launcher start it finishes when it is not the task root. onResume
 * then routes: it finishes when an exit was requested, opens MainActivity when a user key loads
 * (deciding whether saved state is restored), or opens the user landing screen. State reaches the
 * next screens through static fields of the application class, not through intent extras.
 */
package com.obroto.inoreader.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.userlanding.UserLandingActivity;

import java.io.File;

import unnamed.AppActionTask;
import unnamed.BootstrapSplashDelegate;
import androidx.core.app.NotificationCompat;
import unnamed.BroadcastSender;
import unnamed.CacheManager;
import unnamed.DateSelectedCallback;
import unnamed.ErrorLogger;
import unnamed.Logger2;
import unnamed.LocaleWrapper;
import unnamed.ReaderSession;
import unnamed.ThemeColors;

public class BootstrapActivity extends Activity {

    /**
     * Set in onCreate and onResume and cleared in onDestroy; onResume uses it as the Context for
     * the launch intents.
     */
    public BootstrapActivity activity;
    @Override
    public final void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the language wrap is in place before any
        // resources load; an empty language string leaves the base context as it is.
        String language = InoReaderApp.settings.language;
        if (language.length() > 0) {
            super.attachBaseContext(LocaleWrapper.wrap(base, language));
        } else {
            super.attachBaseContext(base);
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        activity = this;
        String s = savedInstanceState != null ? savedInstanceState.toString() : "null";
        Logger2.debug("NEWSAPP", "BootstrapActivity onCreate: savedInstanceState = " + s);
        // Works on a copy of the current configuration, sets the settings locale on it and pushes
        // it into the resources, so strings loaded here follow the app setting as well.
        final Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        Intent intent = getIntent();
        // The splash is only considered for a launcher start (ACTION_MAIN plus CATEGORY_LAUNCHER);
        // deep links and notification opens go straight to the boot theme.
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            boolean includeSplash = true;
            // If the show_splash resource cannot be read, the default of true keeps the splash.
            try { includeSplash = InoReaderApp.appContext.getResources().getBoolean(R.bool.show_splash); } catch (Exception ignored) {}
            // On Android 12 (S) and later the splash delegate applies the post-splash theme; older
            // versions use the other helper object.
            if (includeSplash) {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new BootstrapSplashDelegate(this) : new DateSelectedCallback(15, this)).applyPostSplashTheme();
                InoReaderApp.applySplashScreenExit(this);
            } else {
                setTheme(R.style.Theme_BootTheme);
            }
        } else {
            setTheme(R.style.Theme_BootTheme);
        }
        // The theme is chosen before super.onCreate and setContentView, so it is in effect when
        // the layout inflates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bootstrap);
        activity = this;
        getWindowManager();
        // A smallest width of 600dp or more counts as a tablet: 600 gives true, 599 gives false.
        InoReaderApp.isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        Intent intent2 = getIntent();
        if (intent2.getBooleanExtra("FromNotification", false)) {
            if (intent2.getStringExtra("tid") != null) {
                String tid = intent2.getStringExtra("tid");
                // The ping URL carries the URL-encoded tid and runs on a new thread, so onCreate
                // does not wait for it; an empty tid sends nothing.
                if (tid.length() > 0) {
                    Logger2.debug("NEWSAPP", "tid: " + tid);
                    InoReaderApp.appState.getClass();
                    final String pingUrl = "https://www.feedservice.example/reader/api/0/push-notification-ping?tid=" + ReaderSession.urlEncode(tid);
                    new Thread(new AppActionTask(pingUrl, 0)).start();
                }
            }
            ReaderSession appState = InoReaderApp.appState;
            // The manager is created here if absent; the link reads further down dereference it
            // without a null check.
            if (appState.cacheManager == null) {
                appState.cacheManager = new CacheManager();
            }
            appState.cacheManager.link = intent2.getStringExtra("link");
            intent2.getStringExtra("text");
            InoReaderApp.appState.cacheManager.getClass();
            intent2.getStringExtra("collapse_key");
            InoReaderApp.appState.cacheManager.getClass();
            intent2.getIntExtra("sound", 0);
            InoReaderApp.appState.cacheManager.getClass();
            intent2.getIntExtra("userID", 0);
            InoReaderApp.appState.cacheManager.getClass();
            if (InoReaderApp.appState.cacheManager != null) {
                final String link = InoReaderApp.appState.cacheManager.link;
                // Only a non-empty link is mapped. "upgrade" must match exactly, and each other
                // keyword is a prefix test whose hit becomes pendingStartItem; the first matching
                // branch wins.
                if (link != null && !link.isEmpty()) {
                    // The one-article marker an earlier article link left is dropped; the article
                    // branch below sets it again.
                    if ("/article/".equals(InoReaderApp.appState.currentArticleId)) {
                        InoReaderApp.appState.currentArticleId = "";
                    }
                    if (InoReaderApp.appState.cacheManager.link.equals("upgrade")) {
                        InoReaderApp.appState.isSyncPaused = Boolean.TRUE;
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("all-articles")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/root";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("read-later")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/starred";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("annotated")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/annotated";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("recently-read")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/recently-read";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("saved-web-pages")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/saved-web-pages";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("monitored-keywords")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/searches";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("tags")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/tag/list";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("all-tagged-articles")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/tags";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("rules")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/rules";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("highlighters")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/highlighters";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("service-status")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/service-status";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("contact-support")) {
                        InoReaderApp.appState.pendingStartItem = "state/com.google/contact-support";
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("settings")) {
                        // Settings, trending, discover and feed links are passed on unchanged as
                        // the start item.
                        InoReaderApp.appState.pendingStartItem = InoReaderApp.appState.cacheManager.link;
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("trending") || InoReaderApp.appState.cacheManager.link.startsWith("discover")) {
                        InoReaderApp.appState.pendingStartItem = InoReaderApp.appState.cacheManager.link;
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("feed/")) {
                        InoReaderApp.appState.pendingStartItem = InoReaderApp.appState.cacheManager.link;
                    } else if (InoReaderApp.appState.cacheManager.link.startsWith("folder/")) {
                        // substring(7) drops the seven characters of "folder/": with link
                        // "folder/Tech" and userId 42 the start item becomes "user/42/label/Tech".
                        InoReaderApp.appState.pendingStartItem = "user/" + InoReaderApp.appState.userId + "/label/" + InoReaderApp.appState.cacheManager.link.substring(7);
                    } else {
                        // Any other link is handled as an article link: the one-article marker is
                        // set, the start item is cleared and the article list, selection and
                        // continuation are reset so the article opens on a fresh list; a non-empty
                        // Stream extra becomes the current feed.
                        InoReaderApp.appState.currentArticleId = "/article/";
                        InoReaderApp.appState.currentFeedId = "";
                        InoReaderApp.unusedStringN = "";
                        if (intent2.getStringExtra("Stream") != null && intent2.getStringExtra("Stream").length() > 0) {
                            InoReaderApp.appState.currentFeedId = intent2.getStringExtra("Stream");
                            InoReaderApp.unusedStringN = InoReaderApp.appState.currentFeedId;
                        }
                        InoReaderApp.appState.pendingStartItem = "";
                        InoReaderApp.appState.articleList.clear();
                        InoReaderApp.appState.selectedIndex = 0;
                        InoReaderApp.appState.streamContinuation = "";
                    }
                }
            }
            // The article id is the text after the first "/", up to "/c/" when present:
            // "article/123/c/9" gives "123", and "article/123" also gives "123".
            String articleIdToCheck = null;
            if (InoReaderApp.appState.currentArticleId.equals("/article/")) {
                if (InoReaderApp.appState.cacheManager.link.contains("/c/")) {
                    articleIdToCheck = InoReaderApp.appState.cacheManager.link.substring(InoReaderApp.appState.cacheManager.link.indexOf("/") + 1, InoReaderApp.appState.cacheManager.link.indexOf("/c/"));
                } else {
                    articleIdToCheck = InoReaderApp.appState.cacheManager.link.substring(InoReaderApp.appState.cacheManager.link.indexOf("/") + 1, InoReaderApp.appState.cacheManager.link.length());
                }
            }
            // The notification is only cleared when online, for an upgrade link, or when the
            // article id is all digits and that article is in the local database; an offline tap
            // on an article not stored locally leaves its notification in place.
            if (InoReaderApp.isNetworkConnected() || "upgrade".equals(InoReaderApp.appState.cacheManager.link)
                    || articleIdToCheck != null && articleIdToCheck.matches("\\d+") && InoReaderApp.database.getArticle(Long.parseLong(articleIdToCheck)) != null) {
                try {
                    // A missing NotificationId extra gives -1.
                    final int notificationId = intent2.getIntExtra("NotificationId", -1);
                    Logger2.debug("NEWSAPP", " === NOTIFICATION ID = " + notificationId);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                    // Group inspection only runs on Android 7.0 (N) and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        StatusBarNotification[] active = manager.getActiveNotifications();
                        Notification survivor = null;
                        int groupCount = 0;
                        if (active != null) {
                            // Every active notification in the group is counted, the summary with
                            // id 123456 included; the survivor is the first one that is neither
                            // the summary nor the one just cancelled.
                            for (StatusBarNotification sbn : active) {
                                if (sbn.getGroupKey().contains("group_inoreader_nofications")) {
                                    if (sbn.getId() != 123456 && sbn.getId() != notificationId && survivor == null) {
                                        survivor = sbn.getNotification();
                                    }
                                    groupCount++;
                                }
                            }
                        }
                        Logger2.debug("NEWSAPP", " === NOTIFICATION GROUP COUNT = " + groupCount);
                        // With a count of 1 (just the summary) the summary is cancelled; with 3
                        // (summary plus two items) it is reposted, still under id 123456, using
                        // the survivor's channel and content intent.
                        if (groupCount < 2) {
                            manager.cancel(123456);
                        } else if (survivor != null) {
                            // Rebuild the group summary so it opens the remaining notification
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NotificationCompat.getChannelId(survivor));
                            builder.setSmallIcon(2131165822);
                            builder.setContentTitle(getString(R.string.app_name));
                            builder.setAutoCancel(false);
                            // The light colour is the current theme's entry in yellowColors,
                            // blinking 500 ms on and 500 ms off.
                            builder.setLights(ThemeColors.yellowColors[ThemeColors.currentTheme], 500, 500);
                            builder.setGroupSummary(true);
                            builder.setGroup("group_inoreader_nofications");
                            builder.setContentIntent(survivor.contentIntent);
                            manager.notify(123456, builder.build());
                        }
                    }
                } catch (Exception e2) {
                    // A failure while clearing notifications is only logged, so the bootstrap
                    // continues.
                    ErrorLogger.log(e2, new StringBuilder("Clear notification failed: "), "NEWSAPP");
                }
            }
        }
        if (InoReaderApp.unusedFlagP) {
            Logger2.warn("NEWSAPP", "BootstrapActivity onCreate: RESTARTING APP ...");
            InoReaderApp.unusedFlagP = false;
        }
        InoReaderApp.appExitRequested = false;
        // A URI in the intent wins: it becomes showItemWithId, and the pending start item and
        // one-article marker are cleared so a notification link does not compete with it. Without
        // a URI the start item comes from settings.
        Uri data = intent2.getData();
        if (data != null) {
            Logger2.debug("NEWSAPP", "data=" + data.toString());
            InoReaderApp.showItemWithId = data.toString();
            InoReaderApp.appState.pendingStartItem = "";
            if ("/article/".equals(InoReaderApp.appState.currentArticleId)) {
                InoReaderApp.appState.currentArticleId = "";
            }
        } else {
            InoReaderApp.showItemWithId = InoReaderApp.settings.startItemId;
        }
        // When another activity is below this one in the task, the stream continuation is cleared,
        // and a launcher start finishes here instead of opening a second main screen.
        if (!isTaskRoot()) {
            InoReaderApp.appState.streamContinuation = "";
            String intentAction = intent2.getAction();
            if (intent2.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                Logger2.warn("NEWSAPP", "BootstrapActivity is not the root. Finishing BootstrapActivity instead of launching.");
                finish();
                return;
            }
        }
        Logger2.debug("NEWSAPP", "BootstrapActivity onCreate: END");
    }
    @Override
    public final void onDestroy() {
        Logger2.debug("NEWSAPP", "BootstrapActivity onDestroy");
        super.onDestroy();
        // Cleared after super.onDestroy; onCreate and onResume set it again.
        activity = null;
    }
    @Override
    public final void onNewIntent(Intent intent) {
        // Only delegates; the new intent is not passed to setIntent, so getIntent in onResume
        // still returns the intent this activity was created with.
        super.onNewIntent(intent);
    }
    @Override
    public final void onPause() {
        Logger2.debug("NEWSAPP", "BootstrapActivity onPause");
        super.onPause();
    }
    @Override
    public final void onResume() {
        super.onResume();
        Logger2.debug("NEWSAPP", "BootstrapActivity onResume: " + InoReaderApp.appExitRequested);
        activity = this;
        // When appState reports no email, the local database is cleared before routing.
        if (!InoReaderApp.appState.hasEmail()) {
            InoReaderApp.database.clearAll();
        }
        // appExitRequested is reset in onCreate, so this finish only happens if it is set again before
        // resume.
        if (InoReaderApp.appExitRequested) {
            finish();
        } else if (InoReaderApp.appState.loadUserKey()) {
            ThemeColors.applyTheme(InoReaderApp.settings.appTheme, InoReaderApp.settings.flagThemeAmoled, InoReaderApp.settings.flagThemeAuto);
            Intent taskIntent = getIntent();
            if (taskIntent.getBooleanExtra("RUN_AFTER_TASK_KILLER", false)) {
                // Restore only if the saved state is at most 30 minutes old
                boolean recentState = false;
                // The saved_state.map timestamp decides: modified 20 minutes ago (1200000 ms)
                // means restore, 31 minutes ago means the saved state is cleared. A missing file
                // or any exception leaves recentState false.
                try {
                    File mapFile = new File(InoReaderApp.appContext.getFilesDir() + "/saved_state.map");
                    if (mapFile.exists()) {
                        recentState = System.currentTimeMillis() - mapFile.lastModified() <= 1800000;
                    }
                } catch (Exception ignored) {}
                InoReaderApp.restoreSavedState = recentState;
                InoReaderApp.savedStateRecent = InoReaderApp.restoreSavedState;
                if (!InoReaderApp.restoreSavedState) {
                    BroadcastSender.clearSavedState();
                }
                Intent launch = new Intent(activity, MainActivity.class);
                startActivity(launch);
            } else {
                // A normal start never restores: both flags are cleared along with the saved
                // state.
                InoReaderApp.restoreSavedState = false;
                InoReaderApp.savedStateRecent = false;
                BroadcastSender.clearSavedState();
                Intent launch = new Intent(activity, MainActivity.class);
                startActivity(launch);
            }
        } else {
            // Without a user key the saved state is cleared and the landing screen opens instead
            // of the main screen.
            BroadcastSender.clearSavedState();
            ThemeColors.applyTheme(InoReaderApp.settings.appTheme, InoReaderApp.settings.flagThemeAmoled, InoReaderApp.settings.flagThemeAuto);
            Intent landing = new Intent(activity, UserLandingActivity.class);
            startActivity(landing);
        }
        Logger2.debug("NEWSAPP", "BootstrapActivity onResume END");
    }
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Logger2.debug("NEWSAPP", "BootstrapActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
    @Override
    public final void onStart() {
        // Only logs; the exit flag is printed for tracing the order of lifecycle calls.
        super.onStart();
        Logger2.debug("NEWSAPP", "BootstrapActivity onStart: " + InoReaderApp.appExitRequested);
        Logger2.debug("NEWSAPP", "BootstrapActivity onStart END");
    }
    @Override
    public final void onStop() {
        super.onStop();
    }
}
