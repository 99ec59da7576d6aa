package com.obroto.inoreader.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.net.ConnectivityManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SettingsActivity;

import unnamed.ErrorLogger;
import unnamed.Logger2;
import unnamed.MultiTaskHandler2;
import unnamed.SessionState;
import unnamed.TaskRunnable;

/**
 * The feed sync from API 25 on, as a periodic job (InoReaderApp.scheduleSyncJob). Each run works on
 * its own thread (TaskRunnable 17), which decides from syncing.txt and the interval whether to sync,
 * and ends the job through TaskRunner 24. Shares its settings and sync state with SyncFeedsService.
 */
public class SyncFeedsJobService extends JobService {
    public static final String TAG = "ir_service";

    public ConnectivityManager connectivityManager;
    public boolean mobileConnected;
    public boolean wifiConnected;
    public int startType;
    public int syncedArticles;
    public int syncedFolders;

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger2.info(TAG, "SyncFeedsJobService onStartJob: " + params.getJobId());
        new Thread(new TaskRunnable(this, 17, params)).start();
        // The work goes on in the thread, which reports jobFinished when it ends.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger2.info(TAG, "SyncFeedsJobService onStopJob: " + params.getJobId());
        return false;
    }

    /** What syncing.txt asks for: "1" a sync at once, anything else the interval sync. */
    public String readStartType() {
        return SettingsActivity.readFile("syncing.txt");
    }

    /** Ends a pass: stores the state for the next start ("0": nothing pending). */
    public void finishSync(String state) {
        SyncFeedsService.isSyncing = false;
        SettingsActivity.writeFile(state, "syncing.txt");
    }

    /** A sync asked for now: the interval starts over from this sync. */
    public void startWifiSync() {
        SyncFeedsService.lastSyncTime = 0L;
        InoReaderApp.setLongPreference("SYNC_FEEDS_UPDATE_TIME", 0L);
        startSync();
    }

    /**
     * One sync pass on the job's thread: subscriptions and counts, then the offline streams, then the
     * notification when articles arrived. Skipped while another pass runs.
     */
    public void startSync() {
        if (SyncFeedsService.isSyncing) {
            return;
        }
        SyncFeedsService.isSyncing = true;
        try {
            SessionState result = new MultiTaskHandler2(8, this).fetchBootstrap();
            SyncFeedsService.saveBootstrap(result);
            syncedArticles = 0;
            syncedFolders = 0;
            if (wifiConnected || mobileConnected) {
                int[] counts = SyncFeedsService.syncOfflineStreams();
                syncedArticles = counts[0];
                syncedFolders = counts[1];
            }
            Logger2.info(TAG, "SyncFeedsJobService synced: " + syncedArticles);
            if (SyncFeedsService.settings.showNotify && syncedArticles > 0) {
                SyncFeedsService.showSyncNotification(this, syncedArticles, syncedFolders);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("SyncFeedsJobService sync exception: "), "INOREADER");
        }
        finishSync("0");
    }
}
