/*
 * Decides when to ask the user for an in-app review and starts the review flow. Lifetime counters
 * and timestamps persist in SharedPreferences. Session flags and the current same-article streak
 * live in static fields. onArticleOpened counts opens and prefetches review info once the same
 * article has been opened three times in a row and every eligibility check passes.
 * requestPromptAfterDelay re-checks the same conditions and posts a task to the main looper one
 * second later. launchReviewFlow records the prompt time and starts the flow. appContext and prefs
 * must be set first; the reporting and request methods return early while prefs is null.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.obroto.inoreader.InoReaderApp;

import java.util.List;
import java.util.TimeZone;

public abstract class ReviewPrompt {
    private static final long MIN_INSTALL_AGE = 14 * 24 * 60 * 60 * 1000L;
    /**
     * Evaluated as long because the last factor is 1000L. 120 days is 10,368,000,000 ms, beyond
     * int range.
     */
    private static final long PROMPT_COOLDOWN = 120 * 24 * 60 * 60 * 1000L;
    private static final long PROMPT_DELAY_MS = 1000;
    /**
     * Cached review info younger than 600,000 ms (10 minutes) is not fetched again.
     */
    private static final long REVIEW_INFO_TTL = 10 * 60 * 1000L;
    private static final int SAME_ARTICLE_THRESHOLD = 3;
    public static Context appContext;
    public static SharedPreferences prefs;
    public static boolean disabled = false;
    public static boolean useFakeReviewManager = false;
    /**
     * Written by the report methods. Only the first problem or upsell reason per process is kept,
     * and either one blocks eligibility.
     */
    public static volatile boolean crashedLastSession;
    public static volatile String sessionProblem;
    public static volatile String sessionUpsell;
    public static long sessionStartMs;
    public static String lastArticleId;
    /**
     * Counts consecutive distinct opens of lastArticleId. Reset when another article opens and
     * when a flow is launched.
     */
    public static int sameArticleOpens;
    /**
     * Long.MIN_VALUE as the start value lets the first real key count. Repeating the previous key
     * is ignored.
     */
    public static long lastArticleKey = Long.MIN_VALUE;
    public static ReviewManager reviewManager;
    public static ReviewInfo reviewInfo;
    public static long reviewInfoFetchMs;
    public static boolean prefetching;
    /**
     * Set when a delayed prompt is posted; while it is true, further requests are ignored.
     */
    public static boolean promptScheduled;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns null when eligible, or a readable reason otherwise. Checks run in a fixed order and
     * the first failure wins. Requires prefs to be set.
     */
    public static String getIneligibleReason() {
        if (disabled) return "disabled";
        long now = System.currentTimeMillis();
        ReaderSession appState = InoReaderApp.appState;
        boolean signedIn = appState != null && appState.hasEmail();
        long firstLaunchMs = prefs.getLong("first_launch_ms", 0);
        long[] activeDays = parseActiveDays(prefs.getString("active_days", ""));
        int articlesOpened = prefs.getInt("articles_opened", 0);
        long lastPromptMs = prefs.getLong("last_prompt_ms", 0);
        boolean prevSessionCrashed = crashedLastSession;
        String sessionProblem = ReviewPrompt.sessionProblem;
        String sessionUpsell = ReviewPrompt.sessionUpsell;
        // Local day number: the zone offset is added to UTC milliseconds before dividing by a day.
        // For example, now = 1,000,000,000 with a +7,200,000 offset gives 1,007,200,000 /
        // 86,400,000 = day 11.
        long today = (TimeZone.getDefault().getOffset(now) + now) / (24 * 60 * 60 * 1000L);

        if (!signedIn) {
            return "not signed in";
        } else if (firstLaunchMs <= 0 || now - firstLaunchMs < MIN_INSTALL_AGE) {
            return "first launch less than 14 days ago";
        } else {
            // Count distinct active days within the last 14 days
            long windowStart = today - 13;
            int activeDaysInWindow = 0;
            for (int i = 0; i < activeDays.length; i++) {
                long day = activeDays[i];
                if (day < windowStart || day > today) continue;
                boolean duplicate = false;
                for (int j = 0; j < i; j++) {
                    if (activeDays[j] == day) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) activeDaysInWindow++;
            }
            // At least 5 distinct active days and 30 opened articles are required.
            if (activeDaysInWindow < 5) {
                return ErrorLogger.wrapNumber(activeDaysInWindow, "active on ", " of the last 14 days");
            } else if (articlesOpened < 30) {
                return articlesOpened + " articles opened";
            } else if (prevSessionCrashed) {
                return "previous session crashed";
            } else if (sessionProblem != null) {
                return "problem in this session: " + sessionProblem;
            } else if (sessionUpsell != null) {
                return "upsell in this session: " + sessionUpsell;
            } else if (lastPromptMs > 0 && now - lastPromptMs < PROMPT_COOLDOWN) {
                return "prompted less than 120 days ago";
            } else {
                return null;
            }
        }
    }

    /**
     * On API 28 and later the process name comes from Application.getProcessName. Earlier versions
     * scan the running processes for this pid.
     */
    public static boolean isMainProcess(InoReaderApp app) {
        String processName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            processName = null;
            if (processes != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        // A name that cannot be found stays null and yields false. The main process is the one
        // named after the package.
        return app.getPackageName().equals(processName);
    }

    /**
     * The cached info is cleared so the same ticket is not reused. The streak is reset, so a new
     * run of three opens is needed. The prompt time is stored before the flow starts, which begins
     * the 120-day cooldown.
     */
    public static void launchReviewFlow(Activity activity, ReviewInfo ticket, String trigger) {
        reviewInfo = null;
        sameArticleOpens = 0;
        prefs.edit().putLong("last_prompt_ms", System.currentTimeMillis()).apply();

        // Analytics errors are caught and logged, so they cannot stop the review flow.
        try {
            Bundle params = new Bundle();
            params.putString("trigger", trigger);
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // API 28 and later report the long version code; older versions use the int field.
            params.putLong("version_code", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode);
            if (ViewDragCallback.analytics != null) {
                ViewDragCallback.analytics.logEvent("in_app_review_launch", params);
            }
        } catch (Throwable e) {
            Logger2.error("ReviewPrompt", "analytics: " + e);
        }

        Logger2.info("ReviewPrompt", "launchReviewFlow (" + trigger + ")");
        getReviewManager().launchReviewFlow(activity, ticket).addOnCompleteListener(new SwitchingHelper(17));
    }

    /**
     * Created once, on first use. useFakeReviewManager is therefore read only on that first call.
     * The application context is preferred when one exists.
     */
    public static ReviewManager getReviewManager() {
        if (reviewManager == null) {
            if (useFakeReviewManager) {
                reviewManager = new FakeReviewManager(appContext);
            } else {
                Context ctx = appContext;
                Context appCtx = ctx.getApplicationContext();
                if (appCtx != null) ctx = appCtx;
                reviewManager = ReviewManagerFactory.create(ctx);
            }
        }
        return reviewManager;
    }

    /**
     * Each new key adds one to articles_opened, even when the streak resets. Any exception is
     * logged, not thrown.
     */
    public static void onArticleOpened(String articleId, long key) {
        if (prefs == null || key == lastArticleKey) return;
        try {
            lastArticleKey = key;
            prefs.edit().putInt("articles_opened", prefs.getInt("articles_opened", 0) + 1).apply();
            // A null or different article id restarts the streak, so null ids never reach the
            // threshold. For example, keys k1, k2, k3 all on article A give streak values 1, 2, 3.
            if (articleId == null || !articleId.equals(lastArticleId)) {
                lastArticleId = articleId;
                sameArticleOpens = 0;
            }
            // Eligibility is only checked once the streak reaches 3, because it reads several
            // preferences.
            if (++sameArticleOpens >= SAME_ARTICLE_THRESHOLD
                    && getIneligibleReason() == null) {
                prefetchReviewInfo();
            }
        } catch (Throwable e) {
            Logger2.error("ReviewPrompt", "article opened: " + e);
        }
    }

    /**
     * Only the first reason in a session is kept. Calls while prefs is null are dropped.
     */
    public static void reportSessionProblem(String reason) {
        if (prefs != null && sessionProblem == null) {
            sessionProblem = reason;
            Logger2.info("ReviewPrompt", "session problem: " + reason);
        }
    }

    public static void reportSessionUpsell(String reason) {
        if (prefs != null && sessionUpsell == null) {
            sessionUpsell = reason;
            Logger2.info("ReviewPrompt", "session upsell: " + reason);
        }
    }

    /**
     * Needs the host and article id, an article id that matches the current streak, a streak of at
     * least 3, and full eligibility. Only then is BackgroundTask4 posted.
     */
    public static void requestPromptAfterDelay(AppCompatActivity host, String key, String articleId, Condition condition) {
        if (prefs == null || promptScheduled) return;
        if (host == null || articleId == null) return;
        try {
            if (!articleId.equals(lastArticleId) || sameArticleOpens < SAME_ARTICLE_THRESHOLD) return;
            String reason = getIneligibleReason();
            if (reason != null) {
                Logger2.info("ReviewPrompt", "not eligible: " + reason);
                return;
            }
            // Set before the prefetch and the post, so a second request in the meantime returns
            // early.
            promptScheduled = true;
            prefetchReviewInfo();
            mainHandler.postDelayed(
                    new BackgroundTask4(host, condition, key, 10, false),
                    PROMPT_DELAY_MS);
        } catch (Throwable e) {
            // Cleared on failure so a later request can try again.
            promptScheduled = false;
            Logger2.error("ReviewPrompt", "caught up: " + e);
        }
    }

    /**
     * Splits on commas and trims each part. Unparseable parts are skipped and the array is cut to
     * the parsed count, so "5, x,7" gives [5, 7].
     */
    public static long[] parseActiveDays(String s) {
        if (s == null || s.isEmpty()) return new long[0];
        String[] parts = s.split(",");
        long[] result = new long[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                result[count] = Long.parseLong(part.trim());
                count++;
            } catch (NumberFormatException ignored) {
            }
        }
        long[] trimmed = new long[count];
        System.arraycopy(result, 0, trimmed, 0, count);
        return trimmed;
    }

    /**
     * Returns while a fetch is in flight. Otherwise a fetch starts when there is no cached info or
     * it is at least 10 minutes old.
     */
    public static void prefetchReviewInfo() {
        if (prefetching) return;
        if (reviewInfo == null
                || System.currentTimeMillis() - reviewInfoFetchMs >= REVIEW_INFO_TTL) {
            try {
                // Set before the request and cleared if starting it throws. The completion itself
                // is handled by SwitchingHelper.
                prefetching = true;
                getReviewManager().requestReviewFlow().addOnCompleteListener(new SwitchingHelper(16));
            } catch (Throwable e) {
                prefetching = false;
                Logger2.error("ReviewPrompt", "prefetch: " + e);
            }
        }
    }
}
