/*
 * Only kind 1 does any work; kind 0 and every other kind return without effect from all callbacks.
 * In kind 1, onActivityCreated records each activity's layout generation and onActivityResumed
 * compares it against the current one to rebuild stale activities and show the blocked-upgrade
 * dialog. onActivityStarted and onActivityStopped keep a count of started activities in
 * InoReaderApp.connectionChangeCount. When that count rises from 0 the app has come to the
 * foreground, so the session gap is checked, the active-days preference is updated and a
 * connection refresh thread starts. When it falls back to 0, the stop time is stored in
 * ReviewPrompt.sessionStartMs for the next start to read.
 */
package unnamed;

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

/**
 * Activity lifecycle callbacks chosen by switching: 1 tracks app visibility and sessions for the
 * InoReaderApp held in unnamed. The library kinds merged into this class are in
 * unnamed.librarycases.ActivityLifecycleTrackerCases.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
   /**
    * Selects the behaviour of every callback; the shown cases act only for 1.
    */
   public final int switching;
   /**
    * For kind 1 this is cast to InoReaderApp and used only to read string resources for the
    * dialog.
    */
   public final Object unnamed;

   public ActivityLifecycleTracker(int kind, Object target) {
      this.switching = kind;
      this.unnamed = target;
   }

   // No-op lifecycle hooks; not called.
   private final void onActivityDestroyedNoop(Activity activity) {
   }

   private final void onActivityPausedNoop(Activity activity) {
   }

   private final void onActivityPreCreateNoop(Activity activity) {
   }

   private final void onActivityPreResumeNoop(Activity activity) {
   }

   private final void onActivityPreStartNoop(Activity activity) {
   }

   private final void onActivityCreatedNoop(Activity activity, Bundle bundle) {
   }

   private final void onActivitySaveInstanceStateNoop(Activity activity, Bundle bundle) {
   }

   private final void onActivityPreStopNoop(Activity activity) {
   }

   private final void onActivityResumedNoop(Activity activity) {
   }

   private final void onActivityStartedNoop(Activity activity) {
   }

   private final void onActivityStoppedNoop(Activity activity) {
   }

   @Override
   public final void onActivityCreated(Activity activity, Bundle bundle) {
      switch(this.switching) {
      case 1:
         Logger2.info("INOREADER", "Created activity: " + activity.toString());
         // Keyed by activity so onActivityResumed can tell whether the layout generation changed
         // after this activity was built.
         InoReaderApp.activityLayoutGenerations.put(activity, InoReaderApp.layoutGeneration);
         return;
      default: {
      }
      }
   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
      switch(this.switching) {
      case 0:
      case 1:
         break;
      default: {
      }
      }
   }

   @Override
   public final void onActivityPaused(Activity activity) {
      switch(this.switching) {
      case 0:
      case 1:
         break;
      default: {
      }
      }
   }

   @Override
   public final void onActivityResumed(Activity activity) {
      switch(this.switching) {
      case 0:
         break;
      case 1: {
         InoReaderApp app = (InoReaderApp)this.unnamed;
         InoReaderApp.currentActivity = activity;
         Map generations = InoReaderApp.activityLayoutGenerations;
         // Null when onActivityCreated never stored this activity, which skips the staleness
         // check.
         Integer generation = (Integer)generations.get(activity);
         if (generation != null) {
            int activityGeneration = generation;
            int layoutGeneration = InoReaderApp.layoutGeneration;
            // The layout changed since this activity was created, so rebuild it.
            if (activityGeneration != layoutGeneration) {
               // The stored generation is updated before recreating, and the break skips the
               // upgrade dialog; upgradeBlocked stays set, so the dialog can appear on a later
               // resume.
               generations.put(activity, layoutGeneration);
               InoReaderApp.recreateActivity(activity);
               break;
            }
         }

         if (InoReaderApp.upgradeBlocked) {
            // Cleared before showing, so each time the flag is set the dialog appears on only one
            // resume.
            InoReaderApp.upgradeBlocked = false;
            // currentTheme must be a valid index into dialogThemes.
            AlertDialog.Builder builder = new AlertDialog.Builder(InoReaderApp.currentActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
            builder.setMessage(app.getResources().getString(R.string.text_you_cannot_upgrade));
            builder.setNegativeButton(app.getResources().getString(R.string.about_close), new DialogButtonListener(16));
            builder.setPositiveButton(app.getResources().getString(R.string.menu_item_contact_support), new DialogButtonListener(17));
            builder.create().show();
         }
         break;
      }
      default: {
      }
      }
   }

   @Override
   public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      switch(this.switching) {
      case 0:
      case 1:
         break;
      default: {
      }
      }
   }

   @Override
   public final void onActivityStarted(Activity activity) {
      switch(this.switching) {
      case 0:
         break;
      case 1:
         // A count of 0 before the increment below means no activity was started, so this is the
         // first one coming to the foreground.
         if (InoReaderApp.connectionChangeCount == 0) {
            if (ReviewPrompt.prefs != null) {
               try {
                  long now = System.currentTimeMillis();
                  // Set by onActivityStopped when the last activity stops; 0 means no stop is
                  // pending. Example: stopped at 10:00 and started at 10:31 gives 1,860,000 ms,
                  // which is at least 1,800,000, so a new session begins.
                  long stoppedAt = ReviewPrompt.sessionStartMs;
                  // Thirty minutes or more in the background starts a new session.
                  if (stoppedAt > 0L && now - stoppedAt >= 1800000L) {
                     ReviewPrompt.crashedLastSession = false;
                     ReviewPrompt.sessionProblem = null;
                     ReviewPrompt.sessionUpsell = null;
                     ReviewPrompt.lastArticleId = null;
                     ReviewPrompt.sameArticleOpens = 0;
                     Logger2.info("ReviewPrompt", "new session");
                  }

                  // Reset so one background period is measured only once.
                  ReviewPrompt.sessionStartMs = 0L;
                  // Adds the default zone offset and divides by 86,400,000 ms to get a local day
                  // number; with offset 0 and now = 3 × 86,400,000 + 3,600,000 it gives day 3.
                  long today = (now + (long)TimeZone.getDefault().getOffset(now)) / 86400000L;
                  long[] activeDays = ReviewPrompt.parseActiveDays(ReviewPrompt.prefs.getString("active_days", ""));
                  StringBuilder builder = new StringBuilder();
                  // Keep the active days of the last 13 days before today, then add today.
                  long oldestDay = today - 13L;
                  int count = activeDays.length;

                  for(int index = 0; index < count; ++index) {
                     long day = activeDays[index];
                     // With today = 100 the kept days are 87 to 99; older entries and any entry
                     // for today or later are dropped, so today is appended exactly once, giving
                     // for example "87,95,100".
                     if (day >= oldestDay && day < today) {
                        builder.append(day).append(',');
                     }
                  }

                  ReviewPrompt.prefs.edit().putString("active_days", builder.append(today).toString()).apply();
               } catch (Throwable e) {
                  Logger2.error("ReviewPrompt", "foreground: " + e);
               }
            }

            // Both flags are set to -1 on every foreground entry, before the conn-refresh thread
            // is started.
            InoReaderApp.networkConnected = -1;
            InoReaderApp.wifiConnected = -1;
            (new Thread(new RemoteTaskRunner(30, this), "conn-refresh")).start();
         }

         // Incremented after the zero check, so that check sees the count from before this start.
         ++InoReaderApp.connectionChangeCount;
         InoReaderApp.visibleActivities.add(activity);
         // remove returns true only if the activity was waiting in the set, so a deferred activity
         // is recreated once, when it becomes visible.
         if (InoReaderApp.deferredActivities.remove(activity)) {
            InoReaderApp.recreateActivity(activity);
         }
         break;
      default:
         return;
      }

   }

   @Override
   public final void onActivityStopped(Activity activity) {
      switch(this.switching) {
      case 0:
         break;
      case 1:
         // The guard keeps the count from going below 0 when a stop arrives without a matching
         // counted start.
         if (InoReaderApp.connectionChangeCount > 0) {
            --InoReaderApp.connectionChangeCount;
         }

         InoReaderApp.visibleActivities.remove(activity);
         if (InoReaderApp.connectionChangeCount == 0) {
            Context appContext = ReviewPrompt.appContext;
            // This stop time is what onActivityStarted compares against the 30-minute threshold.
            ReviewPrompt.sessionStartMs = System.currentTimeMillis();
            ReaderUtils.exportSoon();
         }
         break;
      default:
         return;
      }

   }
}
