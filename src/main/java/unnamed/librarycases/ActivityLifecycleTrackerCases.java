/*
 * Activity lifecycle callbacks whose behaviour depends on a mode. Mode 0 passes a launch intent to
 * notification-open analytics, mode 2 wraps each event in a task for a MeasurementManager, and the
 * default path updates a screen tracker and an activity tracker and posts timed work to their task
 * runners. The field unnamed holds a different object per mode (a deque of recent message ids, a
 * MeasurementManager or a ServiceHolder), so each path's cast must match how the instance was
 * built. Times come from SystemClock.elapsedRealtime.
 */
package unnamed.librarycases;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.TimeZone;

import unnamed.*;

// Library code that R8 merged into unnamed.ActivityLifecycleTracker; kept here out of the build: no app job reaches it
final class ActivityLifecycleTrackerCases {

   /**
    * Sets up mode 0 with an empty id deque; 10 is only the initial capacity, and
    * handleNotificationIntent keeps the ten-entry limit.
    */
   public ActivityLifecycleTracker() {
      this.switching = 0;
      this.unnamed = new ArrayDeque(10);
   }

   // Logs a notification-open event for intents carrying FCM analytics data, skipping message ids already seen.
   public void handleNotificationIntent(Intent intent) {
      ArrayDeque recentMessageIds = (ArrayDeque)this.unnamed;
      Bundle analyticsData = null;

      try {
         Bundle extras = intent.getExtras();
         if (extras != null) {
            // The google-prefixed id is tried first and the plain key is the fallback.
            String messageId = extras.getString("google.message_id");
            if (messageId == null) {
               messageId = extras.getString("message_id");
            }

            // An empty or missing id skips the duplicate check and still goes on to logging; a
            // seen id returns before anything is logged. The deque keeps the ten newest ids: the
            // 11th new id makes the size 11, so poll drops the oldest.
            if (!TextUtils.isEmpty(messageId)) {
               if (recentMessageIds.contains(messageId)) {
                  return;
               }

               recentMessageIds.add(messageId);
               if (recentMessageIds.size() > 10) {
                  recentMessageIds.poll();
               }
            }

            analyticsData = extras.getBundle("gcm.n.analytics_data");
         }
      } catch (RuntimeException e) {
         // A RuntimeException while reading extras is logged, not thrown; if it happens before
         // getBundle, analyticsData stays null and no event follows.
         Log.w("FirebaseMessaging", "Failed trying to get analytics data from Intent extras.", e);
      }

      boolean shouldLog;
      // Logging requires the flag in the analytics bundle to be the string "1"; a null bundle or a
      // missing key counts as false.
      if ("1".equals(analyticsData == null ? null : analyticsData.getString("google.c.a.e"))) {
         shouldLog = true;
      } else {
         shouldLog = false;
      }

      if (shouldLog) {
         if (analyticsData != null) {
            // Conversion tracking runs only when this value is "1": the campaign id is set as a
            // user property unless the fcm source is disabled, and a _cmp event goes out with
            // fixed source and medium.
            if ("1".equals(analyticsData.getString("google.c.a.tc"))) {
               a50 app = a50.b();
               app.a();
               AnalyticsInterop analytics = (AnalyticsInterop)app.d.a(AnalyticsInterop.class);
               if (Log.isLoggable("FirebaseMessaging", 3)) {
                  Log.d("FirebaseMessaging", "Received event with track-conversion=true. Setting user property and reengagement event");
               }

               // Without an analytics component only a warning is written, and the _no event below
               // is still logged.
               if (analytics != null) {
                  String campaignId = analyticsData.getString("google.c.a.c_id");
                  m3 connector = (m3)analytics;
                  if (!AnalyticsFlags.disabledSources.contains("fcm")) {
                     MeasurementManager manager = (MeasurementManager)connector.a.m;
                     manager.submitTask(new SetUserPropertyTask(manager, campaignId, 2));
                  }

                  Bundle params = new Bundle();
                  params.putString("source", "Firebase");
                  params.putString("medium", "notification");
                  params.putString("campaign", campaignId);
                  connector.a("_cmp", params);
               } else {
                  Log.w("FirebaseMessaging", "Unable to set user property for conversion tracking:  analytics library is missing");
               }
            } else if (Log.isLoggable("FirebaseMessaging", 3)) {
               Log.d("FirebaseMessaging", "Received event with track-conversion=false. Do not set user property");
            }
         }

         // The open event is logged whenever the flag is "1", whether or not conversion tracking
         // ran.
         NotificationAnalytics.logEvent("_no", analyticsData);
      }

   }

    void onActivityCreated_case0() {
      case 0: {
         Intent intent = activity.getIntent();
         if (intent != null) {
            // On API 25 and lower the intent is handled later, through a post to the main looper
            // (DeferredIntentTask code 6); above 25 it is handled inline.
            if (Build.VERSION.SDK_INT <= 25) {
               (new Handler(Looper.getMainLooper())).post(new DeferredIntentTask(this, 6, intent));
            } else {
               this.handleNotificationIntent(intent);
            }
         }
         return;
      }
    }

    void onActivityCreated_case2() {
      // Mode 2 sends the saved state and the activity to the manager as a single task.
      case 2:
         ((MeasurementManager)this.unnamed).submitTask(new ActivityBundleTask(this, bundle, activity));
         return;
    }

    void onActivityCreated_default() {
         // Default mode: unnamed holds a ServiceHolder whose service is the AppHost.
         AppHost host = (AppHost)((ServiceHolder)this.unnamed).service;

         try {
            CrashReport logger = host.logger;
            AppHost.requireService(logger);
            logger.debugLog.log("onActivityCreated");
            Intent intent = activity.getIntent();
            if (intent != null) {
               Uri data = intent.getData();
               // Only hierarchical URIs are read, because Uri.getQueryParameter throws on opaque
               // ones such as mailto: URIs.
               if (data != null && data.isHierarchical()) {
                  AppHost.requireConfig(host.config);
                  String referrerName = intent.getStringExtra("android.intent.extra.REFERRER_NAME");
                  String source;
                  // Three known search and crawler referrer names give the source "gs"; any other
                  // value, null included, gives "auto".
                  if (!"android-app://com.google.android.googlequicksearchbox/https/www.google.com".equals(referrerName) && !"https://www.google.com".equals(referrerName) && !"android-app://com.google.appcrawler".equals(referrerName)) {
                     source = "auto";
                  } else {
                     source = "gs";
                  }

                  String referrer = data.getQueryParameter("referrer");
                  // A null saved-state bundle marks a fresh creation rather than a restore, and
                  // the task receives this as a flag.
                  boolean isNewInstance = bundle == null;
                  ActivityHost taskRunner = host.taskRunner;
                  AppHost.requireService(taskRunner);
                  taskRunner.post(new ReferrerTask(this, isNewInstance, data, source, referrer, 3));
               }
            }
         } catch (RuntimeException e) {
            // Failures are logged, not thrown, and the finally block reports the creation to the
            // screen tracker either way.
            CrashReport logger = host.logger;
            AppHost.requireService(logger);
            logger.errorLog.logWithValue(e, "Throwable caught in onActivityCreated");
         } finally {
            ScreenTracker screenTracker = host.screenTracker;
            AppHost.requireTracker(screenTracker);
            screenTracker.onActivityCreated(activity, bundle);
         }

         return;
    }

    void onActivityDestroyed_case2() {
      // Mode 2 passes each callback to a dispatcher with its own code: started 0, resumed 1,
      // paused 2, stopped 3, destroyed 4.
      case 2:
         ((MeasurementManager)this.unnamed).submitTask(new ActivityLifecycleDispatcher(this, activity, 4));
         break;
    }

    void onActivityDestroyed_default() {
         ScreenTracker screenTracker = ((AppHost)((ServiceHolder)this.unnamed).service).screenTracker;
         AppHost.requireTracker(screenTracker);
         synchronized(screenTracker.lock) {
            // The resumed activity is cleared under the lock only if it is this one, so a newer
            // resumed activity is kept.
            if (activity == screenTracker.resumedActivity) {
               screenTracker.resumedActivity = null;
            }
         }

         // Per-activity screen info is removed only when measurement is enabled.
         if (((AppHost)screenTracker.service).measurementConfig.isEnabled()) {
            screenTracker.screensByActivity.remove(activity);
         }
         return;
    }

    void onActivityPaused_case2() {
      case 2:
         ((MeasurementManager)this.unnamed).submitTask(new ActivityLifecycleDispatcher(this, activity, 2));
         break;
    }

    void onActivityPaused_default() {
         ScreenTracker screenTracker = ((AppHost)((ServiceHolder)this.unnamed).service).screenTracker;
         AppHost.requireTracker(screenTracker);
         synchronized(screenTracker.lock) {
            screenTracker.resumed = false;
            screenTracker.paused = true;
         }

         ((AppHost)screenTracker.service).clock.getClass();
         // The clock's getClass() call above throws if the clock is null, before any time is read.
         long pausedAt = SystemClock.elapsedRealtime();
         // With measurement off only the pause time is posted (RunnableTask code 1); with it on,
         // the paused screen's info is built first and the current screen moves to previousScreen
         // before it is cleared.
         if (!((AppHost)screenTracker.service).measurementConfig.isEnabled()) {
            screenTracker.currentScreen = null;
            ActivityHost taskRunner = ((AppHost)screenTracker.service).taskRunner;
            AppHost.requireService(taskRunner);
            taskRunner.post(new RunnableTask(screenTracker, pausedAt, 1));
         } else {
            ScreenInfo screenInfo = screenTracker.createScreenInfo(activity);
            screenTracker.previousScreen = screenTracker.currentScreen;
            screenTracker.currentScreen = null;
            ActivityHost taskRunner = ((AppHost)screenTracker.service).taskRunner;
            AppHost.requireService(taskRunner);
            taskRunner.post(new ScreenTrackTask(screenTracker, screenInfo, pausedAt));
         }

         // In both branches the activity tracker also gets a pause event (ActivityEventTask code
         // 1), stamped with its own time reading.
         HandlerController activityTracker = ((AppHost)((ServiceHolder)this.unnamed).service).activityTracker;
         AppHost.requireTracker(activityTracker);
         ((AppHost)activityTracker.service).clock.getClass();
         long trackerPausedAt = SystemClock.elapsedRealtime();
         ActivityHost trackerRunner = ((AppHost)activityTracker.service).taskRunner;
         AppHost.requireService(trackerRunner);
         trackerRunner.post(new ActivityEventTask(activityTracker, trackerPausedAt, 1));
         return;
    }

    void onActivityResumed_case2() {
      case 2:
         ((MeasurementManager)this.unnamed).submitTask(new ActivityLifecycleDispatcher(this, activity, 1));
         return;
    }

    void onActivityResumed_default() {
         HandlerController activityTracker = ((AppHost)((ServiceHolder)this.unnamed).service).activityTracker;
         AppHost.requireTracker(activityTracker);
         ((AppHost)activityTracker.service).clock.getClass();
         long resumedAt = SystemClock.elapsedRealtime();
         ActivityHost trackerRunner = ((AppHost)activityTracker.service).taskRunner;
         AppHost.requireService(trackerRunner);
         trackerRunner.post(new ActivityEventTask(activityTracker, resumedAt, 0));
         ScreenTracker screenTracker = ((AppHost)((ServiceHolder)this.unnamed).service).screenTracker;
         AppHost.requireTracker(screenTracker);
         // Java monitors are reentrant, so the inner synchronized on the same lock does not block.
         synchronized(screenTracker.lock) {
            screenTracker.resumed = true;
            // Only a change of resumed activity resets paused and, with measurement on, clears
            // pendingScreen and posts ScreenUpdateTask code 1; resuming the same activity only
            // sets resumed.
            if (activity != screenTracker.resumedActivity) {
               synchronized(screenTracker.lock) {
                  screenTracker.resumedActivity = activity;
                  screenTracker.paused = false;
               }

               if (((AppHost)screenTracker.service).measurementConfig.isEnabled()) {
                  screenTracker.pendingScreen = null;
                  ActivityHost taskRunner = ((AppHost)screenTracker.service).taskRunner;
                  AppHost.requireService(taskRunner);
                  taskRunner.post(new ScreenUpdateTask(screenTracker, 1));
               }
            }
         }

         // With measurement off the pending screen becomes current and code 0 is posted; with it
         // on, the screen is rebuilt from the activity and the session manager gets a resume time
         // (RunnableTask code 0).
         if (!((AppHost)screenTracker.service).measurementConfig.isEnabled()) {
            screenTracker.currentScreen = screenTracker.pendingScreen;
            ActivityHost taskRunner = ((AppHost)screenTracker.service).taskRunner;
            AppHost.requireService(taskRunner);
            taskRunner.post(new ScreenUpdateTask(screenTracker, 0));
         } else {
            screenTracker.updateScreen(activity, screenTracker.createScreenInfo(activity), false);
            SessionManager sessionManager = ((AppHost)screenTracker.service).getSessionManager();
            ((AppHost)sessionManager.service).clock.getClass();
            long sessionResumedAt = SystemClock.elapsedRealtime();
            ActivityHost sessionRunner = ((AppHost)sessionManager.service).taskRunner;
            AppHost.requireService(sessionRunner);
            sessionRunner.post(new RunnableTask(sessionManager, sessionResumedAt, 0));
         }
         return;
    }

    void onActivitySaveInstanceState_case2() {
      case 2: {
         BundleWaiter waiter = new BundleWaiter();
         ((MeasurementManager)this.unnamed).submitTask(new ActivityBundleTask(this, activity, waiter));
         // Waits on the task's result with a limit of 50; a null result adds nothing to the
         // outgoing bundle.
         Bundle savedState = waiter.awaitBundle(50L);
         if (savedState != null) {
            bundle.putAll(savedState);
         }
         break;
      }
    }

    void onActivitySaveInstanceState_default() {
         ScreenTracker screenTracker = ((AppHost)((ServiceHolder)this.unnamed).service).screenTracker;
         AppHost.requireTracker(screenTracker);
         // Screen id, name and referrer are stored under a fixed key only when measurement is on,
         // the bundle is non-null and this activity has recorded screen info.
         if (((AppHost)screenTracker.service).measurementConfig.isEnabled() && bundle != null) {
            ScreenInfo screenInfo = (ScreenInfo)screenTracker.screensByActivity.get(activity);
            if (screenInfo != null) {
               Bundle screenBundle = new Bundle();
               screenBundle.putLong("id", screenInfo.id);
               screenBundle.putString("name", screenInfo.name);
               screenBundle.putString("referrer_name", screenInfo.referrerName);
               bundle.putBundle("com.google.app_measurement.screen_service", screenBundle);
            }
         }
         return;
    }

    void onActivityStarted_case2() {
      case 2:
         ((MeasurementManager)this.unnamed).submitTask(new ActivityLifecycleDispatcher(this, activity, 0));
         return;
    }

    void onActivityStopped_case2() {
      case 2:
         ((MeasurementManager)this.unnamed).submitTask(new ActivityLifecycleDispatcher(this, activity, 3));
         return;
    }
}
