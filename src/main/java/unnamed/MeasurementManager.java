/*
 * Keeps one process-wide measurement manager that runs its work one task at a time on a background
 * executor. The constructor queues a startup task and then registers activity lifecycle callbacks.
 * Errors reported through handleStartupError either disable collection for good or queue a
 * follow-up task.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MeasurementManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance; the first caller's bundle is the only one used.
     */
    public static volatile MeasurementManager instance;
    public boolean startupFailed;
    public final ExecutorService executor;
    public final MultiRoleHolder handler;
    public int initCount;
    public volatile AdExposureListener delegate;

    public static MeasurementManager getInstance(Context context, Bundle bundle) {
        ArticleParser.checkNotNull(context);
        if (instance == null) {
            synchronized (MeasurementManager.class) {
                if (instance == null) {
                    instance = new MeasurementManager(context, bundle);
                }
            }
        }
        return instance;
    }

    public MeasurementManager(Context context, Bundle bundle) {
        ThreadFactoryWithPriority threadFactory = new ThreadFactoryWithPriority(1);
        // One core thread and one max thread with an unbounded queue, so tasks run in submission
        // order; the idle thread exits after 60 seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        this.executor = Executors.unconfigurableExecutorService(threadPoolExecutor);
        this.handler = new MultiRoleHolder(7, this);
        new ArrayList();
        try {
            // A missing app id only raises IllegalStateException, which is ignored, and the result
            // is unused.
            SafeParcelHelper.getGoogleAppId(context, AppUtils2.getPackageNameSafe(context));
        } catch (IllegalStateException e) {
            // ignore error
        }
        submitTask(new ActivityBundleTask(this, context, bundle, 0));
        Application application = (Application) context.getApplicationContext();
        // Returning here skips lifecycle registration, but the startup task is already queued.
        if (application == null) {
            Log.w("FA", "Unable to register lifecycle notifications. Application null.");
            return;
        }
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(2, this));
    }

    public void submitTask(AdExposureBase adExposureBase) {
        executor.execute(adExposureBase);
    }

    public void handleStartupError(Exception e, boolean fatal, boolean report) {
        // The |= makes failure sticky: a later non-fatal call never clears it.
        startupFailed |= fatal;
        if (fatal) {
            Log.w("FA", "Data collection startup failed. No data will be collected.", e);
            return;
        }
        if (report) {
            submitTask(new SetUserPropertyTask(this, e));
        }
        Log.w("FA", "Error with data collection. Data lost.", e);
    }
}
