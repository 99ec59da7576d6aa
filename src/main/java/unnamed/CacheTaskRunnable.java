/*
 * Runs one of many small jobs, chosen by an integer task id, with an untyped payload that each
 * branch casts to the type it expects. The branches cover showing a rule-run result, refreshing a
 * pager, applying search filters, focusing inputs and showing the keyboard, dismissing dialogs,
 * image and link actions from an article web view, summary requests and replies, finishing or
 * running a feed sync, and storage cleanup. The two storage branches delete files or database
 * rows, then post the new sizes back through the CleanupTask's handler. A caller must pair each id
 * with a payload of the matching type, or the cast in that branch throws ClassCastException.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.BootstrapActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.customViews.SafeViewPager;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.services.SyncFeedsJobService;
import com.obroto.inoreader.services.SyncFeedsService;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a task id and its payload so one Runnable class can be posted to handlers, executors or
 * views for any of the jobs below.
 */
public final class CacheTaskRunnable implements Runnable {
    /**
     * Untyped on purpose of the dispatch: each branch of run casts it to its own holder, dialog,
     * fragment or service type.
     */
    public final Object payload;
    /**
     * Selects the branch in run; ids 0 to 28 have their own cases and any other value falls to the
     * default branch, which treats the payload as a CleanupTask.
     */
    public final int taskId;

    public CacheTaskRunnable(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Clears, in order, the app cache directory, the in-memory bitmap cache, the image file cache,
     * the cache and app_webview folders beside the cache directory, and the image loader's disk
     * and memory caches, then posts CacheClearedTask with freshly measured sizes. The image loader
     * configuration is read again before each of its three steps; if any read is null the error is
     * reported and the method returns without posting, so the storage screen gets no update.
     */
    private final void clearAppCaches() {
        CleanupTask task = (CleanupTask) this.payload;
        StorageSettingsFragment fragment = task.fragment;
        File cacheDir = fragment.context.getCacheDir();
        if (cacheDir != null && cacheDir.isDirectory()) {
            StorageSettingsFragment.deleteRecursively(cacheDir);
        }
        // A null cache or entry map raises NullPointerException, which is caught so the remaining
        // steps still run; currentSize is zeroed with the map so the size count matches an empty
        // cache.
        ImageCaches imageCaches = InoReaderApp.appState.imageCaches;
        BitmapMemoryCache memoryCache = (BitmapMemoryCache) imageCaches.memoryCache;
        try {
            memoryCache.entries.clear();
            memoryCache.currentSize = 0L;
        } catch (NullPointerException e) {}
        // listFiles returns null when the directory is missing, in which case nothing is deleted;
        // only direct children are deleted, and File.delete leaves non-empty subdirectories in
        // place.
        File[] files = ImageFileCache.directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // The parent of the cache directory is the app's data directory; for a cache dir of
        // <data>/cache this gives <data>, whose cache and app_webview children are then removed
        // whole.
        File dataDir = new File(InoReaderApp.appContext.getCacheDir().getParent());
        if (dataDir.exists()) {
            for (String name : dataDir.list()) {
                if (name.equals("cache") || name.equals("app_webview")) {
                    InoReaderApp.deleteRecursive(new File(dataDir, name));
                    AppLog.info("INOREADER",
                            "**************** File /data/data/APP_PACKAGE/" + name + " DELETED *******************");
                }
            }
        }
        // Each image loader step depends on the configuration being set, and the same message is
        // reported whichever of the three checks fails.
        ImageCacheConfig config = (ImageCacheConfig) ImageCacheManager.getInstance().configuration;
        if (config != null) {
            ((ImageDiskCache) config.diskCache).clear();
            config = (ImageCacheConfig) ImageCacheManager.getInstance().configuration;
            if (config != null) {
                ((ImageMemoryCache) config.memoryCache).clear();
                config = (ImageCacheConfig) ImageCacheManager.getInstance().configuration;
                if (config != null) {
                    File diskCacheDir = ((ImageDiskCache) config.diskCache).getDirectory();
                    if (diskCacheDir != null && diskCacheDir.isDirectory()) {
                        String[] names = diskCacheDir.list();
                        // Stops at the first entry that cannot be deleted
                        for (int i = 0; i < names.length
                                && StorageSettingsFragment.deleteRecursively(new File(diskCacheDir, names[i])); i++) {}
                    }
                    // Sizes are measured only after every deletion so the summary reflects the
                    // cleared state.
                    long databaseSize = InoReaderApp.getDatabaseSize();
                    String summary = fragment.getStorageSummary();
                    String articlesSize = StorageSettingsFragment.formatSize(
                            StorageSettingsFragment.getDirectorySize(AppState.getArticlesDirectory()));
                    String storageUsed = StorageSettingsFragment.formatSize(InoReaderApp.getStorageUsed());
                    // CacheClearedTask receives this runnable and the formatted values, and runs
                    // on the handler's thread rather than here.
                    task.handler.post(new CacheClearedTask(this, summary, databaseSize, articlesSize, storageUsed, 1));
                    return;
                }
                ImageLoaderErrors.report("ImageLoader must be init with configuration before using");
                return;
            }
            ImageLoaderErrors.report("ImageLoader must be init with configuration before using");
            return;
        }
        ImageLoaderErrors.report("ImageLoader must be init with configuration before using");
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                // Case 0 reads the reply of a rule run and shows either an error toast or a dialog
                // with totals, match rate and processing time.
                RuleRunTask task = (RuleRunTask) this.payload;
                String[] response = task.response;
                FragmentBase fragment = task.fragment;
                NullChecks.requireNonNull(fragment.getActivity());
                double time = 0.0;
                int total = 0;
                int matches = 0;
                boolean parsed = false;
                String error;
                try {
                    // Keeps only the text from the first '{' to the last '}' inclusive, so text
                    // around the JSON is dropped; for example x{"total":8}y becomes {"total":8}.
                    JSONObject object = new JSONObject(response[0]
                            .substring(response[0].indexOf("{"), response[0].lastIndexOf("}") + 1));
                    // Success requires a status field exactly equal to "Success"; any other status
                    // uses error_msg when present, else a generic message.
                    if (object.isNull("status") || !object.getString("status").equals("Success")) {
                        if (!object.isNull("error_msg")) {
                            error = object.getString("error_msg");
                        } else {
                            error = "Unknown error";
                        }
                    } else {
                        // Fields that are absent or null keep their zero defaults, so a success
                        // reply with no counts still shows a dialog with zeros.
                        if (!object.isNull("total")) {
                            total = object.getInt("total");
                        }
                        if (!object.isNull("matches")) {
                            matches = object.getInt("matches");
                        }
                        if (!object.isNull("time")) {
                            time = object.getDouble("time");
                        }
                        parsed = true;
                        error = null;
                    }
                } catch (JSONException e) {
                    // Any parse failure, including a wrong field type, ends with a toast instead
                    // of the dialog.
                    error = "Processing exception";
                }
                if (error != null) {
                    ToastUtil.show(null, error, ThemeColors.whiteColors[ThemeColors.currentTheme],
                            ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else if (parsed) {
                    String totalLine = String.format(fragment.getString(R.string.text_total_articles_s),
                            ViewUtils.formatInt("", total)).concat("\n");
                    // The match rate is matches divided by total times 100 with one decimal, so 3
                    // of 8 gives 37.5; a zero total prints 0.0 instead of dividing, which would
                    // give NaN in float arithmetic.
                    String message = new StringBuilder(totalLine)
                            .append(String.format(fragment.getString(R.string.text_matched_articles_s_s),
                                    ViewUtils.formatInt("", matches),
                                    total > 0 ? String.format("%.1f", Float.valueOf((float) matches / total * 100.0F)) : "0.0"))
                            .append("\n").toString()
                            .concat(String.format(fragment.getString(R.string.text_processing_time_s_sec),
                                    String.format("%.2f", Double.valueOf(time))));
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(),
                            ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(fragment.getString(R.string.text_rule_ran_successfully));
                    builder.setMessage(message);
                    builder.setPositiveButton(fragment.requireContext().getString(R.string.button_OK),
                            new DialogButtonListener3(19));
                    builder.create().show();
                }
                return;
            }
            case 1: {
                // Case 1 makes the pager rebuild its pages and re-measure; any exception, such as
                // one thrown while the view is detached, is swallowed.
                SafeViewPager pager = (SafeViewPager) this.payload;
                try {
                    if (pager.getAdapter() != null) {
                        pager.getAdapter().notifyDataSetChanged();
                    }
                    pager.requestLayout();
                } catch (Exception e) {}
                return;
            }
            case 2: {
                // Case 2 replaces the shared search filters with the chosen map and refreshes the
                // dialog.
                ResultHolder2 holder = (ResultHolder2) this.payload;
                SearchFilterDialog dialog = (SearchFilterDialog) holder.owner;
                NullChecks.requireNonNull(dialog.activity);
                LinkedHashMap filters = (LinkedHashMap) holder.value;
                // An empty map leaves the existing filters and the dialog unchanged.
                if (filters.size() > 0) {
                    InoReaderApp.appState.searchFilters.clear();
                    InoReaderApp.appState.searchFilters.putAll(filters);
                    dialog.refresh();
                }
                return;
            }
            case 3: {
                // Case 3 enables the input, focuses it and toggles the soft keyboard for its
                // window; failures are logged instead of thrown.
                SearchDialog dialog = (SearchDialog) ((KeyboardHolder) this.payload).target;
                View inputView = dialog.inputView;
                AppLog.info("INOREADER", "showKeyboard===");
                try {
                    inputView.setEnabled(true);
                    inputView.requestFocus();
                    ((InputMethodManager) dialog.context.getSystemService("input_method"))
                            .toggleSoftInputFromWindow(inputView.getApplicationWindowToken(), 2, 0);
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "INOREADER");
                }
                return;
            }
            case 4: {
                ((SearchDialog) this.payload).inputView.requestFocus();
                return;
            }
            case 5:
                ((Dialog) ((DialogRef) this.payload).dialog).dismiss();
                return;
            case 6:
                ((Dialog) ((DialogRef2) this.payload).dialog).dismiss();
                return;
            case 7:
                ((SettingsActivity) this.payload).refreshSettings();
                return;
            case 8:
                try {
                    // Cases 8 and 19 re-apply the screen orientation setting, and on API 24 or
                    // later update multi-window state; only the path to the fragment differs
                    // between them.
                    ArticleFragment fragment = ((ImageHolder) this.payload).fragment;
                    SinglePageActivity activity = fragment.singlePageActivity;
                    InoReaderApp.applyScreenOrientation(fragment.getActivity());
                    if (Build.VERSION.SDK_INT >= 24) {
                        MultiWindowHelper.update(activity);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION 7: "), "INOREADER");
                }
                return;
            case 9: {
                // Case 9 queues a download of the image chosen in the article into the public
                // Downloads folder.
                SaveImageHolder holder = (SaveImageHolder) this.payload;
                FragmentBase fragment = holder.fragment;
                String imageUrl = ArticleFragment.selectedImageUrl;
                try {
                    // When write permission is not granted, a request with code 100 is issued, and
                    // the download below is still queued in this same call.
                    if (PermissionUtils.checkPermission(fragment.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        PermissionUtils.requestPermissions(fragment.getActivity(),
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    }
                    // URL.getPath() leaves out any query string.
                    String path = new URL(imageUrl).getPath();
                    int lastSlash = path.lastIndexOf("/");
                    // The leading slash is kept. For example, "/img/a.jpg?w=1" becomes
                    // "/a.jpg".
                    String fileName = lastSlash >= 0 ? path.substring(lastSlash) : path;
                    // DownloadManager takes the full URL, query included; only the saved file name
                    // drops it.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
                    request.setVisibleInDownloadsUi(true).setNotificationVisibility(1)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    ((DownloadManager) fragment.getActivity().getSystemService("download")).enqueue(request);
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION 14: "), "INOREADER");
                }
                // The dialog is dismissed whether the download was queued or an exception was
                // logged.
                holder.dialog.dismiss();
                return;
            }
            case 10: {
                SaveImageHolder holder = (SaveImageHolder) this.payload;
                FragmentBase fragment = holder.fragment;
                try {
                    // Case 10 opens the selected image full screen with a fade; a
                    // NullPointerException, as when the fragment has no activity, is logged and
                    // the dialog is still dismissed.
                    Intent intent = new Intent(fragment.getActivity(), ViewImageActivity.class);
                    intent.putExtra("article_url", ArticleFragment.selectedImageUrl);
                    fragment.getActivity().startActivity(intent);
                    fragment.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (NullPointerException e) {
                    AppLog.error("INOREADER", "Save image exception: " + e.toString());
                }
                holder.dialog.dismiss();
                return;
            }
            case 11: {
                // Case 11 copies the selected image URL, confirms with a toast and closes the
                // dialog.
                SaveImageHolder holder = (SaveImageHolder) this.payload;
                FragmentBase fragment = holder.fragment;
                ((ClipboardManager) fragment.getActivity().getSystemService("clipboard"))
                        .setText(ArticleFragment.selectedImageUrl);
                ToastUtil.show(fragment.getActivity(),
                        fragment.getActivity().getResources().getString(R.string.share_copy_link),
                        ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                holder.dialog.dismiss();
                return;
            }
            case 12: {
                // Case 12 opens the long-pressed link, whose URL comes from the web view hit-test
                // result's extra.
                LinkHolder holder = (LinkHolder) this.payload;
                ArticleFragment fragment = holder.fragment;
                // Records whether bit 4 of the decor view's system UI visibility is set before
                // leaving the page, storing it in wasFullscreen.
                fragment.wasFullscreen =
                        (fragment.getActivity().getWindow().getDecorView().getSystemUiVisibility() & 4) != 0;
                InoReaderApp.externalLinkOpened = true;
                LinkOpener.open(fragment.getActivity(), holder.hitTestResult.getExtra());
                holder.dialog.dismiss();
                return;
            }
            case 13: {
                // Case 13 copies the long-pressed link to the clipboard and shows the same toast
                // as case 11.
                LinkHolder holder = (LinkHolder) this.payload;
                ArticleFragment fragment = holder.fragment;
                ((ClipboardManager) fragment.getActivity().getSystemService("clipboard"))
                        .setText(holder.hitTestResult.getExtra());
                ToastUtil.show(fragment.getActivity(),
                        fragment.getActivity().getResources().getString(R.string.share_copy_link),
                        ThemeColors.whiteColors[ThemeColors.currentTheme],
                        ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                holder.dialog.dismiss();
                return;
            }
            case 14: {
                // Case 14 shares the long-pressed link as plain text through a chooser, then
                // closes the dialog.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.addFlags(524288);
                intent.putExtra("android.intent.extra.SUBJECT", "Share URL");
                LinkHolder holder = (LinkHolder) this.payload;
                intent.putExtra("android.intent.extra.TEXT", holder.hitTestResult.getExtra());
                ArticleFragment fragment = holder.fragment;
                fragment.getActivity().startActivity(Intent.createChooser(intent,
                        fragment.getActivity().getResources().getString(R.string.content_select_an_action)));
                holder.dialog.dismiss();
                return;
            }
            case 15: {
                // Case 15 corrects the web view zoom once the page has a scale.
                ArticleFragment fragment = (ArticleFragment) ((BrowserWebViewClient) this.payload).fragment;
                if (fragment.webView != null && fragment.getActivity() != null) {
                    try {
                        // Zoom so that the page scale matches the screen density
                        float zoom = fragment.getActivity().getResources().getDisplayMetrics().density
                                / fragment.webView.getScale();
                        // A ratio within 0.01 of 1 is left alone; for density 2.0 and scale 1.6
                        // the ratio is 1.25, and zoomBy(1.25) brings the scale to 2.0.
                        if (Math.abs(zoom - 1.0F) > 0.01F) {
                            // autoZoom is cleared whenever a zoom is applied or fails, so this
                            // correction does not repeat for the page.
                            fragment.autoZoom = false;
                            fragment.webView.zoomBy(zoom);
                        }
                    } catch (Exception e) {
                        fragment.autoZoom = false;
                        ErrorLogger.logException(e, new StringBuilder("EXCEPTION 3: "), "INOREADER");
                    }
                }
                return;
            }
            // Cases 16 and 17 both mark that the user touched the article; they differ only in how
            // the payload leads to the fragment.
            case 16:
                ((ArticleFragment) ((FragmentRef) ((WebViewTouchHandler) ((TouchListener) this.payload).target).owner)
                        .fragment).userInteracted = true;
                return;
            case 17:
                ((ArticleFragment) ((FragmentRef) ((WebViewTouchHandler) this.payload).owner).fragment)
                        .userInteracted = true;
                return;
            case 18: {
                // Case 18 asks the page for the height of the element with id TopImage, or 0 when
                // it is absent; the value is delivered asynchronously to a TouchListener of kind
                // 6.
                WebView webView = ((WebHolder) this.payload).fragment.webView;
                if (webView != null) {
                    webView.evaluateJavascript("(function() { var topImage = document.getElementById('TopImage'); if (topImage != null) { return topImage.clientHeight; } return 0; })();",
                            new TouchListener(6, this));
                }
                return;
            }
            case 19:
                try {
                    ArticleFragment fragment = ((WebHolder) ((DismissListener) this.payload).target).fragment;
                    SinglePageActivity activity = fragment.singlePageActivity;
                    InoReaderApp.applyScreenOrientation(fragment.getActivity());
                    if (Build.VERSION.SDK_INT >= 24) {
                        MultiWindowHelper.update(activity);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION 12: "), "INOREADER");
                }
                return;
            case 20:
                ((SinglePageActivity) this.payload).updateLayout();
                return;
            case 21: {
                ((StaggeredGridLayoutManager) this.payload).checkForGaps();
                return;
            }
            case 22: {
                // Cases 22, 24 and 25 send the summary request again with the dialog's current
                // summary type.
                SummaryDialog summary = (SummaryDialog) ((KeyboardHolder) this.payload).target;
                summary.requestSummary(summary.summaryType);
                return;
            }
            case 23: {
                // Case 23 handles the reply to a summary request: it closes the progress dialog,
                // then shows a duplicate notice, stores the summaries, offers an upgrade, or shows
                // an error.
                BackgroundTask task = (BackgroundTask) this.payload;
                int[] responseCodes = (int[]) task.responseCodes;
                String[] responses = (String[]) task.responses;
                SummaryDialog summary = (SummaryDialog) task.summary;
                String error = null;
                try {
                    // The progress dialog may already be gone, so a failure to dismiss it is
                    // ignored.
                    summary.progressDialog.dismiss();
                } catch (Exception e) {}
                // A duplicate reply is recognised only when the code is not 429 and the body
                // starts with Error=duplicate; it gets its own dialog and no error dialog.
                if (responseCodes[0] != 429 && responses[0] != null && responses[0].startsWith("Error=duplicate")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(summary.activity,
                            ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setMessage(summary.activity.getString(R.string.text_1120) + " "
                            + summary.activity.getString(R.string.text_1121));
                    builder.setPositiveButton(summary.activity.getString(R.string.button_OK), new DialogButtonListener3(26));
                    builder.show();
                } else {
                    int responseCode = responseCodes[0];
                    // Only a 200 reply with a body can succeed; a body starting with Error= is
                    // shown as an error minus that prefix, so Error=Quota shows Quota.
                    if (responseCode == 200 && responses[0] != null) {
                        if (responses[0].startsWith("Error=")) {
                            error = responses[0].substring(6);
                        } else {
                            try {
                                String body = responses[0];
                                JSONObject object = new JSONObject(body.substring(body.indexOf("{"),
                                        body.lastIndexOf("}") + 1));
                                // A missing summaries field becomes an empty array, so a parsed
                                // reply never leaves the article's summaries null.
                                if (!object.isNull("summaries")) {
                                    summary.article.summaries = object.getJSONArray("summaries");
                                } else {
                                    summary.article.summaries = new JSONArray();
                                }
                                InoFeedArticle article = summary.article;
                                // Only articles with bit 1 of flags set are written to the
                                // database; others keep the summaries in memory only.
                                if ((article.flags & 1) != 0) {
                                    InoReaderApp.database.replaceintoArticle(article);
                                }
                                // The broadcast makes pagers reload their articles so the new
                                // summary is shown.
                                BroadcastHelper.getInstance(InoReaderApp.appContext)
                                        .sendBroadcast(new Intent("com.obroto.inoreader.PAGER_REFRESH_ARTICLES"));
                                summary.dialog.dismiss();
                            } catch (JSONException e) {
                                error = "Cannot add summary";
                            }
                        }
                    } else if (responseCode == 429) {
                        // A 429 reply shows the upgrade dialog and closes the summary dialog only
                        // when an upgrade handler exists; without one nothing is shown.
                        RequestHolderRunner upgradeHandler = summary.upgradeHandler;
                        if (upgradeHandler != null) {
                            new Analytics().show(((UpgradeTarget) upgradeHandler.target).activity.fragmentManager,
                                    "SummarizeOverUpgrade");
                            summary.dialog.dismiss();
                        }
                    } else {
                        // Reached for codes other than 200 and 429, and for a 200 reply with a
                        // null body.
                        error = "Cannot add summary";
                    }
                }
                // A single error dialog serves the Error= body, the parse failure and the
                // unexpected code.
                if (error != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(summary.activity,
                            ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setMessage(error);
                    builder.setPositiveButton(summary.activity.getString(R.string.button_OK), new DialogButtonListener3(27));
                    builder.show();
                }
                return;
            }
            case 24: {
                SummaryDialog summary = (SummaryDialog) ((DialogHolderRef) this.payload).holder.target;
                summary.requestSummary(summary.summaryType);
                return;
            }
            case 25: {
                SummaryDialog summary = (SummaryDialog) ((DialogHolderRef) this.payload).holder.target;
                summary.requestSummary(summary.summaryType);
                return;
            }
            case 26: {
                AppLog.info("ir_service", "SyncFeeds finish");
                // Case 26 tells the job scheduler the sync job is done; false asks for no
                // reschedule.
                ResultHolder2 holder = (ResultHolder2) this.payload;
                ((SyncFeedsJobService) holder.owner).jobFinished((JobParameters) holder.value, false);
                return;
            }
            case 27: {
                // Case 27 runs a full sync: it loads feeds and user info, syncs articles, may
                // notify, and always ends with finishSync.
                SyncFeedsService service = (SyncFeedsService) this.payload;
                try {
                    ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService("connectivity");
                    // Sync proceeds only with an active, connected or connecting network and when
                    // stored user data loads; otherwise it goes straight to finishSync.
                    if (connectivity.getActiveNetworkInfo() != null
                            && connectivity.getActiveNetworkInfo().isConnectedOrConnecting()
                            && SyncFeedsService.loadUserData()) {
                        AppLog.info("INOREADER", "userId = " + SyncFeedsService.userId);
                        // RequestHolderRunner of kind 14 runs the request synchronously and
                        // returns the feeds, user info and root preference.
                        SyncResult result = new RequestHolderRunner(14, service).execute();
                        Vector feeds = result.feeds;
                        // User info, root preference and feeds are stored only on success; the
                        // feed vector is still used for logging when it fails.
                        if (result.success) {
                            InoReaderApp.appState.userInfo = result.userInfo;
                            service.store.setParamValue("root_preference", result.rootPreference);
                            service.store.replaceintoItem(feeds);
                        }
                        service.connectivityManager = (ConnectivityManager) service.getSystemService("connectivity");
                        // Articles are synced only when the service has marked Wi-Fi or mobile as
                        // connected; the counters are reset first so the notification reports this
                        // run alone.
                        if (service.wifiConnected || service.mobileConnected) {
                            service.syncedArticles = 0;
                            service.syncedFolders = 0;
                            service.syncArticles();
                            AppLog.info("ir_service", feeds.size() + "   Finish");
                            feeds.clear();
                            // The notification is posted only when enabled in settings and at
                            // least one article arrived.
                            if (SyncFeedsService.settings.showNotify && service.syncedArticles > 0) {
                                NotificationManager notificationManager =
                                        (NotificationManager) service.getSystemService("notification");
                                Intent intent = new Intent(service.getApplicationContext(), BootstrapActivity.class);
                                intent.addFlags(67108864);
                                PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(),
                                        0, intent, InoReaderApp.pendingIntentFlags | 0x8000000);
                                NotificationBuilder builder = new NotificationBuilder(service.getApplicationContext(), null);
                                builder.notification.icon = 2131165827;
                                builder.contentTitle = NotificationBuilder.limitLength(
                                        service.getResources().getString(R.string.app_name));
                                // Plural forms follow each count, so 1 article from 3 folders
                                // reads Synchronized: 1 article from 3 folders.
                                builder.contentText = NotificationBuilder.limitLength(
                                        new StringBuilder("Synchronized: ").append(service.syncedArticles)
                                                .append(" article").append(service.syncedArticles != 1 ? "s " : " ")
                                                .append("from ").append(service.syncedFolders).append(" folder")
                                                .append(service.syncedFolders != 1 ? "s" : "")
                                                .toString());
                                builder.contentIntent = pendingIntent;
                                builder.setFlag(16, true);
                                notificationManager.notify(1, builder.build());
                            }
                        }
                    }
                    AppLog.info("ir_service", "===== SyncFeedsService writeToFile3: 0");
                    // finishSync runs on both the normal and the exception path; the exception
                    // path also clears isSyncing first.
                    service.finishSync("0");
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("startForceSync exception: "), "INOREADER");
                    SyncFeedsService.isSyncing = false;
                    service.finishSync("0");
                }
                return;
            }
            case 28:
                this.clearAppCaches();
                return;
            default: {
                // The default branch deletes articles older than the cleanup date, removes article
                // folders with no matching row, and posts the new sizes.
                CleanupTask task = (CleanupTask) this.payload;
                Date date = new Date();
                // The day is set to 1 before year and month so a current day such as the 31st
                // cannot roll the date into the next month when the target month is shorter.
                date.setDate(1);
                // Date years count from 1900, hence the subtraction.
                date.setYear(StorageSettingsFragment.cleanupYear - 1900);
                date.setMonth(StorageSettingsFragment.cleanupMonth);
                date.setDate(StorageSettingsFragment.cleanupDay);
                // Time of day is set to midnight, so articles from the cleanup day itself are
                // kept.
                date.setHours(0);
                date.setMinutes(0);
                date.setSeconds(0);
                SQLiteOpenHelper database = InoReaderApp.database;
                long time = date.getTime();
                AppLog.debug("INOREADER_DB", "DB== deleteOlderArticles BEGIN");
                try {
                    SQLiteDatabase writableDatabase = database.getWritableDatabase();
                    // Turns off synced writes on this connection to speed up the large delete.
                    writableDatabase.execSQL("PRAGMA synchronous=OFF");
                    // Article timestamps are in microseconds, so milliseconds are multiplied by
                    // 1000; 1,000 ms becomes 1000000.
                    String timestampUsec = "" + time * 1000L;
                    // Favourite and non-removable articles are kept whatever their age.
                    writableDatabase.execSQL("DELETE FROM articles WHERE timestampUsec<" + timestampUsec
                            + " AND category_fav=0 AND non_removeable=0");
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("DB deleteOlderArticles exception: "), "INOREADER_DB");
                }
                AppLog.debug("INOREADER_DB", "DB== deleteOlderArticles END");
                SQLiteOpenHelper readDatabase = InoReaderApp.database;
                AppLog.debug("INOREADER_DB", "DB== getAllArticlesIds BEGIN");
                ArrayList<Long> articleIds = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // The first column of every remaining row is taken as the article id, and the
                    // ids are gathered for the folder check below.
                    cursor = readDatabase.getReadableDatabase().rawQuery("SELECT * FROM articles", null);
                    if (cursor.moveToFirst()) {
                        do {
                            articleIds.add(Long.valueOf(cursor.getLong(0)));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    AppLog.error("INOREADER_DB", "DB getAllArticlesIds exception: " + e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                AppLog.debug("INOREADER_DB", "DB== getAllArticlesIds END");
                // When the files directory is not writable no folders are checked, but sizes are
                // still posted.
                File filesDir = InoReaderApp.appContext.getFilesDir();
                if (filesDir.canWrite()) {
                    File articlesDir = new File(filesDir, "/InoReader");
                    if (articlesDir.exists() && articlesDir.isDirectory()) {
                        // Remove article folders whose article is no longer in the database
                        for (File articleDir : articlesDir.listFiles()) {
                            if (articleDir.isDirectory()) {
                                try {
                                    // Folder names that are not numbers throw and are skipped by
                                    // the empty catch, so only numeric folders can be removed, and
                                    // never one named 0.
                                    long parsedId = Long.parseLong(articleDir.getName());
                                    Long articleId = parsedId;
                                    if (parsedId != 0L && !articleIds.contains(articleId)) {
                                        AppLog.info("INOREADER", "NOT IN DB ARTDIR: " + articleDir.getName());
                                        AppState.deleteArticleFiles(articleId);
                                    }
                                } catch (Exception e) {}
                            }
                        }
                    }
                } else {
                    AppLog.error("INOREADER", " ... SD CARD NOT WRITEABLE");
                }
                // Sizes are measured after both deletions and handed to CleanupFinishedTask on the
                // handler's thread.
                long databaseSize = InoReaderApp.getDatabaseSize();
                String articlesSize = StorageSettingsFragment.formatSize(
                        StorageSettingsFragment.getDirectorySize(AppState.getArticlesDirectory()));
                String storageUsed = StorageSettingsFragment.formatSize(InoReaderApp.getStorageUsed());
                task.handler.post(new CleanupFinishedTask(this, databaseSize, articlesSize, storageUsed));
                return;
            }
        }
    }
}
