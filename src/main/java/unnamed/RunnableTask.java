/*
 * Runs one of many small jobs from a single run method, chosen by the integer kind fixed at
 * construction, while target and value hold the objects each job reads or fills. Several kinds do
 * a network, database or service step, write the outcome into value (an array slot, a list or a
 * map) and then post a follow-up task carrying this instance to the main handler, where the result
 * is read back. Other kinds are the applying half themselves: they merge fetched articles, show
 * dialogs or update app state. The billing and sign-in kinds report timeouts and connection
 * outcomes to callbacks, and kinds 3, 17 and 27 can hand this same instance back for another run.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.window.SplashScreenView;

import androidx.loader.content.ModernAsyncTask$Status;

import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.InoReaderListWidget;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.PaymentWebActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.services.SyncFeedsJobService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared runnable whose behaviour is selected by {@code kind}; {@code target} and
 * {@code value} carry the objects each task works on.
 */
public final class RunnableTask implements Runnable {

    /**
     * Not final because kind 3 replaces it with each next runnable polled from the executor; for
     * most other kinds it is either the input or the result container that a follow-up task
     * receives through this instance.
     */
    public Object value;

    /**
     * Fixed at construction and never reassigned; some kinds use it as a lock, a callback or the
     * owner of the state they update.
     */
    public final Object target;

    /**
     * Selects the switch branch in run; any value without its own case, negative numbers included,
     * runs the default branch.
     */
    public final int kind;

    @Override
    public final void run() {
        // Every branch returns on its own, so exactly one job runs per call.
        switch (this.kind) {
            default: {
                // Default branch: sends an EXECUTE_ASYNC_TIMEOUT event with code 7 and the default
                // status to the billing connection, then gives the purchase callback that same
                // status and a ServiceBinder built from code 7 and the result of zzbw.p().
                BillingConnection billingConnection = (BillingConnection) this.value;
                PurchaseCallback purchaseCallback = (PurchaseCallback) this.target;
                zzjd timeoutEvent = zzjd.EXECUTE_ASYNC_TIMEOUT;
                BillingStatus billingStatus = BillingResults.defaultResult;
                // The event is sent before the callback is told, so it is recorded even if the
                // callback throws.
                billingConnection.sendEvent(timeoutEvent, 7, billingStatus);
                zzbw emptyList = zzbw.p();
                zzbw.p();
                purchaseCallback.onPurchaseResult(billingStatus, new ServiceBinder(7, emptyList));
                return;
            }
            case 28: {
                Future future = (Future) this.value;
                // Only a future that is neither done nor cancelled is cancelled, with interruption
                // allowed, and only then does the fallback in target run; a finished future leaves
                // the fallback unrun.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnable = (Runnable) this.target;
                    future.cancel(true);
                    com.google.android.gms.internal.play_billing.a.i("BillingClient",
                            "Async task is taking too long, cancel it!");
                    // Target may be null, in which case the cancel and the log call are all that
                    // happen.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            }
            case 27: {
                ((ServiceHost) this.value).checkState();
                // On the main thread this task is handed to the host's scheduler and this run
                // ends; the pending check below happens only on a run made off the main thread.
                if (ThreadChecker.isMainThread()) {
                    ((ServiceHost) this.value).getScheduler().post(this);
                    return;
                }
                // A scheduledTime of zero means nothing is pending. Reading and zeroing it before
                // invoke means a second run of this task finds zero and does not invoke again.
                boolean pending = ((PendingCallback) this.target).scheduledTime != 0L;
                ((PendingCallback) this.target).scheduledTime = 0L;
                if (pending) {
                    ((PendingCallback) this.target).invoke();
                }
                return;
            }
            case 26: {
                BillingConnection billingConnection = (BillingConnection) this.value;
                BillingCallback billingCallback = (BillingCallback) this.target;
                zzjd timeoutEvent = zzjd.EXECUTE_ASYNC_TIMEOUT;
                BillingStatus billingStatus = BillingResults.defaultResult;
                // Same timeout report as the default branch but with code 3, and the callback gets
                // only the status.
                billingConnection.sendEvent(timeoutEvent, 3, billingStatus);
                billingCallback.onBillingResult(billingStatus);
                return;
            }
            case 25: {
                SignInCoordinator coordinator = (SignInCoordinator) this.target;
                SignInResult signInResult = (SignInResult) this.value;
                ConnectionStatus signInStatus = signInResult.status;
                // A failed sign-in status goes straight to the coordinator's callback; the client
                // is then disconnected at the end of this case.
                if (signInStatus.isSuccess()) {
                    ResolveAccountResponse response = signInResult.response;
                    // A successful sign-in must carry a resolve-account response; checkNotNull is
                    // applied to it before its status is read.
                    ArticleFetcher.checkNotNull(response);
                    ConnectionStatus accountStatus = response.status;
                    // Sign-in succeeding while account resolution fails is logged with wtf,
                    // reported with the account status, and the client is disconnected before the
                    // early return.
                    if (!accountStatus.isSuccess()) {
                        String description = String.valueOf(accountStatus);
                        Exception exception = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(description), exception);
                        coordinator.callback.onSignInFailed(accountStatus);
                        coordinator.client.disconnect();
                        return;
                    }
                    ClientSession clientSession = coordinator.callback;
                    IBinder binder = response.accessorBinder;
                    AccountAccessor accountAccessor;
                    // A null binder leaves the accessor null, which is handled below like a
                    // missing response.
                    if (binder == null) {
                        accountAccessor = null;
                    } else {
                        int stubCode = BinderStub.code;
                        // queryLocalInterface returns the object itself when the binder is local
                        // to this process; otherwise an AccessorProxy wraps the binder under the
                        // same descriptor.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof AccountAccessor) {
                            accountAccessor = (AccountAccessor) localInterface;
                        } else {
                            accountAccessor = new AccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 3);
                        }
                    }
                    Set scopes = coordinator.scopes;
                    // The accessor and the coordinator's scopes must both be non-null. They are
                    // stored on the session even when it is not connected yet, and passed to the
                    // client's configure only when it is.
                    if (accountAccessor != null && scopes != null) {
                        clientSession.accountAccessor = accountAccessor;
                        clientSession.scopes = scopes;
                        if (clientSession.connected) {
                            ((ConfigSource) clientSession.client).configure(accountAccessor, scopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        // A missing accessor or missing scopes is reported to the session as a
                        // ConnectionStatus with code 4.
                        clientSession.onSignInFailed(new ConnectionStatus(4, null, null));
                    }
                } else {
                    coordinator.callback.onSignInFailed(signInStatus);
                }
                // Every path through this case, including the early return above, ends by
                // disconnecting the sign-in client.
                coordinator.client.disconnect();
                return;
            }
            case 24: {
                ConnectionStatus connectionStatus = (ConnectionStatus) this.value;
                ClientSession clientSession = (ClientSession) this.target;
                ConfigSource configSource = (ConfigSource) clientSession.client;
                // The session's key is looked up in the registry's client map; when no callback is
                // registered the status is dropped and nothing changes.
                ConnectionCallback connectionCallback = (ConnectionCallback) ((ClientRegistry) clientSession.registry).clientMap.get((ClientKey) clientSession.key);
                if (connectionCallback != null) {
                    // On success the session is marked connected before any configuring is
                    // attempted.
                    if (connectionStatus.isSuccess()) {
                        clientSession.connected = true;
                        // When isClosed is true, the accessor and scopes stored by an earlier
                        // sign-in are applied. connected was set just above, so the inner check
                        // passes here, and a null stored accessor skips configuring.
                        if (configSource.isClosed()) {
                            if (clientSession.connected) {
                                AccountAccessor accountAccessor = (AccountAccessor) clientSession.accountAccessor;
                                if (accountAccessor != null) {
                                    configSource.configure(accountAccessor, (Set) clientSession.scopes);
                                }
                            }
                        } else {
                            // Otherwise it configures with no accessor and the source's own keys.
                            // A SecurityException is logged, set as the source's name, and
                            // reported to the callback as a failed connection with status code 10.
                            try {
                                configSource.configure(null, configSource.getKeys());
                            } catch (SecurityException securityException) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", securityException);
                                configSource.setName("Failed to get service from broker.");
                                connectionCallback.onConnectionFailed(new ConnectionStatus(10, null, null), null);
                            }
                        }
                    } else {
                        // A failed status is passed to the registered callback unchanged.
                        connectionCallback.onConnectionFailed(connectionStatus, null);
                    }
                }
                return;
            }
            case 23: {
                try {
                    String serverUrl = InoReaderApp.apiBaseUrl;
                    String tagId = ((TagRequest) this.target).tag.id;
                    // The tag id from the request in target is encoded by AppState before it goes
                    // into the tag/info query.
                    String url = serverUrl + "tag/info?ino=reader&s=" + AppState.encodeTagId(tagId);
                    JSONObject response = new ApiClient().getJsonWithHeaders(url, null);
                    // Slot 0 of the double array in value is written only when the response has a
                    // non-null tag with a non-null article_last_date; otherwise the slot keeps
                    // whatever it held.
                    if (response != null && !response.isNull("tag")) {
                        JSONObject tag = response.getJSONObject("tag");
                        if (!tag.isNull("article_last_date")) {
                            ((double[]) this.value)[0] = tag.getDouble("article_last_date");
                        }
                    }
                } catch (Exception exception) {
                }
                // Exceptions are swallowed, so this follow-up is posted in every outcome, and it
                // receives this instance so the array in value travels with it.
                InoReaderApp.mainHandler.post(new ReaderActionTask(13, this));
                return;
            }
            case 22: {
                // All of kind 22's work, network and post, is in b below.
                b();
                return;
            }
            case 21: {
                // Target is a ReaderActionTask whose owner is the preferences fragment, and value
                // carries the fetched user info.
                PreferencesFragment fragment = (PreferencesFragment) ((ReaderActionTask) this.target).owner;
                UserProfile profile = ((UserInfoResult) this.value).profile;
                // A null profile leaves app state and views untouched.
                if (profile != null) {
                    AppState appState = InoReaderApp.appState;
                    appState.profile = profile;
                    appState.userId = profile.userId;
                    // The views are refreshed only when the fragment is attached and has a root
                    // view; otherwise only the shared app state is updated.
                    if (fragment.isAttached() && fragment.rootView != null) {
                        fragment.refreshViews();
                        fragment.refreshList();
                    }
                }
                return;
            }
            case 20: {
                NotificationSettingsFragment fragment = (NotificationSettingsFragment) this.target;
                try {
                    // Each of the three checkboxes becomes 1 or 0 in the query. For example, tips
                    // checked, recommended content unchecked and offers checked gives
                    // mobile_notifications_tips=1, mobile_notifications_rec_content=0 and
                    // mobile_notifications_offers=1.
                    String url = new StringBuilder().append(InoReaderApp.apiBaseUrl)
                            .append("save-user-pref?ino=reader&mobile_notifications_tips=")
                            .append(fragment.notifyTipsBox.isChecked() ? "1" : "0").append("&mobile_notifications_rec_content=")
                            .append(fragment.notifyRecBox.isChecked() ? "1" : "0").append("&mobile_notifications_offers=")
                            .append(fragment.notifyOffersBox.isChecked() ? "1" : "0").toString();
                    // All values travel in the URL, so the form parameter list stays empty.
                    // statusCode is a one-slot array whose slot 0 is read below as the HTTP
                    // status.
                    ArrayList params = new ArrayList<>();
                    int[] statusCode = new int[1];
                    String response = new ApiClient().postForm(InoReaderApp.appState.userKey, url, params, statusCode);
                    // Success needs status 200 and a body starting with OK. Only then is slot 0 of
                    // the boolean array in value set to true; on any other outcome or exception it
                    // is left as it was.
                    if (statusCode[0] == 200 && response != null && response.startsWith("OK")) {
                        ((boolean[]) this.value)[0] = true;
                    }
                } catch (Exception exception) {
                }
                // Posted after the try block, so the main-thread follow-up runs whether or not the
                // save succeeded.
                InoReaderApp.mainHandler.post(new ReaderActionTask(2, this));
                return;
            }
            case 19: {
                // Gathers the inputs for a server sync: the database's last update time, a label
                // from the helper in target, and the URL-encoded account key and device id. These
                // are handed to a ServerSyncRunnable posted on the handler in value.
                long lastModified = InoReaderApp.database.getLastUpdateTime();
                String label = ((SyncStateHelper) this.target).getLabel();
                String accountKey = SyncStateHelper.encodeForUrl(SyncStateHelper.buildKey(AppState.getAccountKey()));
                String deviceId = SyncStateHelper.encodeForUrl(InoReaderApp.getDeviceId());
                ((Handler) this.value).post(new ServerSyncRunnable(this, label, lastModified, accountKey, deviceId, 2));
                return;
            }
            case 18: {
                SyncFeedsJobService service = (SyncFeedsJobService) this.target;
                // The running flag is captured before the checks and is used only in the log text
                // below.
                boolean wasRunning = service.running;
                try {
                    // The connectivity manager is cached on the service, and the two network types
                    // queried here set syncFoldersEnabled and syncFeedsEnabled.
                    ConnectivityManager connectivityManager = service.connectivityManager = (ConnectivityManager) service.getSystemService("connectivity");
                    try {
                        // A NullPointerException from the first lookup just turns that flag false.
                        // The second lookup has no catch of its own, so its exceptions reach the
                        // outer handler.
                        service.syncFoldersEnabled = connectivityManager.getNetworkInfo(0).isConnectedOrConnecting();
                    } catch (NullPointerException nullPointerException) {
                        service.syncFoldersEnabled = false;
                    }
                    service.syncFeedsEnabled = service.connectivityManager.getNetworkInfo(1).isConnectedOrConnecting();
                    // Three guards must pass in order: user data loads, app settings exist, and at
                    // least one of the two network flags is true. Each failing guard writes sync
                    // state 0 and the finishing task is still posted.
                    if (SyncFeedsJobService.loadUserData()) {
                        if ((SyncFeedsJobService.syncSettings = InoReaderApp.settings) != null) {
                            if (!service.syncFeedsEnabled && !service.syncFoldersEnabled) {
                                ViewDragCallback.logInfo("ir_service", "===== SyncFeedsJobService not wifi");
                                service.writeSyncState("0");
                            } else {
                                try {
                                    // The stored sync state is parsed as the mode; text that does
                                    // not parse becomes -1, which takes the interval-checked
                                    // branch below.
                                    service.syncMode = Integer.parseInt(service.readSyncState());
                                } catch (Exception exception) {
                                    ViewDragCallback.logError("INOREADER", "Integer.parseInt exception: " + exception.toString());
                                    service.syncMode = -1;
                                }
                                ViewDragCallback.logInfo("ir_service", "=========== startType = " + service.syncMode);
                                int syncMode = service.syncMode;
                                // Mode 1 calls performSync, mode 2 calls autoSync2 with no
                                // interval check, and every other mode calls autoSync2 only once
                                // the interval has passed.
                                if (syncMode != 1) {
                                    if (syncMode != 2) {
                                        long intervalMinutes = SyncFeedsJobService.syncSettings.getSyncInterval();
                                        long now = System.currentTimeMillis();
                                        // The interval is in minutes, with one second of slack.
                                        // With a 30-minute interval and a last sync at T, a run at
                                        // T plus 1,799,000 ms already qualifies, since now plus
                                        // 1000 reaches T plus 1,800,000.
                                        if (1000L + now >= intervalMinutes * 60000L + SyncFeedsJobService.lastSyncTime) {
                                            // The new sync time is set in memory and saved as
                                            // SYNC_FEEDS_UPDATE_TIME before autoSync2 starts.
                                            SyncFeedsJobService.lastSyncTime = now;
                                            InoReaderApp.setLongPreference("SYNC_FEEDS_UPDATE_TIME", now);
                                            ViewDragCallback.logDebug("ir_service", "Service startAutoSync: " + wasRunning);
                                            service.autoSync2();
                                        }
                                    } else {
                                        ViewDragCallback.logDebug("ir_service", "Service startConnectivitySync: " + wasRunning);
                                        service.autoSync2();
                                    }
                                } else {
                                    service.performSync();
                                }
                            }
                        } else {
                            ViewDragCallback.logInfo("ir_service", "===== SyncFeedsJobService: app settings not initialized");
                            service.writeSyncState("0");
                        }
                    } else {
                        ViewDragCallback.logInfo("ir_service", "===== SyncFeedsJobService can't load user data");
                        service.writeSyncState("0");
                    }
                } catch (Exception exception) {
                    String accountKey = SyncFeedsJobService.accountKey;
                    // Any exception in the checks or the sync start resets the stored sync state
                    // to 0.
                    service.writeSyncState("0");
                }
                // Posted after the outer try, so the main handler gets the finishing task on every
                // path, failures included.
                CacheTaskRunnable finishTask = new CacheTaskRunnable(26, this);
                InoReaderApp.mainHandler.post(finishTask);
                return;
            }
            case 17: {
                DragHelper dragHelper = ((SwipeDismissBehavior) this.target).a;
                // While the drag helper read from the behavior exists and is dragging, this task
                // reposts itself on the view's next animation frame. Once the helper is null or
                // idle, the loop stops.
                if (dragHelper != null && dragHelper.isDragging()) {
                    ((View) this.value).postOnAnimation(this);
                }
                return;
            }
            case 16: {
                MotionEvent event = (MotionEvent) this.value;
                TouchListener touchListener = (TouchListener) ((GestureHolder) this.target).listener;
                try {
                    float density = ((ContentFragment) touchListener.fragment).getHostActivity().getResources().getDisplayMetrics().density;
                    float scale = ((ContentFragment) touchListener.fragment).webView.getScale();
                    ViewDragCallback.logInfo("INOREADER",
                            "ContentFragment post DoubleTap: " + String.valueOf(scale) + "[" + event.getX() + ":"
                            + event.getY() + "][" + ((ContentFragment) touchListener.fragment).webView.getScrollX() + ":"
                            + ((ContentFragment) touchListener.fragment).webView.getScrollY() + "]");
                    float scrollX = ((ContentFragment) touchListener.fragment).webView.getScrollX();
                    float scrollY = ((ContentFragment) touchListener.fragment).webView.getScrollY();
                    // The tap is converted to content coordinates by adding the current scroll.
                    // For example, a tap at x 100 with scrollX 400 gives focusX 500.
                    float focusX = event.getX() + scrollX;
                    float focusY = event.getY() + scrollY;
                    ViewDragCallback.logInfo("INOREADER", " ======== ZOOMING =======");
                    // A scale above the screen density zooms by 0.25, otherwise by 2. With density
                    // 2.0, a scale of 3.0 zooms by 0.25 and a scale of 2.0 zooms by 2. A
                    // ZoomRunnable holding the old scale, focus and scroll values is then posted
                    // with a 1 ms delay.
                    if (scale > ((ContentFragment) touchListener.fragment).getHostActivity().getResources().getDisplayMetrics().density) {
                        ((ContentFragment) touchListener.fragment).webView.zoomBy(0.25F);
                    } else {
                        ((ContentFragment) touchListener.fragment).webView.zoomBy(2.0F);
                    }
                    ((ContentFragment) touchListener.fragment).webView.postDelayed(new ZoomRunnable(this, scale, focusX, scrollX, focusY, scrollY, 2), 1L);
                } catch (Exception exception) {
                    // Any failure, such as a missing host activity or web view, is logged with
                    // this prefix instead of escaping the runnable.
                    ErrorLogger.logException(exception, new StringBuilder("ContentFragment onDoubleTapEvent post exception: "), "INOREADER");
                }
                return;
            }
            case 15: {
                try {
                    String url = InoReaderApp.apiBaseUrl + "rules/supported-languages";
                    JSONObject response = new ApiClient().getJson(url, null);
                    // Fills the LinkedHashMap in value with code-to-name pairs in server order.
                    // Entries missing either field are skipped, and a repeated code replaces the
                    // name while keeping its first position.
                    if (response != null && !response.isNull("languages")) {
                        JSONArray languages = response.getJSONArray("languages");
                        for (int index = 0; index < languages.length(); index++) {
                            JSONObject language = languages.getJSONObject(index);
                            if (!language.isNull("code") && !language.isNull("name")) {
                                ((LinkedHashMap) this.value).put(language.getString("code"), language.getString("name"));
                            }
                        }
                    }
                } catch (Exception exception) {
                }
                // Posted even after an exception, so the follow-up sees whatever entries were
                // added before the failure.
                InoReaderApp.mainHandler.post(new CacheTaskRunnable(2, this));
                return;
            }
            case 14: {
                try {
                    // The rule id comes from the fragment in target.
                    String url = InoReaderApp.apiBaseUrl + "rules/log?ruleId=" + ((SubscriptionListFragment) this.target).ruleId;
                    JSONObject response = new ApiClient().getJson(url, null);
                    if (response != null && !response.isNull("items")) {
                        JSONArray items = response.getJSONArray("items");
                        for (int index = 0; index < items.length(); index++) {
                            JSONObject item = items.getJSONObject(index);
                            // Every item becomes a SourceItem, even one with no known fields, and
                            // missing fields keep the SourceItem defaults. Titles have their HTML
                            // converted to plain text.
                            SourceItem sourceItem = new SourceItem();
                            if (!item.isNull("date")) {
                                sourceItem.date = item.getInt("date");
                            }
                            if (!item.isNull("title")) {
                                sourceItem.title = Html.fromHtml(item.getString("title")).toString();
                            }
                            if (!item.isNull("matched_percent")) {
                                sourceItem.matchedPercent = item.getDouble("matched_percent");
                            }
                            if (!item.isNull("article_id")) {
                                sourceItem.articleId = item.getLong("article_id");
                            }
                            ((ArrayList) this.value).add(sourceItem);
                        }
                    }
                } catch (Exception exception) {
                }
                // Posted after the try, so a partly filled list in value still reaches the
                // main-thread follow-up.
                InoReaderApp.mainHandler.post(new UiTaskRunnable(26, this));
                return;
            }
            case 13: {
                // Target is a UiTaskRunnable whose payload is the reset-password activity, and
                // slot 0 of the int array in value holds the response status.
                ResetPwdActivity activity = (ResetPwdActivity) ((UiTaskRunnable) this.target).payload;
                ((InputMethodManager) activity.getSystemService("input_method"))
                        .hideSoftInputFromWindow(activity.userField.getWindowToken(), 0);
                // The keyboard is hidden first. Status 200 makes the instructions view visible
                // (View.VISIBLE is 0); any other status shows an error dialog.
                if (((int[]) this.value)[0] == 200) {
                    activity.instructionsView.setVisibility(0);
                } else {
                    String message = activity.getResources().getString(R.string.login_server_connection_problem);
                    String errorMessage = ResetPwdActivity.lastEmail;
                    // When lastEmail starts with Error=, the text after those six characters
                    // replaces the generic connection message. For example, Error=Unknown user
                    // shows Unknown user.
                    if (errorMessage != null && errorMessage.startsWith("Error=")) {
                        message = ResetPwdActivity.lastEmail.substring(6);
                    }
                    String title = activity.getResources().getString(R.string.error_message);
                    try {
                        // The dialog is built on the static instance with the dialog theme for the
                        // current theme index, and any exception while showing it is ignored.
                        ResetPwdActivity dialogContext = ResetPwdActivity.instance;
                        int dialogTheme = ThemeColors.dialogThemes[ThemeColors.currentTheme];
                        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext, dialogTheme);
                        builder.setTitle(title).setMessage(message).setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setNegativeButton(activity.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(16));
                        builder.create().show();
                    } catch (Exception exception) {
                    }
                }
                return;
            }
            // Passes target to the consumer held in value, on whatever thread runs this task.
            case 12: {
                ((ValueConsumer) this.value).accept(this.target);
                return;
            }
            case 11: {
                try {
                    // Here the roles are reversed: value is a ready-made query fragment appended
                    // after save-user-pref, and slot 0 of the Boolean array in target receives the
                    // post result. That slot stays unset if an exception is thrown.
                    String url = InoReaderApp.apiBaseUrl + "save-user-pref?ino=reader&" + (String) this.value;
                    ((Boolean[]) this.target)[0] = ApiClient.post(InoReaderApp.appState.userKey, url);
                } catch (Exception exception) {
                }
                // Posted in every outcome so the main thread can read the flag.
                InoReaderApp.mainHandler.post(new UiTaskRunnable(21, this));
                return;
            }
            case 10: {
                PaymentWebActivity activity = ((PaymentDialogHolder) this.target).activity;
                String message = (String) this.value;
                // Hides the progress bar (View.INVISIBLE is 4) and shows the message in a themed
                // dialog built on activityRef, with a DismissListener on the activity that runs
                // when the dialog closes.
                activity.progressBar.setVisibility(4);
                PaymentWebActivity dialogContext = activity.activityRef;
                int dialogTheme = ThemeColors.dialogThemes[ThemeColors.currentTheme];
                AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext, dialogTheme);
                builder.setMessage(message)
                        .setNegativeButton(activity.getResources().getString(R.string.about_close), new DialogButtonListener3(11));
                Dialog dialog = builder.create();
                dialog.setOnDismissListener(new DismissListener(9, activity));
                dialog.show();
                return;
            }
            case 9: {
                ArrayList articles = (ArrayList) this.value;
                ReaderHost readerHost = (ReaderHost) ((ActivityHolder) this.target).activity;
                try {
                    // The refreshing flag is cleared first, so it resets even when no new articles
                    // arrived.
                    readerHost.refreshing = false;
                    if (articles.size() > 0) {
                        // Newer articles are put at the front, so a current position of 0 or more
                        // shifts by their count to keep pointing at the same article: position 5
                        // with 3 new articles becomes 8. A negative position is left as it is.
                        InoReaderApp.appState.articleList.addAll(0, articles);
                        AppState appState = InoReaderApp.appState;
                        int position = appState.currentPosition;
                        if (position >= 0) {
                            appState.currentPosition = position + articles.size();
                        }
                        // The adapter refresh and scroll happen only when the host is attached.
                        if (readerHost.isAttached()) {
                            readerHost.adapter.refresh();
                            readerHost.listView.scrollToPosition(InoReaderApp.appState.currentPosition, true);
                        }
                    }
                } catch (Exception exception) {
                }
                return;
            }
            case 8: {
                ArrayList articles = (ArrayList) this.value;
                PageActivity activity = (PageActivity) ((ActivityHolder) this.target).activity;
                try {
                    activity.loadingMore = false;
                    if (articles.size() > 0) {
                        // Sort order 0 prepends and shifts the current position as in kind 9; any
                        // other order appends, where earlier positions do not move. Unlike kind 9,
                        // the refresh and scroll below run without an attached check.
                        if (InoReaderApp.settings.articlesSortOrder == 0) {
                            InoReaderApp.appState.articleList.addAll(0, articles);
                            AppState appState = InoReaderApp.appState;
                            int position = appState.currentPosition;
                            if (position >= 0) {
                                appState.currentPosition = position + articles.size();
                            }
                        } else {
                            InoReaderApp.appState.articleList.addAll(articles);
                        }
                        activity.adapter.refresh();
                        activity.scrollToPosition(InoReaderApp.appState.currentPosition, true);
                    }
                } catch (Exception exception) {
                }
                return;
            }
            case 7: {
                AppState appState = InoReaderApp.appState;
                InoFeedArticle article = (InoFeedArticle) this.value;
                int flags = ((SyncRequest) this.target).flags;
                // Bit 8 of the request flags becomes the first boolean and bit 4 the second. For
                // example, flags 12 sets both, and flags 4 sets only the second. A Runner of kind
                // 24 is posted afterwards.
                appState.updateArticle(article, (flags & 8) != 0, (flags & 4) != 0);
                InoReaderApp.mainHandler.post(new Runner(24));
                return;
            }
            case 6: {
                PendingTask task = (PendingTask) this.target;
                Object result = this.value;
                // A cancelled task, or one that is no longer the scheduler's pending task, only
                // clears activeTask when it matches and starts the next pending task. Its result
                // is not delivered.
                boolean cancelled = task.cancelled.get();
                TaskScheduler scheduler = task.scheduler;
                if (cancelled) {
                    if (scheduler.activeTask == task) {
                        SystemClock.uptimeMillis();
                        scheduler.activeTask = null;
                        scheduler.executePendingTask();
                    }
                } else if (scheduler.pendingTask != task) {
                    if (scheduler.activeTask == task) {
                        SystemClock.uptimeMillis();
                        scheduler.activeTask = null;
                        scheduler.executePendingTask();
                    }
                } else if (!scheduler.paused) {
                    SystemClock.uptimeMillis();
                    scheduler.pendingTask = null;
                    Listener listener = scheduler.listener;
                    if (listener != null) {
                        // On the main looper the value is set directly. Elsewhere it is stored
                        // under the lock, and the notifier is posted only when the previous
                        // pending value was androidx.lifecycle.b.k; later results before that post
                        // just replace pendingValue, so only the latest is seen.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            listener.setValue(result);
                        } else {
                            boolean postNeeded;
                            synchronized (listener.lock) {
                                postNeeded = listener.pendingValue == androidx.lifecycle.b.k;
                                listener.pendingValue = result;
                            }
                            if (postNeeded) {
                                UiThreadPoster.getInstance().post(listener.notifier);
                            }
                        }
                    }
                }
                // Every branch above ends with the task marked FINISHED.
                task.status = ModernAsyncTask$Status.FINISHED;
                return;
            }
            case 5: {
                ArrayList requests = (ArrayList) this.target;
                ArrayList ids = (ArrayList) this.value;
                if (ids.size() > 0) {
                    for (int index = 0; index < ids.size(); index++) {
                        // An id containing /label/ is a folder: the text after its last slash is
                        // deleted locally and sent to disable-tag, so x/label/News yields News.
                        // Any other id is unsubscribed locally and on the server as feed/ plus the
                        // id. The request list in target is passed to every call.
                        if (((String) ids.get(index)).contains("/label/")) {
                            InoReaderApp.database.deleteFolder(((String) ids.get(index))
                                    .substring(((String) ids.get(index)).lastIndexOf("/") + 1));
                            AppUtils2.sendRequest(InoReaderApp.apiBaseUrl + "disable-tag?s=" + URLEncoder.encode(((String) ids.get(index))
                                    .substring(((String) ids.get(index)).lastIndexOf("/") + 1)), requests, "", -1, false);
                        } else {
                            InoReaderApp.database.unsubscribe("feed/" + (String) ids.get(index));
                            AppUtils2.sendRequest(InoReaderApp.apiBaseUrl + "subscription/edit?ac=unsubscribe&s=feed/"
                                    + URLEncoder.encode((String) ids.get(index)), requests, "", -1, false);
                        }
                    }
                }
                return;
            }
            case 4: {
                BrowserServiceImpl browserService = (BrowserServiceImpl) this.target;
                MediaSessionCompat$Token token = (MediaSessionCompat$Token) this.value;
                ArrayList pendingBundles = (ArrayList) browserService.pendingBundles;
                // Bundles queued before the token arrived get the session binder under
                // extra_session_binder and the queue is then cleared; if the binder is null, they
                // are cleared without it. The session token is set on the holder even when no
                // bundles were pending.
                if (!pendingBundles.isEmpty()) {
                    IInterface extraBinder = token.a();
                    if (extraBinder != null) {
                        int size = pendingBundles.size();
                        int index = 0;
                        while (index < size) {
                            Object bundle = pendingBundles.get(index);
                            index++;
                            ((Bundle) bundle).putBinder("extra_session_binder", extraBinder.asBinder());
                        }
                    }
                    pendingBundles.clear();
                }
                ((BrowserServiceHost) browserService.mSessionHolder).setSessionToken((MediaSession.Token) token.m);
                return;
            }
            case 3: {
                SerialTaskExecutor executor = (SerialTaskExecutor) this.target;
                TaskDispatcher dispatcher = executor.state;
                int runCount = 0;
                // Runs queued tasks in a row, yielding back to the dispatcher after 16 of them
                do {
                    // A throwing task goes to handleException so the remaining queue keeps
                    // draining.
                    try {
                        ((Runnable) this.value).run();
                    } catch (Throwable throwable) {
                        ArticleFetcher.handleException(EmptyCoroutineContext.c, throwable);
                    }
                    Runnable next = executor.pollNext();
                    // An empty queue ends the loop with no reschedule.
                    if (next == null) {
                        return;
                    }
                    this.value = next;
                } while (++runCount < 16 || !dispatcher.shouldContinue(executor));
                dispatcher.scheduleNext(executor, this);
                return;
            }
            case 2: {
                ArrayList items = InoReaderListWidget.items;
                // Replaces the widget's static items with the list in value, then wakes one thread
                // waiting on target's monitor. notify requires holding that monitor, hence the
                // synchronized block.
                items.clear();
                items.addAll((ArrayList) this.value);
                synchronized (this.target) {
                    this.target.notify();
                    return;
                }
            }
            case 1: {
                // Removing the splash view and setting the window background are guarded
                // separately, so a failure in the first does not skip the second. The background
                // takes the surface color of the current theme.
                try {
                    ((SplashScreenView) this.value).remove();
                } catch (Exception exception) {
                }
                try {
                    Window window = ((SplashHelper) this.target).activity.getWindow();
                    int color = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    window.setBackgroundDrawable(new ColorDrawable(color));
                } catch (Exception exception) {
                }
                return;
            }
            case 0: {
                String url = (String) this.value;
                ArticleImageLoader loader = (ArticleImageLoader) this.target;
                ConcurrentHashMap urlTimestamps = (ConcurrentHashMap) loader.urlTimestamps;
                Bitmap bitmap = null;
                try {
                    // Any throw while downloading is treated like a null bitmap.
                    bitmap = loader.downloadBitmap(url);
                } catch (Throwable throwable) {
                }
                // A downloaded bitmap is cached and the URL's failure timestamp removed; a failure
                // records the current time against the URL. In both cases a holder with this task
                // and the bitmap is posted to the loader's handler.
                if (bitmap != null) {
                    BitmapCache bitmapCache = (BitmapCache) loader.bitmapCache;
                    Map entries = bitmapCache.entries;
                    try {
                        // The cache size counts row bytes times height. Replacing an entry first
                        // subtracts the old bitmap: 100 rows of 400 bytes removes 40,000. This
                        // keeps the total equal to the sum of held bitmaps.
                        if (entries.containsKey(url)) {
                            long size = bitmapCache.size;
                            Bitmap previous = (Bitmap) entries.get(url);
                            long previousSize;
                            if (previous == null) {
                                previousSize = 0L;
                            } else {
                                int rowBytes = previous.getRowBytes();
                                previousSize = previous.getHeight() * rowBytes;
                            }
                            bitmapCache.size = size - previousSize;
                        }
                        entries.put(url, bitmap);
                        long size = bitmapCache.size;
                        int rowBytes = bitmap.getRowBytes();
                        bitmapCache.size = size + bitmap.getHeight() * rowBytes;
                        // Trimming runs after the new bitmap is counted, so an over-limit total is
                        // reduced right away.
                        bitmapCache.trimToSize();
                    } catch (Throwable throwable) {
                    }
                    urlTimestamps.remove(url);
                } else {
                    urlTimestamps.put(url, System.currentTimeMillis());
                }
                ((Handler) loader.wallClock).post(new ActivityResultHolder(this, bitmap, 29, false));
                return;
            }
        }
    }

    /**
     * Builds kind 17 for a swipe behavior and the view it reposts on; the boolean is not stored.
     */
    public RunnableTask(SwipeDismissBehavior behavior, View view, boolean flag) {
        this.kind = 17;
        this.target = behavior;
        this.value = view;
    }

    /**
     * Takes target first, then kind, then value.
     */
    public RunnableTask(Object object, int kind, Object object2) {
        this.kind = kind;
        this.target = object;
        this.value = object2;
    }

    /**
     * Argument order differs from the other constructor: value comes first and target second, and
     * the boolean is not stored.
     */
    public RunnableTask(Object object, Object object2, int kind, boolean flag) {
        this.kind = kind;
        this.value = object;
        this.target = object2;
    }

    /**
     * Fetches the tag list with counts and keeps entries whose id contains /label/ and whose type
     * is tag, adding them to the list in value. It then posts ReaderActionTask 9 with this
     * instance to the main handler.
     */
    private final void b() {
        try {
            String url = InoReaderApp.apiBaseUrl + "tag/list?ino=reader&counts=1";
            JSONObject response = new ApiClient().getJson(url, null);
            if (response != null && !response.isNull("tags")) {
                JSONArray tags = response.getJSONArray("tags");
                for (int index = 0; index < tags.length(); index++) {
                    JSONObject tag = tags.getJSONObject(index);
                    if (!tag.isNull("id") && tag.getString("id").contains("/label/")) {
                        Subscription subscription = new Subscription();
                        String string = tag.getString("id");
                        subscription.id = string;
                        // The label is the text after /label/, which is 7 characters long, so
                        // x/label/Work gives Work.
                        subscription.label = string.substring(string.indexOf("/label/") + 7);
                        if (!tag.isNull("sortid")) {
                            subscription.sortId = tag.getString("sortid");
                        }
                        if (!tag.isNull("unread_count")) {
                            // Counts arrive as strings and are parsed. A non-numeric one throws,
                            // ending the loop, and tags added before it stay in the list.
                            subscription.unreadCount = Integer.parseInt(tag.getString("unread_count"));
                        }
                        if (!tag.isNull("unseen_count")) {
                            subscription.unseenCount = Integer.parseInt(tag.getString("unseen_count"));
                        }
                        if (!tag.isNull("type")) {
                            subscription.type = tag.getString("type");
                        }
                        if (!tag.isNull("pinned")) {
                            subscription.pinned = Integer.parseInt(tag.getString("pinned"));
                        }
                        if (!tag.isNull("article_count")) {
                            subscription.articleCount = Integer.parseInt(tag.getString("article_count"));
                        }
                        if (!tag.isNull("article_count_today")) {
                            subscription.articleCountToday = Integer.parseInt(tag.getString("article_count_today"));
                        }
                        // Only entries of type tag are kept, and their labels are normalized
                        // before being added.
                        if (subscription.type.equals("tag")) {
                            subscription.label = TagNameUtils.normalizeTagName(subscription.label);
                            ((ArrayList) this.value).add(subscription);
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
        // Posted after the try block, so the follow-up runs even when the request or parsing
        // failed.
        InoReaderApp.mainHandler.post(new ReaderActionTask(9, this));
    }


}
