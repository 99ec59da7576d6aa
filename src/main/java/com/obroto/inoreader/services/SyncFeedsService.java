package com.obroto.inoreader.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.BootstrapActivity;
import com.obroto.inoreader.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.AppPreferences;
import unnamed.ArticleParser;
import unnamed.AutoSyncTask;
import unnamed.ErrorLogger;
import unnamed.InoReaderApiClient;
import unnamed.InoReaderDatabase;
import unnamed.Logger2;
import unnamed.MultiTaskHandler2;
import unnamed.OfflineItem;
import unnamed.QueueState;
import unnamed.ReaderSession;
import unnamed.SessionState;
import unnamed.SwitchedTimerTask;

/**
 * Background sync of the signed-in user's feeds below API 25 (from 25 on SyncFeedsJobService runs the
 * same work as a scheduled job). A start checks once a second (SwitchedTimerTask) what syncing.txt asks
 * for: "1" syncs at once (TaskRunner 25), anything else starts the interval sync (AutoSyncTask).
 */
public class SyncFeedsService extends Service {
    public static final String TAG = "ir_service";

    /** The sync settings, loaded afresh from the settings file before each pass. */
    public static AppPreferences settings;
    /** Name of the settings file without ".ini"; null or empty means settings.ini. */
    public static String settingsName;
    public static String userId = "";
    /** A sync pass is running; a forced sync does not start another one meanwhile. */
    public static boolean isSyncing;
    /** When the last interval sync started (also kept as SYNC_FEEDS_UPDATE_TIME). */
    public static long lastSyncTime;
    /** Ticks once a second after a start until it has read the start type. */
    public static Timer checkTimer;
    /** Runs the interval sync (AutoSyncTask). */
    public static Timer timer;

    public ConnectivityManager connectivityManager;
    public boolean mobileConnected;
    public boolean wifiConnected;
    public int startType;
    public int syncedArticles;
    public int syncedFolders;
    public InoReaderDatabase store;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.debug(TAG, "Service onCreate");
        store = InoReaderApp.database;
        lastSyncTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getLong("SYNC_FEEDS_UPDATE_TIME", 0L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer.purge();
        }
        checkTimer = new Timer();
        // Any type other than 0 to 4 is SwitchedTimerTask's sync-service check.
        checkTimer.schedule(new SwitchedTimerTask(5, this), 0L, 1000L);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger2.debug(TAG, "Service onDestroy");
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /** Reads the signed-in user's key and id; false when no one is signed in. */
    public static boolean loadUserData() {
        if (InoReaderApp.database == null || InoReaderApp.appState == null) {
            return false;
        }
        if (!InoReaderApp.appState.loadUserKey()) {
            return false;
        }
        String id = InoReaderApp.database.getParamValue("userId");
        userId = id == null ? "" : id;
        return true;
    }

    /** What syncing.txt asks for: "1" a sync at once, anything else the interval sync. */
    public String readStartType() {
        return SettingsActivity.readFile("syncing.txt");
    }

    /** Ends a pass: stores the state for the next start ("0": nothing pending). */
    public void finishSync(String state) {
        isSyncing = false;
        SettingsActivity.writeFile(state, "syncing.txt");
    }

    /** Starts the interval sync: AutoSyncTask checks each minute whether the interval is due. */
    public void startRegularSync() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        long interval = settings != null ? settings.getSyncInterval() : 30;
        timer = new Timer();
        timer.schedule(new AutoSyncTask(this, interval), 0L, 60000L);
    }

    /** Downloads the new articles of the streams kept for offline reading. */
    public void syncArticles() {
        int[] counts = syncOfflineStreams();
        syncedArticles += counts[0];
        syncedFolders += counts[1];
    }

    /** Refreshes the subscriptions and folders with their unread counts. */
    public void syncFolders() {
        SessionState result = new MultiTaskHandler2(8, this).fetchBootstrap();
        saveBootstrap(result);
    }

    /** Stores a bootstrap answer: profile, root preference and the subscription list. */
    public static void saveBootstrap(SessionState result) {
        if (result.active) {
            InoReaderApp.appState.account = result.queue;
            InoReaderApp.database.setParamValue("root_preference", result.token);
            InoReaderApp.database.replaceintoItem(result.items);
        }
    }

    /**
     * For each offline stream, fetches the articles newer than its last sync (at most its maximum, 20
     * when none is set) and stores them. Returns {articles, streams with new articles}.
     */
    public static int[] syncOfflineStreams() {
        int[] counts = new int[2];
        ArrayList items = InoReaderApp.database.getOfflineItems();
        for (Object o : items) {
            OfflineItem item = (OfflineItem) o;
            try {
                int max = item.maxArticles > 0 ? item.maxArticles : 20;
                String url = InoReaderApiClient.addBackgroundParam(InoReaderApp.apiBaseUrl + "stream/contents/" + ReaderSession.urlEncode(item.id)
                        + "?ino=reader&output=json&n=" + max + "&ot=" + item.lastSync);
                QueueState result = ArticleParser.loadArticlesFromString(url, InoReaderApp.scaledDensitySize);
                if (result.running) {
                    if (result.queue.size() > 0) {
                        InoReaderApp.database.replaceintoArticles(result.queue);
                        counts[0] += result.queue.size();
                        counts[1]++;
                    }
                    item.lastSync = (int) (System.currentTimeMillis() / 1000);
                    InoReaderApp.database.updateOfflineItem(item);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("syncOfflineStreams exception: "), "INOREADER");
            }
        }
        return counts;
    }

    /** "Synchronized: n articles from m folders", opening the app when tapped; replaces the last one. */
    public static void showSyncNotification(Context context, int articles, int folders) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), BootstrapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent,
                InoReaderApp.pendingIntentFlags | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "sync";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText("Synchronized: " + articles + " article" + (articles != 1 ? "s " : " ")
                + "from " + folders + " folder" + (folders != 1 ? "s" : ""));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        manager.notify(1, builder.build());
    }
}
