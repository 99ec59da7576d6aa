/*
 * Gathers the method bodies of one holder type that keeps a kind number and a single untyped
 * target, and each method casts that target to the type its role needs. The roles are unrelated:
 * clearing a preferences store after a restore, saving a built action URL with its time and
 * judging whether it is stale, writing a length-prefixed message field, choosing a schema from two
 * decoder sources, forwarding a billing result, settling an upload of queued rows, measuring a
 * layout's children and parent, flinging a RecyclerView, and passing on status callbacks. A method
 * only works on an object whose constructor stored the matching target type; any other pairing
 * fails with a ClassCastException.
 */
package unnamed.librarycases;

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

import unnamed.*;

// Library code that R8 merged into unnamed.TopicHolder; kept here out of the build: no app job reaches it
final class TopicHolderCases {

    /**
     * Kind 6 binds the target to the "com.google.android.gms.appid" preferences and clears them
     * when they look restored. The marker file sits in the directory from getNoBackupDir. Once the
     * marker exists, the constructor returns at once, so the restore check runs only until the
     * marker has been created.
     */
    public TopicHolder(Context context) {
        this.kind = 6;
        this.target = context.getSharedPreferences("com.google.android.gms.appid", 0);
        File noBackupDir = FileDirs.getNoBackupDir(context);
        File markerFile = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
        if (markerFile.exists()) {
            return;
        }
        try {
            // A missing marker with existing preferences means the state was restored from a backup
            if (markerFile.createNewFile()) {
                // Locks this, the same monitor that the synchronized clearPreferences takes, so
                // the emptiness check does not overlap a clear.
                synchronized (this) {
                    boolean hadPrefs = !((SharedPreferences) target).getAll().isEmpty();
                    if (!hadPrefs) {
                        return;
                    }
                }
                Log.i("FirebaseMessaging", "App restored, clearing state");
                clearPreferences();
            }
        } catch (IOException e) {
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
            }
        }
    }

    /**
     * Builds a path-plus-query string from the event name and every bundle key, then stores it
     * with the current wall-clock time. Example: name "" with params {a="1"} gives the path "auto"
     * and stores "auto?a=1". Runs on the worker thread only.
     */
    public void storeRequestUrl(String eventName, Bundle params) {
        AnalyticsRuntime runtime = (AnalyticsRuntime) target;
        SyncState syncState = runtime.syncState;
        ActivityHost host = runtime.activityHost;
        AnalyticsRuntime.requireActive(host);
        host.checkOnWorkerThread();
        // A restricted runtime stores nothing and keeps any earlier URL and time.
        if (runtime.isRestricted()) {
            return;
        }
        String actionName = null;
        // An empty bundle leaves actionName null, so nothing is stored even when eventName is set.
        if (!params.isEmpty()) {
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
            // The URL is written before its time. hasLastSync and isSyncDue read only the time, so
            // a time above zero means a URL has been saved.
            syncState.storedUrl.set(actionName);
            AnalyticsRuntime.requireInitialized(syncState);
            LongPreference urlTime = syncState.storedUrlTime;
            // The clock is only null-checked here; the time comes straight from
            // System.currentTimeMillis.
            runtime.clock.getClass();
            urlTime.set(System.currentTimeMillis());
        }
    }

    /**
     * True once a stored time above 0 exists. The time stays 0 or below until storeRequestUrl
     * saves a URL.
     */
    public boolean hasLastSync() {
        SyncState syncState = ((AnalyticsRuntime) target).syncState;
        AnalyticsRuntime.requireInitialized(syncState);
        return syncState.storedUrlTime.get() > 0L;
    }

    /**
     * Due only when a time was stored and more than STORED_URL_TTL has passed since. Example:
     * stored 1000, now 5000, TTL 3000 gives 4000 > 3000, so it is due. A gap exactly equal to the
     * TTL is not due.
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
     * Writes a length-delimited field (wire type 2): first the tag, then the message size from
     * message.c(schema) as a varint, then the body through this holder. The size must come before
     * the body, so it is computed first.
     */
    public void writeMessage(int fieldNumber, Object value, SerializationSchema schema) throws zzfa {
        DimensionUtils output = (DimensionUtils) target;
        com.google.android.gms.internal.play_billing.h message = (com.google.android.gms.internal.play_billing.h) value;
        output.writeTag(fieldNumber, 2);
        output.writeVarint(message.c(schema));
        schema.writeTo(message, this);
    }

    @Override
    public MessageSchema2 schemaFor(Class cls) {
        // Asks the two decoder sources in array order, and the first that supports the class
        // supplies the schema. The target array must hold at least two entries.
        for (int i = 0; i < 2; i++) {
            DecoderSource factory = ((DecoderSource[]) target)[i];
            if (factory.supports(cls)) {
                return factory.schemaFor(cls);
            }
        }
        // Reached only when neither source supports the class; null is returned only if
        // failUnsupported returns normally.
        FirebaseComponentFactory.failUnsupported("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    @Override
    public boolean supports(Class cls) {
        // Uses the same order and test as schemaFor, so it is true exactly when schemaFor would
        // find a factory.
        for (int i = 0; i < 2; i++) {
            if (((DecoderSource[]) target)[i].supports(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onActionItemClicked(ToolbarMenu menu, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onResult(Object obj) {
        // Reads the billing response code from the result intent and passes it, with the intent's
        // extras, to the stored receiver if there is one. It logs when the outcome is not a clean
        // success, then finishes the activity on every path.
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) target;
        ActivityOutcome outcome = (ActivityOutcome) obj;
        Intent intent = outcome.data;
        int responseCode = com.google.android.gms.internal.play_billing.a.e(intent, "ProxyBillingActivityV2").responseCode;
        ResultReceiver resultReceiver = proxyBillingActivityV2.I;
        if (resultReceiver != null) {
            // A null intent sends null extras, not an empty bundle.
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = outcome.resultCode;
        // -1 is Activity.RESULT_OK. Any other result code, or a non-zero billing response, is
        // logged, but the activity still finishes.
        if (resultCode != -1 || responseCode != 0) {
            com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2",
                    "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
        }
        proxyBillingActivityV2.finish();
    }

    @Override
    public void log(String str, int i, Throwable th, byte[] bArr, Map map) {
        ReferrerConfig config = (ReferrerConfig) target;
        config.getWorker().checkOnWorkerThread();
        config.checkInitialized();
        try {
            // A null body counts as empty, so the size logged on success is 0.
            if (bArr == null) {
                bArr = new byte[0];
            }
            ArrayList arrayList = config.pendingUploadIds;
            ArticleParser.checkNotNull(arrayList);
            // The pending id list is taken and cleared at the start. This response then owns the
            // batch, and checkNotNull requires that a batch was pending.
            config.pendingUploadIds = null;
            if ((i == 200 || i == 204) && th == null) {
                try {
                    LongPreference successTime = config.uploadState.lastSuccessTime;
                    config.getClock().getClass();
                    successTime.set(System.currentTimeMillis());
                    config.uploadState.lastFailureTime.set(0L);
                    config.scheduleNext();
                    config.getLog().verbose.logValues(i, bArr.length, "Successful upload. Got network response. code, size");
                    QueueStore store = config.queueStore;
                    ReferrerConfig.checkReady(store);
                    // All deletions share one transaction. setTransactionSuccessful is reached
                    // only after every row has been handled, while the finally below always ends
                    // the transaction.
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
                                    // Each row id must remove exactly one row. A row that is
                                    // already gone (0 deleted) counts as a failure, just like a
                                    // database error.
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
                                // Example: with skippable ids [5], a failed delete of row 5 moves
                                // on to the next row, while a failed delete of row 6 is rethrown
                                // and the transaction is left unmarked.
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
                    config.skippableIds = null;
                    NetworkMonitor networkMonitor = config.networkMonitor;
                    ReferrerConfig.checkReady(networkMonitor);
                    // Uploads continue at once only while the network is up and more is pending.
                    // Otherwise nextUploadTime goes to -1 and scheduleNext is called.
                    if (networkMonitor.isConnected() && config.hasMoreUploads()) {
                        config.uploadNext();
                    } else {
                        config.nextUploadTime = -1L;
                        config.scheduleNext();
                    }
                    config.uploadDisabledTime = 0L;
                    return;
                } catch (SQLiteException e2) {
                    config.getLog().error.logValue(e2, "Database error while trying to delete uploaded bundles");
                    config.getClock().getClass();
                    config.uploadDisabledTime = SystemClock.elapsedRealtime();
                    config.getLog().verbose.logValue(config.uploadDisabledTime, "Disable upload, time");
                    return;
                }
            }
            // Reached for any code other than 200 or 204, or whenever a throwable came with the
            // response.
            config.getLog().verbose.logValues(i, th, "Network upload failed. Will retry later. code, error");
            LongPreference failureTime = config.uploadState.lastFailureTime;
            config.getClock().getClass();
            failureTime.set(System.currentTimeMillis());
            // 503 and 429 also stamp the backoff time, on top of the failure time.
            if (i == 503 || i == 429) {
                LongPreference backoffTime = config.uploadState.lastBackoffTime;
                config.getClock().getClass();
                backoffTime.set(System.currentTimeMillis());
            }
            QueueStore store = config.queueStore;
            ReferrerConfig.checkReady(store);
            store.recordFailure(arrayList);
            config.scheduleNext();
        } finally {
            // Runs on every path, including the early returns, so the uploading flag is always
            // cleared and finishUpload always runs.
            config.uploading = false;
            config.finishUpload();
        }
    }

    @Override
    public int getParentEnd() {
        // Parent end is the width minus the right padding. Example: width 1080 with padding 16
        // gives 1064.
        LayoutManagerState layoutManagerState = (LayoutManagerState) target;
        return layoutManagerState.width - layoutManagerState.getPaddingRight();
    }

    @Override
    public boolean startFling(float f) {
        // Sends the velocity to one axis only. When both y.e() and y.d() are true, e() wins and
        // the value goes to the second argument of K.
        RecyclerView recyclerView = (RecyclerView) target;
        int i = 0;
        int i2 = 0;
        if (recyclerView.y.e()) {
            i2 = (int) f;
        } else if (recyclerView.y.d()) {
            i = (int) f;
        }
        // A velocity that truncates to 0 on the chosen axis, or having neither axis, returns false
        // without touching a running fling.
        if (i == 0 && i2 == 0) {
            return false;
        }
        // The current motion is stopped before the new fling starts.
        recyclerView.r0();
        return recyclerView.K(i, i2, 0, Integer.MAX_VALUE);
    }

    @Override
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ChildLayoutParams) view.getLayoutParams();
        // Start is the left edge less the decoration inset and the left margin. Example: left 100,
        // inset 8, margin 12 gives 80.
        return view.getLeft() - ((ChildLayoutParams) view.getLayoutParams()).decorInsets.left - layoutParams.leftMargin;
    }

    @Override
    public DataLoader build(BitmapPalette factories) {
        return new ResourceAssetLoader((Resources) target, factories.loaderFor(Uri.class, AssetFileDescriptor.class));
    }

    @Override
    public View getChildAt(int i) {
        return ((LayoutManagerState) target).getChildAt(i);
    }

    @Override
    public int getParentStart() {
        // The parent start is just the left padding, mirroring getParentEnd.
        return ((LayoutManagerState) target).getPaddingLeft();
    }

    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ChildLayoutParams) view.getLayoutParams();
        // End is the right edge plus the decoration inset and the right margin. Example: right
        // 500, inset 8, margin 12 gives 520.
        return view.getRight() + ((ChildLayoutParams) view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
    }

    @Override
    public void onDestroyActionMode(ToolbarMenu menu) {
        Toolbar toolbar = (Toolbar) target;
        // Unless the overflow menu is showing, each registered holder's settings get onPrepareMenu
        // for this menu. Iterating a CopyOnWriteArrayList tolerates holders being added or removed
        // during the loop.
        commentDrawableIds actionMenuPresenter = toolbar.c.E;
        if (actionMenuPresenter == null || !actionMenuPresenter.isOverflowShowing()) {
            for (ConfigHolder holder : (CopyOnWriteArrayList<ConfigHolder>) toolbar.R.n) {
                holder.settings.onPrepareMenu(menu);
            }
        }
        // The mode-change callback is told in every case, whether or not the holders were
        // notified.
        DateSelectedCallback callback = toolbar.c0;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    @Override
    public float getScrollFactor() {
        // Checks the axes in the same order as startFling and returns the negated factor for the
        // active axis, or 0 when neither axis applies.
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
     * commit writes synchronously before returning. The lock is shared with the constructor's
     * emptiness check.
     */
    public synchronized void clearPreferences() {
        SharedPreferences sharedPreferences = (SharedPreferences) target;
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Kind 19 keeps only the config; the string argument is not stored.
     */
    public TopicHolder(ReferrerConfig config, String s) {
        this.kind = 19;
        this.target = config;
    }

    /**
     * Kind 17 links both ways. The output keeps this holder as its owner, and writeMessage passes
     * this holder to schemas so that nested writes come back here.
     */
    public TopicHolder(DimensionUtils dimensionUtils) {
        this.kind = 17;
        Charset charset = EncodingDefaults.CHARSET;
        this.target = dimensionUtils;
        dimensionUtils.owner = this;
    }

    @Override
    public void onProgress(int i) {
        StatusListener listener = (StatusListener) target;
        listener.onProgress(i);
    }

    @Override
    public void onCancel() {
        int n = kind;
    }

    @Override
    public void onComplete() {
        StatusListener listener = (StatusListener) target;
        listener.onComplete();
    }
}
