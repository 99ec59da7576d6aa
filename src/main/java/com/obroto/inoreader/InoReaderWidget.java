package com.obroto.inoreader;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obroto.inoreader.activities.BootstrapActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ArticleState;
import unnamed.ErrorLogger;
import unnamed.InoReaderApiClient;
import unnamed.Logger2;

/**
 * The counters widget: the unread count and name of the stream each widget was set up with
 * (WidgetConfigActivity stores it as "id_" + widget id). Counts come from the database when the widget
 * is drawn and from the server's unread-count on each refresh: below API 25 a started service ticks
 * each second (WidgetUpdateTask), from 25 on a periodic job runs the refresh.
 */
public class InoReaderWidget extends AppWidgetProvider {
    public static final int JOB_ID = 2002;

    /** Unread count per stream id, as last read from the database or the server. */
    public static final LinkedHashMap<String, Integer> unreadCounts = new LinkedHashMap<String, Integer>();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger2.log("ir_widget", "InoReaderWidget onUpdate ...");
        updateWidgetsFromDb(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (!isServiceRunning(context)) {
                try {
                    context.startService(new Intent(context, WidgetUpdateService.class));
                } catch (Exception e) {
                }
            }
        } else if (!isJobScheduled(context)) {
            scheduleUpdateJob();
        }
    }

    @Override
    public void onDisabled(Context context) {
        Logger2.log("ir_widget", "InoReaderWidget onDisabled ...");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            context.stopService(new Intent(context, WidgetUpdateService.class));
        } else {
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
        }
    }

    /** Draws every counters widget with the counts the database holds. */
    public static void updateWidgetsFromDb(Context context) {
        try {
            ArrayList items = InoReaderApp.database.getAllItems();
            synchronized (unreadCounts) {
                for (Object o : items) {
                    ArticleState item = (ArticleState) o;
                    unreadCounts.put(item.label, item.priority);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("InoReaderWidget updateWidgetsFromDb exception: "), "ir_widget");
        }
        updateWidgets(context);
    }

    /** Reads the unread counts from the server and draws the widgets with them. Not on the main thread. */
    public static void updateCountersFromServer() {
        String userKey = InoReaderApp.database.getParamValue("user_key");
        if (userKey == null || userKey.length() == 0) {
            Logger2.log("ir_widget", "Empty user key ...");
            return;
        }
        JSONObject json = new InoReaderApiClient().postJson(InoReaderApiClient.addBackgroundParam(InoReaderApp.apiBaseUrl + "unread-count?ino=reader&output=json"), null);
        if (json != null && !json.isNull("unreadcounts")) {
            try {
                JSONArray counts = json.getJSONArray("unreadcounts");
                synchronized (unreadCounts) {
                    for (int i = 0; i < counts.length(); i++) {
                        JSONObject counter = counts.getJSONObject(i);
                        if (!counter.isNull("id") && !counter.isNull("count")) {
                            unreadCounts.put(counter.getString("id"), counter.getInt("count"));
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("InoReaderWidget updateCountersFromServer exception: "), "ir_widget");
            }
        }
        updateWidgets(InoReaderApp.appContext);
    }

    /** Puts each widget's count and stream name on it; a tap opens the app at that stream. */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, InoReaderWidget.class));
        for (int widgetId : widgetIds) {
            String streamId = InoReaderApp.getWidgetConfigId(context, widgetId);
            if (streamId == null || streamId.length() == 0) {
                continue;
            }
            Integer count;
            synchronized (unreadCounts) {
                count = unreadCounts.get(streamId);
            }
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.counter_widget);
            views.setTextViewText(R.id.counter_widget_count, String.valueOf(count == null ? 0 : count));
            views.setTextViewText(R.id.counter_widget_title, streamTitle(streamId));
            Intent intent = new Intent(context, BootstrapActivity.class);
            intent.putExtra("Stream", streamId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            views.setOnClickPendingIntent(R.id.counter_widget_root, PendingIntent.getActivity(context, widgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | InoReaderApp.pendingIntentFlags));
            manager.updateAppWidget(widgetId, views);
        }
    }

    /** The subscription's or folder's title from the database, else the last part of the id. */
    public static String streamTitle(String streamId) {
        try {
            for (Object o : InoReaderApp.database.getAllItems()) {
                ArticleState item = (ArticleState) o;
                if (streamId.equals(item.label) && item.link != null && item.link.length() > 0) {
                    return item.link;
                }
            }
        } catch (Exception e) {
        }
        return streamId.substring(streamId.lastIndexOf("/") + 1);
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (WidgetUpdateService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJobScheduled(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == JOB_ID) {
                return true;
            }
        }
        return false;
    }

    /** Schedules (or reschedules) the periodic counter refresh at the sync interval. */
    public static void scheduleUpdateJob() {
        try {
            JobScheduler scheduler = (JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(InoReaderApp.appContext, WidgetUpdateJobService.class));
            builder.setPeriodic(60000L * InoReaderApp.settings.getSyncInterval());
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            scheduler.schedule(builder.build());
        } catch (Exception e) {
            Logger2.log("ir_widget", "InoReaderWidget scheduleUpdateJob exception: " + e.toString());
        }
    }

    /** Below API 25: ticks each second; WidgetUpdateTask decides when the counters are refreshed. */
    public static class WidgetUpdateService extends Service {
        /** Seconds into the current interval; 0 starts a refresh. */
        public static long lastTickMillis;
        /** Whether the screen was on (with a network) at the last refresh. */
        public static boolean screenOn;
        /** A refresh thread is running. */
        public boolean keepRunning;
        /** False once the service is destroyed. */
        public boolean running = true;
        public Timer timer;

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            running = true;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();
            timer.schedule(new WidgetUpdateTask(this), 0L, 1000L);
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            running = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            super.onDestroy();
        }

        public boolean isNetworkAvailable() {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnectedOrConnecting();
        }
    }

    /** From API 25: each run refreshes the counters on its own thread (WidgetUpdateJobRunnable). */
    public static class WidgetUpdateJobService extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            new Thread(new WidgetUpdateJobRunnable(this, params)).start();
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return false;
        }
    }
}
