/*
 * Runs the list home-screen widget: it handles widget lifecycle and system broadcasts, keeps each
 * widget's articles in memory and in the widget database, and schedules background refreshes. From
 * Android N_MR1 on, refreshes run through WidgetListJobService under job id 2001 (periodic) and
 * 2101 (one-shot). Older releases tick a timer in ListWidgetUpdateService instead.
 * fetchWidgetArticles downloads each due widget's stream into widgetData, stamps lastUpdateTimes
 * and saves both, while updateWidgetsFromDb and updateWidgetFromDb draw stored lists on the main
 * handler. A refresh request sets a widget's time to zero and adds it to loadingWidgetIds, so the
 * next fetch runs for it at once and prefetches its images.
 */
package com.obroto.inoreader;

import android.app.ActivityManager;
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
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.obroto.inoreader.activities.BootstrapActivity;
import com.obroto.inoreader.activities.WidgetConfigActivity;
import com.obroto.inoreader.activities.WidgetLinkActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import unnamed.ErrorLogger;
import unnamed.WidgetLoadingHider;
import unnamed.WidgetUpdater;
import unnamed.InoReaderApiClient;
import unnamed.WidgetRefresher;
import unnamed.ArticleParser;
import unnamed.Logger2;
import unnamed.ViewUtils2;
import com.bumptech.glide.RequestManager;
import unnamed.QueueState;
import unnamed.ArticleState;
import unnamed.ArticleTextUtils;
import unnamed.ArticleImageLoader;
import unnamed.CompatUtils;

/**
 * Receives widget updates and broadcasts for all list widgets. The instance fields widgetCount and
 * serviceActive belong to the receiver object that set them. The static maps, sets and flags are
 * shared by every instance and by the job and service threads in the process.
 */
public class InoReaderListWidget
        extends AppWidgetProvider {

    /**
     * Does the refresh work for both the periodic job 2001 and the one-shot job 2101, since both
     * ids name this class. The static flags decide what happens when a job starts while another
     * run is active.
     */
    public static class WidgetListJobService
            extends JobService {
        /**
         * Becomes true when a run's thread is started. While it is true, a further onStartJob only
         * records a restart request and starts no second thread.
         */
        public static boolean jobRunning = false;
        /**
         * Set when a job arrives during an active run, so that run can tell one more pass was
         * asked for.
         */
        public static volatile boolean jobRestartRequested = false;

        @Override
        public void onCreate() {
            super.onCreate();
            Logger2.logDetail("JOB_WIDGET_ARTICLES", "Articles job service created");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger2.logDetail("JOB_WIDGET_ARTICLES", "Articles job service destroyed");
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return Service.START_NOT_STICKY;
        }

        @Override
        public boolean onStartJob(JobParameters params) {
            // The job path is only used from N_MR1 on. A job delivered on an earlier release is
            // finished at once without a reschedule, because ListWidgetUpdateService handles those
            // releases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                jobFinished(params, false);
                return false;
            }

            // A job is already running: ask it to run once more and reschedule this one
            if (jobRunning) {
                jobRestartRequested = true;
                // Passing true asks the scheduler to retry this job later. Returning false tells
                // it that no work remains pending for these parameters.
                jobFinished(params, true);
                return false;
            }

            jobRunning = true;
            // The fetch runs off the main thread. Returning true tells JobScheduler that the job
            // is still in progress after this method returns.
            new Thread(new ListJobRunnable(this, params)).start();

            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            Logger2.logDetail("JOB_WIDGET_ARTICLES", "Articles job service OnStopJob: " + params.getJobId());
            // Returning false means a job that the system stops is not rescheduled from here.
            return false;
        }
    }


    public static class ListWidgetService
            extends RemoteViewsService {
        public static final int initialIndex = 0;

        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            Logger2.log("ListWidgetService", "onGetViewFactory()");
            // Each bound intent gets its own ListWidgetFactory, which supplies the rows of one
            // widget's list.
            return (new ListWidgetFactory(this, intent));
        }
    }


    /**
     * Filled from the database when the class loads. A receiver made before the application has
     * opened the database starts empty; WidgetUpdater refills this list before each update.
     */
    public static final ArrayList<ArticleState> widgetArticles = InoReaderApp.database != null ? InoReaderApp.database.getAllItems() : new ArrayList<ArticleState>();
    /**
     * Articles shown by each widget, keyed by app widget id, in the order the server returned
     * them. After a fetch, each list holds at most 20 entries.
     */
    public static final LinkedHashMap<Integer, List<InoFeedArticle>> widgetData = new LinkedHashMap<Integer, List<InoFeedArticle>>();
    /**
     * Time in milliseconds of each widget's last successful fetch, saved under WIDGET_LIST. A
     * value of 0 makes the widget due at the next fetch pass.
     */
    public static final LinkedHashMap<Integer, Long> lastUpdateTimes = new LinkedHashMap<Integer, Long>();
    /**
     * Count of placed list widgets, read from AppWidgetManager in onReceive and taken from the id
     * array in onUpdate.
     */
    public int widgetCount = 0;
    /**
     * Whether a refresh mechanism is already active: the update service before N_MR1, or a pending
     * job 2001 from then on.
     */
    public boolean serviceActive;
    /**
     * Limits registerWidgetReceiver to one dynamic registration per process.
     */
    public static boolean receiverRegistered = false;
    /**
     * The WidgetUpdater thread started by updateWidgetsFromDb. While it is non-null, no second
     * thread is started.
     */
    public static Thread updateThread;
    public static final Object updateLock = new Object();
    /**
     * Set when an update is requested while updateThread is non-null.
     */
    public static boolean updatePending = false;
    /**
     * Collects the force argument of requests made while updateThread is busy. It is only ever set
     * here by OR-ing it with each request, so a true value is not lost.
     */
    public static boolean forceUpdate = false;

    /**
     * Widgets with an image prefetch that failed in the current fetch pass. At the end of the pass
     * they are handed to a delayed WidgetRefresher and the set is cleared.
     */
    public static final Set<Integer> failedImageWidgetIds = Collections
            .synchronizedSet(new HashSet<Integer>());
    /**
     * Widgets whose user asked for a refresh. Membership makes fetchWidgetArticles fetch the
     * widget regardless of its last update time and prefetch its images. The id is removed once
     * that fetch has finished.
     */
    public static final Set<Integer> loadingWidgetIds =
            Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Fetches fresh articles for every list widget that is due, stores them for all widgets and
     * prunes the cached files. It blocks on Glide's future get() while images download, so it is
     * meant for a background thread.
     */
    public static void fetchWidgetArticles() {
        // Creates the folder of per-article cache files that the cleanup below prunes.
        File tf = new File(InoReaderApp.appContext.getFilesDir() + File.separator + "widget_list_data");
        tf.mkdirs();
        // One second of slack: a widget whose interval ends within the next second already counts
        // as due.
        long delay = 1000;

        String userKey = InoReaderApp.database.getParamValue("user_key");
        // Without a stored user key, no request is made and no widget is touched.
        if (ArticleTextUtils.isBlank(userKey)) {
            Logger2.logWarning("LIST_WIDGET", "Empty user key ...");

            return;
        }
        // Sync interval in minutes; the due test below turns it into milliseconds by multiplying
        // by 60000.
        long timeGap = InoReaderApp.settings.getSyncInterval();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(InoReaderApp.appContext.getApplicationContext());
        ComponentName thisWidget = new ComponentName(InoReaderApp.appContext.getApplicationContext(), InoReaderListWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {

            long lastUpdateTime;
            if (lastUpdateTimes != null && (lastUpdateTimes.get(widgetId) != null))
                lastUpdateTime = (long) lastUpdateTimes.get(widgetId);
            else
                lastUpdateTime = 0;
            long current = System.currentTimeMillis();
            // Due when the interval has elapsed or a refresh was requested. Example: with a
            // 30-minute interval and a last update at time T, the widget is fetched once current +
            // 1000 reaches T + 1,800,000. A widget with no stored time uses 0 and is therefore
            // always due.
            if ((current + delay >= (lastUpdateTime + (timeGap * 60000))) || loadingWidgetIds.contains(Integer.valueOf(widgetId))) {

                String streamId = InoReaderApp.getWidgetConfigId(InoReaderApp.appContext.getApplicationContext(), widgetId);
                Logger2.logDetail("LIST_WIDGET", "Widget id: " + Integer.toString(widgetId) + " -->" + streamId);
                // Widgets that are not configured have no stream id and are skipped.
                if (streamId != null && streamId.length() > 0) {
                    // Read before the fetch. The id is removed at the end of this widget's pass
                    // only if it was present when the pass began.
                    boolean showLoading = loadingWidgetIds.contains(Integer.valueOf(widgetId));
                    try {
                        long offset;
                        int maxResults = 20;
                        offset = 0;

                        // The stream id is URL-encoded because it is placed in the request path.
                        String streamName = URLEncoder.encode(streamId, "utf-8");
                        // Requests the newest page: offset 0 and at most 20 articles, with
                        // pictures, annotations and summaries included.
                        String url = InoReaderApiClient.addBackgroundParam(InoReaderApp.apiBaseUrl + "stream/contents/" + streamName + "?ino=reader&output=json&pictures=1&annotations=1&summaries=1" + "&ot=" + offset + "&n=" + maxResults + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");

                        QueueState qs = ArticleParser.loadArticlesFromString(url, InoReaderApp.scaledDensitySize);
                        // The result is used only when the parse reports it ran and returned
                        // articles. Otherwise the widget's stored list and update time stay
                        // unchanged, so the widget is tried again on the next pass.
                        if (qs.running) {
                            if (qs.queue.size() > 0) {
                                Logger2.logDetail("INOREADER", "Get widget articles service fetched: " + streamId + "[" + qs.queue.size() + "]");

                                // Image prefetching for a requested refresh may take at most 20 seconds in total
                                long imageDeadline = System.currentTimeMillis() + 20000;
                                // The 20-second budget is per widget. It is set once before this
                                // loop and shared by the image attempts of every article in this
                                // widget's list.
                                for (InoFeedArticle element : (Vector<InoFeedArticle>) qs.queue) {
                                    // Each article is marked non_removeable and given a plain-text
                                    // copy of its HTML content.
                                    element.non_removeable = 1;
                                    element.textContent = ArticleTextUtils.stripHtml(element.content);
                                    // Images are prefetched only for widgets whose refresh was
                                    // requested, and only when the article has an image URL.
                                    if (element.hrefImageUrl != null && element.hrefImageUrl.length() > 0 && showLoading) {
                                        boolean imageLoaded = false;
                                        // Up to two attempts per image, each capped at 6 seconds
                                        // and at the time left. Example: once 17 of the 20 seconds
                                        // are used, the next attempt waits at most 3 seconds; once
                                        // the budget is spent, the loop stops without trying.
                                        for (int attempt = 0; attempt < 2 && !imageLoaded; ++attempt) {
                                            long remaining = imageDeadline - System.currentTimeMillis();
                                            if (remaining <= 0)
                                                break;
                                            try {
                                                RequestManager requestManager = Glide.with(InoReaderApp.appContext.getApplicationContext());
                                                // downloadOnly puts the file in Glide's cache
                                                // without decoding it, and Integer.MIN_VALUE is
                                                // Glide's original-size value. A timeout or error
                                                // from get() is swallowed by the catch and counts as
                                                // a failed attempt.
                                                requestManager.downloadOnly()
                                                        .load(element.hrefImageUrl)
                                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                                        .get(Math.min(6000, remaining), TimeUnit.MILLISECONDS);
                                                imageLoaded = true;
                                            } catch (Throwable ignore) {
                                            }
                                        }
                                        // A single image that could not be loaded is enough to
                                        // queue the whole widget for a later retry.
                                        if (!imageLoaded)
                                            failedImageWidgetIds.add(widgetId);
                                    }
                                }
                                if (qs.queue.size() > 0) {
                                    // Replaces the widget's previous list with the new queue
                                    // object.
                                    widgetData.put(Integer.valueOf(widgetId), qs.queue);
                                    // Removes entries from the end until 20 remain. Because the
                                    // request asks for at most 20 articles, this normally removes
                                    // nothing.
                                    while (widgetData.get(Integer.valueOf(widgetId)).size() > 20) {
                                        widgetData.get(Integer.valueOf(widgetId)).remove(widgetData.get(Integer.valueOf(widgetId)).size() - 1);
                                    }
                                }

                                // The update and the save happen under the map's lock, which
                                // onDeleted also holds, so this save does not interleave with
                                // onDeleted's removals.
                                if (lastUpdateTimes != null) {
                                    synchronized (lastUpdateTimes) {
                                        // Stores the time read before the fetch, so the next
                                        // interval counts from the start of this widget's fetch.
                                        lastUpdateTimes.put(widgetId, current);
                                        InoReaderApp.saveMapToFile("WIDGET_LIST", lastUpdateTimes);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("Get widget list service exception: "), "INOREADER");
                    }

                    // Removed even when the fetch threw, so one request leads to one forced fetch.
                    if (showLoading)
                        loadingWidgetIds.remove(Integer.valueOf(widgetId));
                }
            }
        }

        // The body runs at most once. At the first non-empty list it saves the whole widgetData
        // map and prunes the cache folder, then breaks. If every list is null or empty, nothing is
        // saved or pruned.
        for (Iterator it2 = widgetData.values().iterator(); it2.hasNext(); ) {
            List<InoFeedArticle> list = (List<InoFeedArticle>) it2.next();
            if (list != null && !list.isEmpty()) {
                try {
                    Logger2.log("INOREADER", "==== UPDATING WIDGET LIST ====");
                    // updateList receives the full map, not only the current list, so every
                    // widget's articles are written.
                    InoReaderApp.widgetDatabase.updateList(widgetData);

                    // Delete cached files named "<widgetId>_<articleId>" whose article is no longer shown
                    String folderPath = InoReaderApp.appContext.getFilesDir() + "/widget_list_data";
                    File folder = new File(folderPath);
                    File[] listOfFiles = folder.listFiles();

                    // A file is kept only when its widget id has a list in widgetData that
                    // contains its article id; files for removed widgets or dropped articles are
                    // deleted, and names without an underscore are left alone. Example: 42_1001
                    // stays only while widget 42 shows article 1001.
                    for (int j = 0; j < listOfFiles.length; j++) {
                        String[] splits = listOfFiles[j].getName().split("_");
                        if (splits.length > 1 && splits[0] != null && splits[1] != null) {
                            boolean delete = true;
                            if (widgetData.get(Integer.parseInt(splits[0])) != null) {
                                for (InoFeedArticle current : widgetData.get(Integer.parseInt(splits[0]))) {
                                    if (current.id == Long.parseLong(splits[1])) {
                                        delete = false;
                                        break;
                                    }
                                }
                            }

                            if (delete) {
                                File fileToDelete = new File(listOfFiles[j].getAbsolutePath());
                                fileToDelete.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("Files romve exception: "), "LIST_WIDGET");
                }
                break;
            }
        }

        // The ids are copied and the set is cleared before the retry is posted, so failures during
        // the retry start a fresh set.
        if (!failedImageWidgetIds.isEmpty()) {
            Integer[] retryIds = failedImageWidgetIds.toArray(new Integer[0]);
            failedImageWidgetIds.clear();
            // After 12 seconds, the main handler runs a WidgetRefresher for the copied ids.
            InoReaderApp.mainHandler.postDelayed(new WidgetRefresher(
                    retryIds, 1), 12000);
        }


    }

    /**
     * Turns an article's crawl time into a short age label. Under 2 minutes, including crawl times
     * in the future, it gives now. Minutes, hours and days come from integer division: 90 minutes
     * gives 1h and 3000 minutes gives 2d. From 7 days to under 35 days it gives weeks, and from 35
     * days on it gives the crawl month and year in the default locale.
     */
    public static String formatArticleAge(InoFeedArticle article) {
        // crawlTimeMsec is read through its string form and parsed as a double, then truncated to
        // a long below.
        double crawlTime = Double.parseDouble(String.valueOf(article.crawlTimeMsec));
        long now = (long) (double) System.currentTimeMillis();
        long crawlTimeMs = (long) crawlTime;
        long minutes = (now - crawlTimeMs) / 60000L;
        StringBuilder sb;

        if (minutes < 2L) {
            return "now";
        } else if (minutes < 60L) {
            sb = new StringBuilder();
            sb.append(minutes);
            sb.append("m");
            return sb.toString();
        } else if (minutes >= 60L && minutes < 1440L) {
            sb = new StringBuilder();
            sb.append(minutes / 60L);
            sb.append("h");
            return sb.toString();
        } else if (minutes >= 1440L && minutes < 10080L) {
            sb = new StringBuilder();
            sb.append(minutes / 1440L);
            sb.append("d");
            return sb.toString();
        } else if (minutes >= 10080L && minutes < 50400L) {
            sb = new StringBuilder();
            // Adding 0.33 before rounding moves the round-up point from half a week to about 0.17
            // of a week past a whole week. Example: 11900 minutes is 1.18 weeks, giving 1.51 and
            // so 2w; 10080 gives 1.33 and so 1w; 50399 gives about 5.33 and so 5w.
            sb.append(Math.round((minutes / 10080.0F + 0.33)));
            sb.append("w");
            return sb.toString();
        } else if (minutes >= 50400L) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
            return sdf.format(new Date(crawlTimeMs));
        } else {
            return "";
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger2.log("LIST_WIDGET", "InoReaderListWidget " + "OnUpdate ...");
        widgetCount = appWidgetIds.length;
        registerWidgetReceiver(this);
        updateWidgetsFromDb(context, true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Perform any action when one or more AppWidget instances have been deleted
        super.onDeleted(context, appWidgetIds);
        Logger2.logDetail("===", "List widget onDelete");

        boolean save = false;
        // Removes the stored update times of the deleted widgets and saves the map only if an
        // entry was removed.
        synchronized (lastUpdateTimes) {
        // Entries are removed through the iterator during the loop. Entries whose id is among
        // appWidgetIds are dropped, and the others keep their times.
        for (Iterator<Map.Entry<Integer, Long>> it = lastUpdateTimes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Long> entry = it.next();
            boolean deleted = false;
            // entry.getKey() is unboxed for the == test, so ids are compared by value.
            for (int i = 0; i < appWidgetIds.length; i++)
                if (entry.getKey() == appWidgetIds[i]) {
                    deleted = true;
                    break;
                }
            if (deleted) {
                it.remove();
                save = true;
            }

        }
        if (save)
            InoReaderApp.saveMapToFile("WIDGET_LIST", lastUpdateTimes);
        }

        boolean nothing = InoReaderApp.isDebugBuild;

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {

        Logger2.log("LIST_WIDGET", "InoReaderListWidget " + "onAppWidgetOptionsChanged ...");

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Scans the running services for ListWidgetUpdateService by class name. It returns true at the
     * first match and false once the list is exhausted.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        Iterator iterator = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();

        ActivityManager.RunningServiceInfo serviceInfo;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            serviceInfo = (ActivityManager.RunningServiceInfo) iterator.next();
        } while (!"com.obroto.inoreader.InoReaderListWidget$ListWidgetUpdateService".equals(serviceInfo.service.getClassName()));

        return true;
    }

    /**
     * Returns true only when the periodic job 2001 is pending; the one-shot job 2101 does not
     * count.
     */
    public static boolean isJobScheduled(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Iterator iterator = scheduler.getAllPendingJobs().iterator();

        JobInfo job;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            job = (JobInfo) iterator.next();
        } while (job.getId() != 2001);

        Log.i("LIST_WIDGET", "Scheduling jobs ID: " + job.getId());
        return true;
    }

    @Override
    public void onDisabled(Context context) {
        Logger2.log("LIST_WIDGET", "InoReaderListWidget " + "onDisabled ...");
        widgetCount = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            context.stopService(new Intent(context, ListWidgetUpdateService.class));
        } else {
            try {
                JobScheduler scheduler = (JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                List<JobInfo> jobs = scheduler.getAllPendingJobs();
                if (jobs.size() > 0) {
                    for (JobInfo job : jobs) {
                        Logger2.logDetail("INOREADER", "Pending jobs: " + job.getId());
                    }
                    scheduler.cancel(2001);
                }
            } catch (Exception e) {
                Logger2.logDetail("LIST_WIDGET", "Wricled widget stopJobService exception: " + e.toString());
            }
        }

        serviceActive = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive passes the standard widget actions to the lifecycle callbacks of this
        // class before the checks below run.
        super.onReceive(context, intent);

        boolean screenOn = true;

        // Used only for the log line; it is 0 when the intent carries no widget id.
        int extraId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        Logger2.log("LIST_WIDGET", "onReceive ..." + "[" + extraId + "]");

        // Each broadcast tries the registration. The static flag starts false in a new process, so
        // the dynamic receiver is registered again after a restart.
        registerWidgetReceiver(this);

        PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        // isScreenOn reports whether the device is interactive. A refresh mechanism is started
        // below only while it returns true.
        screenOn = pm.isScreenOn();
        ComponentName thisWidget = new ComponentName(context.getApplicationContext(), InoReaderListWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        try {
            // If the widget ids cannot be read, widgetCount keeps its previous value.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            widgetCount = allWidgetIds.length;
        } catch (Exception e) {
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            serviceActive = isServiceRunning(context);
        } else {
            serviceActive = isJobScheduled(context);
        }



        Logger2.log("LIST_WIDGET",
                "Screen status is "
                        + (screenOn ? "On" : "Off")
                        + " [widgetCount=" + Integer.toString(widgetCount)
                        + "] [service_active="
                        + (serviceActive ? "TRUE]" : "FALSE]"));

        // Starts a refresh mechanism only when widgets exist, the screen is on and none is active.
        // From N_MR1 on, startJobService schedules the periodic job 2001.
        if (widgetCount > 0 && screenOn && !serviceActive) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                Logger2.log("LIST_WIDGET", "Starting InoReaderListWidget " + "service");
                try {
                    context.startService(new Intent(context, ListWidgetUpdateService.class));
                } catch (Exception e) {
                }
            } else {
                startJobService();
            }
        }

        if (intent.getAction() != null) {
            // On screen-on, newer releases schedule job 2001 again, which replaces any pending job
            // with the same id.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Logger2.log("LIST_WIDGET", Intent.ACTION_SCREEN_ON);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    InoReaderApp.unusedFlagG = true;
                } else {
                    startJobService();
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger2.log("LIST_WIDGET", ConnectivityManager.CONNECTIVITY_ACTION);
            } else if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                Logger2.logDetail("LIST_WIDGET", Intent.ACTION_CONFIGURATION_CHANGED);
                // On the job path, a configuration change redraws the widgets from stored data.
                // Before N_MR1, the update service's onConfigurationChanged broadcast leads to the
                // same redraw.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    updateWidgetsFromDb(context, false);
                }
            }
        }

        String action = intent.getAction();
        if (action != null) {
            // Sent to the receiver after new lists have been stored, and by the update service on
            // a configuration change. It redraws every widget from stored data without forcing.
            if (action.equals("com.obroto.inoreader.LIST_DATA_FETCHED")) {
                Logger2.log("LIST_WIDGET", "InoReaderListWidget " + "data fetched");
                updateWidgetsFromDb(context, false);
            } else if (action.equals("com.obroto.inoreader.WIDGET_ACTION")) {
                boolean nothing = InoReaderApp.isDebugBuild;
                // Handles a tap on an article row: the widget id and the ARTICLE_ID extra identify
                // the article, and the widget's stream is passed on to the app.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                String streamId = InoReaderApp.getWidgetConfigId(context, appWidgetId);

                // The reading-list stream is opened in the app as the root stream.
                if (streamId != null && streamId.equals("state/com.google/reading-list"))
                    streamId = "state/com.google/root";

                long articleId = 0;
                Bundle b = intent.getExtras();
                if (b != null) {
                    // getLong returns 0 when ARTICLE_ID is absent.
                    articleId = b.getLong("ARTICLE_ID");
                }
                Logger2.logDetail("LIST_WIDGET", "article id: " + articleId);
                String webLink = null;
                if (InoReaderApp.settings != null && InoReaderApp.settings.openWebDirectly) {
                    // The link is looked up in memory first. If this process has no list for the
                    // widget, the widget database is read; a database error leaves the link null.
                    List<InoFeedArticle> widgetArticles = widgetData.get(Integer.valueOf(appWidgetId));
                    try {
                        if (widgetArticles == null)
                            widgetArticles = InoReaderApp.widgetDatabase.getList(appWidgetId);
                    } catch (Exception e) {
                    }
                    if (widgetArticles != null) {
                        for (InoFeedArticle item : widgetArticles) {
                            if (item.id == articleId) {
                                webLink = item.canonical;
                                break;
                            }
                        }
                    }
                }
                // The web page opens directly only when the setting is on, the link passes
                // ArticleImageLoader.isHttpUrl and the network is connected. Otherwise the app
                // starts at the article in a fresh task.
                if (InoReaderApp.settings != null && InoReaderApp.settings.openWebDirectly && ArticleImageLoader.isHttpUrl(webLink) && InoReaderApp.isNetworkConnected()) {
                    Intent webIntent = new Intent(context, WidgetLinkActivity.class);
                    webIntent.putExtra("url", webLink);
                    webIntent.putExtra("article_id", articleId);
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(webIntent);
                } else {
                    Intent todayApp = new Intent(context, BootstrapActivity.class);
                    todayApp.putExtra("NotificationId", -1);
                    todayApp.putExtra("FromNotification", true);
                    todayApp.putExtra("link", "/" + articleId);
                    todayApp.putExtra("Stream", streamId);
                    todayApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    todayApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    todayApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(todayApp);
                }
            } else if (action.equals("listWidgetRefreshClick")) {
                boolean nothing = InoReaderApp.isDebugBuild;
                // Handles a tap on the refresh button. The update time is set to 0 so the next
                // fetch treats this widget as due.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

                if (lastUpdateTimes != null) {
                    lastUpdateTimes.put(appWidgetId, 0L);
                    InoReaderApp.saveMapToFile("WIDGET_LIST", lastUpdateTimes);
                }

                // If this process has no list for the widget, the list is loaded from the widget
                // database and drawn; otherwise the size is only logged.
                if (widgetData.get(Integer.valueOf(appWidgetId)) != null) {
                    StringBuilder message = ViewUtils2.buildInfoString(appWidgetId, "WIDGET DATA SIZE: ", "[");
                    message.append(widgetData.get(appWidgetId).size());
                    message.append("]");
                    Logger2.logDetail("LIST_WIDGET", message.toString());
                } else {
                    updateWidgetFromDb(appWidgetId, context, true);
                }

                // Before N_MR1, the update service is started unless this receiver's serviceActive
                // says it is running. From N_MR1 on, the periodic job is scheduled again and the
                // one-shot job 2101 asks for an immediate run.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    InoReaderApp.unusedFlagG = true;
                    if (!serviceActive) {
                        try {
                            context.startService(new Intent(context, ListWidgetUpdateService.class));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    startJobService();
                    startRefreshJobNow();
                }

                // partiallyUpdateAppWidget changes only the spinner's visibility and leaves the
                // rest of the widget as it is.
                RemoteViews rvLoading = new RemoteViews(context.getPackageName(),
                        R.layout.list_widget);
                rvLoading.setViewVisibility(R.id.pb_widget_list_loading, View.VISIBLE);
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, rvLoading);

                // The next fetch pass reads this entry to fetch the widget at once and prefetch
                // its images, then removes it.
                loadingWidgetIds.add(Integer.valueOf(appWidgetId));
                Context app = context.getApplicationContext();

                // After 45 seconds, the main handler runs a WidgetLoadingHider for this widget.
                InoReaderApp.mainHandler.postDelayed(new WidgetLoadingHider(
                        appWidgetId, 2, app), 45000);
            }
        }
    }

    /**
     * Registers the given widget instance with the application context for the screen,
     * configuration and LIST_DATA_FETCHED broadcasts, so they reach onReceive. From Android O on,
     * registration goes through CompatUtils. Screen-off has no branch of its own in onReceive; it
     * runs the common checks there, which start nothing while the screen is off.
     */
    public static void registerWidgetReceiver(InoReaderListWidget widget) {
        if (receiverRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("com.obroto.inoreader.LIST_DATA_FETCHED");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CompatUtils.registerWidgetReceiver(InoReaderApp.appContext.getApplicationContext(), widget, filter);
        } else {
            InoReaderApp.appContext.getApplicationContext().registerReceiver(widget, filter);
        }

        receiverRegistered = true;
    }

    /**
     * Schedules the periodic job 2001 at the sync interval; for example, a 30-minute interval
     * gives a period of 1,800,000 ms. Scheduling an id that is already pending replaces that job,
     * so repeated calls do not pile up jobs. The job is persisted across reboots, and any
     * exception is caught and logged.
     */
    public static void startJobService() {
        int DEFAULT_JOB_ID = 2001;
        try {
            JobScheduler scheduler = (JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            List<JobInfo> jobs = scheduler.getAllPendingJobs();
            if (jobs.size() > 0) {
                for (JobInfo job : jobs) {
                    Logger2.logDetail("INOREADER", "Pending jobs: " + job.getId());
                }
            }
            JobInfo.Builder builder = new JobInfo.Builder(DEFAULT_JOB_ID, new ComponentName(InoReaderApp.appContext, WidgetListJobService.class));
            builder.setPeriodic(1L * 60L * 1000L * InoReaderApp.settings.getSyncInterval());
            builder.setPersisted(true);

            Logger2.logDetail("LIST_WIDGET", "Scheduling job");
            scheduler.schedule(builder.build());
        } catch (Exception e) {
            Logger2.logDetail("LIST_WIDGET", "Wricled widget startJobService exception: " + e.toString());
        }
    }

    /**
     * Schedules the one-shot job 2101 with an override deadline of 0, so it runs as soon as
     * possible. Both job ids use WidgetListJobService, so while a periodic run is active this job
     * only sets jobRestartRequested.
     */
    public static void startRefreshJobNow() {
        int DEFAULT_JOB_ID = 2101;
        try {
            JobScheduler scheduler = (JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            List<JobInfo> jobs = scheduler.getAllPendingJobs();

            // Nothing to do if a refresh job is already pending
            for (JobInfo job : jobs) {
                if (job.getId() == DEFAULT_JOB_ID) {
                    return;
                }
            }

            JobInfo.Builder builder = new JobInfo.Builder(DEFAULT_JOB_ID, new ComponentName(InoReaderApp.appContext, WidgetListJobService.class));

            builder.setOverrideDeadline(0);

            scheduler.schedule(builder.build());
        } catch (Exception e) {
            Logger2.logDetail("LIST_WIDGET", "startRefreshJobNow exception: " + e.toString());
        }
    }

    /**
     * Draws one widget. With loadFromDb its list is read from the widget database; otherwise null
     * is passed. The drawing is posted to the main handler through ListWidgetUpdater. Widgets
     * without a stream id are skipped.
     */
    public static void updateWidgetFromDb(int appWidgetId, Context context, boolean loadFromDb) {
        Logger2.log("LIST_WIDGET", "InoReaderListWidget updateWidgetFromDb: " + appWidgetId);
        String streamId = InoReaderApp.getWidgetConfigId(context, appWidgetId);
        Logger2.logDetail("LIST_WIDGET", "Widget id: " + Integer.toString(appWidgetId) + " -->" + streamId);
        if (streamId != null) {
            try {
                ArrayList articles = null;
                if (loadFromDb) {
                    articles = InoReaderApp.widgetDatabase.getList(appWidgetId);
                }

                ListWidgetUpdater updater = new ListWidgetUpdater(articles, appWidgetId, context, streamId);
                InoReaderApp.mainHandler.post(updater);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("updateWidgetFromDb exception: "), "LIST_WIDGET");
            }
        }

    }

    /**
     * Starts a WidgetUpdater thread only when updateThread is null. Requests made meanwhile set
     * updatePending and OR their force flag into forceUpdate, so a forced request is kept even if
     * a plain one follows. If starting the thread throws, updateThread is reset so the next call
     * can try again.
     */
    public static void updateWidgetsFromDb(Context context, boolean force) {
        Logger2.log("LIST_WIDGET", "InoReaderListWidget updateWidgetsFromDb ...");
        synchronized (updateLock) {
            if (updateThread == null) {
                try {
                    updateThread = new Thread(new WidgetUpdater(1, context, force));
                    updateThread.start();
                } catch (Exception e) {
                    Logger2.log("LIST_WIDGET", "InoReaderListWidget updateWidgetsFromDb exception: " + e.toString());
                    updateThread = null;
                }
                return;
            }
            // An update is already running: remember to run another one afterwards
            updatePending = true;
            forceUpdate = forceUpdate || force;
        }
    }

    /**
     * Empties the widget's list in place and saves all lists, and sets its update time to 0 if it
     * had one. It then redraws the widget from the database and, from N_MR1 on, schedules the
     * periodic job again.
     */
    public static void clearWidgetData(WidgetConfigActivity activity, int appWidgetId) {
        LinkedHashMap map = widgetData;
        Integer widgetKey = appWidgetId;
        Logger2.log("LIST_WIDGET", "InoReaderListWidget clearWidgetData: " + appWidgetId);
        if (map.get(widgetKey) != null) {
            ((List) map.get(appWidgetId)).clear();
            InoReaderApp.widgetDatabase.updateList(map);
        }

        map = lastUpdateTimes;
        if (map != null && map.get(widgetKey) != null) {
            map.put(widgetKey, 0L);
            InoReaderApp.saveMapToFile("WIDGET_LIST", map);
        }

        updateWidgetFromDb(appWidgetId, activity, true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            startJobService();
        }

    }

    /**
     * Refreshes one widget now from the configuration screen: it marks the widget as loading, sets
     * its update time to 0, shows the spinner and starts a fetch. Unlike the refresh-button path,
     * it checks the running services directly instead of a receiver field. After 45 seconds, a
     * WidgetLoadingHider runs for the widget.
     */
    public static void startWidgetRefresh(WidgetConfigActivity activity, int appWidgetId) {
        loadingWidgetIds.add(appWidgetId);
        LinkedHashMap map = lastUpdateTimes;
        if (map != null) {
            map.put(appWidgetId, 0L);
            InoReaderApp.saveMapToFile("WIDGET_LIST", map);
        }

        try {
            String packageName = activity.getPackageName();
            RemoteViews views = new RemoteViews(packageName, R.layout.list_widget);
            views.setViewVisibility(R.id.pb_widget_list_loading, View.VISIBLE);
            // Errors while showing the spinner are ignored, so the fetch is still started.
            AppWidgetManager.getInstance(activity).partiallyUpdateAppWidget(appWidgetId, views);
        } catch (Exception e) {
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            InoReaderApp.unusedFlagG = true;
            if (!isServiceRunning(activity)) {
                try {
                    activity.startService(new Intent(activity, ListWidgetUpdateService.class));
                } catch (Exception e) {
                }
            }
        } else {
            startJobService();
            startRefreshJobNow();
        }

        Context appContext = activity.getApplicationContext();
        InoReaderApp.mainHandler.postDelayed(new WidgetLoadingHider(appWidgetId, 3, appContext), 45000L);
    }

    /**
     * Timer-driven refresher used before N_MR1. Each start replaces the timer with a new one that
     * runs ListWidgetUpdateTask with the current sync interval.
     */
    public static class ListWidgetUpdateService
            extends Service {
        /**
         * Set on each start: true only if the network is up and the screen is on at that moment.
         */
        public static boolean screenOnActive;
        public Timer refreshTimer;
        /**
         * Becomes false once onDestroy has run.
         */
        public boolean serviceAlive = true;
        /**
         * While false, onDestroy also calls stopSelf.
         */
        public boolean stayAlive = false;
        public static int serviceInstances;

        @Override
        public void onCreate() {
            Logger2.log("LIST_WIDGET", "Service create ...");
            serviceAlive = true;
        }

        @Override
        public void onDestroy() {
            Logger2.log("LIST_WIDGET", "Service destroy ...");
            serviceAlive = false;
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }

            if (!stayAlive)
                stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Reports whether a network is connected or connecting. It returns true when the check
         * itself throws.
         */
        public boolean isNetworkUp() {
            boolean res = true;
            ConnectivityManager connectivityManager;
            try {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                res = (connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                        .getActiveNetworkInfo().isConnectedOrConnecting());
            } catch (Exception e) {
                return true;
            }
            return res;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            InoReaderApp.unusedFlagG = true;

            // Cancelling the previous timer first keeps a repeated start from running two tasks
            // side by side.
            if (refreshTimer != null) {
                try {
                    refreshTimer.cancel();
                    refreshTimer.purge();
                    refreshTimer = null;
                } catch (Exception e) {
                }
            }

            // 30 minutes is used when the settings are not loaded.
            int syncInterval = 30;
            if (InoReaderApp.settings != null)
                syncInterval = InoReaderApp.settings.getSyncInterval();
            boolean networkUp = isNetworkUp();

            screenOnActive = false;
            if (networkUp) {
                PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
                screenOnActive = pm.isScreenOn();
            }

            // Tick every second; the task decides when to refresh
            refreshTimer = new Timer();

            // The first run has no delay. The task receives the service and the interval in
            // minutes.
            refreshTimer.schedule(new ListWidgetUpdateTask(this, syncInterval),
                    0, 1000);

            // Not restarted by the system after a kill; onReceive starts it again when widgets
            // exist and the screen is on.
            return START_NOT_STICKY;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            Logger2.logDetail("LIST_WIDGET", "=== onConfigurationChanged ...");
            super.onConfigurationChanged(newConfig);
            // Broadcasts LIST_DATA_FETCHED to this package only. onReceive turns it into an
            // unforced updateWidgetsFromDb.
            Intent fetchedIntent = new Intent("com.obroto.inoreader.LIST_DATA_FETCHED");
            String packageName = getPackageName();
            fetchedIntent.setPackage(packageName);
            sendBroadcast(fetchedIntent);
        }

    }
}
