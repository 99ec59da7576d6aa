/*
 * Runs one of many small app jobs, chosen by an integer code fixed when the task is built. `run()`
 * switches on that code. The jobs include bumping a shared counter, scrolling the article list to
 * the selected item, saving account info, zipping `.ini` files into a backup, loading emoji,
 * hiding toasts, refreshing network and widget state, delayed process exit, local broadcasts,
 * marking every article read, writing a JSON migration export, and checking why the previous
 * process ended. The instance holds no state besides the code. Every job reads or writes static
 * fields of other classes.
 */
package unnamed;

import androidx.emoji2.text.EmojiCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.backup.BackupManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Trace;

import com.obroto.inoreader.InoReaderApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppTask implements Runnable {
   /**
    * Shared instances for codes 0 and 1. Each one only increments `BooleanFlag.counter` when run,
    * and `run()` leaves no per-instance state, so the same object can be posted any number of
    * times.
    */
   public static final AppTask firstTask = new AppTask(0);
   public static final AppTask secondTask = new AppTask(1);
   /**
    * Picks the job in `run()`. Codes 0 through 28 have a case. Any other value reaches the default
    * branch and does nothing.
    */
   public final int action;

   public AppTask(final int id) {
      this.action = id;
   }

   private final void idleOne() {}
   private final void idleTwo() {}
   private final void idleThree() {}

   @Override
   public final void run() {

      int id = this.action;
      String activeUserId = null;

      switch(id) {
         case 0:
            BooleanFlag.counter.incrementAndGet();
            return;

         case 1:
            BooleanFlag.counter.incrementAndGet();
            return;

         case 2:
            // The selected article index is turned into a list row. On phones, only layout mode 2
            // with exactly two columns divides, so index 7 gives row 3. Otherwise the index is
            // used as it is.
            int position;
            if (!InoReaderApp.isTablet) {
               if (ArticlesFragment2.articlesAdapter.layoutMode == 2 && ArticlesFragment2.articlesAdapter.columnCount == 2)
                  position = InoReaderApp.appState.selectedIndex / 2;
               else
                  position = InoReaderApp.appState.selectedIndex;
            } else {
               ErrorLogger.appendAndLog(new StringBuilder("==== ArtPop: ")
                       .append(InoReaderApp.appState.selectedIndex)
                       .append(" : "), ArticlesFragment2.articlesAdapter.columnCount, "INOREADER");

               // On tablets, layout mode 2 divides by the adapter's actual column count, so index
               // 7 with 3 columns gives row 2. The column count must be non-zero here.
               if (ArticlesFragment2.articlesAdapter.layoutMode == 2) {
                  position = InoReaderApp.appState.selectedIndex / ArticlesFragment2.articlesAdapter.columnCount;
               } else {
                  position = InoReaderApp.appState.selectedIndex;
               }
            }

            ArticlesFragment2.listView.setSelection(position);
            return;

         case 3:
            break;

         case 4:
            InoReaderApp.appState.draftTags.substring(4);
            break;

         case 5:
            throw null;

         case 6:
            // Codes 6 and 8 only write a begin and end log marker.
            Logger2.info("INOREADER", "=== refreshWebview postDelay BEGIN");
            Logger2.info("INOREADER", "=== refreshWebview postDelay END");
            return;

         case 7:
            // Stores the session's current account through the database helper. Codes 25, 27 and
            // 28 run the same call.
            InoReaderApp.database.setUserInfo(InoReaderApp.appState.account);
            return;

         case 8:
            Logger2.info("INOREADER", "=== refreshWebview postDelay BEGIN");
            Logger2.info("INOREADER", "=== refreshWebview postDelay END");
            return;

         case 9:
            // The directory scan and the zip run under the shared app lock, so they never overlap
            // other code that holds the same lock.
            synchronized (InoReaderApp.lock) {
               ArrayList list = new ArrayList();
               File[] files = new File(InoReaderApp.appContext.getFilesDir().getPath()).listFiles();
               // `listFiles` returns null when the directory cannot be listed. The list then stays
               // empty, and `zipFiles` is still called with zero paths.
               if (files != null) {
                  for (int fileIndex = 0; fileIndex < files.length; ++fileIndex) {
                     // Only names ending exactly in `.ini` are taken. For example, `a.ini` is
                     // taken but `a.ini.bak` is not.
                     if (files[fileIndex].getName().endsWith(".ini")) {
                        list.add(files[fileIndex].getAbsolutePath());
                     }
                  }
               }

               // The collected paths are copied into a `String[]`, because `zipFiles` takes an
               // array.
               String[] paths = new String[list.size()];

               for(int pathIndex = 0; pathIndex < list.size(); ++pathIndex)
                  paths[pathIndex] = (String) list.get(pathIndex);

               try {
                  // The archive is written into the same files directory under a fixed name.
                  HtmlSelector.zipFiles(InoReaderApp.appContext.getFilesDir() + "/inoreader_backup.zip", paths);
               } catch (Exception e) {
                  // Returning here also releases the lock, since it leaves the synchronized block.
                  Logger2.error("INOREADER", "zipFiles: " + e.toString());
                  return;
               }
            }

            // This runs outside the lock, and only when zipping succeeded.
            new BackupManager(InoReaderApp.appContext).dataChanged();
            return;

         case 10:
            try {
               // The Trace section marks the emoji load in system traces. The `finally` ends the
               // section even if `load()` throws, keeping begin and end paired on this thread.
               Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");

               // `EmojiCompat.get()` throws `IllegalStateException` when nothing is configured, so
               // the load is attempted only after this check.
               if (EmojiCompat.isConfigured()) {
                  EmojiCompat.get().load();
               }
            } finally {
               Trace.endSection();
            }

            return;

         case 11:
            // Hides this toast helper only while it has a view showing. Codes 12 and 16 do the
            // same for two other helpers.
            if (Toaster.toastView != null) {
               Toaster.hide();
            }

            return;

         case 12:
            if (CollectionsHelper.toastView != null) {
               CollectionsHelper.hide();
            }

            return;

         case 13:
            InoReaderApp.updateNetworkState();
            return;

         case 14:
            // Each widget step has its own try, so a failure while validating still lets
            // `updateAllWidgets` run. Catching `Throwable` also covers Errors.
            try {
               InoReaderApp.validateAppWidgets();
            } catch (Throwable e) {
               Logger2.error("INOREADER", "validateAppWidgets: " + e.toString());
            }

            try {
               InoReaderApp.updateAllWidgets();
            } catch (Throwable e) {
               Logger2.error("INOREADER", "widgetsInit: " + e.toString());
            }

            return;

         case 15:
            try {
               // Waits one second, then ends the whole process with status 0. If the sleep is
               // interrupted, the exit is skipped and `run()` simply returns.
               Thread.sleep(1000L);
               System.exit(0);
            } catch (InterruptedException e) {
            }

            return;

         case 16:
            if (ToastUtil.toastView != null) {
               ToastUtil.hide();
            }

            return;

         case 17:
            // Codes 17 to 21 each send one fixed action string through `LocalBroadcastManager`.
            // Only receivers registered in this process for that action get it.
            ErrorLogger.sendAction("com.obroto.inoreader.SHOW_LIMIT_EXCEEDED_POPUP",
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext));
            return;

         case 18:
            ErrorLogger.sendAction("com.obroto.inoreader.SHOW_RULES",
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext));
            return;

         case 19:
            ErrorLogger.sendAction("com.obroto.inoreader.SHOW_HIGHLIGHTERS",
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext));
            return;

         case 20:
            ErrorLogger.sendAction("com.obroto.inoreader.SHOW_SERVICE_STATUS",
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext));
            return;

         case 21:
            ErrorLogger.sendAction("com.obroto.inoreader.SHOW_CONTACT_SUPPORT",
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext));
            return;

         case 22: {
            SQLiteOpenHelper helper = InoReaderApp.database;
            Logger2.debug("INOREADER_DB", "DB== markAllAsRead BEGIN");
            try {
               SQLiteDatabase writableDatabase = helper.getWritableDatabase();
               writableDatabase.execSQL("PRAGMA synchronous=OFF");
               // There is no WHERE clause, so every row in `articles` gets `category_readed` set
               // to `'1'`.
               writableDatabase.execSQL("UPDATE articles SET category_readed = '1'");
            } catch (Exception e) {
               // Failures are only logged, and the END debug line is written either way.
               ErrorLogger.logException(e, new StringBuilder("DB markAllAsRead exception: "), "INOREADER_DB");
            }
            Logger2.debug("INOREADER_DB", "DB== markAllAsRead END");
            return;
         }

         case 23:
            try {
               Context context = InoReaderApp.appContext;
               // The export runs only in the main process and only once the app context is set.
               if (context != null && ReaderUtils.isMainProcess(context)) {
                  ReaderSession session = InoReaderApp.appState;
                  if (session != null) {
                     ArrayList accounts = ReaderUtils.buildAccountsList(session);
                     // With no accounts, the existing export file is deleted and nothing is
                     // written.
                     if (accounts.isEmpty()) {
                        ReaderUtils.deleteLegacyExport(context);
                     } else {
                        // `activeUserId` is set only when the session has an email and a non-empty
                        // user id. Otherwise JSON null is stored, and the builders for offline
                        // items and view options receive null.
                        if (session.hasEmail()) {
                           String userId = session.userId;
                           if (userId != null && !userId.isEmpty())
                              activeUserId = session.userId;
                        }

                        JSONObject export = new JSONObject();
                        export.put("schemaVersion", 1);
                        // `exportedAt` stays blank while `content` is built. Two runs with the
                        // same data therefore give equal strings, no matter when they run.
                        export.put("exportedAt", "");
                        export.put("source", ReaderUtils.buildAppInfoJson(context));
                        export.put("activeUserId", activeUserId == null ? JSONObject.NULL : activeUserId);
                        JSONArray accountArray = new JSONArray();
                        Iterator iterator = accounts.iterator();

                        while (iterator.hasNext()) {
                           accountArray.put((JSONObject) iterator.next());
                        }

                        export.put("accounts", accountArray);
                        export.put("offlineItems", ReaderUtils.buildFeedSettingsJson(activeUserId));
                        export.put("itemViewOptions", ReaderUtils.buildViewSettingsJson(activeUserId));
                        export.put("settings", ReaderUtils.buildIniSettingsJson(context, accounts));
                        String content = export.toString();
                        // Only rewrite the export file when its content changed
                        if (!content.equals(ReaderUtils.legacyExportPath)) {
                           Date currentDate = new Date();
                           // The pattern gives an ISO-8601 UTC time with a literal `Z`.
                           // `Locale.US` keeps the digits ASCII on any device locale.
                           SimpleDateFormat sdf = new SimpleDateFormat(
                                   "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                           sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                           String timestamp = sdf.format(currentDate);
                           export.put("exportedAt", timestamp);
                           File out = new File(context.getFilesDir(), "legacy_export.json");
                           // The file gets the export with the real timestamp. The stored content
                           // and the prefs change only when `writeFile` returns true, so a failed
                           // write is tried again on a later run.
                           if (ReaderUtils.writeFile(out, export.toString())) {
                              ReaderUtils.legacyExportPath = content;
                              SharedPreferences.Editor prefs = context.getSharedPreferences(
                                      "com.obroto.inoreader", Context.MODE_PRIVATE).edit();
                              prefs.putInt("LegacyExportVersion", 1);
                              prefs.putString("LegacyExportUpdatedAt", timestamp);
                              // `apply()` commits the prefs in the background without blocking
                              // this thread.
                              prefs.apply();
                              Logger2.info("INOREADER",
                                      "MigrationExporter: wrote " + out.getAbsolutePath() + " (" + out.length()
                                              + " bytes, " + accounts.size() + " accounts)");
                           }
                        }
                     }
                  }
               }
            } catch (Throwable e) {
               // Any failure, including `JSONException` from `put`, is logged and the export is
               // abandoned.
               Logger2.error("INOREADER", "MigrationExporter.exportNow failed: " + e.toString());
            }
            return;

         case 24:
            return;

         case 25:
            InoReaderApp.database.setUserInfo(InoReaderApp.appState.account);
            return;

         case 26:
            try {
               // Asks `ActivityManager` for earlier exit records through
               // `InsetsUtil.getExitReasons`.
               List exitInfos = InsetsUtil.getExitReasons((ActivityManager)
                       ReviewPrompt.appContext.getSystemService(Context.ACTIVITY_SERVICE));
               String packageName = ReviewPrompt.appContext.getPackageName();

               for (ApplicationExitInfo info : (List<ApplicationExitInfo>) exitInfos) {
                  // Records from other processes are skipped. The first record for this package
                  // decides the result, and the loop returns after it either way.
                  if (!packageName.equals(info.getProcessName())) {
                     continue;
                  }

                  int reason = info.getReason();
                  // 4, 5 and 6 are `ApplicationExitInfo.REASON_CRASH`, `REASON_CRASH_NATIVE` and
                  // `REASON_ANR`. Any other reason for this package leaves the flag unset.
                  if (reason != 4 && reason != 5 && reason != 6) {
                     return;
                  }

                  ReviewPrompt.crashedLastSession = true;
                  Logger2.info("ReviewPrompt", "previous session ended with exit reason " + reason);
                  return;
               }
            } catch (Throwable e) {
               Logger2.error("ReviewPrompt", "exit info: " + e);
            }

            return;

         case 27:
            InoReaderApp.database.setUserInfo(InoReaderApp.appState.account);
            return;

         case 28:
            InoReaderApp.database.setUserInfo(InoReaderApp.appState.account);
            return;

         default:
            return;
      }

   }

   /**
    * `host` is ignored, so this constructor behaves like the one-argument form.
    */
   public AppTask(final ComponentCallbacks host, final int id) {
      this.action = id;
   }
}
