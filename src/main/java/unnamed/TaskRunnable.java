/*
 * Runs one of many unrelated jobs, chosen by action, either on a worker thread or on the main
 * thread. The jobs are: splash and window updates, merging a loaded batch of articles into the
 * shared article list, reader API calls, a double-tap zoom, the background sync decision and cache
 * size reporting. Most network cases write their results into the payload (an array cell, list or
 * map), then post a follow-up task to InoReaderApp.mainHandler and pass it this runnable, so the
 * follow-up can read the same payload and target. Each case casts payload and target to its own
 * types, so callers must pair every action with matching objects. Unknown actions do nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.window.SplashScreenView;


import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.InoReaderListWidget;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.PaymentWebActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.dialogs.TagPropertiesDialog;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.services.SyncFeedsJobService;
import com.obroto.inoreader.services.SyncFeedsService;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Runnable for many unrelated jobs, chosen by action. What target and payload hold depends on
 * the action, and each case casts them itself.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the switch case in run. It is final, so one instance does the same job every time it
     * runs.
     */
    public final int action;
    /**
     * Input for some cases and output for others: case 19 sets cell 0 of a boolean[], case 21
     * fills cell 0 of a double[], and cases 13, 14 and 20 fill a list or map.
     */
    public Object payload;
    /**
     * Either the object a case acts on or a holder whose field (activity, target, payload or
     * listener) leads to it. Case 10 writes its result into a Boolean[] held here.
     */
    public final Object target;

    /**
     * Stores the three values as given; payload may stay null for actions whose case never reads
     * it.
     */
    public TaskRunnable(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same state as the other constructor but with the arguments in a different order; the boolean
     * is never read.
     */
    public TaskRunnable(Object payload, Object target, int action, boolean z) {
        this.action = action;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Scratch counter: case 4 uses it as the list index.
        int i3 = 0;
        // Action values 2, 3, 5, 11 and 16 have no case and fall through to default, which does
        // nothing.
        switch (this.action) {
            // Expects a SplashScreenView payload and a SplashExitListener target. Each step has
            // its own try, so a failed removal of the splash view still lets the window background
            // be set.
            case 0:
                try {
                    ((SplashScreenView) this.payload).remove();
                } catch (Exception unused) {
                }
                // The color comes from surfaceColors at the index of the current theme, so it
                // follows whichever theme is active when this runs.
                try {
                    ((SplashExitListener) this.target).activity.getWindow().setBackgroundDrawable(new ColorDrawable(ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue()));
                } catch (Exception unused2) {
                }
                return;
            // Replaces the widget article list with the payload list, then wakes one thread
            // waiting on target's monitor. The list is filled before notify, so the woken thread
            // sees the new contents.
            case 1:
                // This is the shared static list, so clear and addAll change what other code reads
                // from it.
                ArrayList arrayList = InoReaderListWidget.widgetArticles;
                arrayList.clear();
                arrayList.addAll((ArrayList) this.payload);
                // notify must be called while holding target's monitor, otherwise it throws
                // IllegalMonitorStateException.
                synchronized (this.target) {
                    this.target.notify();
                }
                return;
            // Payload is a list of ids and target is a list passed to every request. Ids
            // containing "/label/" are folders: "user/1/label/News" deletes folder "News" locally
            // and sends disable-tag?s=News. Any other id is unsubscribed as "feed/" plus the id,
            // both locally and on the server.
            case 4:
                ArrayList arrayList3 = (ArrayList) this.target;
                ArrayList arrayList4 = (ArrayList) this.payload;
                // An empty list skips every request.
                if (arrayList4.size() > 0) {
                    while (i3 < arrayList4.size()) {
                        if (((String) arrayList4.get(i3)).contains("/label/")) {
                            InoReaderApp.database.deleteFolder(((String) arrayList4.get(i3)).substring(((String) arrayList4.get(i3)).lastIndexOf("/") + 1));
                            // The name after the last slash is URL-encoded for the query string,
                            // but the local delete uses it unencoded.
                            ReaderUtils.executeRequest(InoReaderApp.apiBaseUrl + "disable-tag?s=" + URLEncoder.encode(((String) arrayList4.get(i3)).substring(((String) arrayList4.get(i3)).lastIndexOf("/") + 1)), arrayList3, "", -1, false);
                        } else {
                            InoReaderApp.database.unsubscribe("feed/" + ((String) arrayList4.get(i3)));
                            ReaderUtils.executeRequest(InoReaderApp.apiBaseUrl + "subscription/edit?ac=unsubscribe&s=feed/" + URLEncoder.encode((String) arrayList4.get(i3)), arrayList3, "", -1, false);
                        }
                        i3++;
                    }
                    InoReaderApp.appState.getClass();
                }
                return;
            // Bits 8 and 4 of the target's flags become the two booleans passed to
            // fetchArticleContent. Flags 12 gives (true, true), flags 4 gives (false, true).
            // AppTask(24) is posted only after the fetch returns.
            case 6:
                ReaderSession readerSession = InoReaderApp.appState;
                InoFeedArticle inoFeedArticle = (InoFeedArticle) this.payload;
                int i5 = ((OfflineItem) this.target).flags;
                readerSession.fetchArticleContent(inoFeedArticle, (i5 & 8) != 0, (i5 & 4) != 0);
                InoReaderApp.mainHandler.post(new AppTask(24));
                return;
            // Target is a ReferenceQueueCleaner whose target field is the PageActivity.
            // pendingFlag is cleared even when the batch is empty, so another load can be
            // requested.
            case 7:
                ArrayList arrayList5 = (ArrayList) this.payload;
                PageActivity pageActivity = (PageActivity) ((ReferenceQueueCleaner) this.target).target;
                try {
                    pageActivity.pendingFlag = false;
                    if (arrayList5.size() > 0) {
                        // With sort order 0 new articles are prepended, and selectedIndex is
                        // shifted by the batch size so it still points at the same article: index
                        // 3 plus 5 new gives 8. A negative index means nothing is selected and is
                        // left alone.
                        if (InoReaderApp.settings.articlesSortOrder == 0) {
                            InoReaderApp.appState.articleList.addAll(0, arrayList5);
                            ReaderSession readerSession2 = InoReaderApp.appState;
                            int i6 = readerSession2.selectedIndex;
                            if (i6 >= 0) {
                                readerSession2.selectedIndex = i6 + arrayList5.size();
                            }
                        } else {
                            // Other sort orders append, which leaves existing positions unchanged,
                            // so no shift is needed.
                            InoReaderApp.appState.articleList.addAll(arrayList5);
                        }
                        // The adapter is notified before showArticleAt, so the pager already knows
                        // the new item count when it moves.
                        pageActivity.pagerAdapter.notifyDataSetChanged();
                        pageActivity.showArticleAt(InoReaderApp.appState.selectedIndex, true);
                    }
                } catch (Exception unused3) {
                }
                return;
            // Same merge as case 7 but for a PageFragment, and it always prepends whatever the
            // sort order. The list and index change even when the fragment is not attached; only
            // the view update is skipped then.
            case 8:
                ArrayList arrayList6 = (ArrayList) this.payload;
                PageFragment pageFragment = (PageFragment) ((ReferenceQueueCleaner) this.target).target;
                try {
                    pageFragment.dirty = false;
                    if (arrayList6.size() > 0) {
                        InoReaderApp.appState.articleList.addAll(0, arrayList6);
                        ReaderSession readerSession3 = InoReaderApp.appState;
                        int i7 = readerSession3.selectedIndex;
                        if (i7 >= 0) {
                            readerSession3.selectedIndex = i7 + arrayList6.size();
                        }
                        if (pageFragment.isAdded()) {
                            pageFragment.pagerAdapter.notifyDataSetChanged();
                            pageFragment.contentPager.setCurrentItem(InoReaderApp.appState.selectedIndex, true);
                        }
                    }
                } catch (Exception unused4) {
                }
                return;
            case 9:
                // Payload is the message text and target is a PaymentJsInterface whose activity
                // field holds the PaymentWebActivity. Dismissing the dialog is handled by
                // DismissHandler2 with code 9.
                final PaymentWebActivity paymentWebActivity = ((PaymentJsInterface) this.target).activity;
                String str = (String) this.payload;
                // The page is hidden while the message dialog is shown.
                paymentWebActivity.webView.setVisibility(View.INVISIBLE);
                // The dialog theme is chosen from dialogThemes at the current theme index.
                AlertDialog.Builder builder = new AlertDialog.Builder(paymentWebActivity.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder.setMessage(str).setNegativeButton(paymentWebActivity.getResources().getString(R.string.about_close), new DialogButtonListener3(11));
                final Dialog create = builder.create();
                create.setOnDismissListener(new DismissHandler2(9, paymentWebActivity));
                create.show();
                return;
            // Stores the verifyRequest result in cell 0 of the target Boolean[]. If the call
            // throws, the cell keeps its earlier value.
            case 10:
                try {
                    ((Boolean[]) this.target)[0] = InoReaderApiClient.verifyRequest(InoReaderApp.appState.userKey, InoReaderApp.apiBaseUrl + "save-user-pref?ino=reader&" + ((String) this.payload));
                } catch (Exception unused5) {
                }
                // Posted whether or not the request succeeded, so the follow-up always runs and
                // reads the cell.
                InoReaderApp.mainHandler.post(new RemoteTaskRunner(19, this));
                return;
            // Target is a RemoteTaskRunner whose payload is the ResetPwdActivity, and this payload
            // is an int[] holding the HTTP status. The keyboard is hidden before any result is
            // shown.
            case 12:
                ResetPwdActivity resetPwdActivity = (ResetPwdActivity) ((RemoteTaskRunner) this.target).payload;
                ((InputMethodManager) resetPwdActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(resetPwdActivity.userField.getWindowToken(), 0);
                int[] iArr = (int[]) this.payload;
                // HTTP 200 shows the instructions. Any other code shows an
                // error dialog.
                if (iArr[0] == 200) {
                    resetPwdActivity.instructionsView.setVisibility(View.VISIBLE);
                    return;
                }
                // Starts from the generic connection message. If lastEmail starts with "Error=",
                // the text after those six characters replaces it: "Error=Unknown user" shows
                // "Unknown user".
                String string = resetPwdActivity.getResources().getString(R.string.login_server_connection_problem);
                String lastEmail = ResetPwdActivity.lastEmail;
                if (lastEmail != null && lastEmail.startsWith("Error=")) {
                    string = ResetPwdActivity.lastEmail.substring(6);
                }
                String string2 = resetPwdActivity.getResources().getString(R.string.error_message);
                try {
                    // Built on the static ResetPwdActivity.instance and not cancelable, so only
                    // the Cancel button closes it; any exception drops the dialog without a
                    // message.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(ResetPwdActivity.instance, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder2.setTitle(string2).setMessage(string).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setNegativeButton(resetPwdActivity.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(16));
                    builder2.create().show();
                    return;
                } catch (Exception unused6) {
                    return;
                }
            // Each item in the rules/log response becomes a StatsHolder. A field is set only when
            // its key is present and not null, so missing keys keep the holder's defaults. If
            // parsing fails midway, the items added so far stay in the payload list.
            case 13:
                try {
                    JSONObject postJsonBody = new InoReaderApiClient().postJsonBody(InoReaderApp.apiBaseUrl + "rules/log?ruleId=" + ((LogFragment) this.target).ruleId, null);
                    if (postJsonBody != null && !postJsonBody.isNull("items")) {
                        JSONArray jSONArray = postJsonBody.getJSONArray("items");
                        for (int i8 = 0; i8 < jSONArray.length(); i8++) {
                            JSONObject jSONObject = jSONArray.getJSONObject(i8);
                            StatsHolder statsHolder = new StatsHolder();
                            if (!jSONObject.isNull("date")) {
                                statsHolder.count = jSONObject.getInt("date");
                            }
                            if (!jSONObject.isNull("title")) {
                                // Html.fromHtml turns the title's markup into plain text before it
                                // is stored.
                                statsHolder.title = Html.fromHtml(jSONObject.getString("title")).toString();
                            }
                            if (!jSONObject.isNull("matched_percent")) {
                                statsHolder.score = jSONObject.getDouble("matched_percent");
                            }
                            if (!jSONObject.isNull("article_id")) {
                                statsHolder.timestamp = jSONObject.getLong("article_id");
                            }
                            ((ArrayList) this.payload).add(statsHolder);
                        }
                    }
                } catch (Exception unused7) {
                }
                // Posted after both success and failure, so the follow-up runs with whatever the
                // list holds.
                InoReaderApp.mainHandler.post(new RemoteTaskRunner(24, this));
                return;
            // Fills the payload LinkedHashMap with language code to name pairs, in the server's
            // order. Entries missing either field are skipped. A repeated code replaces the name
            // but keeps its first position.
            case 14:
                try {
                    JSONObject postJsonBody2 = new InoReaderApiClient().postJsonBody(InoReaderApp.apiBaseUrl + "rules/supported-languages", null);
                    if (postJsonBody2 != null && !postJsonBody2.isNull("languages")) {
                        JSONArray jSONArray2 = postJsonBody2.getJSONArray("languages");
                        for (int i9 = 0; i9 < jSONArray2.length(); i9++) {
                            JSONObject jSONObject2 = jSONArray2.getJSONObject(i9);
                            if (!jSONObject2.isNull("code") && !jSONObject2.isNull("name")) {
                                ((LinkedHashMap) this.payload).put(jSONObject2.getString("code"), jSONObject2.getString("name"));
                            }
                        }
                    }
                } catch (Exception unused8) {
                }
                // Posted even when the request or parsing failed.
                InoReaderApp.mainHandler.post(new TaskRunner(0, this));
                return;
            // Handles a double tap. The target's listener is a TouchDispatcher whose target is the
            // ContentFragment. The tap point becomes a content point by adding the scroll offsets:
            // a tap at (100, 200) with scroll (0, 1500) gives (100, 1700).
            case 15:
                MotionEvent motionEvent = (MotionEvent) this.payload;
                TouchDispatcher touchDispatcher = (TouchDispatcher) ((ContentGestureListener) this.target).listener;
                try {
                    float f = ((ContentFragment) touchDispatcher.target).getActivity().getResources().getDisplayMetrics().density;
                    float scale = ((ContentFragment) touchDispatcher.target).webView.getScale();
                    Logger2.info("INOREADER", "ContentFragment post DoubleTap: " + String.valueOf(scale) + "[" + motionEvent.getX() + ":" + motionEvent.getY() + "][" + ((ContentFragment) touchDispatcher.target).webView.getScrollX() + ":" + ((ContentFragment) touchDispatcher.target).webView.getScrollY() + "]");
                    float scrollX = (float) ((ContentFragment) touchDispatcher.target).webView.getScrollX();
                    float scrollY = (float) ((ContentFragment) touchDispatcher.target).webView.getScrollY();
                    float x = motionEvent.getX() + scrollX;
                    float y = motionEvent.getY() + scrollY;
                    Logger2.info("INOREADER", " ======== ZOOMING =======");
                    // A scale above the screen density counts as zoomed in and is zoomed out by
                    // 0.25; otherwise it zooms in by 2. With density 2.0, scale 4.0 zooms out and
                    // scale 1.5 zooms in.
                    if (scale > ((ContentFragment) touchDispatcher.target).getActivity().getResources().getDisplayMetrics().density) {
                        ((ContentFragment) touchDispatcher.target).webView.zoomBy(0.25f);
                    } else {
                        ((ContentFragment) touchDispatcher.target).webView.zoomBy(2.0f);
                    }
                    ((ContentFragment) touchDispatcher.target).webView.postDelayed(new ZoomRunnable(this, scale, x, scrollX, y, scrollY, 2), 1L);
                } catch (Exception e) {
                    // Failures are logged, not rethrown, so a bad event cannot break the gesture
                    // handling.
                    ErrorLogger.logError(e, new StringBuilder("ContentFragment onDoubleTapEvent post exception: "), "INOREADER");
                }
                return;
            // Decides whether the sync job starts a sync. z2 is a snapshot of
            // SyncFeedsService.isSyncing and is only used in log messages. The checks run in
            // order: network state, user data, settings, connectivity, start type. Every early
            // exit calls finishSync("0").
            case 17:
                SyncFeedsJobService syncFeedsJobService = (SyncFeedsJobService) this.target;
                boolean z2 = SyncFeedsService.isSyncing;
                try {
                    syncFeedsJobService.connectivityManager = (ConnectivityManager) syncFeedsJobService.getSystemService(Context.CONNECTIVITY_SERVICE);
                    try {
                        SyncFeedsJobService syncFeedsJobService2 = (SyncFeedsJobService) this.target;
                        // getNetworkInfo can return null on a device without mobile data, so a
                        // null here just means not connected.
                        syncFeedsJobService2.mobileConnected = syncFeedsJobService2.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                    } catch (NullPointerException unused9) {
                        ((SyncFeedsJobService) this.target).mobileConnected = false;
                    }
                    SyncFeedsJobService syncFeedsJobService3 = (SyncFeedsJobService) this.target;
                    // A null here has no local catch; the outer catch finishes the job with
                    // status "0".
                    syncFeedsJobService3.wifiConnected = syncFeedsJobService3.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                    // Sync needs user data to be loaded first; otherwise the job is finished
                    // without syncing.
                    if (SyncFeedsService.loadUserData()) {
                        // The assignment copies InoReaderApp.settings into
                        // SyncFeedsService.settings before the null check, so later branches read
                        // that copy.
                        if ((SyncFeedsService.settings = InoReaderApp.settings) != null) {
                            // With neither Wi-Fi nor mobile connected or connecting, the job ends
                            // at once.
                            if (!((SyncFeedsJobService) this.target).wifiConnected && !((SyncFeedsJobService) this.target).mobileConnected) {
                                Logger2.info("ir_service", "===== SyncFeedsJobService not wifi");
                                ((SyncFeedsJobService) this.target).finishSync("0");
                            } else {
                                try {
                                    ((SyncFeedsJobService) this.target).startType = Integer.parseInt(((SyncFeedsJobService) this.target).readStartType());
                                } catch (Exception e2) {
                                    Logger2.error("INOREADER", "Integer.parseInt exception: " + e2.toString());
                                    ((SyncFeedsJobService) this.target).startType = -1;
                                }
                                Logger2.info("ir_service", "=========== startType = " + ((SyncFeedsJobService) this.target).startType);
                                int i10 = ((SyncFeedsJobService) this.target).startType;
                                // Start type 1 runs a Wi-Fi sync and 2 syncs immediately. Any
                                // other value, including the -1 used when the stored type can't be
                                // parsed, takes the periodic path.
                                if (i10 != 1) {
                                    if (i10 != 2) {
                                        long syncIntervalMinutes = SyncFeedsService.settings.getSyncInterval();
                                        long currentTimeMillis = System.currentTimeMillis();
                                        // The interval in minutes times 60000 gives milliseconds,
                                        // with 1000 ms of slack for slightly early runs. With 30
                                        // minutes and the last sync at T, it syncs once now
                                        // reaches T + 1,799,000. The time is saved in memory and
                                        // in preferences before startSync.
                                        if (currentTimeMillis + 1000 >= (syncIntervalMinutes * 60000) + SyncFeedsService.lastSyncTime) {
                                            SyncFeedsService.lastSyncTime = currentTimeMillis;
                                            InoReaderApp.setLongPreference("SYNC_FEEDS_UPDATE_TIME", currentTimeMillis);
                                            Logger2.debug("ir_service", "Service startAutoSync: " + z2);
                                            ((SyncFeedsJobService) this.target).startSync();
                                        }
                                    } else {
                                        Logger2.debug("ir_service", "Service startConnectivitySync: " + z2);
                                        ((SyncFeedsJobService) this.target).startSync();
                                    }
                                } else {
                                    ((SyncFeedsJobService) this.target).startWifiSync();
                                }
                            }
                        } else {
                            Logger2.info("ir_service", "===== SyncFeedsJobService: app settings not initialized");
                            ((SyncFeedsJobService) this.target).finishSync("0");
                        }
                    } else {
                        Logger2.info("ir_service", "===== SyncFeedsJobService can't load user data");
                        ((SyncFeedsJobService) this.target).finishSync("0");
                    }
                } catch (Exception unused10) {
                    String tag = SyncFeedsJobService.TAG;
                    syncFeedsJobService.finishSync("0");
                }
                // Posted on every path, including the outer exception, so the follow-up always
                // runs.
                InoReaderApp.mainHandler.post(new TaskRunner(24, this));
                return;
            // Gathers the article count, cache size, data directory size and database size. The
            // result is posted to the payload Handler, so CacheInfoRunnable runs on that handler's
            // thread.
            case 18:
                long articleCount = InoReaderApp.database.getArticlesCount();
                String computeCacheSize = ((AboutFragment) this.target).computeCacheSize();
                InoReaderApp.appState.getClass();
                ((Handler) this.payload).post(new CacheInfoRunnable(this, computeCacheSize, articleCount, AboutFragment.formatSize(AboutFragment.getFolderSize(new File(ReaderSession.getDataDir()))), AboutFragment.formatSize(InoReaderApp.getDatabaseSize()), 2));
                return;
            // Sends the three notification switch states as 1 or 0. Cell 0 of the payload
            // boolean[] is set true only when the status is 200 and the body starts with "OK";
            // otherwise it is left unchanged.
            case 19:
                NotificationsFragment notificationPrefsFragment = (NotificationsFragment) this.target;
                try {
                    String str2 = InoReaderApp.apiBaseUrl + "save-user-pref?ino=reader&mobile_notifications_tips=" + (notificationPrefsFragment.tipsSwitch.isChecked() ? "1" : "0") + "&mobile_notifications_rec_content=" + (notificationPrefsFragment.recContentSwitch.isChecked() ? "1" : "0") + "&mobile_notifications_offers=" + (notificationPrefsFragment.offersSwitch.isChecked() ? "1" : "0");
                    ArrayList arrayList7 = new ArrayList();
                    int[] iArr2 = new int[1];
                    // iArr2 receives the HTTP status code, and arrayList7 is a fresh list passed
                    // to the call.
                    String postFormWithStatus = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, str2, arrayList7, iArr2);
                    if (iArr2[0] == 200 && postFormWithStatus != null && postFormWithStatus.startsWith("OK")) {
                        ((boolean[]) this.payload)[0] = true;
                    }
                } catch (Exception unused11) {
                }
                // Posted after success or failure; the follow-up reads the boolean cell.
                InoReaderApp.mainHandler.post(new TaskRunnable2(0, this));
                return;
            // Only ids containing "/label/" are read. The link is the text after those seven
            // characters: "user/1/label/Work" gives "Work". Counts are parsed from strings, so a
            // value that isn't a number ends the loop, and tags added before it stay in the list.
            case 20:
                try {
                    JSONObject postJsonBody3 = new InoReaderApiClient().postJsonBody(InoReaderApp.apiBaseUrl + "tag/list?ino=reader&counts=1", null);
                    if (postJsonBody3 != null && !postJsonBody3.isNull("tags")) {
                        JSONArray jSONArray3 = postJsonBody3.getJSONArray("tags");
                        for (int i11 = 0; i11 < jSONArray3.length(); i11++) {
                            JSONObject jSONObject3 = jSONArray3.getJSONObject(i11);
                            if (!jSONObject3.isNull("id") && jSONObject3.getString("id").contains("/label/")) {
                                ArticleState articleState = new ArticleState();
                                String str3 = jSONObject3.getString("id");
                                articleState.label = str3;
                                articleState.link = str3.substring(str3.indexOf("/label/") + 7);
                                if (!jSONObject3.isNull("sortid")) {
                                    articleState.summary = jSONObject3.getString("sortid");
                                }
                                if (!jSONObject3.isNull("unread_count")) {
                                    articleState.priority = Integer.parseInt(jSONObject3.getString("unread_count"));
                                }
                                if (!jSONObject3.isNull("unseen_count")) {
                                    articleState.totalCount = Integer.parseInt(jSONObject3.getString("unseen_count"));
                                }
                                if (!jSONObject3.isNull("type")) {
                                    articleState.thumbnail = jSONObject3.getString("type");
                                }
                                if (!jSONObject3.isNull("pinned")) {
                                    articleState.flags = Integer.parseInt(jSONObject3.getString("pinned"));
                                }
                                if (!jSONObject3.isNull("article_count")) {
                                    articleState.state = Integer.parseInt(jSONObject3.getString("article_count"));
                                }
                                if (!jSONObject3.isNull("article_count_today")) {
                                    articleState.mark = Integer.parseInt(jSONObject3.getString("article_count_today"));
                                }
                                // Only entries whose type is "tag" are added, with the link passed
                                // through stripTagPrefix first; other types are read and then
                                // dropped.
                                if (articleState.thumbnail.equals("tag")) {
                                    articleState.link = AppUtils2.stripTagPrefix(articleState.link);
                                    ((ArrayList) this.payload).add(articleState);
                                }
                            }
                        }
                    }
                } catch (Exception unused12) {
                }
                // Posted after success or failure, so the follow-up sees the list as filled so
                // far.
                InoReaderApp.mainHandler.post(new TaskRunnable2(5, this));
                return;
            // Looks up the dialog tag's label on the server, URL-encoded through
            // ReaderSession.urlEncode, and stores article_last_date in cell 0 of the payload
            // double[]. If it is missing or the call fails, the cell keeps its earlier value.
            case 21:
                try {
                    String tagId = ((TagPropertiesDialog) this.target).inoTag.label;
                    InoReaderApp.appState.getClass();
                    JSONObject postJson = new InoReaderApiClient().postJson(InoReaderApp.apiBaseUrl + "tag/info?ino=reader&s=" + ReaderSession.urlEncode(tagId), null);
                    if (postJson != null && !postJson.isNull("tag")) {
                        JSONObject jSONObject4 = postJson.getJSONObject("tag");
                        if (!jSONObject4.isNull("article_last_date")) {
                            ((double[]) this.payload)[0] = jSONObject4.getDouble("article_last_date");
                        }
                    }
                } catch (Exception unused13) {
                }
                // Posted in every case, so the dialog's follow-up always runs.
                InoReaderApp.mainHandler.post(new TaskRunnable2(9, this));
                return;
            default:
                return;
        }
    }
}
