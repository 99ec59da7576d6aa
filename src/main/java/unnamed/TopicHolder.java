package unnamed;

import android.content.Context;
import com.obroto.inoreader.services.SyncFeedsService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzfa;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.services.SyncFeedsJobService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one target object and a kind tag. Each interface method casts target to the type it needs,
 * so a method may only be called on an instance built with a matching target. Otherwise the cast
 * throws ClassCastException.
 */
public final class TopicHolder implements StateCallback, ChildBoundsCallback, ContentResolver2, FlingTarget, ResourceResolver, MenuActionListener, ResultCallback5, ConnectionCallbacks, ResultCallback6, DecoderSource, LogSink {
    public final Object target;
    public final int kind;

    /**
     * Uses the app-id preferences as the target. The marker file lives in the no-backup directory,
     * so a restore brings back the preferences but not the marker. Prefs with no marker are
     * therefore cleared once.
     */
    public TopicHolder(Context context) {
        this.kind = 6;
        this.target = context.getSharedPreferences("com.google.android.gms.appid", 0);
        File noBackupDir = FileDirs.getNoBackupDir(context);
        File markerFile = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
        // A present marker means this install already ran here, so the preferences are kept as
        // they are.
        if (markerFile.exists()) {
            return;
        }
        try {
            // A missing marker with existing preferences means the state was restored from a backup
            if (markerFile.createNewFile()) {
                // Locks the same monitor as clearPreferences, so the emptiness check does not
                // interleave with a clear.
                synchronized (this) {
                    boolean hadPrefs = !((SharedPreferences) target).getAll().isEmpty();
                    // Empty preferences mean a fresh install, with nothing to clear.
                    if (!hadPrefs) {
                        return;
                    }
                }
                Log.i("FirebaseMessaging", "App restored, clearing state");
                clearPreferences();
            }
        } catch (IOException e) {
            // Level 3 is Log.DEBUG. A failed marker creation is only logged, and the preferences
            // are kept.
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
            }
        }
    }

    /**
     * Must run on the worker thread, and does nothing when the runtime is restricted. Empty params
     * store nothing and leave the old time in place. For example, an empty event name with {a="1"}
     * stores "auto?a=1".
     */
    public void storeRequestUrl(String eventName, Bundle params) {
        AnalyticsRuntime runtime = (AnalyticsRuntime) target;
        SyncState syncState = runtime.syncState;
        ActivityHost host = runtime.activityHost;
        AnalyticsRuntime.requireActive(host);
        host.checkOnWorkerThread();
        if (runtime.isRestricted()) {
            return;
        }
        String actionName = null;
        if (!params.isEmpty()) {
            // A Uri with no path would start with "?", so "auto" stands in for an empty name.
            if (true == eventName.isEmpty()) {
                eventName = "auto";
            }
            Uri.Builder builder = new Uri.Builder();
            builder.path(eventName);
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.getString(key));
            }
            actionName = builder.build().toString();
        }
        if (!TextUtils.isEmpty(actionName)) {
            AnalyticsRuntime.requireInitialized(syncState);
            syncState.storedUrl.set(actionName);
            AnalyticsRuntime.requireInitialized(syncState);
            LongPreference urlTime = syncState.storedUrlTime;
            // getClass() only forces a null check on the clock; the time itself comes from
            // System.currentTimeMillis.
            runtime.clock.getClass();
            // The time is written after the URL, so a non-zero time follows a stored URL.
            urlTime.set(System.currentTimeMillis());
        }
    }

    /**
     * A time of 0 or less means no URL has been stored.
     */
    public boolean hasLastSync() {
        SyncState syncState = ((AnalyticsRuntime) target).syncState;
        AnalyticsRuntime.requireInitialized(syncState);
        return syncState.storedUrlTime.get() > 0L;
    }

    /**
     * True only when a time is stored and more than the TTL has passed; for example, stored at
     * 1,000 with TTL 500 is due at 1,501 but not at 1,500. A wall clock set backwards gives a
     * negative gap, so the result is false.
     */
    public boolean isSyncDue() {
        AnalyticsRuntime runtime = (AnalyticsRuntime) target;
        if (hasLastSync()) {
            runtime.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            SyncState syncState = runtime.syncState;
            AnalyticsRuntime.requireInitialized(syncState);
            if (currentTimeMillis - syncState.storedUrlTime.get() > runtime.config.getLong(null, AnalyticsFlags.STORED_URL_TTL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a length-delimited field (wire type 2): the tag, then the message size as a varint,
     * then the body. The size from c(schema) must equal the bytes writeTo emits, or every later
     * field is misread.
     */
    public void writeMessage(int fieldNumber, Object value, SerializationSchema schema) throws zzfa {
        DimensionUtils output = (DimensionUtils) target;
        com.google.android.gms.internal.play_billing.h message = (com.google.android.gms.internal.play_billing.h) value;
        output.writeTag(fieldNumber, 2);
        output.writeVarint(message.c(schema));
        schema.writeTo(message, this);
    }

    @Override
    public void onProgress(int i) {
        StatusListener listener = (StatusListener) target;
        listener.onProgress(i);
    }

    /**
     * Kind 4 refreshes a rules fragment. Every other kind expects a WebViewActivity target.
     */
    @Override
    public void onRefresh() {
        int n = kind;
        Object t = target;
        switch (n) {
            case 4:
                RulesFragment fragment = (RulesFragment) t;
                fragment.loadRules();
                return;
            default:
                WebViewActivity articleView = (WebViewActivity) t;
                articleView.reloadButton.startAnimation(articleView.reloadAnimation);
                articleView.webView.reload();
                // The swipe indicator is cleared at once, without waiting for the reload to
                // finish.
                articleView.swipeLayout.setRefreshing(false);
                return;
        }
    }

    @Override
    public void onCancel() {
        int n = kind;
    }

    /**
     * The target must be an array of at least two sources. The first that supports the class wins,
     * so array order sets priority.
     */
    @Override
    public MessageSchema2 schemaFor(Class cls) {
        for (int i = 0; i < 2; i++) {
            DecoderSource factory = ((DecoderSource[]) target)[i];
            if (factory.supports(cls)) {
                return factory.schemaFor(cls);
            }
        }
        // Null is returned only if failUnsupported returns normally.
        FirebaseComponentFactory.failUnsupported("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    @Override
    public boolean supports(Class cls) {
        // Checks the same two sources in the same order as schemaFor.
        for (int i = 0; i < 2; i++) {
            if (((DecoderSource[]) target)[i].supports(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onComplete() {
        StatusListener listener = (StatusListener) target;
        listener.onComplete();
    }

    /**
     * Only response code 0, the billing library's OK code, posts follow-up work to the main
     * thread. Any other code is ignored.
     */
    @Override
    public void onSetupFinished(ResponseStatus billingResult) {
        int billingResponseCode = billingResult.responseCode;
        if (billingResponseCode == 0) {
            Logger2.debug("===---===", "onBillingSetupFinished");
            InoReaderApp.mainHandler.post(new TaskRunnable2(19, this));
        }
    }

    @Override
    public boolean onActionItemClicked(ToolbarMenu menu, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onStateChange(float f, JellyToggleButton jellyToggleButton) {
        // Only react once the toggle has settled at either end
        if (f == 0.0F || f == 1.0F) {
            ((ToggleOwner) target).onToggleSettled();
        }
    }

    /**
     * The response code is read from the result intent and forwarded before the activity finishes.
     * The extras are null when no intent came back.
     */
    @Override
    public void onResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) target;
        ActivityOutcome outcome = (ActivityOutcome) obj;
        Intent intent = outcome.data;
        int responseCode = com.google.android.gms.internal.play_billing.a.e(intent, "ProxyBillingActivityV2").responseCode;
        ResultReceiver resultReceiver = proxyBillingActivityV2.I;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = outcome.resultCode;
        // -1 is Activity.RESULT_OK. Either a non-OK result or a non-zero billing code is logged,
        // but the activity still finishes.
        if (resultCode != -1 || responseCode != 0) {
            com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2",
                    "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
        }
        proxyBillingActivityV2.finish();
    }

    /**
     * Handles the result of one upload attempt. Only 200 or 204 with no throwable counts as
     * success. The finally block clears the uploading flag and calls finishUpload on every path,
     * including the early returns and any rethrown exception.
     */
    @Override
    public void log(String str, int i, Throwable th, byte[] bArr, Map map) {
        ReferrerConfig config = (ReferrerConfig) target;
        config.getWorker().checkOnWorkerThread();
        config.checkInitialized();
        try {
            if (bArr == null) {
                bArr = new byte[0];
            }
            // The pending ids must have been set by the upload that led here. They are taken and
            // cleared before anything else, so a second call for the same attempt fails the
            // not-null check.
            ArrayList arrayList = config.pendingUploadIds;
            ArticleParser.checkNotNull(arrayList);
            config.pendingUploadIds = null;
            if ((i == 200 || i == 204) && th == null) {
                try {
                    LongPreference successTime = config.uploadState.lastSuccessTime;
                    config.getClock().getClass();
                    successTime.set(System.currentTimeMillis());
                    // Resetting the failure time to 0 on success is what ends any earlier failure
                    // state.
                    config.uploadState.lastFailureTime.set(0L);
                    config.scheduleNext();
                    config.getLog().verbose.logValues(i, bArr.length, "Successful upload. Got network response. code, size");
                    QueueStore store = config.queueStore;
                    ReferrerConfig.checkReady(store);
                    // All uploaded rows are deleted in one transaction. If any delete throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every
                    // deletion in the batch.
                    store.beginTransaction();
                    try {
                        int size = arrayList.size();
                        for (int index = 0; index < size; index++) {
                            Long rowId = (Long) arrayList.get(index);
                            try {
                                QueueStore queue = config.queueStore;
                                ReferrerConfig.checkReady(queue);
                                long id = rowId;
                                queue.checkOnWorkerThread();
                                queue.checkInitialized();
                                SQLiteDatabase database = queue.getDatabase();
                                String[] args = {String.valueOf(id)};
                                try {
                                    // Each row id is unique, so any count other than 1 is treated
                                    // as a failed delete.
                                    if (database.delete("queue", "rowid=?", args) != 1) {
                                        throw new SQLiteException("Deleted fewer rows from queue than expected");
                                    }
                                } catch (SQLiteException e) {
                                    AnalyticsLog analyticsLog = ((AnalyticsRuntime) queue.runtime).log;
                                    AnalyticsRuntime.requireActive(analyticsLog);
                                    analyticsLog.error.logValue(e, "Failed to delete a bundle in a queue table");
                                    throw e;
                                }
                            } catch (SQLiteException e) {
                                // Rows listed as skippable may fail to delete without aborting the batch
                                ArrayList skippable = config.skippableIds;
                                if (skippable == null || !skippable.contains(rowId)) {
                                    throw e;
                                }
                            }
                        }
                        QueueStore queue = config.queueStore;
                        ReferrerConfig.checkReady(queue);
                        queue.setTransactionSuccessful();
                    } finally {
                        QueueStore queue = config.queueStore;
                        ReferrerConfig.checkReady(queue);
                        queue.endTransaction();
                    }
                    // The skippable ids apply to one batch only and are dropped once it commits.
                    config.skippableIds = null;
                    NetworkMonitor networkMonitor = config.networkMonitor;
                    ReferrerConfig.checkReady(networkMonitor);
                    if (networkMonitor.isConnected() && config.hasMoreUploads()) {
                        config.uploadNext();
                    } else {
                        // With nothing more to send or no connection, -1 clears the next upload
                        // time before rescheduling.
                        config.nextUploadTime = -1L;
                        config.scheduleNext();
                    }
                    config.uploadDisabledTime = 0L;
                    return;
                } catch (SQLiteException e2) {
                    config.getLog().error.logValue(e2, "Database error while trying to delete uploaded bundles");
                    config.getClock().getClass();
                    // This time comes from elapsedRealtime, not the wall clock used for the
                    // success and failure times. Anything compared against it must use the same
                    // clock.
                    config.uploadDisabledTime = SystemClock.elapsedRealtime();
                    config.getLog().verbose.logValue(config.uploadDisabledTime, "Disable upload, time");
                    return;
                }
            }
            config.getLog().verbose.logValues(i, th, "Network upload failed. Will retry later. code, error");
            LongPreference failureTime = config.uploadState.lastFailureTime;
            config.getClock().getClass();
            failureTime.set(System.currentTimeMillis());
            // 503 and 429 also stamp the backoff time. Every other failure only stamps the failure
            // time.
            if (i == 503 || i == 429) {
                LongPreference backoffTime = config.uploadState.lastBackoffTime;
                config.getClock().getClass();
                backoffTime.set(System.currentTimeMillis());
            }
            QueueStore store = config.queueStore;
            ReferrerConfig.checkReady(store);
            // On failure the rows stay queued and only their failure is recorded.
            store.recordFailure(arrayList);
            config.scheduleNext();
        } finally {
            config.uploading = false;
            config.finishUpload();
        }
    }

    @Override
    public int getParentEnd() {
        LayoutManagerState layoutManagerState = (LayoutManagerState) target;
        // For example, width 400 with right padding 16 gives 384.
        return layoutManagerState.width - layoutManagerState.getPaddingRight();
    }

    /**
     * Only one axis receives the velocity, and the first check that holds wins. A velocity that
     * truncates to 0 (for example 0.7) starts no fling and returns false.
     */
    @Override
    public boolean startFling(float f) {
        RecyclerView recyclerView = (RecyclerView) target;
        int i = 0;
        int i2 = 0;
        if (recyclerView.y.e()) {
            i2 = (int) f;
        } else if (recyclerView.y.d()) {
            i = (int) f;
        }
        if (i == 0 && i2 == 0) {
            return false;
        }
        recyclerView.r0();
        return recyclerView.K(i, i2, 0, Integer.MAX_VALUE);
    }

    /**
     * Includes the decoration inset and margin; for example, left 50, inset 4, margin 8 gives 38.
     */
    @Override
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ChildLayoutParams) view.getLayoutParams();
        return view.getLeft() - ((ChildLayoutParams) view.getLayoutParams()).decorInsets.left - layoutParams.leftMargin;
    }

    @Override
    public DataLoader build(BitmapPalette factories) {
        return new ResourceAssetLoader((Resources) target, factories.loaderFor(Uri.class, AssetFileDescriptor.class));
    }

    @Override
    public void onServiceDisconnected() {
        Logger2.debug("===---===", "onBillingServiceDisconnected");
    }

    @Override
    public View getChildAt(int i) {
        return ((LayoutManagerState) target).getChildAt(i);
    }

    @Override
    public int getParentStart() {
        return ((LayoutManagerState) target).getPaddingLeft();
    }

    /**
     * Includes the decoration inset and margin; for example, right 200, inset 4, margin 8 gives
     * 212.
     */
    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ChildLayoutParams) view.getLayoutParams();
        return view.getRight() + ((ChildLayoutParams) view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
    }

    /**
     * Menu listeners are told only when the overflow is not showing. The mode-change callback runs
     * either way.
     */
    @Override
    public void onDestroyActionMode(ToolbarMenu menu) {
        Toolbar toolbar = (Toolbar) target;
        commentDrawableIds actionMenuPresenter = toolbar.c.E;
        if (actionMenuPresenter == null || !actionMenuPresenter.isOverflowShowing()) {
            // Iterating a CopyOnWriteArrayList tolerates listeners being added or removed during
            // the loop.
            for (ConfigHolder holder : (CopyOnWriteArrayList<ConfigHolder>) toolbar.R.n) {
                holder.settings.onPrepareMenu(menu);
            }
        }
        DateSelectedCallback callback = toolbar.c0;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    /**
     * Returns the negated factor for the axis whose check holds first, and 0 when neither holds.
     */
    @Override
    public float getScrollFactor() {
        RecyclerView recyclerView = (RecyclerView) target;
        if (recyclerView.y.e()) {
            return -recyclerView.m0;
        }
        if (recyclerView.y.d()) {
            return -recyclerView.l0;
        }
        return 0.0F;
    }

    @Override
    public void stopFling() {
        ((RecyclerView) target).r0();
    }

    /**
     * One request returns several sections keyed by API path. They are parsed in order: user info,
     * tags, subscriptions, stream preferences. Each section runs only while session.active is
     * still true. A later failure leaves the items already added in place but marks the session
     * inactive.
     */
    public SessionState fetchBootstrap() {
        SessionState session = new SessionState();
        Vector items = session.items;
        session.active = true;
        InoReaderApiClient apiClient = new InoReaderApiClient();
        // Converts 56 dp to pixels; for example, density 2.0 gives 112.
        int pictureSize = (int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * 56.0F);
        int fs = ActionTags.readerFs;
        String url = ErrorLogger.appendAndBuild(new StringBuilder().append(InoReaderApp.apiBaseUrl).append("bootstrap?ino=reader&fs=").append(fs)
                .append("&profilePictureSize="), pictureSize, "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
        JSONObject response = null;
        UserProfile profile;
        try {
            response = apiClient.fetchJson(url, null);
            if (response == null) {
                session.active = false;
                return session;
            }
            JSONObject userInfo = response.getJSONObject("reader/api/0/user-info");
            if (userInfo == null) {
                session.active = false;
                return session;
            }
            profile = new UserProfile();
            if (!userInfo.isNull("userId")) {
                profile.userId = userInfo.getString("userId");
            }
            if (!userInfo.isNull("userName")) {
                profile.userName = userInfo.getString("userName");
            }
            if (!userInfo.isNull("userProfileId")) {
                profile.userProfileId = userInfo.getString("userProfileId");
            }
            if (!userInfo.isNull("userEmail")) {
                profile.userEmail = userInfo.getString("userEmail");
            }
            if (!userInfo.isNull("isBloggerUser")) {
                profile.bloggerUser = userInfo.getBoolean("isBloggerUser");
            }
            if (!userInfo.isNull("signupTimeSec")) {
                profile.signupTimeSec = userInfo.getInt("signupTimeSec");
            }
            if (!userInfo.isNull("isMultiLoginEnabled")) {
                profile.multiLoginEnabled = userInfo.getBoolean("isMultiLoginEnabled");
            }
            if (!userInfo.isNull("confirmed")) {
                profile.confirmed = userInfo.getString("confirmed");
            }
            if (!userInfo.isNull("registeredOn")) {
                profile.registeredOn = userInfo.getString("registeredOn");
            }
            if (!userInfo.isNull("confirmedOn")) {
                profile.confirmedOn = userInfo.getString("confirmedOn");
            }
            if (!userInfo.isNull("accountTypeValidUntil")) {
                profile.accountTypeValidUntil = userInfo.getString("accountTypeValidUntil");
            }
            if (!userInfo.isNull("timezone")) {
                profile.timezone = userInfo.getString("timezone");
            }
            if (!userInfo.isNull("locale")) {
                profile.locale = userInfo.getString("locale");
            }
            if (!userInfo.isNull("dateFormat")) {
                profile.dateFormat = userInfo.getString("dateFormat");
            }
            if (!userInfo.isNull("disableSocial")) {
                // A value that does not parse as an integer is stored as "0"; for example, "1"
                // stays "1" and "yes" becomes "0".
                int disableSocial = 0;
                try {
                    disableSocial = Integer.valueOf(userInfo.getString("disableSocial"));
                } catch (NumberFormatException e) {
                }
                profile.disableSocial = "" + disableSocial;
            }
            if (!userInfo.isNull("imageProxyEnabled")) {
                int imageProxyEnabled = 0;
                try {
                    imageProxyEnabled = Integer.valueOf(userInfo.getString("imageProxyEnabled"));
                } catch (NumberFormatException e) {
                }
                profile.imageProxyEnabled = "" + imageProxyEnabled;
            }
            if (!userInfo.isNull("separateTags")) {
                profile.separateTags = userInfo.getString("separateTags");
            }
            if (!userInfo.isNull("adsEnabled")) {
                userInfo.getString("adsEnabled");
            }
            if (!userInfo.isNull("unreadCountLimit")) {
                profile.unreadCountLimit = userInfo.getString("unreadCountLimit");
            }
            if (!userInfo.isNull("subscriptionsLimit")) {
                profile.subscriptionsLimit = userInfo.getString("subscriptionsLimit");
            }
            if (!userInfo.isNull("subscriptionsCount")) {
                profile.subscriptionsCount = userInfo.getString("subscriptionsCount");
            }
            if (!userInfo.isNull("subscriptionsLimitPro")) {
                profile.subscriptionsLimitPro = userInfo.getString("subscriptionsLimitPro");
            }
            if (!userInfo.isNull("profilePicture")) {
                profile.profilePicture = userInfo.getString("profilePicture");
            }
            if (!userInfo.isNull("accountType")) {
                profile.accountType = userInfo.getString("accountType");
            }
            if (!userInfo.isNull("connectedAccounts")) {
                JSONArray accounts = userInfo.getJSONArray("connectedAccounts");
                for (int i = 0; i < accounts.length(); i++) {
                    profile.connectedAccounts.add(accounts.optString(i));
                }
            }
            if (!userInfo.isNull("connectedUsers")) {
                JSONArray users = userInfo.getJSONArray("connectedUsers");
                for (int i = 0; i < users.length(); i++) {
                    BlockedUser user = new BlockedUser();
                    JSONObject userJson = users.getJSONObject(i);
                    if (!userJson.isNull("userId")) {
                        user.userId = userJson.getInt("userId");
                    }
                    if (!userJson.isNull("isSubscriber")) {
                        user.subscriber = userJson.getBoolean("isSubscriber");
                    }
                    if (!userJson.isNull("isSubscribedTo")) {
                        user.subscribedTo = userJson.getBoolean("isSubscribedTo");
                    }
                    // Mutual is set only when both flags are true. Otherwise it keeps its
                    // constructed value.
                    if (user.subscriber && user.subscribedTo) {
                        user.mutual = true;
                    }
                    profile.connectedUsers.add(user);
                }
            }
            if (!userInfo.isNull("teams")) {
                JSONArray teams = userInfo.getJSONArray("teams");
                for (int i = 0; i < teams.length(); i++) {
                    LabelInfo team = new LabelInfo();
                    JSONObject teamJson = teams.getJSONObject(i);
                    if (!teamJson.isNull("id")) {
                        team.id = teamJson.getString("id");
                    }
                    if (!teamJson.isNull("name")) {
                        team.name = teamJson.getString("name");
                    }
                    profile.teams.add(team);
                }
            }
            // Unlike the fields above, these fall back to "" or 0 when absent.
            profile.promoText = !userInfo.isNull("promoText") ? userInfo.getString("promoText") : "";
            profile.promoColor = !userInfo.isNull("promoColor") ? userInfo.getString("promoColor") : "";
            profile.promoBgColor = !userInfo.isNull("promoBgColor") ? userInfo.getString("promoBgColor") : "";
            profile.articleTranslations = !userInfo.isNull("articleTranslations") ? userInfo.getInt("articleTranslations") : 0;
            profile.articleTranslateTo = !userInfo.isNull("articleTranslateTo") ? userInfo.getString("articleTranslateTo") : "";
            profile.articleTranslateFrom = !userInfo.isNull("articleTranslateFrom") ? userInfo.getString("articleTranslateFrom") : "";
            if (!userInfo.isNull("name")) {
                profile.name = userInfo.getString("name");
            }
            if (!userInfo.isNull("summary")) {
                profile.summary = userInfo.getString("summary");
            }
        } catch (JSONException e) {
            // Any parse error discards the whole profile. Nothing is saved, and the later sections
            // are skipped.
            ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            profile = null;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            profile = null;
        }
        if (profile != null) {
            session.queue = profile;
            InoReaderApp.database.setParamValue("userId", profile.userId);
            InoReaderApp.database.setUserInfo(profile);
            // This runs outside the try blocks. A non-empty limit must be numeric, or parseInt's
            // NumberFormatException leaves the method.
            if (!session.queue.unreadCountLimit.equals("")) {
                InoReaderApp.saveUnreadCountLimit2(InoReaderApp.appContext, Integer.parseInt(session.queue.unreadCountLimit));
                InoReaderApp.unreadCountLimit = Integer.parseInt(session.queue.unreadCountLimit);
            }
        } else {
            session.active = false;
        }
        if (session.active) {
            try {
                JSONObject tagList = response.getJSONObject("reader/api/0/tag/list");
                if (tagList == null) {
                    session.active = false;
                    return session;
                }
                JSONArray tags = tagList.getJSONArray("tags");
                if (tags == null) {
                    session.active = false;
                    return session;
                }
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    ArticleState articleState = new ArticleState();
                    if (!tag.isNull("id")) {
                        // Tags with an id that is not a label are skipped
                        if (!tag.getString("id").contains("/label/")) {
                            continue;
                        }
                        articleState.label = tag.getString("id");
                        // Keeps the text after the last "/label/"; for example,
                        // "user/1/label/News" becomes "News".
                        articleState.link = articleState.label.substring(articleState.label.lastIndexOf("/label/") + "/label/".length());
                    }
                    if (!tag.isNull("sortid")) {
                        articleState.summary = tag.getString("sortid");
                    }
                    if (!tag.isNull("unread_count")) {
                        articleState.priority = tag.getInt("unread_count");
                    }
                    if (!tag.isNull("unseen_count")) {
                        articleState.totalCount = tag.getInt("unseen_count");
                    }
                    if (!tag.isNull("type")) {
                        articleState.thumbnail = tag.getString("type");
                    }
                    if (!tag.isNull("feedType")) {
                        articleState.token = tag.getString("feedType");
                    }
                    if (!tag.isNull("filter_rule_id")) {
                        articleState.cursor = String.valueOf(tag.getInt("filter_rule_id"));
                    }
                    if (!tag.isNull("filter_rule_state")) {
                        articleState.retries = tag.getInt("filter_rule_state");
                    }
                    if (articleState.thumbnail.equals("tag")) {
                        articleState.link = AppUtils2.stripTagPrefix(articleState.link);
                    }
                    items.add(articleState);
                }
            } catch (JSONException e) {
                ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                session.active = false;
            } catch (Exception e) {
                session.active = false;
                ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            }
            if (session.active) {
                try {
                    JSONObject subscriptionList = response.getJSONObject("reader/api/0/subscription/list");
                    if (subscriptionList == null) {
                        session.active = false;
                        return session;
                    }
                    JSONArray subscriptions = subscriptionList.getJSONArray("subscriptions");
                    if (subscriptions == null) {
                        session.active = false;
                        return session;
                    }
                    int unreadTotal = 0;
                    for (int i = 0; i < subscriptions.length(); i++) {
                        JSONObject subscription = subscriptions.getJSONObject(i);
                        ArticleState articleState = new ArticleState();
                        if (!subscription.isNull("id")) {
                            articleState.label = subscription.getString("id");
                        }
                        if (!subscription.isNull("sortid")) {
                            articleState.summary = subscription.getString("sortid");
                        }
                        if (!subscription.isNull("title")) {
                            // Titles are HTML-decoded; for example, "A &amp; B" becomes "A & B".
                            articleState.link = Html.fromHtml(subscription.getString("title")).toString();
                        }
                        if (!subscription.isNull("firstitemmsec")) {
                            // The time arrives as a string. A non-numeric value throws
                            // NumberFormatException, and the generic catch then marks the session
                            // inactive.
                            articleState.timestamp = Long.parseLong(subscription.getString("firstitemmsec"));
                        }
                        if (!subscription.isNull("url")) {
                            articleState.author = subscription.getString("url");
                        }
                        if (!subscription.isNull("htmlUrl")) {
                            articleState.source = subscription.getString("htmlUrl");
                        }
                        if (!subscription.isNull("iconUrl")) {
                            articleState.iconUrl = subscription.getString("iconUrl");
                        }
                        if (!subscription.isNull("categories")) {
                            JSONArray categories = subscription.getJSONArray("categories");
                            for (int j = 0; j < categories.length(); j++) {
                                InoCategory category = new InoCategory();
                                JSONObject categoryJson = categories.getJSONObject(j);
                                if (!categoryJson.isNull("id")) {
                                    category.id = categoryJson.getString("id");
                                }
                                if (!categoryJson.isNull("label")) {
                                    category.label = categoryJson.getString("label");
                                }
                                articleState.entries.add(category);
                            }
                        }
                        if (!subscription.isNull("unread_count")) {
                            articleState.priority = subscription.getInt("unread_count");
                        }
                        if (!subscription.isNull("unseen_count")) {
                            articleState.totalCount = subscription.getInt("unseen_count");
                        }
                        if (!subscription.isNull("feedType")) {
                            articleState.token = subscription.getString("feedType");
                        }
                        if (!subscription.isNull("filter_rule_id")) {
                            articleState.cursor = String.valueOf(subscription.getInt("filter_rule_id"));
                        }
                        if (!subscription.isNull("filter_rule_state")) {
                            articleState.retries = subscription.getInt("filter_rule_state");
                        }
                        // The unread total counts only ids starting with "feed/"; for example,
                        // feeds with 3 and 5 unread give 8.
                        if (articleState.label.startsWith("feed/")) {
                            unreadTotal += articleState.priority;
                        }
                        if (articleState.thumbnail.equals("tag")) {
                            articleState.link = AppUtils2.stripTagPrefix(articleState.link);
                        }
                        items.add(articleState);
                    }
                    Handler handler = InoReaderApp.mainHandler;
                    if (handler != null) {
                        try {
                            // The total goes to the main thread, and a failure to post is ignored.
                            handler.post(new ViewUpdateTask(this, unreadTotal, 11));
                        } catch (Exception e) {
                        }
                    }
                    // The counts array must have at least one element, or a JSONException marks
                    // the session inactive. The count is not overwritten while the feed sync job
                    // is running.
                    JSONObject counts = subscriptionList.getJSONArray("counts").getJSONObject(0);
                    if (!counts.isNull("count") && !SyncFeedsService.settings.subscriptionCountLocked) {
                        InoReaderApp.appState.subscriptionCount = counts.getInt("count");
                    }
                } catch (JSONException e) {
                    ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                    session.active = false;
                } catch (Exception e) {
                    session.active = false;
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                }
                if (session.active) {
                    try {
                        JSONObject streamList = response.getJSONObject("reader/api/0/preference/stream/list");
                        if (streamList == null) {
                            session.active = false;
                            return session;
                        }
                        JSONObject streamPrefs = streamList.getJSONObject("streamprefs");
                        if (streamPrefs == null) {
                            session.active = false;
                            return session;
                        }
                        // The root stream's ordering goes to session.token. Every other stream's
                        // ordering goes to the subtitle of the first item whose label equals the
                        // stream id. Streams with no such item are ignored.
                        for (int i = 0; i < streamPrefs.names().length(); i++) {
                            String streamId = (String) streamPrefs.names().get(i);
                            JSONArray prefs = streamPrefs.getJSONArray(streamId);
                            if (streamId.endsWith("state/com.google/root")) {
                                for (int j = 0; j < prefs.length(); j++) {
                                    JSONObject pref = prefs.getJSONObject(j);
                                    if (!pref.isNull("id") && pref.getString("id").contains("subscription-ordering") && !pref.isNull("value")) {
                                        session.token = pref.getString("value");
                                    }
                                }
                            } else {
                                // Stays "" when the stream has no ordering preference. If several
                                // match, the last one wins.
                                String ordering = "";
                                for (int j = 0; j < prefs.length(); j++) {
                                    JSONObject pref = prefs.getJSONObject(j);
                                    if (!pref.isNull("id") && pref.getString("id").contains("subscription-ordering") && !pref.isNull("value")) {
                                        ordering = pref.getString("value");
                                    }
                                }
                                for (int j = 0; j < items.size(); j++) {
                                    if (streamId.equals(((ArticleState) items.get(j)).label)) {
                                        ((ArticleState) items.get(j)).subtitle = ordering;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                        session.active = false;
                    } catch (Exception e) {
                        session.active = false;
                        ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                    }
                    for (int i = 0; i < items.size(); i++) {
                        ((ArticleState) items.get(i)).label.contains("label");
                    }
                }
            }
        }
        return session;
    }

    /**
     * commit() writes synchronously, so the preferences are empty on disk before the constructor
     * returns.
     */
    public synchronized void clearPreferences() {
        SharedPreferences sharedPreferences = (SharedPreferences) target;
        sharedPreferences.edit().clear().commit();
    }

    public TopicHolder(ReferrerConfig config, String s) {
        this.kind = 19;
        this.target = config;
    }

    /**
     * Registers itself as the writer's owner, so the writer can route nested messages back through
     * writeMessage.
     */
    public TopicHolder(DimensionUtils dimensionUtils) {
        this.kind = 17;
        Charset charset = EncodingDefaults.CHARSET;
        this.target = dimensionUtils;
        dimensionUtils.owner = this;
    }

    /**
     * The caller must pass a target whose type matches every method that will be called on this
     * instance.
     */
    public TopicHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
