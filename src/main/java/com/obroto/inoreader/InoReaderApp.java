package com.obroto.inoreader;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.ActivityLifecycleTracker;
import unnamed.Api31Flags;
import unnamed.AppPreferences;
import unnamed.InoReaderDatabase;
import unnamed.Logger2;
import unnamed.ReaderSession;

/**
 * The application: sets up the shared state when the process starts and holds it, with the
 * device facts and app-wide flags, for every screen, service and widget.
 */
public class InoReaderApp extends Application {

    /**
     * Resends the requests queued while offline (message_queue), oldest first, each removed once
     * the server answers OK. The first failure stops the drain and marks a retry pending.
     */
    public static void sendOfflineMessages() {
        unnamed.CacheRecord message;
        while ((message = database.getServerMessage()) != null) {
            String response = unnamed.InoReaderApiClient.postForm(appState.userKey, (String) message.message, null);
            if (response == null || !response.startsWith("OK")) {
                offlineRetryPending = true;
                return;
            }
            database.deleteServerMessage(message.id);
        }
    }

    /**
     * Acknowledges a purchase the server has taken (status 1) with billing; the listener drops it
     * from the purchases table once billing answers, or marks purchases pending on failure.
     */
    public static void handlePurchaseResult(unnamed.Purchase2 purchase) {
        com.android.billingclient.api.AcknowledgePurchaseParams params =
                com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.token).build();
        billingClient.acknowledgePurchase(params, new unnamed.MultiTaskHandler(2, purchase));
    }
    // The store connection the upgrade screen opens; purchase acknowledgements and consumption go through it.
    public static com.android.billingclient.api.BillingClient billingClient;

    /** The pending form-factor update after a configuration change (StartupRunnable mode 0). */
    public unnamed.StartupRunnable configChangeTask;

    /** Keeps the push registration token where the push service and start-up look for it. */
    public void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = context.getSharedPreferences("InoReaderApp", Context.MODE_PRIVATE);
        Logger2.info("INOREADER", "Saving regId");
        prefs.edit().putString("registration_id", regId).apply();
    }

    /** Whether a browser with a custom-tabs service is installed (the custom-tabs browser choice needs one). */
    public static boolean hasCustomTabsBrowser() {
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        return !appContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty();
    }
    /** Guards the settings files: loads and saves never interleave. */
    public static final Object lock = new Object();
    public static final Object fileLock = new Object();

    public static InoReaderApp instance;
    public static Context appContext;
    public static Handler mainHandler;

    public static ReaderSession appState;
    public static AppPreferences settings;
    public static DataManager dataManager;
    public static InoReaderDatabase database;
    /** The widgets' own article store (widget schema, type 1), apart from the reader database. */
    public static InoReaderDatabase widgetDatabase;

    /** The server's API address, ending in "/reader/api/0/"; a setting (AppPreferences.serverAddress). */
    public static String apiBaseUrl = "";

    public static PackageInfo packageInfo;
    public static boolean isDebugBuild;
    public static boolean isTablet;
    public static boolean isLargeTablet;
    public static int screenWidth;
    public static int screenHeight;
    public static int scaledDensitySize;
    /** Mutable from API 31 on, so a widget row's fill-in (its article id) reaches the list's click template. */
    public static int pendingIntentFlags = Api31Flags.partialFlag;
    /** Unread counts at or above this show as "limit+". */
    public static int unreadCountLimit = 1000;
    /** Keeps the account's unread-count limit from the bootstrap in the app's preferences. */
    public static void saveUnreadCountLimit(Context context, int limit) {
        context.getSharedPreferences("InoReaderApp", Context.MODE_PRIVATE).edit().putInt("unreadCountLimit", limit).apply();
    }

    /** The id of the stream to open once the main screen is up (from a link or the start setting). */
    public static String showItemWithId = "";
    /** The push registration token sent to the server as DeviceToken. */
    public static String deviceToken = "";
    public static String unusedStringM = "";
    public static String unusedStringN = "";
    public static String pendingMessage = "";
    public static String pendingText = "";
    public static String pendingAction = "";
    public static String backStreamId = "";
    public static String webViewVersionInfo = "";

    public static Activity currentActivity;
    public static final ArrayList<Activity> visibleActivities = new ArrayList<>();
    public static final ArrayList<Activity> deferredActivities = new ArrayList<>();
    public static final Map<Activity, Integer> activityLayoutGenerations = new WeakHashMap<>();
    public static int layoutGeneration;

    public static int connectionChangeCount;
    public static int networkConnected = -1;
    public static int wifiConnected = -1;
    public static int proxyMode;
    public static int syncJobId = 1;

    public static boolean appExitRequested, unusedFlagG, unusedFlagP, unusedFlagL;
    public static boolean reloadArticleList, reloadCountersPending, dataInitialized;
    public static boolean uiTrimAllowed, backgroundTrimmed, inBackground, idleHandlerDisabled;
    public static boolean offlineRetryPending, tokenExpired, sessionExpired;
    public static boolean closingApp, needsRestart, recreateMainP;
    public static boolean markReadEnabled = true;
    public static boolean debugLogging;
    public static boolean articlesWidgetActive, forceWidgetUpdate, listWidgetUpdateRequested;
    public static boolean purchasesPending, purchaseFailed, hasPendingPurchase, upgradeBlocked;

    /** True once the user has pinned a tag: the drawer then lists (and counts) only the pinned tags. */
    public static boolean isTagFilterOn() {
        for (unnamed.ArticleState item : appState.subscriptionList) {
            if (item.thumbnail.equals("tag") && item.flags == 1) return true;
        }
        return false;
    }

    /** Sends the purchases still waiting for the server or for billing's acknowledgement again (on the purchases worker). */
    public void processPendingPurchases() {
        if (purchasesPending) {
            new unnamed.FeedWorkerThread(this).start();
        }
    }
    public static boolean feedSubscribed, isSubscribed, browser_run;
    public static boolean restoredFromState, restoreSavedState, abortLoading, fullScreenDialog;
    /** Set by BootstrapActivity with restoreSavedState: the saved state after a kill was recent enough to restore. */
    public static volatile boolean savedStateRecent;
    public static boolean externalActionPending, externalLinkOpened, openArticlesRequested;
    public static boolean dbItemsLoading, splashExitFlag, webViewWarmedUp, refreshInActivity, resumeFlag;

    public static InoReaderApp getInstance() {
        return instance;
    }

    /** The main settings file, loaded into AppPreferences. */
    public static String getSettingsPath() {
        return appContext.getFilesDir().getAbsolutePath() + "/settings.ini";
    }

    /** Stores the server address (apiBaseUrl) in the settings file. */
    public static void writeServerAddress() {
        settings.serverAddress = apiBaseUrl;
        settings.saveSettings();
    }

    /** The stream a widget was set up with (saved by ConfigureWidgetTask), or null while unconfigured. */
    public static String getWidgetConfigId(Context context, int appWidgetId) {
        return context.getSharedPreferences("com.obroto.inoreader.InoReaderWidget", Context.MODE_PRIVATE).getString("id_" + appWidgetId, null);
    }

    /**
     * True once a widget id has stayed unconfigured for a day. The first call for an id starts its
     * grace period (stored next to the widget configs) and answers false.
     */
    public static boolean isWidgetGraceExpired(Context context, int appWidgetId) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("com.obroto.inoreader.InoReaderWidget", 0);
        long now = System.currentTimeMillis();
        long since = prefs.getLong("grace_" + appWidgetId, 0);
        if (since == 0) {
            prefs.edit().putLong("grace_" + appWidgetId, now).apply();
            return false;
        }
        return now - since >= 24 * 60 * 60 * 1000L;
    }

    /** Drops a widget id's grace record (the id was configured or deleted). */
    public static void clearWidgetGrace(Context context, int appWidgetId) {
        context.getSharedPreferences("com.obroto.inoreader.InoReaderWidget", 0).edit().remove("grace_" + appWidgetId).apply();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Records the current connection as connected (1) / not (0), and on Wi-Fi or not. */
    public static void updateNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        networkConnected = info != null && info.isConnected() ? 1 : 0;
        wifiConnected = info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** Whether the landing screen may play its intro video to a first-time visitor. */
    public static boolean landingIntroEnabled = true;

    public static boolean introEnabled() {
        return landingIntroEnabled;
    }

    public static boolean isKindleFire() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Tablets and phones both use the full screen width outside portrait tablet layouts. */
    public static boolean isFullWidthMode() {
        return !isTablet || getScreenOrientation(appContext) == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void updateFormFactor(Configuration configuration) {
        isTablet = configuration.smallestScreenWidthDp >= 600;
        isLargeTablet = configuration.smallestScreenWidthDp >= 720;
        screenWidth = Math.round(configuration.screenWidthDp * appContext.getResources().getDisplayMetrics().density);
        screenHeight = Math.round(configuration.screenHeightDp * appContext.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Starts over from the launcher screen, dropping the current task. */
    public static void restartToBootstrap(Activity activity) {
        restart(activity, false);
    }

    /** Starts over after the process was killed: Bootstrap brings back the saved screen when it is recent. */
    public static void restartApp(Activity activity) {
        restart(activity, true);
    }

    private static void restart(Activity activity, boolean afterKill) {
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + ".activities.BootstrapActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("RUN_AFTER_TASK_KILLER", afterKill);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void recreateActivity(Activity activity) {
        activity.recreate();
    }

    public static void registerActivity(Activity activity) {
        currentActivity = activity;
        activityLayoutGenerations.put(activity, layoutGeneration);
    }

    /** Schedules the periodic feed sync (SyncFeedsJobService) at the settings' sync interval. */
    public static void scheduleSyncJob() {
        try {
            android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            android.app.job.JobInfo.Builder builder = new android.app.job.JobInfo.Builder(syncJobId,
                    new ComponentName(appContext, com.obroto.inoreader.services.SyncFeedsJobService.class));
            builder.setPeriodic(60000L * settings.getSyncInterval());
            builder.setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY);
            scheduler.schedule(builder.build());
        } catch (Exception e) {
            Logger2.debug("INOREADER", "scheduleSyncJob exception: " + e.toString());
        }
    }

    private static final String[] WIDGET_PROVIDERS = {".InoReaderArticlesWidget", ".InoReaderListWidget"};

    private static int[] widgetIds(String provider) {
        AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
        return manager.getAppWidgetIds(new ComponentName(appContext, appContext.getPackageName() + provider));
    }

    /** Records whether an articles widget is on the home screen, so syncs refresh it. */
    public static void validateAppWidgets() {
        articlesWidgetActive = widgetIds(WIDGET_PROVIDERS[0]).length > 0;
    }

    /** Asks every placed widget of the app to redraw with the current data. */
    public static void updateAllWidgets() {
        forceWidgetUpdate = true;
        for (String provider : WIDGET_PROVIDERS) {
            int[] ids = widgetIds(provider);
            if (ids.length == 0) continue;
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setClassName(appContext, appContext.getPackageName() + provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            appContext.sendBroadcast(intent);
        }
    }

    /** From Android 12 the system splash screen is dismissed as soon as the first frame is ready. */
    public static void applySplashScreenExit(Activity activity) {
        splashExitFlag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.getSplashScreen().setOnExitAnimationListener(view -> view.remove());
        }
    }

    /** A crashed WebView renderer: the screen holding it is closed instead of the whole app. */
    public static boolean handleRenderProcessGone(Activity activity, WebView view, String screen, boolean finish) {
        Logger2.error("INOREADER", screen + " WebView render process gone");
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
            view.destroy();
        }
        if (finish && activity != null) activity.finish();
        return true;
    }

    public static boolean handleRenderProcessGone(Activity activity, WebView view, String screen) {
        return handleRenderProcessGone(activity, view, screen, false);
    }

    /** Analytics are not available in this build; screen views are logged only. */
    public static void trackScreenView(String screen) {
        Logger2.debug("INOREADER", "Screen: " + screen);
    }

    public static void trackEvent(Context context, String category, String action, String label, long value) {
        Logger2.debug("INOREADER", "Event: " + category + "/" + action + "/" + label + "/" + value);
    }

    public static void setLongPreference(String key, long value) {
        SharedPreferences prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).apply();
    }

    /** Writes a map as "key=value" lines to a file of that name in the app's files folder. */
    public static void saveMapToFile(String name, Map<?, ?> map) {
        synchronized (fileLock) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<?, ?> e : map.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            try (FileOutputStream out = new FileOutputStream(new File(appContext.getFilesDir(), name))) {
                out.write(sb.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                Logger2.error("INOREADER", "saveMapToFile " + name + ": " + e);
            }
        }
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursive(child);
        file.delete();
    }

    public static long getDatabaseSize() {
        return appContext.getDatabasePath(database.getDatabaseName()).length();
    }

    public static long getStorageUsed() {
        return folderSize(new File(ReaderSession.getDataDir()));
    }

    private static long folderSize(File file) {
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += folderSize(child);
        return size;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        isDebugBuild = BuildConfig.DEBUG;
        updateFormFactor(getResources().getConfiguration());
        scaledDensitySize = Math.round(getResources().getDisplayMetrics().density * 100);
        settings = new AppPreferences(getSettingsPath());
        apiBaseUrl = settings.serverAddress;
        database = InoReaderDatabase.getInstance(this);
        widgetDatabase = new InoReaderDatabase(this, "inoReaderWidgets.db", null, 1, 1);
        dataManager = new DataManager(this);
        appState = new ReaderSession();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(1, this));
        // The review prompt's usage record (first launch, active days, articles opened, last prompt) and the
        // check of how the previous session ended.
        unnamed.ReviewPrompt.appContext = appContext;
        unnamed.ReviewPrompt.prefs = getSharedPreferences("review_prompt", Context.MODE_PRIVATE);
        if (unnamed.ReviewPrompt.prefs.getLong("first_launch_ms", 0) == 0) {
            unnamed.ReviewPrompt.prefs.edit().putLong("first_launch_ms", System.currentTimeMillis()).apply();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) new Thread(new unnamed.AppTask(26)).start();
        // Network changes: the callback records the state and broadcasts CONNECTIVITY_CHANGE, on which the
        // queued offline requests are sent again.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(
                new unnamed.BroadcastHandler(9, this), new android.content.IntentFilter("com.obroto.inoreader.CONNECTIVITY_CHANGE"));
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(new unnamed.NetworkChangeCallback());
    }
}
