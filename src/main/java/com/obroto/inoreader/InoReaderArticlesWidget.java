/*
 * Keeps the article lists of all placed article widgets current and handles their clicks.
 * Per-widget state sits in static maps and sets shared by the provider, the background fetch and
 * the services: widgetArticles holds the articles and lastUpdateTimes holds each widget's last
 * successful fetch. fetchAndUpdateWidgets fetches up to 20 articles for each configured widget
 * whose sync interval has passed or whose refresh was requested, stores them in memory and in the
 * widget database, and prunes files in widget_data. Rendering from stored data goes through
 * updateWidgetsFromDb, which allows one WidgetUpdater thread at a time. Below N_MR1 background
 * work is a started service with a one-second Timer; from N_MR1 it is JobScheduler job 2000
 * (periodic) and job 2102 (run now), both handled by WidgetArticlesJobService.
 */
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
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import unnamed.WidgetLoadingHider;
import unnamed.WidgetUpdater;
import unnamed.InoReaderApiClient;
import unnamed.WidgetRefresher;
import unnamed.ArticleParser;
import unnamed.Logger2;
import unnamed.QueueState;
import unnamed.CompatUtils;
import unnamed.ArticleTextUtils;

/**
 * Implementation of App Widget functionality.
 */
public class InoReaderArticlesWidget extends AppWidgetProvider
{
    /**
     * The WidgetUpdater thread started by updateWidgetsFromDb. A new thread is started only while
     * this is null; otherwise a request only sets the pending flags.
     */
    public static Thread updateThread = null;
    /**
     * Articles per app widget id. fetchAndUpdateWidgets fills it and caps each list at 20 entries.
     * Writes here lock on the map itself.
     */
    public static final LinkedHashMap<Integer, List<InoFeedArticle>> widgetArticles = new LinkedHashMap<>();
    /**
     * Wall-clock millis of each widget's last successful fetch. A missing entry or 0 makes the
     * widget due on the next pass. Every change here locks on the map and is saved with
     * saveMapToFile under "WIDGET_ARTICLES".
     */
    public static final LinkedHashMap<Integer, Long> lastUpdateTimes = new LinkedHashMap<>();
    /**
     * Static, so registerScreenReceiver registers a receiver at most once per process, whichever
     * provider instance calls first.
     */
    public static boolean receiverRegistered = false;
    /**
     * Guards updateThread, updatePending and reloadPending in updateWidgetsFromDb.
     */
    public static final Object updateLock = new Object();
    /**
     * Set when an update is requested while updateThread is non-null, so the request is postponed
     * rather than run in parallel.
     */
    public static boolean updatePending = false;
    /**
     * The OR of the reload flags of postponed requests. A later request without reload does not
     * cancel an earlier one with reload.
     */
    public static boolean reloadPending = false;
    /**
     * Widgets whose images could not be downloaded during a refresh. They are drained at the end
     * of fetchAndUpdateWidgets into one delayed WidgetRefresher. The set is synchronized because
     * the fetch thread adds to it.
     */
    public static final Set<Integer> retryWidgetIds =
            Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Widgets the user asked to refresh. Membership forces a fetch whatever the interval and turns
     * on image preloading. The id is removed after the fetch attempt for that widget.
     */
    public static final Set<Integer> refreshingWidgetIds =
            Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Instance field, so it holds only what this object's own onUpdate or onReceive counted.
     * onDisabled resets it to 0.
     */
    public int widgetCount = 0;
    /**
     * Below N_MR1, whether ArticlesWidgetUpdateService is listed as running. From N_MR1, whether
     * job 2000 is pending. onReceive uses it to decide whether to restart background work.
     */
    public boolean serviceActive;

    /**
     * Turns the article's crawl time into a short age label. For example, 90 minutes gives "1h"
     * and 3000 minutes gives "2d". At 12000 minutes the quotient is 1.19 weeks, plus 0.33 is 1.52,
     * which rounds to "2w". From 50400 minutes (35 days) the label is the month and year in the
     * default locale. A crawl time in the future gives a negative difference and so "now".
     */
    public static String formatTimeAgo(InoFeedArticle article) {
        // Parsed from its string form, so a value whose String form is not a number throws
        // NumberFormatException.
        double time = Double.parseDouble(String.valueOf(article.crawlTimeMsec));
        long now = System.currentTimeMillis();

        // Integer division truncates, so 119 seconds is 1 minute and still reads "now".
        long minutesAgo = (now - (long)time) / (60000);
        String ago = "";
        if (minutesAgo < 2){
            ago = "now";}
        else if (minutesAgo < 60)
            ago = minutesAgo + "m";
        else if (minutesAgo >= 60 && minutesAgo < 1440){
            StringBuilder b = new StringBuilder();
            b.setLength(0);
            b.append(minutesAgo/60);
            b.append("h");
            ago = b.toString(); }
        else if (minutesAgo >= 1440 && minutesAgo < 10080){
            StringBuilder b = new StringBuilder();
            b.setLength(0);
            b.append(minutesAgo/1440);
            b.append("d");
            ago = b.toString(); }
        else if (minutesAgo >= 10080 && minutesAgo < 50400){

            float days = (float)minutesAgo / 10080;
            // The 0.33 bias makes any fraction of at least about 0.17 week round up. 1.0 week
            // stays "1w"; 1.17 weeks becomes 1.5 and rounds to "2w".
            long nWeeks = Math.round(days + 0.33);
            ago = nWeeks + "w";}
        else if (minutesAgo >= 50400) {

            Date date = new Date((long)time);
            // A new formatter on each call. SimpleDateFormat is not thread-safe, and callers may
            // run on different threads.
            String dateStr = new SimpleDateFormat("MMM yyyy").format(date);
            ago = dateStr;
        }

        return ago;
    }

    /**
     * Blocks on network loads and on image downloads of up to 20 seconds per widget, so it belongs
     * on a background thread. Widgets are handled one after another. Pruning and retry scheduling
     * run once at the end of the pass.
     */
    public static void fetchAndUpdateWidgets() {

        WindowManager wm = (WindowManager) InoReaderApp.appContext.getSystemService(Context.WINDOW_SERVICE);
        Point scaledSize = new Point();
        wm.getDefaultDisplay().getSize(scaledSize);

        // Makes sure widget_data exists so the pruning step below has a directory to list. mkdirs
        // does nothing when the directory is already there.
        File dir = new File(InoReaderApp.appContext.getFilesDir() + File.separator + "widget_data");
        dir.mkdirs();

        // With no user key, the method returns before any fetch or pruning, so widgets keep the
        // data they already had.
        if(ArticleTextUtils.isBlank(InoReaderApp.database.getParamValue("user_key"))){
            Logger2.debug("ART_WIDGET", "Empty user key ...");
            return;
        }

        long lastTime;
        // Sent as the ot query parameter unchanged on every request.
        Long ot = 0L;
        QueueState result;

        // Sync interval in minutes; atm turns it into milliseconds.
        long updateInterval = InoReaderApp.settings.getSyncInterval();
        ComponentName thisWidget;
        int[] appWidgetIds;
        Long ts;
        long atm;
        long stm;
        thisWidget = new ComponentName(InoReaderApp.appContext.getApplicationContext(), InoReaderArticlesWidget.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(InoReaderApp.appContext.getApplicationContext());
        appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        String widgetConfig;
        for (int wId : appWidgetIds)
        {
            // A widget with no recorded time starts from 0, so its first pass always fetches.
            lastTime = 0;
            if(lastUpdateTimes != null) {
                if(lastUpdateTimes.get(wId) != null)
                    lastTime = lastUpdateTimes.get(wId);
            }

            ts = System.currentTimeMillis();
            stm = (long)(ts);
            atm = 60 * 1000 * updateInterval;
            // check if this widget needs update
            // Two cases:
            // 1. This widget to be refreshed
            // 2. This widget time to be updated
            if(refreshingWidgetIds.contains(wId) || (stm + 1000 >= (lastTime + atm))) {
                // A widget with no stream configured is skipped entirely, including the removal
                // from refreshingWidgetIds further down.
                widgetConfig = InoReaderApp.getWidgetConfigId(InoReaderApp.appContext.getApplicationContext(), wId);
                Logger2.log("ART_WIDGET", "Widget id(fetchData): " + Integer.toString(wId) + " -->" + widgetConfig);
                if (widgetConfig != null) {
                    // Read once, so the image step and the final removal agree even if another
                    // thread adds the id during the fetch.
                    boolean refresh = refreshingWidgetIds.contains(wId);
                    try {
                        String mSlug = widgetConfig;
                        // The stream id becomes one URL path segment. Its slashes are
                        // percent-encoded, for example "user/1/label/News" becomes
                        // "user%2F1%2Flabel%2FNews".
                        String enc =  URLEncoder.encode(mSlug, "utf-8");
                        String        feed  = enc;
                        String feedUrl = InoReaderApp.apiBaseUrl+"stream/contents/"+feed;
                        feedUrl = InoReaderApiClient.addBackgroundParam(feedUrl+"?ino=reader&output=json&pictures=1&annotations=1&summaries=1&ot="+ot+"&n=20&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                        // Only a running QueueState with a non-empty queue counts as success. In
                        // any other case the widget's articles and update time stay as they were,
                        // so it remains due on the next pass.
                        result = ArticleParser.loadArticlesFromString(feedUrl, InoReaderApp.scaledDensitySize);
                        if(result.running && result.queue.size() > 0) {
                            Logger2.log("INOREADER", "Get widget articles service fetched: " + widgetConfig + "["+result.queue.size()+"]");
                            // Taken once per widget, so the 20-second image budget covers all of
                            // this widget's images together, not each one.
                            long start = System.currentTimeMillis();
                            for (InoFeedArticle article : (Vector<InoFeedArticle>) result.queue) {
                                article.non_removeable = 1;
                                // Keeps a plain-text copy of the HTML content next to the
                                // original.
                                article.textContent = ArticleTextUtils.stripHtml(article.content);

                                // Trying to load image
                                // if it will no be loaded in given ammount of time
                                // widget will be refreshed later
                                if(refresh) {
                                    if (article.hrefImageUrl != null && article.hrefImageUrl.length() > 0) {
                                        int i = 0;
                                        // at most two attempts within the overall time limit
                                        boolean fetched = false;
                                        // Each attempt waits at most min(6000, remaining) ms. If
                                        // 15 seconds are already used, an attempt waits at most
                                        // 5000 ms. Once the budget is spent, later articles skip
                                        // their images and the widget is queued for a retry.
                                        while (i < 2 && !fetched) {
                                            final long LIMIT = 20 * 1000;
                                            long elapsed = System.currentTimeMillis() - start;
                                            long remaining = LIMIT - elapsed;
                                            if (remaining <= 0) break;
                                            try {
                                                Context applicationContext = InoReaderApp.appContext.getApplicationContext();
                                                // Uses the application context so the request is not
                                                // tied to an activity lifecycle.
                                                RequestManager requestManager = Glide.with(applicationContext);
                                                // Download the image as a file
                                                requestManager.downloadOnly()
                                                        .load(article.hrefImageUrl)
                                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                                        .get(Math.min(6000, remaining), TimeUnit.MILLISECONDS);
                                                fetched = true;
                                            } catch (final Throwable ignored) {
                                            }
                                            i++;
                                        }
                                        if (!fetched) {
                                            retryWidgetIds.add(wId);
                                        }
                                    }
                                }
                            }

                            if (result.queue.size() > 0) {
                                synchronized (widgetArticles) {
                                    // The list object from the parser is stored as-is. The trim
                                    // below drops items from the tail; a list of 23 would lose its
                                    // last three.
                                    widgetArticles.put(wId, result.queue);
                                    // Make sure we do not have more than 20 items in the list
                                    while (widgetArticles.get(wId).size() > 20)
                                        widgetArticles.get(wId).remove(widgetArticles.get(wId).size()-1);
                                }
                            }
                            if(lastUpdateTimes != null) {
                                synchronized (lastUpdateTimes) {
                                    // Set to the time taken at the start of this widget's check,
                                    // and only after a successful fetch. It is saved after each
                                    // widget, so a crash later in the pass keeps earlier widgets'
                                    // times.
                                    lastUpdateTimes.put(wId,stm);
                                    InoReaderApp.saveMapToFile("WIDGET_ARTICLES", lastUpdateTimes);
                                }
                            }
                        }
                    }
                    catch (Exception err)
                    {
                        // An exception leaves the widget's time unchanged, so it is tried again on
                        // the next pass.
                        Logger2.log("INOREADER", "Get widget articles service exception: " + err);
                    }
                    // mark as refreshed so that image failure will not requed this widget again
                    if(refresh)
                        refreshingWidgetIds.remove(wId);
                }
            } else {
                Logger2.log("ART_WIDGET", "Last update time: [" + lastTime + ":" + updateInterval + "]");
            }
        }
        Logger2.log("INOREADER", "==== UPDATING WIDGET ARTICLE ====");

        // Save articles if any widget has some and remove stale article files
        for (List articles : widgetArticles.values()) {
            if (articles == null || articles.isEmpty()) continue;
            try {
                InoReaderApp.widgetDatabase.updateArticles(widgetArticles);
                String path = InoReaderApp.appContext.getFilesDir() + "/widget_data";
                File fDir = new File(path);
                File[] files = fDir.listFiles();
                // File names are read as "<widgetId>_<articleId>...", so "12_345_x" gives widget
                // 12 and article 345. A name without an underscore is skipped. A non-numeric part
                // throws and ends pruning for this pass through the catch below.
                for (int i = 0; i < files.length; i++) {
                    // Skip widget config info
                    String[] articleIds = files[i].getName().split("_");
                    if (articleIds.length <= 1) continue;
                    String stream = articleIds[0];
                    String articleId = articleIds[1];
                    if (stream == null || articleId == null) continue;

                    boolean exists = false;
                    // A file whose widget id has no list in memory finds no match and is deleted
                    // along with files for articles no longer in that widget's list.
                    if (widgetArticles.get(Integer.parseInt(stream)) != null) {
                        for (InoFeedArticle article : widgetArticles.get(Integer.parseInt(stream))) {
                            if (article.id == Long.parseLong(articleId)) {
                                exists = true;
                                break;
                            }
                        }
                    }
                    if (!exists) {
                        File f = new File(files[i].getAbsolutePath());
                        f.delete();
                    }
                }
            } catch (Exception ex) {
                Logger2.log("ART_WIDGET", "Files romve exception: " + ex);
            }
            break;
        }

        // Retry widgets whose images could not be loaded
        if (!retryWidgetIds.isEmpty()) {
            // Takes a snapshot and clears the set before posting, so ids added during the
            // 12-second delay go to a later batch instead of being lost or sent twice.
            final Integer[] toUpdate = retryWidgetIds.toArray(new Integer[0]);
            retryWidgetIds.clear();
            // wait for 12 seconds before retrying
            InoReaderApp.mainHandler.postDelayed(new WidgetRefresher(toUpdate, 0), 12 * 1000);
        }
    }

    /**
     * Builds a broadcast back to this provider carrying the action and widget id. The widget id
     * doubles as the request code, because PendingIntents that differ only in extras would
     * otherwise be treated as the same one and share extras.
     */
    public static PendingIntent getPendingSelfIntent(int id, Context context, String action) {
        Logger2.log("ART_WIDGET", "=-=-=-= getPendingSelfIntent["+action+"]["+id+"]");

        final Intent intent = new Intent(context, InoReaderArticlesWidget.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return PendingIntent.getBroadcast(context, id, intent, InoReaderApp.pendingIntentFlags);
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Logger2.log("ART_WIDGET", "InoReaderArticlesWidget onAppWidgetOptionsChanged ...");
        // The minimum height is in dp. Below 120, as in 110, the logo and refresh rows are hidden
        // to leave room for the articles.
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
        views.setViewVisibility(R.id.ll_logo, minHeight < 120 ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.ll_refresh, minHeight < 120 ? View.GONE : View.VISIBLE);
        // Asks the collection bound to page_flipper to reload its items for the new size.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.page_flipper);
        appWidgetManager.updateAppWidget(appWidgetId, views);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger2.log("===", "Articles widget onDelete");
        boolean changed = false;
        synchronized (lastUpdateTimes) {
        // Drop the entries of the deleted widgets; the other widgets keep their times
        for (int i = 0; i < appWidgetIds.length; i++) {
            if (lastUpdateTimes.remove(appWidgetIds[i]) != null) {
                changed = true;
            }
        }
        if (changed) {
            InoReaderApp.saveMapToFile("WIDGET_ARTICLES", lastUpdateTimes);
        }
        }
        boolean debug = InoReaderApp.isDebugBuild;
    }

    /**
     * Does not fetch from the network. It records the widget count, makes sure the runtime
     * receiver exists and re-renders every widget from stored data with reload.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger2.log("ART_WIDGET", "InoReaderArticlesWidget OnUpdate ...");
        widgetCount = appWidgetIds.length;
        registerScreenReceiver(this);
        updateWidgetsFromDb(context, true);
    }

    /**
     * Only the periodic job id 2000 counts. A pending one-shot job 2102 alone returns false.
     */
    public static boolean isJobScheduled(Context context) {
        boolean hasBeenScheduled = false ;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE) ;

        for ( JobInfo jobInfo : scheduler.getAllPendingJobs() ) {
            if ( jobInfo.getId() == 2000){
                hasBeenScheduled = true;
                Log.i("ART_WIDGET", "Scheduling jobs ID: " + jobInfo.getId()) ;
                break ;
            }
        }

        return hasBeenScheduled ;
    }

    /**
     * Matches by the binary class name, which uses '$' for the nested class, so renaming or moving
     * ArticlesWidgetUpdateService requires updating this literal.
     */
    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if ("com.obroto.inoreader.InoReaderArticlesWidget$ArticlesWidgetUpdateService".equals(runningServiceInfo.service.getClassName())){
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Called from the config activity to force an immediate fetch for one widget. It marks the
     * widget as refreshing and zeroes its time so it is due either way. It then shows the spinner,
     * starts background work for the running platform, and posts a WidgetLoadingHider 45 seconds
     * later.
     */
    public static void startWidgetRefresh(WidgetConfigActivity activity, int wId) {
        refreshingWidgetIds.add(wId);
        if(lastUpdateTimes != null) {
            synchronized (lastUpdateTimes) {
                lastUpdateTimes.put(wId, 0L);
                InoReaderApp.saveMapToFile("WIDGET_ARTICLES", lastUpdateTimes);
            }
        }

        // Show the loading icon immediately
        try {
            RemoteViews views = new RemoteViews(activity.getPackageName(), R.layout.articles_widget);
            views.setViewVisibility(R.id.pb_widget_articles_loading, View.VISIBLE);
            // partiallyUpdateAppWidget changes only the spinner visibility and leaves the rest of
            // the widget's views as they are.
            AppWidgetManager.getInstance(activity).partiallyUpdateAppWidget(wId, views);
        } catch (Exception ex) {
            // Do this on best-effort basis, no big deal if it fails
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            InoReaderApp.articlesWidgetActive = true;
            if (!isServiceRunning(activity)) {
                try {
                    final Intent intent = new Intent(activity, ArticlesWidgetUpdateService.class);
                    activity.startService(intent);
                } catch (Exception ignored) {
                }
            }
        } else {
            // Keeps the periodic job in place and adds a one-shot job, so the refresh runs now
            // instead of at the next period.
            schedulePeriodicJob();
            scheduleRefreshJobNow();
        }
        final Context wContext = activity.getApplicationContext();
        InoReaderApp.mainHandler.postDelayed(new WidgetLoadingHider(wId, 1, wContext), 45 * 1000);
    }

    /**
     * Registers the given provider instance on the application context for screen on/off,
     * configuration changes and ARTICLES_DATA_FETCHED. Screen on/off broadcasts reach only
     * runtime-registered receivers. If registration throws, the flag stays false and a later call
     * tries again.
     */
    public static void registerScreenReceiver(InoReaderArticlesWidget widget) {

        if(!receiverRegistered) {
            IntentFilter filter;
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            filter.addAction(InoReaderArticlesWidget.ArticlesWidgetUpdateService.ARTICLES_DATA_FETCHED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 on, registration goes through CompatUtils. Older versions
                // register directly.
                CompatUtils.registerWidgetReceiver(
                        InoReaderApp.appContext.getApplicationContext(),
                        widget,
                        filter);
            } else {
                InoReaderApp.appContext.getApplicationContext().registerReceiver(widget, filter);
            }
            receiverRegistered=true;
        }
    }

    public static class ArticlesWidgetService extends RemoteViewsService {

        /**
         * Ten colors in #RRGGBB form.
         */
        public static final String []colors = {"#458AFF","#FF4545","#9C45FF","#DA45FF","#FF7300","#12C705","#CA0075","#45BBFF","#FFCF27","#7C7D7D"};

        @Override
        public final RemoteViewsFactory onGetViewFactory(Intent intent) {

            Logger2.log("ArticlesWidgetService", "onGetViewFactory()");
            // Each call builds a fresh factory from the intent that bound the collection.
            return new ArticlesWidgetFactory(this, intent);
        }
    }
    
    /**
     * super.onReceive runs first so the standard widget broadcasts reach onUpdate, onDeleted and
     * the other callbacks. The code after it runs for every broadcast, including those.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = null;
        int widgetId = 0;

        InoFeedArticle article = null;
        RemoteViews updateViews;
        String wConfigId;

        Logger2.log("ART_WIDGET", "onReceive ...[" + intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) +  "]");

        registerScreenReceiver(this);

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Reports whether the device is interactive; restarting background work depends on it.
        boolean isScreenOn =  pm.isScreenOn();

        ComponentName thisWidget = new ComponentName(context.getApplicationContext(), InoReaderArticlesWidget.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // If the lookup throws, widgetCount keeps the value this instance already had.
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            widgetCount = appWidgetIds.length;
        } catch (Exception ex) {
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            serviceActive = isServiceRunning(context);
        }
        else
        {
            serviceActive = isJobScheduled(context);
        }

        Logger2.log("ART_WIDGET", "Screen status is " + (isScreenOn ? "On" : "Off") + " [widgetCount=" + Integer.toString(widgetCount) + "] [service_active=" + (serviceActive ? "TRUE]" : "FALSE]"));

        // Enforce screen & sync setting before restart
        if ((widgetCount > 0) && (isScreenOn) && !serviceActive) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                Logger2.log("ART_WIDGET", "Starting InoReaderArticlesWidget service");
                try {
                    final Intent jintent = new Intent(context, ArticlesWidgetUpdateService.class);
                    context.startService(jintent);
                } catch (Exception ex) {
                }
            } else {
                schedulePeriodicJob();
            }
        }

        // Log screen, connectivity and configuration changes
        if(intent.getAction() != null) {
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Logger2.log("ART_WIDGET", "android.intent.action.SCREEN_ON");
            }
            else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger2.log("ART_WIDGET", "android.net.conn.CONNECTIVITY_CHANGE");
            }
            else if(intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                Logger2.log("ART_WIDGET", "android.intent.action.CONFIGURATION_CHANGED");
                // Below N_MR1, the running update service rebroadcasts configuration changes as
                // ARTICLES_DATA_FETCHED, which reaches the same render further down.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    updateWidgetsFromDb(context, false);
                }
            }
        }

        // Handle actions sent to receiver
        action = intent.getAction();
        if(action != null) {
            if (action.equals(InoReaderArticlesWidget.ArticlesWidgetUpdateService.ARTICLES_DATA_FETCHED)) {
                Logger2.log("ART_WIDGET", "InoReaderArticlesWidget data fetched");
                // Re-renders from stored data without reloading the database.
                updateWidgetsFromDb(context, false);
            }
            else if (action.equals("com.obroto.inoreader.WIDGET_ACTION")){
                boolean debug = InoReaderApp.isDebugBuild;
                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                wConfigId = InoReaderApp.getWidgetConfigId(context, widgetId);
                // The reading-list stream is passed on as the root stream.
                if (wConfigId != null && wConfigId.equals("state/com.google/reading-list"))
                    wConfigId = "state/com.google/root";
                Logger2.log("ART_WIDGET", "WIDGET STREAM: "+wConfigId);

                long articleId = 0;
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing extra leaves the id at 0, which matches no article and opens the
                    // main app.
                    articleId = extras.getLong("ARTICLE_ID", 0);
                }
                Logger2.log("WIDGET","article id: " + articleId);

                String directUrl = null;
                // The article is looked up in memory first, then in the widget database. A
                // database error just leaves no direct URL.
                if (InoReaderApp.settings != null && InoReaderApp.settings.openWebDirectly) {
                    // Try finding the article and open its canonical link
                    List<InoFeedArticle> articles;
                    synchronized (widgetArticles) {
                        articles = widgetArticles.get(widgetId);
                    }

                    if (articles == null) {
                        // Try reading articles from database
                        try {
                            articles = InoReaderApp.widgetDatabase.getArticles(widgetId);
                        } catch (Exception ex) {

                        }
                    }

                    if (articles != null) {
                        for (InoFeedArticle candidate : articles) {
                            if (candidate.id == articleId) {
                                article = candidate;
                                directUrl = article.canonical;
                                break;
                            }
                        }
                    }
                }
                // The link activity opens only when the setting is on, the canonical link is a
                // valid URL and the network is connected. URLUtil.isValidUrl returns false for
                // null, so an unfound article falls through to the main app.
                if (InoReaderApp.settings != null && InoReaderApp.settings.openWebDirectly
                        && URLUtil.isValidUrl(directUrl)
                        && InoReaderApp.isNetworkConnected()) {
                    Intent linkIntent = new Intent(context, WidgetLinkActivity.class);
                    linkIntent.putExtra("url", directUrl);
                    linkIntent.putExtra("article_id", articleId);
                    // Starting an activity from a receiver's context requires NEW_TASK.
                    linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(linkIntent);
                } else {
                    Intent main = new Intent(context, BootstrapActivity.class);
                    main.putExtra("NotificationId", -1);
                    main.putExtra("FromNotification", true);
                    // Opens the article inside the app by id within the widget's stream, clearing
                    // any existing task.
                    main.putExtra("link", "/"+articleId);
                    main.putExtra("Stream", wConfigId);
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(main);
                }
            }
            else if (action.equals("artWidgetRefreshClick")) { // refresh clicked
                boolean debug = InoReaderApp.isDebugBuild;

                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if(lastUpdateTimes != null) {
                    synchronized (lastUpdateTimes) {
                        // Zeroing the time makes the widget due on the next fetch pass even after
                        // refreshingWidgetIds is cleared.
                        lastUpdateTimes.put(widgetId, 0L);
                        InoReaderApp.saveMapToFile("WIDGET_ARTICLES", lastUpdateTimes);
                    }
                }

                if(widgetArticles.get(widgetId) != null){
                    Logger2.log("ART_WIDGET","WIDGET DATA SIZE: "+widgetId+"["+widgetArticles.get(widgetId).size()+"]");
                }
                else {
                    // With nothing in memory, the widget is rendered from the database now so it
                    // has content while the fetch runs.
                    updateWidgetFromDb(widgetId, context, true);
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    InoReaderApp.articlesWidgetActive = true;
                    if (!serviceActive) {
                        try {
                            final Intent jintent = new Intent(context, ArticlesWidgetUpdateService.class);
                            context.startService(jintent);
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    schedulePeriodicJob();
                    scheduleRefreshJobNow();
                }

                // Show loading icon
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
                views.setViewVisibility(R.id.pb_widget_articles_loading, View.VISIBLE);
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, views);
                // Marks the widget so the next fetch pass picks it up whatever the interval and
                // preloads its images.
                refreshingWidgetIds.add(widgetId);

                // Hide loading icon in 45 seconds
                final Context wContext = context.getApplicationContext();
                InoReaderApp.mainHandler.postDelayed(new WidgetLoadingHider(widgetId, 0, wContext), 45 * 1000);
            }
            else if (action.equals("artWidgetLeftClick")) {
                boolean debug = InoReaderApp.isDebugBuild;

                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if(widgetArticles.get(widgetId) != null){
                    Logger2.log("ART_WIDGET","WIDGET DATA SIZE: "+widgetId+"["+widgetArticles.get(widgetId).size()+"]");
                }
                updateViews = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
                // Sends only the flip to the widget; the article list itself is untouched.
                updateViews.showPrevious(R.id.page_flipper);
                AppWidgetManager.getInstance(context).updateAppWidget(widgetId, updateViews);
            }
            else if (action.equals("artWidgetRightClick")) {
                boolean debug = InoReaderApp.isDebugBuild;

                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if(widgetArticles.get(widgetId) != null){
                    Logger2.log("ART_WIDGET","WIDGET DATA SIZE: "+widgetId+"["+widgetArticles.get(widgetId).size()+"]");
                }
                updateViews = new RemoteViews(context.getPackageName(), R.layout.articles_widget);
                updateViews.showNext(R.id.page_flipper);
                AppWidgetManager.getInstance(context).updateAppWidget(widgetId, updateViews);
            }
        }
    }

    /**
     * Example: with a thread running, a call with reload true and then one with reload false leave
     * updatePending true and reloadPending true. If creating or starting the thread throws,
     * updateThread goes back to null so the next call can retry.
     */
    public static void updateWidgetsFromDb(final Context context, boolean reload) {
        Logger2.log("ART_WIDGET","InoReaderArticlesWidget updateWidgetsFromDb ...");

        // make sure there is only one update thread running
        synchronized (updateLock) {

            if (updateThread == null) {
                try {
                    updateThread = new Thread(new WidgetUpdater(0, context, reload));
                    if (updateThread.getState() == Thread.State.NEW)
                        updateThread.start();
                } catch (Exception e) {
                    updateThread = null;
                }
            } else {
                // Postpone this update if one is already running
                // and tell update thread to reload items from db
                updatePending = true;
                reloadPending = reloadPending || reload;
            }
        }
    }

    /**
     * Reads the database on the calling thread only when reload is true; otherwise the updater is
     * posted with null items. Unconfigured widgets are skipped. The view update itself runs on the
     * main handler.
     */
    public static void updateWidgetFromDb(int widgetId, final Context context, boolean reload) {
        Logger2.log("ART_WIDGET","InoReaderArticlesWidget updateWidgetFromDb: " + widgetId + "{RELOAD: " + reload + "}");
        ArrayList<InoFeedArticle> items = null;

        String wConfigId = InoReaderApp.getWidgetConfigId(context, widgetId);
        Logger2.log("ART_WIDGET", "Widget id(updateWidgetFromDb): " + Integer.toString(widgetId) + " -->" + wConfigId);
        if (wConfigId != null) {
            try {
                if (reload) {
                    items = InoReaderApp.widgetDatabase.getArticles(widgetId);
                }
                InoReaderApp.mainHandler.post(new WidgetFromDbUpdater(items, widgetId, context));
            } catch (Exception err) {
                Logger2.log("ART_WIDGET", "updateWidgetsFromDb exception: " + err);
            }
        }
    }

    /**
     * Runs when the last widget is removed. It stops the update service below N_MR1 or cancels
     * periodic job 2000 from N_MR1, and clears serviceActive.
     */
    @Override
    public final void onDisabled(Context context)
    {
        Logger2.log("ART_WIDGET","InoReaderArticlesWidget onDisabled ...");

        widgetCount = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            context.stopService(new Intent(context, ArticlesWidgetUpdateService.class));
        }
        else
        {
            try {
                JobScheduler tm = (JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) ;
                List<JobInfo> pendingJobs = tm.getAllPendingJobs();
                if(pendingJobs.size() > 0) {
                    for (JobInfo info : pendingJobs) {
                        Logger2.log("INOREADER","Pending jobs: "+info.getId());
                    }
                    tm.cancel(2000);
                }
            }
            catch (Exception ex) {
                Logger2.log("ART_WIDGET","Wricled widget stopJobService exception: " + ex.toString());
            }
        }
        serviceActive = false;
    }

    /**
     * Scheduling under the same id 2000 replaces any existing periodic job, so repeated calls
     * never stack. The period is the sync interval in minutes times 60000, and JobScheduler
     * enforces its own minimum period. setPersisted keeps the job across reboots; that needs the
     * boot-completed permission, and any exception is logged by the catch.
     */
    public static void schedulePeriodicJob() {
        try {
            JobScheduler tm = (JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) ;
            List<JobInfo> pendingJobs = tm.getAllPendingJobs();
            if(pendingJobs.size() > 0) {
                for (JobInfo info : pendingJobs) {
                    Logger2.log("INOREADER","Pending jobs: "+info.getId());
                }
            }

            JobInfo.Builder builder =
                    new JobInfo.Builder(
                            2000,
                            new ComponentName(InoReaderApp.appContext, WidgetArticlesJobService.class));

            builder.setPeriodic(InoReaderApp.settings.getSyncInterval() * 60000L);

            builder.setPersisted(true);

            Logger2.log("ART_WIDGET","Scheduling job");

            ((JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());

        }
        catch (Exception ex) {
            Logger2.log("ART_WIDGET","Wricled widget startJobService exception: " + ex.toString());
        }
    }

    /**
     * One-shot job 2102 with a zero override deadline, so it runs as soon as the scheduler allows.
     * If one is already pending, the method returns early so repeated clicks do not queue several.
     */
    public static void scheduleRefreshJobNow() {
        try {
            JobScheduler tm = (JobScheduler) InoReaderApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            for (JobInfo info : tm.getAllPendingJobs()) {
                if (info.getId() == 2102) return;
            }

            int id = 2102;
            JobInfo.Builder builder =
                    new JobInfo.Builder(
                            id,
                            new ComponentName(InoReaderApp.appContext, WidgetArticlesJobService.class));
            builder.setOverrideDeadline(0);
            tm.schedule(builder.build());
        } catch (Exception ex) {
            Logger2.log("ART_WIDGET", "startRefreshJobNow exception: " + ex.toString());
        }
    }

    /**
     * Handles both the periodic and the one-shot job. Only one WidgetArticlesJobRunnable runs at a
     * time: jobRunning is set before its thread starts. A job arriving meanwhile sets
     * stopRequested and finishes at once with a reschedule request.
     */
    public static class WidgetArticlesJobService extends JobService {

        public static boolean jobRunning;
        public static volatile boolean stopRequested;

        @Override
        public final void onCreate() {
            super.onCreate();
            Logger2.log("JOB_WIDGET_ARTICLES", "Articles job service created");
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            Logger2.log("JOB_WIDGET_ARTICLES", "Articles job service destroyed");
        }

        @Override
        public final boolean onStartJob(final JobParameters params) {

            // Below N_MR1 the started service does the updates, so a job there finishes
            // immediately.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                jobFinished(params, false);
                return false;
            }

            if (jobRunning) {
                stopRequested = true;
                jobFinished(params, true);
                return false;
            }

            jobRunning = true;
            Thread t = new Thread(new WidgetArticlesJobRunnable(this, params));
            t.start();
            // Returning true tells JobScheduler the work continues on the thread and stays active
            // until jobFinished is called for these params.
            return true;
        }

        @Override
        public final int onStartCommand(Intent intent, int flags, int startId) {
            // Do not restart the service when it is killed
            return Service.START_NOT_STICKY;
        }

        @Override
        public final boolean onStopJob(final JobParameters params) {
            Logger2.log("JOB_WIDGET_ARTICLES", "Articles job service OnStopJob: " + params.getJobId());
            // false asks for no retry of a stopped run. A periodic job still fires at its next
            // period.
            return false;
        }
    }

    /**
     * Started service used below N_MR1. Each start replaces its Timer with one that runs
     * ArticlesWidgetUpdateTask every second with the current sync interval.
     */
    public static class ArticlesWidgetUpdateService extends Service
    {
        public static final String ARTICLES_DATA_FETCHED = "com.obroto.inoreader.ARTICLES_DATA_FETCHED";
        public Timer updateTimer;
        public boolean alive = true;
        public boolean keepRunning = false;

        @Override
        public final IBinder onBind(Intent intent)
        {
            return null;
        }

        public final boolean isNetworkAvailable()
        {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Connected or connecting both count as available.
                return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
            }
            catch (Exception ex) {
                // A lookup failure counts as available, so an error here does not stop updates.
                return true;
            }
        }

        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            Logger2.log("ART_WIDGET","=== onConfigurationChanged ...");
            super.onConfigurationChanged(newConfig);

            // send broadcast so that it can enforce widget update
            Intent intent = new Intent(ARTICLES_DATA_FETCHED);
            // Limits delivery to this app's receivers, including the provider registered by
            // registerScreenReceiver.
            intent.setPackage(this.getPackageName());
            sendBroadcast(intent);
        }

        @Override
        public final void onCreate()
        {
            Logger2.log("ART_WIDGET","Service create ...");
            alive = true;
        }

        @Override
        public final void onDestroy()
        {
            Logger2.log("ART_WIDGET","Service destroy ...");
            alive = false;
            if(updateTimer != null) {
                updateTimer.cancel();
                updateTimer = null;
            }
            if(!keepRunning)stopSelf();
        }

        @Override
        public final int onStartCommand(Intent intent, int flags, int startId)
        {
            // Used in minutes when settings are not loaded.
            int interval = 30;

            InoReaderApp.articlesWidgetActive = true;
            // The old timer is cancelled and purged so repeated starts never leave two timers
            // ticking.
            if(updateTimer != null) {
                try {
                    updateTimer.cancel();
                    updateTimer.purge();
                    updateTimer = null;
                }
                catch (Exception ignored) {
                }
            }

            if (InoReaderApp.settings != null)
                interval = InoReaderApp.settings.getSyncInterval();

            // screen counts as active only with a network connection
            screenActive = false;
            // screenActive becomes true only with a network and the screen on. Otherwise it stays
            // false until the next start.
            if(isNetworkAvailable()) {
                PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                if (pm.isScreenOn())
                    screenActive = true;
            }

            // run the update task every second with the sync interval
            updateTimer = new Timer();
            // No initial delay, then a period of 1000 ms.
            updateTimer.schedule(new ArticlesWidgetUpdateTask(this, interval), 0, 1000);

            // Do not restart the service when it is killed
            return Service.START_NOT_STICKY;
        }

        /**
         * Static, so code outside this service instance can read it; it changes only in
         * onStartCommand.
         */
        public static boolean screenActive;
        public static int runCount;
    }

}
