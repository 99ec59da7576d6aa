/*
 * Dispatches many small UI and background jobs through one Runnable. The constructor stores an
 * integer kind and a payload, and run() switches on kind, casts the payload to the type that case
 * expects and does that job: dismissing dialogs, focusing inputs, image save, view and copy menus,
 * web-view zoom and orientation, handling a summary post result, a feed sync with notification,
 * cache clearing and search-history wiping. A kind paired with the wrong payload type fails with
 * ClassCastException at the cast. Kinds with no case of their own, 19 among them, run the default
 * sync-button refresh, and kind 27 delegates to cleanOldArticles, which reads the payload field
 * itself.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.BootstrapActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.services.SyncFeedsJobService;
import com.obroto.inoreader.services.SyncFeedsService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunner implements Runnable {
    /**
     * kind selects the case in run() and decides what payload is cast to, so the two must always
     * be chosen together.
     */
    public final int kind;
    public final Object payload;

    public TaskRunner(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Only kind 21 sets msg; a non-null value at the end of that case is what shows the error
        // alert.
        String msg = null;
        Object obj = payload;
        switch (kind) {
            case 0:
                // The payload is a TaskRunnable whose target is the filter panel and whose payload
                // is the loaded language map; progress is hidden first, so it clears even when
                // nothing was loaded.
                ArticleFilterPanel subscriptionFilter = (ArticleFilterPanel) ((TaskRunnable) obj).target;
                AppUtils2.hideProgress(subscriptionFilter.host);

                AbstractMap languageLoadedMap = (LinkedHashMap) ((TaskRunnable) obj).payload;
                // An empty result keeps the previous global language map and shows no picker;
                // otherwise the map is replaced wholesale rather than merged, then the picker
                // opens.
                if (languageLoadedMap.size() > 0) {
                    InoReaderApp.appState.languages.clear();
                    InoReaderApp.appState.languages.putAll(languageLoadedMap);

                    subscriptionFilter.showLanguagePicker();
                }
                return;
            case 1:
                // Enables and focuses the search field, then toggles the soft keyboard for its
                // window token; the flag 2 is InputMethodManager.SHOW_FORCED.
                SearchSpecificDialog searchDialog = (SearchSpecificDialog) ((DialogShowListener) obj).target;
                View searchInput = searchDialog.searchInput;
                String str_1 = "INOREADER";
                Logger2.info(str_1, "showKeyboard===");
                try {
                    searchInput.setEnabled(true);
                    searchInput.requestFocus();
                    ((InputMethodManager) searchDialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(searchInput.getApplicationWindowToken(), 2, 0);
                } catch (Exception exception) {
                    // Failures are only logged, so a missing window token or service does not
                    // escape run().
                    ErrorLogger.log(exception, new StringBuilder("showKeyboard exception: "), str_1);
                }
                return;
            case 2:
                ((SearchSpecificDialog) obj).searchInput.requestFocus();
                return;
            case 3:
                ((Dialog) ((ActionClickListener2) obj).payload).dismiss();
                return;
            case 4:
                ((Dialog) ((ItemClickHandler) obj).data).dismiss();
                return;
            case 5:
                ((SettingsActivity) obj).updateTabStyles();
                return;
            case 6:
                // Any exception from the fragment, activity or orientation lookup is logged and
                // swallowed.
                try {
                    ContentFragment2 contentFragment = ((DismissListener) obj).owner;
                    SinglePageActivity singleWebViewActivity = contentFragment.activity;
                    // Only devices on API 24 and later hand the orientation back to the page.
                    int orientation = InoReaderApp.getScreenOrientation((AppCompatActivity) contentFragment.getActivity());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        singleWebViewActivity.setOrientation(orientation);
                    }
                } catch (Exception exception_1) {
                    ErrorLogger.log(exception_1, new StringBuilder("EXCEPTION 7: "), "INOREADER");
                }
                return;
            case 7:
                DelayedDismissClickListener imageMenu = (DelayedDismissClickListener) obj;
                Fragment myWebViewFragment = imageMenu.f;
                String imageUrl = ContentFragment2.selectedImageUrl;
                try {
                    // Asks for storage permission when missing but does not wait for the answer:
                    // the download is enqueued in the same pass, and request code 100 comes back
                    // to the activity's permission-result callback.
                    if (ContextCompat.checkSelfPermission(((AppCompatActivity) myWebViewFragment.getActivity()), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(((AppCompatActivity) myWebViewFragment.getActivity()), new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 100);
                    }
                    // Only the URL path is used for the name, so a query string is dropped; a
                    // malformed URL throws and the catch skips the download.
                    String str2_4 = new URL(imageUrl).getPath();
                    // For the path /images/photo.jpg, lastIndexOf gives 7 and substring keeps
                    // "/photo.jpg", slash included.
                    int i2 = str2_4.lastIndexOf("/");
                    // Keep only the last path segment as the file name
                    String str2 = i2 >= 0 ? str2_4.substring(i2) : str2_4;
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
                    // The notification stays after the download finishes.
                    request.setVisibleInDownloadsUi(true).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, str2);
                    ((DownloadManager) myWebViewFragment.getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                } catch (Exception exception_3) {
                    ErrorLogger.log(exception_3, new StringBuilder("EXCEPTION 14: "), "INOREADER");
                }
                // The menu dialog is dismissed whether or not the download was queued.
                imageMenu.dlg.dismiss();
                return;
            case 8:
                DelayedDismissClickListener viewImageMenu = (DelayedDismissClickListener) obj;
                Fragment myWebViewFragment1 = viewImageMenu.f;
                try {
                    // Opens the image viewer with the selected image URL under the article_url
                    // extra and a fade transition; only NullPointerException is caught, so other
                    // failures propagate out of run().
                    Intent intent = new Intent(((AppCompatActivity) myWebViewFragment1.getActivity()), ViewImageActivity.class);
                    intent.putExtra("article_url", ContentFragment2.selectedImageUrl);
                    myWebViewFragment1.getActivity().startActivity(intent);
                    myWebViewFragment1.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } catch (NullPointerException nullPointerException) {
                    Logger2.error("INOREADER", "Save image exception: " + nullPointerException.toString());
                }
                // Reached after a caught NullPointerException too, so the menu still closes.
                viewImageMenu.dlg.dismiss();
                return;
            case 9:
                DelayedDismissClickListener copyImageMenu = (DelayedDismissClickListener) obj;
                Fragment myWebViewFragment2 = copyImageMenu.f;
                ((ClipboardManager) myWebViewFragment2.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(ContentFragment2.selectedImageUrl);
                ToastUtil.show(((AppCompatActivity) myWebViewFragment2.getActivity()), myWebViewFragment2.getActivity().getResources().getString(R.string.share_copy_link), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                copyImageMenu.dlg.dismiss();
                return;
            case 10:
                WebViewMenuClickListener openMenu = (WebViewMenuClickListener) obj;
                ContentFragment2 myWebViewFragment3 = openMenu.host;
                // The fullscreen state is recorded before leaving for the
                // external link, so it can be restored on return.
                myWebViewFragment3.fullScreen = (myWebViewFragment3.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                // Sets the global uiTrimAllowed flag, then hands the link from the hit-test
                // result's extra to ExternalLinks.
                InoReaderApp.uiTrimAllowed = true;
                ExternalLinks.openLink(((AppCompatActivity) myWebViewFragment3.getActivity()), openMenu.result.getExtra());
                openMenu.dialog.dismiss();
                return;
            case 11:
                // Same copy-and-toast as kind 9, but the text copied is the web view hit result's
                // extra instead of the selected image URL.
                WebViewMenuClickListener copyMenu = (WebViewMenuClickListener) obj;
                Fragment ADialogFragment22 = copyMenu.host;
                ClipboardManager clipboardManager2 = (ClipboardManager) ADialogFragment22.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager2.setText(copyMenu.result.getExtra());
                ToastUtil.show(((AppCompatActivity) ADialogFragment22.getActivity()), ADialogFragment22.getActivity().getResources().getString(R.string.share_copy_link), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                copyMenu.dialog.dismiss();
                return;
            case 12:
                // Builds a plain-text share intent with the hit-test extra as body and shows it
                // through a system chooser titled from resources, then dismisses the menu.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share URL");
                WebViewMenuClickListener shareMenu = (WebViewMenuClickListener) obj;
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMenu.result.getExtra());
                Fragment ADialogFragment2 = shareMenu.host;
                ADialogFragment2.getActivity().startActivity(Intent.createChooser(sendIntent, ADialogFragment2.getActivity().getResources().getString(R.string.content_select_an_action)));
                shareMenu.dialog.dismiss();
                return;
            case 13:
                ContentFragment2 myWebViewFragment4 = (ContentFragment2) ((SwitchingWebViewClient) obj).target;
                // Skips when the web view or its activity is gone, so neither is dereferenced
                // after teardown.
                if (myWebViewFragment4.webView != null && ((AppCompatActivity) myWebViewFragment4.getActivity()) != null) {
                    try {
                        // Reset the zoom back to the display density
                        float wcd = myWebViewFragment4.getActivity().getResources().getDisplayMetrics().density / myWebViewFragment4.webView.getScale();
                        // Example: density 2.0 with scale 2.5 gives 0.8, and zoomBy(0.8) brings
                        // the scale back to 2.0. Ratios within 0.01 of 1 are left alone, and
                        // configChanging is cleared only when a zoom happens or an exception is
                        // caught.
                        if (Math.abs(wcd - 1.0F) > 0.01F) {
                            myWebViewFragment4.configChanging = false;
                            myWebViewFragment4.webView.zoomBy(wcd);
                        }
                    } catch (Exception exception_5) {
                        myWebViewFragment4.configChanging = false;
                        ErrorLogger.log(exception_5, new StringBuilder("EXCEPTION 3: "), "INOREADER");
                    }
                }
                return;
            case 14:
                // Unwraps callback, gesture listener and touch dispatcher to reach the fragment
                // and sets canLoad; kind 15 does the same starting one level lower.
                ContentFragment2 myWebViewFragment5 = (ContentFragment2) ((TouchDispatcher) ((ContentGestureListener) ((JsSelectionCallback) obj).source).listener).target;
                myWebViewFragment5.canLoad = true;
                return;
            case 15:
                ContentFragment2 myWebViewFragment6 = (ContentFragment2) ((TouchDispatcher) ((ContentGestureListener) obj).listener).target;
                myWebViewFragment6.canLoad = true;
                return;
            case 16:
                JsBridge webViewInterface = (JsBridge) obj;
                // The script returns the TopImage element's clientHeight, or 0 when it is absent,
                // and the result goes to a JsSelectionCallback of mode 6 holding this runner.
                // Nothing is evaluated when the web view is null.
                WebView topWebView = webViewInterface.host.webView;
                if (topWebView != null) {
                    topWebView.evaluateJavascript("(function() { var topImage = document.getElementById('TopImage'); if (topImage != null) { return topImage.clientHeight; } return 0; })();", new JsSelectionCallback(6, this));
                }
                return;
            case 17:
                try {
                    // Same orientation hand-back as kind 6, reached through a dismiss handler's
                    // JsBridge host, with failures logged under its own tag.
                    ContentFragment2 checkConfigWebViewFragment = ((JsBridge) ((DismissHandler2) obj).target).host;
                    SinglePageActivity configActivity = checkConfigWebViewFragment.activity;
                    int orientation = InoReaderApp.getScreenOrientation((AppCompatActivity) checkConfigWebViewFragment.getActivity());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        configActivity.setOrientation(orientation);
                    }
                } catch (Exception exception_4) {
                    ErrorLogger.log(exception_4, new StringBuilder("EXCEPTION 12: "), "INOREADER");
                }
                return;
            case 18:
                SinglePageActivity myWebViewActivity = (SinglePageActivity) obj;
                myWebViewActivity.showButtonBar();
                return;
            case 20:
                ArticleDialogHelper edit22 = (ArticleDialogHelper) ((DialogShowListener) obj).target;
                // Kinds 20, 22 and 23 all show the keyboard on the helper's edit text; they differ
                // only in the listener type that carries the helper.
                edit22.showKeyboard(edit22.editText);
                return;
            case 21:
                BackgroundTask postSummaryTask = (BackgroundTask) obj;
                // The task's options and output are one-element arrays holding the status code and
                // response body of the summary post.
                int[] responseCode = (int[]) postSummaryTask.options;
                String[] response = (String[]) postSummaryTask.output;
                ArticleDialogHelper ADialogHelper17 = (ArticleDialogHelper) postSummaryTask.target;
                try {
                    // A dismiss failure is ignored so the response is still handled.
                    ADialogHelper17.progressDialog.dismiss();
                } catch (Exception exception) {}

                // Branches are tried in order: a body starting with the duplicate error under any
                // status but 429 shows a two-part alert; a 200 with a body carries either an
                // Error= message or JSON; a 429 opens the upgrade dialog; anything else gets the
                // generic message. Example: status 200 with body "Error=Limit reached" sets msg to
                // "Limit reached".
                if (responseCode[0] != 429 && response[0] != null && response[0].startsWith("Error=" + "duplicate")) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(ADialogHelper17.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    adb.setMessage(ADialogHelper17.activity.getString(R.string.text_1120) + " " + ADialogHelper17.activity.getString(R.string.text_1121));
                    adb.setPositiveButton(ADialogHelper17.activity.getString(R.string.button_OK), new DialogButtonListener3(26));
                    adb.show();
                } else if (responseCode[0] == 200 && response[0] != null) {
                    if (response[0].startsWith("Error=")) {
                        msg = response[0].substring("Error=".length());
                    } else {
                        try {
                            String summary = response[0];
                            // Parses only the span from the first { to the last }, so text around
                            // the JSON is tolerated; a body missing either brace makes substring
                            // throw StringIndexOutOfBoundsException, which becomes the generic
                            // message.
                            JSONObject obj5 = new JSONObject(summary.substring(summary.indexOf("{"), summary.lastIndexOf("}") + 1));
                            // A missing or null summaries key stores an empty array, so on this
                            // path the article never keeps a null list.
                            if (!obj5.isNull("summaries")) {
                                ADialogHelper17.article.summaries = obj5.getJSONArray("summaries");
                            } else {
                                ADialogHelper17.article.summaries = new JSONArray();
                            }
                            InoFeedArticle article = ADialogHelper17.article;
                            // Only articles with flag bit 1 set are written back to the database;
                            // the rest keep the summaries in memory only.
                            if ((article.flags & 1) != 0) {
                                InoReaderApp.database.replaceintoArticle(article);
                            }
                            // Listeners are asked by local broadcast to refresh articles, and the
                            // dialog closes only on this success path.
                            Intent intent = new Intent("com.obroto.inoreader.PAGER_REFRESH_ARTICLES");
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                            ADialogHelper17.dialog.dismiss();
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            msg = "Cannot add summary";
                        }
                    }
                } else if (responseCode[0] == 429) {
                    MultiAdapter upgradeSettings = ADialogHelper17.settings;
                    // Without a settings adapter a 429 leaves the dialog open and shows nothing,
                    // since msg stays null.
                    if (upgradeSettings != null) {
                        UpgradeDialog upgradeDialog = new UpgradeDialog();
                        upgradeDialog.showUpgradeDialog(((PageActionListener) upgradeSettings.value).pageActivity.currentActivity, "SummarizeOverUpgrade");
                        ADialogHelper17.dialog.dismiss();
                    }
                } else {
                    msg = "Cannot add summary";
                }

                // Shared error path for Error= bodies, parse failures and unrecognised statuses.
                if (msg != null) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(ADialogHelper17.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    adb.setMessage(msg);
                    adb.setPositiveButton(ADialogHelper17.activity.getString(R.string.button_OK), new DialogButtonListener3(27));
                    adb.show();
                }
                return;
            case 22:
                ArticleDialogHelper fDialogHelper22 = (ArticleDialogHelper) ((DialogDismissListener) obj).listener.target;
                fDialogHelper22.showKeyboard(fDialogHelper22.editText);
                return;
            case 23:
                ArticleDialogHelper fDialogHelper23 = (ArticleDialogHelper) ((DialogDismissListener) obj).listener.target;
                fDialogHelper23.showKeyboard(fDialogHelper23.editText);
                return;
            case 24:
                String tags = "ir_service";
                Logger2.info(tags, "SyncFeeds finish");
                SyncFeedsJobService service = (SyncFeedsJobService) ((TaskRunnable) obj).target;
                JobParameters jobRuntimeInfo = (JobParameters) ((TaskRunnable) obj).payload;
                // wantsReschedule is false, so the job scheduler does not retry this run.
                service.jobFinished(jobRuntimeInfo, false);
                return;
            case 25:
                SyncFeedsService service4 = (SyncFeedsService) obj;
                try {
                    ConnectivityManager connMgr = (ConnectivityManager) service4.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo network = connMgr.getActiveNetworkInfo();
                    boolean netOperational = false;
                    // A connecting network counts as usable, not only a fully connected one.
                    if (network != null && network.isConnectedOrConnecting()) {
                        netOperational = true;
                    }
                    // loadUserData must succeed as well; otherwise no bootstrap or sync runs, but
                    // finishSync("0") below is still called.
                    if (netOperational && SyncFeedsService.loadUserData()) {
                        Logger2.info("INOREADER", "userId = " + SyncFeedsService.userId);

                        MultiTaskHandler2 clsApiBootstrapTask = new MultiTaskHandler2(8, service4);
                        SessionState bootResult = clsApiBootstrapTask.fetchBootstrap();
                        Vector articles = bootResult.items;

                        // Account, root preference and the returned items are stored only when the
                        // bootstrap session reports active.
                        if (bootResult.active) {
                            InoReaderApp.appState.account = bootResult.queue;
                            service4.store.setParamValue("root_preference", bootResult.token);
                            service4.store.replaceintoItem(articles);
                        }

                        service4.connectivityManager = (ConnectivityManager) service4.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // This case sets only the manager reference; the two connection flags are
                        // service fields, and sync runs only if either is true.
                        if (service4.wifiConnected || service4.mobileConnected) {
                            // Counters are zeroed so they reflect just this sync run; they feed
                            // the notification text below.
                            service4.syncedArticles = 0;
                            service4.syncedFolders = 0;

                            service4.syncArticles();

                            Logger2.info("ir_service", articles.size() + "   Finish");

                            articles.clear();
                            // A notification appears only when enabled in settings and at least
                            // one article was synced.
                            if (SyncFeedsService.settings.showNotify && service4.syncedArticles > 0) {
                                NotificationManager mNotificationManager = (NotificationManager) service4.getSystemService(Context.NOTIFICATION_SERVICE);

                                int requestID = 0;

                                Intent notificationIntent = new Intent(service4.getApplicationContext(), BootstrapActivity.class);

                                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // and refreshes its extras on each sync; the app-wide
                                // pending-intent flags are OR-ed in.
                                PendingIntent intent = PendingIntent.getActivity(service4.getApplicationContext(), requestID, notificationIntent, InoReaderApp.pendingIntentFlags | flags);

                                NotificationCompat.Builder builder = new NotificationCompat.Builder(service4.getApplicationContext(), (String) null);
                                builder.setSmallIcon(2131165822);
                                builder.setContentTitle(service4.getResources().getString(R.string.app_name));
                                // Pluralises both counts: 1 article from 3 folders reads
                                // "Synchronized: 1 article from 3 folders", and 2 articles read
                                // "articles from".
                                builder.setContentText("Synchronized: " + service4.syncedArticles + " article" + (service4.syncedArticles != 1 ? "s " : " ") +
                                        "from " + service4.syncedFolders + " folder" + (service4.syncedFolders != 1 ? "s" : ""));
                                builder.setContentIntent(intent);
                                // Tapping the notification removes it.
                                builder.setAutoCancel(true);
                                // Id 1 makes each sync replace the previous notification instead
                                // of stacking a new one.
                                mNotificationManager.notify(1, builder.build());
                            }
                        }
                    }

                    Logger2.info("ir_service", "===== SyncFeedsService writeToFile3: " + 0);
                    // finishSync("0") runs on both the normal path and the exception path.
                    service4.finishSync("0");
                } catch (Exception exception) {
                    ErrorLogger.log(exception, new StringBuilder("startForceSync exception: "), "INOREADER");
                    // isSyncing is cleared explicitly only in this handler.
                    SyncFeedsService.isSyncing = false;
                    service4.finishSync("0");
                }
                return;
            case 26:
                // Clears caches in order: the activity cache directory, the in-memory bitmap
                // cache, the image disk cache files, the app's cache and app_webview folders, then
                // the image loader's caches, and finally posts refreshed sizes to the UI handler.
                ButtonClickListener2 aboutFragment26 = (ButtonClickListener2) obj;
                AboutFragment aboutFragment = aboutFragment26.owner;
                File cacheDir = aboutFragment.activity.getCacheDir();
                if (cacheDir != null && cacheDir.isDirectory())
                    AboutFragment.deleteRecursive(cacheDir);

                ArticleImageLoader ins = InoReaderApp.appState.imageLoader;
                BitmapCache bitmapCache = (BitmapCache) ins.bitmapCache;
                try {
                    // A null bitmap cache or entries map is absorbed by the NullPointerException
                    // catch.
                    bitmapCache.entries.clear();
                    bitmapCache.currentSize = 0L;
                } catch (NullPointerException nullPointerException) {
                }

                // listFiles returns null for a missing or unreadable directory, hence the check;
                // only direct children are deleted, and a non-empty subdirectory fails to delete.
                File[] files_D = ImageDiskCache.cacheDirectory.listFiles();
                if (files_D != null) {
                    for (File file22 : files_D)
                        file22.delete();
                }

                // Remove the app's cache and WebView data folders
                File cacheDir2 = InoReaderApp.appContext.getCacheDir();
                // The parent of the cache directory is the app's data directory, where the cache
                // and app_webview folders are looked up by name.
                File appDir = new File(cacheDir2.getParent());

                if (appDir.exists()) {
                    String[] children = appDir.list();
                    for (String s : children) {
                        if (s.equals("cache") || s.equals("app_webview")) {
                            File f = new File(appDir, s);

                            InoReaderApp.deleteRecursive(f);
                            Logger2.info("INOREADER", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                        }
                    }
                }

                // The image loader must be initialised; otherwise the clearing of its caches and
                // the size report are skipped.
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader.isInited()) {
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();

                    File rootDir = imageLoader.getDiskCache().getDirectory();
                    if (rootDir != null && rootDir.isDirectory()) {
                        String[] level1 = rootDir.list();
                        // Stops at the first entry that fails to delete, leaving the later ones in
                        // place.
                        for (int i = 0; i < level1.length; i++) {
                            boolean success = AboutFragment.deleteRecursive(new File(rootDir, level1[i]));
                            if (!success) break;
                        }
                    }

                    // Count and sizes are computed on this thread; only the results are posted to
                    // the handler for display.
                    final long dbSize = InoReaderApp.database.getArticlesCount();
                    final String localCacheSize = aboutFragment.computeCacheSize();
                    final String dataSize = AboutFragment.formatSize(AboutFragment.getFolderSize(new File(ReaderSession.getDataDir())));
                    final String dbSize2 = AboutFragment.formatSize(InoReaderApp.getDatabaseSize());

                    aboutFragment26.handler.post(new CacheInfoRunnable(this, localCacheSize, dbSize, dataSize, dbSize2, 1));
                } else {
                    L.w("ImageLoader must be init with configuration before using");
                }
                return;
            case 27:
                cleanOldArticles();
                return;
            case 28:
                final ClickHandler4 lbCleanHistory = (ClickHandler4) obj;
                // Deletes every row of the FTSsearch table, since a null where-clause means no
                // filter; any failure is ignored.
                final SQLiteOpenHelper searchDatabase = SearchDatabaseHelper.getInstance(lbCleanHistory.owner.activity);

                try {
                    SQLiteDatabase db = searchDatabase.getWritableDatabase();
                    db.delete("FTSsearch", null, null);
                } catch (Exception ex) {}
                return;
            default:
                // Covers every kind without its own case, including 19: it sets the sync button
                // from the contents of syncing.txt.
                ButtonTimerTask btnTimerTask = (ButtonTimerTask) obj;
                Button btn2 = btnTimerTask.button;
                SettingsClickListener2 callingContext = btnTimerTask.listener;

                // Skipped when the fragment has no activity, where requireContext would throw.
                if (((AppCompatActivity) callingContext.owner.getActivity()) != null) {
                    // An empty file, or a value below 1 with unparsable text counting as -1,
                    // enables the button with the normal label; for example "3" disables it and
                    // shows the syncing label.
                    if (SettingsActivity.readFile("syncing.txt").length() > 0) {
                        int i_sync;
                        try {
                            i_sync = Integer.parseInt(SettingsActivity.readFile("syncing.txt"));
                        } catch (Exception ex) {
                            ErrorLogger.log(ex, new StringBuilder("Integer.parseInt exception: "), "INOREADER");
                            i_sync = -1;
                        }

                        if (i_sync < 1) {
                            btn2.setEnabled(true);
                            btn2.setText(callingContext.owner.requireContext().getString(R.string.settings_button_sync));
                        } else {
                            btn2.setEnabled(false);
                            btn2.setText(callingContext.owner.requireContext().getString(R.string.settings_button_sync2));
                        }
                    } else {
                        btn2.setEnabled(true);
                        btn2.setText(callingContext.owner.requireContext().getString(R.string.settings_button_sync));
                    }
                }
                return;
        }
    }

    /**
     * Deletes stale articles, then article folders with no matching row, then posts the new count
     * and sizes to the handler. The payload must be a ButtonClickListener2.
     */
    private void cleanOldArticles() {
        ButtonClickListener2 aboutFragment27 = (ButtonClickListener2) payload;
        Date olderDate = new Date();

        // The day is set to 1 first so that changing month cannot roll over from a day the target
        // month lacks; today being the 31st with a 30-day target month would otherwise land in the
        // next month.
        olderDate.setDate(1);
        // Date.setYear counts from 1900, and setMonth counts months from 0, so cacheMonth is
        // passed straight through.
        olderDate.setYear(AboutFragment.cacheYear - 1900);
        olderDate.setMonth(AboutFragment.cacheMonth);
        olderDate.setDate(AboutFragment.cacheDay);
        // Time fields are zeroed, so the cutoff is local midnight at the start of the cache day.
        olderDate.setHours(0);
        olderDate.setMinutes(0);
        olderDate.setSeconds(0);

        SQLiteOpenHelper database = InoReaderApp.database;
        long olderTime = olderDate.getTime();
        Logger2.trace("INOREADER_DB", "DB== deleteOlderArticles BEGIN");
        try {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            // Turns off fsync waits for this connection before the bulk delete.
            writableDatabase.execSQL("PRAGMA synchronous=OFF");
            // Timestamps are stored in microseconds
            String olderUsec = "" + olderTime * 1000L;
            // Favourite and non-removable rows are kept; for example a cutoff of 1,000 ms is
            // compared as 1000000.
            writableDatabase.execSQL("DELETE FROM articles WHERE timestampUsec<" + olderUsec
                    + " AND category_fav=0 AND non_removeable=0");
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("DB deleteOlderArticles exception: "), "INOREADER_DB");
        }
        Logger2.trace("INOREADER_DB", "DB== deleteOlderArticles END");

        SQLiteOpenHelper articlesHelper = InoReaderApp.database;
        Logger2.trace("INOREADER_DB", "DB== getAllArticlesIds BEGIN");
        ArrayList<Long> articlesDb = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Column 0 of each row is taken as the article id, so the id must be the table's first
            // column.
            cursor = articlesHelper.getReadableDatabase().rawQuery("SELECT * FROM articles", null);
            if (cursor.moveToFirst()) {
                do {
                    articlesDb.add(Long.valueOf(cursor.getLong(0)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.error("INOREADER_DB", "DB getAllArticlesIds exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger2.trace("INOREADER_DB", "DB== getAllArticlesIds END");

        // Drop article folders whose article is no longer in the database
        File fileDir = InoReaderApp.appContext.getFilesDir();
        // When the files directory is not writable, only an error is logged and no folders are
        // removed.
        if (fileDir.canWrite()) {
            File cacheDir = new File(fileDir, "/InoReader");
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                for (File file : cacheDir.listFiles()) {
                    if (file.isDirectory()) {
                        long dirName = 0;
                        try {
                            dirName = Long.parseLong(file.getName());
                            // Folder names are parsed as ids; a non-numeric name throws and is
                            // skipped by the empty catch, and a folder named 0 is never removed.
                            if (dirName != 0 && !articlesDb.contains(dirName)) {
                                Logger2.info("INOREADER", "NOT IN DB ARTDIR: " + file.getName());
                                ReaderSession.deleteArticleDir(dirName);
                            }
                        } catch (Exception ex_num) {}
                    }
                }
            }
        } else {
            Logger2.error("INOREADER", " ... SD CARD NOT WRITEABLE");
        }

        // Count and sizes are read after the deletes, so the posted figures reflect the cleanup.
        long itemCount = InoReaderApp.database.getArticlesCount();

        final String dataSize = AboutFragment.formatSize(AboutFragment.getFolderSize(new File(ReaderSession.getDataDir())));
        final String dbSize = AboutFragment.formatSize(InoReaderApp.getDatabaseSize());
        aboutFragment27.handler.post(new CacheInfoRunnable(this, itemCount, dataSize, dbSize));
    }
}
