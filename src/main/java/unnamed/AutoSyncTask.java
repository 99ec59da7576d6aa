/*
 * Runs on a timer and syncs feeds once the configured interval has passed since the last sync,
 * which is held in the static SyncFeedsService.lastSyncTime. A sync loads the user data, then the
 * settings file, checks that a network is up, runs syncArticles and then syncFolders, and can post
 * a notification with the counts these leave on the service. Its results and the syncing flag live
 * in static fields of SyncFeedsService. Every path, including a skipped interval and an exception,
 * ends with service.finishSync("0").
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.BootstrapActivity;
import com.obroto.inoreader.services.SyncFeedsService;

import java.io.File;
import java.util.TimerTask;

public final class AutoSyncTask extends TimerTask {
    public final SyncFeedsService syncService;
    /**
     * Minimum spacing between syncs in minutes; run converts it to milliseconds by multiplying by
     * 60000.
     */
    public final long intervalMinutes;

    public AutoSyncTask(SyncFeedsService syncService, long intervalMinutes) {
        this.syncService = syncService;
        this.intervalMinutes = intervalMinutes;
    }

    @Override
    public final void run() {
        long interval = this.intervalMinutes;
        Logger2.log("ir_service", "Autosync is alive ...: " + interval);
        long currentTime = System.currentTimeMillis();
        // Example: with a 15-minute interval (900000 ms) and lastSync at 1000000, a run at 1899500
        // gives 1900500 >= 1900000 and syncs, even though it is half a second early.
        long toleratedTime = 1000 + currentTime;
        long lastSync = SyncFeedsService.lastSyncTime;
        SyncFeedsService service = this.syncService;
        // Sync only once the interval (in minutes) has passed, allowing one second of slack
        if (toleratedTime >= interval * 60000 + lastSync) {
            // The clock is reset before any work, so a sync that later fails or finds no network
            // still pushes the next attempt a full interval away.
            SyncFeedsService.lastSyncTime = currentTime;
            InoReaderApp.setLongPreference("SYNC_FEEDS_UPDATE_TIME", currentTime);
            try {
                Logger2.trace("ir_service", "Service autoSync()");
                if (SyncFeedsService.loadUserData()) {
                    // An empty or null settingsName falls back to settings.ini; a name such as
                    // "work" gives filesDir + "/work.ini".
                    String fileName = SyncFeedsService.settingsName;
                    StringBuilder pathBuilder = new StringBuilder();
                    File filesDir = service.getFilesDir();
                    pathBuilder.append(filesDir);
                    if (fileName != null && !fileName.isEmpty()) {
                        pathBuilder.append("/");
                        pathBuilder.append(SyncFeedsService.settingsName);
                        pathBuilder.append(".ini");
                    } else {
                        pathBuilder.append("/settings.ini");
                    }
                    AppPreferences settings = new AppPreferences(pathBuilder.toString());
                    // The static settings field is replaced before loadSettings runs, so it holds
                    // this object even when loading fails.
                    SyncFeedsService.settings = settings;
                    if (settings.loadSettings()) {
                        // isSyncing is raised only after settings load; both the normal path and
                        // the exception path clear it again.
                        SyncFeedsService.isSyncing = true;
                        Object connectivityManager = service.getSystemService(Context.CONNECTIVITY_SERVICE);
                        boolean connected = false;
                        ConnectivityManager cm = (ConnectivityManager) connectivityManager;
                        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                            connected = true;
                        }
                        if (connected) {
                            // The counters are zeroed here so the notification reports only what
                            // this run's syncArticles and syncFolders leave in them.
                            service.syncedArticles = 0;
                            service.syncedFolders = 0;
                            // An active network is not enough on its own: one of the service's
                            // wifiConnected or mobileConnected flags must also be set, or nothing
                            // is synced.
                            if (service.wifiConnected || service.mobileConnected) {
                                service.syncArticles();
                                service.syncFolders();
                                // A notification is shown only when the user enabled it in the
                                // settings and at least one article came in.
                                if (SyncFeedsService.settings.showNotify && service.syncedArticles > 0) {
                                    NotificationManager notifManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // From Android O a notification needs a channel; it is
                                        // created on every notifying run under the same "sync" id.
                                        notifManager.createNotificationChannel(new NotificationChannel("sync", service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                                    }
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(service.getApplicationContext(), "sync");
                                    builder.setSmallIcon(R.drawable.notify_icon);
                                    Resources res = service.getResources();
                                    String appName = res.getString(R.string.app_name);
                                    builder.setContentTitle(appName);
                                    StringBuilder textBuilder = new StringBuilder();
                                    textBuilder.append("Synchronized: ");
                                    textBuilder.append(service.syncedArticles);
                                    textBuilder.append(" article");
                                    // Produces, for example, "Synchronized: 1 article from 3
                                    // folders" or "Synchronized: 5 articles from 1 folder".
                                    String pluralSuffix = service.syncedArticles == 1 ? " " : "s ";
                                    textBuilder.append(pluralSuffix);
                                    textBuilder.append("from ");
                                    textBuilder.append(service.syncedFolders);
                                    textBuilder.append(" folder");
                                    String folderSuffix = service.syncedFolders == 1 ? "" : "s";
                                    textBuilder.append(folderSuffix);
                                    String notificationText = textBuilder.toString();
                                    builder.setContentText(notificationText);
                                    Intent bootstrapIntent = new Intent(service.getApplicationContext(), (Class<?>) BootstrapActivity.class);
                                    bootstrapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Context appContext = service.getApplicationContext();
                                    // Request code 0 together with FLAG_UPDATE_CURRENT makes each
                                    // run reuse the same PendingIntent slot rather than add a new
                                    // one.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, bootstrapIntent, InoReaderApp.pendingIntentFlags | PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                    Notification notification = builder.build();
                                    // The fixed id 1 makes each new sync notification replace the
                                    // previous one.
                                    notifManager.notify(1, notification);
                                }
                            }
                        }
                    }
                }
                SyncFeedsService.isSyncing = false;
                Logger2.log("ir_service", "===== SyncFeedsService writeToFile4: 0");
                service.finishSync("0");
            } catch (Exception e) {
                SyncFeedsService.isSyncing = false;
                Logger2.log("ir_service", "===== SyncFeedsService writeToFile5: 0 exception: " + e.toString());
                service.finishSync("0");
            }
        } else {
            service.finishSync("0");
        }
    }
}
