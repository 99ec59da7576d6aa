/*
 * Runs one of several small background jobs, each chosen by a numeric taskId that the constructors
 * set. Every job reads three untyped slots, input, extra and target, and casts them to its own
 * types, so a slot's meaning depends on the case that reads it. Most cases belong to an event
 * pipeline: they clean up and store default event parameters, rewrite or expand events through a
 * per-app config before dispatch, save or remove attributes, and fetch or clear the app instance
 * id. Other cases do an HTTP fetch and post the result back, send a message and release a latch,
 * start an animation, or finish a job.
 */
package unnamed.librarycases;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import com.google.android.gms.internal.measurement.zzd;
import com.google.android.gms.measurement.internal.zzah;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.rules.FilterInfoActivity;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.BackgroundTask4; kept here out of the build: no app job reaches it
final class BackgroundTask4Cases {

    /**
     * Selects the case 9 job; the slots that case9 reads are not filled by this constructor.
     */
    public BackgroundTask4() {
        this.taskId = 9;
    }

    /**
     * Sets up case 14: input holds the view, extra holds the DelayedTask2 state and target holds
     * the animator that case14 starts once that state is applied.
     */
    public BackgroundTask4(View v, InsetsAnimation anim, DelayedTask2 task, ValueAnimator va) {
        this.taskId = 14;
        this.input = v;
        this.extra = task;
        this.target = va;
    }

    /**
     * Sets up case 23: extra holds the owner whose host supplies the task runner and config, and
     * input holds the URL that case23 opens. The string is only passed to requireNonEmpty and is
     * not stored.
     */
    public BackgroundTask4(AppHolder owner, String urlString, URL url, MultiTaskHandler callback) {
        this.taskId = 23;
        this.extra = owner;
        ServiceHelper.requireNonEmpty(urlString);
        this.input = url;
        this.target = callback;
    }

    /**
     * Calls the LoaderCallable in input and posts its result to the Handler in target, wrapped
     * with the TaskHolder from extra and code 11. If the call throws, the exception is dropped and
     * null is posted instead, so the handler side receives a post whether or not the call
     * succeeds.
     */
    void case9() {
            case 9: {
                Object value = null;
                try {
                    value = ((LoaderCallable) this.input).call();
                } catch (Exception ignored) {
                }
                TaskHolder holder = (TaskHolder) this.extra;
                ((Handler) this.target).post(new TaskRunnable(holder, value, 11, false));
                return;
            }
    }

    /**
     * Applies the DelayedTask2 state to the view first and only then starts the animator, so the
     * animation begins from the applied state.
     */
    void case14() {
            case 14: {
                InsetsAnimationUtils.applyState((View) this.input, (DelayedTask2) this.extra);
                ((ValueAnimator) this.target).start();
                return;
            }
    }

    /**
     * Stores the default event parameters for the package in extra: cleans up the bundle in
     * target, converts it to a message, serializes it and writes it to the default_event_params
     * table. It must run on the worker thread of an initialized event store, which the checks
     * below require.
     */
    void case17() {
            case 17: {
                TaskScope taskScope = (TaskScope) this.input;
                String packageName = (String) this.extra;
                Bundle params = (Bundle) this.target;
                EventStore eventStore = taskScope.referrerConfig.eventStore;
                ReferrerConfig.requireInitialized(eventStore);
                eventStore.checkWorkerThread();
                eventStore.checkInitialized();
                AppHost appHost = (AppHost) eventStore.host;
                ServiceHelper.requireNonEmpty(packageName);
                ServiceHelper.requireNonEmpty("dep");
                TextUtils.isEmpty("");
                PurchaseParams purchaseParams;
                // A null or empty bundle takes the else branch and stores an event with no
                // parameters, so the row is still written.
                if (params != null && !params.isEmpty()) {
                    // The cleanup works on a copy, so removing entries never changes the caller's
                    // bundle.
                    Bundle sanitized = new Bundle(params);
                    Iterator<String> keys = sanitized.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Entries are removed through the iterator and not the bundle, because
                        // removing from the key set while the loop walks it would break the
                        // iteration.
                        if (key == null) {
                            CrashReport crashReport = appHost.crashReport;
                            AppHost.requireService(crashReport);
                            crashReport.errorLog.log("Param name can't be null");
                            keys.remove();
                            continue;
                        }
                        EventManager eventManager = appHost.eventManager;
                        AppHost.requireComponent(eventManager);
                        // A value that normalizeValue turns into null is dropped with a log line.
                        // Any other value is written back under the same key, replacing the raw
                        // value with its normalized form.
                        Object normalized = eventManager.normalizeValue(sanitized.get(key), key);
                        if (normalized == null) {
                            CrashReport crashReport = appHost.crashReport;
                            AppHost.requireService(crashReport);
                            crashReport.infoLog.logArg(appHost.eventNames.formatParamName(key), "Param value can't be null");
                            keys.remove();
                        } else {
                            EventManager eventManager2 = appHost.eventManager;
                            AppHost.requireComponent(eventManager2);
                            eventManager2.putValue(sanitized, key, normalized);
                        }
                    }
                    purchaseParams = new PurchaseParams(sanitized);
                } else {
                    Bundle empty = new Bundle();
                    purchaseParams = new PurchaseParams(empty);
                }
                BaseBundle bundle = purchaseParams.bundle;
                EventBuilder eventBuilder = eventStore.referrerConfig.eventBuilder;
                ReferrerConfig.requireInitialized(eventBuilder);
                EventBuilderRaw timedEventBuilder = com.google.android.gms.internal.measurement.o.p();
                // The builder has to copy its message before the first change, so the message it
                // holds is not modified in place.
                if (timedEventBuilder.needsCopy) {
                    timedEventBuilder.copyOnWrite();
                    timedEventBuilder.needsCopy = false;
                }
                com.google.android.gms.internal.measurement.o.A(0L, (com.google.android.gms.internal.measurement.o) timedEventBuilder.message);
                // Each remaining key becomes one parameter message. For example, a bundle {a=1,
                // b="x"} that passes cleanup yields two parameters, named a and b, each with its
                // value.
                for (String key : bundle.keySet()) {
                    ParamBuilder paramBuilder = com.google.android.gms.internal.measurement.q.p();
                    paramBuilder.setName(key);
                    Object value = bundle.get(key);
                    ServiceHelper.checkNotNull(value);
                    eventBuilder.addParamValue(paramBuilder, value);
                    timedEventBuilder.addParam(paramBuilder);
                }
                // The serialized bytes are stored as the parameters column, and their length is
                // what the debug log reports as the data size.
                byte[] eventBytes = ((com.google.android.gms.internal.measurement.o) timedEventBuilder.build()).b();
                CrashReport crashReport = appHost.crashReport;
                AppHost.requireService(crashReport);
                crashReport.debugLog.logArgs(appHost.eventNames.formatName(packageName), eventBytes.length, "Saving default event parameters, appId, data size");
                ContentValues values = new ContentValues();
                values.put("app_id", packageName);
                values.put("parameters", eventBytes);
                try {
                    // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that
                    // conflicts on a unique key is replaced instead of failing. The call returns
                    // -1 when nothing is inserted.
                    long inserted = eventStore.getDatabase().insertWithOnConflict("default_event_params", null, values, 5);
                    if (inserted == -1L) {
                        AppHost.requireService(crashReport);
                        crashReport.errorLog.logArg(CrashReport.loggableAppId(packageName), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException exception) {
                    AppHost.requireService(crashReport);
                    crashReport.errorLog.logArgs(CrashReport.loggableAppId(packageName), exception, "Error storing default event parameters. appId");
                }
                return;
            }
    }

    /**
     * Reports that the intent in the ParamHolder was handled. It reads the message id, sends a
     * message that carries it when one is present, and attaches a listener that holds the latch in
     * target to the result.
     */
    void case18() {
            case 18: {
                AsyncResult messageId;
                ParamHolder holder = (ParamHolder) this.extra;
                Intent intent = holder.intent;
                // The id is read from google.message_id first, with message_id as the fallback.
                String googleMessageId = intent.getStringExtra("google.message_id");
                if (googleMessageId == null) {
                    googleMessageId = intent.getStringExtra("message_id");
                }
                // Without an id, nothing is sent and an already completed null result stands in
                // for the send. Both branches end with an AsyncResult, so the latch listener is
                // attached in either case.
                if (TextUtils.isEmpty(googleMessageId)) {
                    messageId = ExternalLinks.completed(null);
                } else {
                    Bundle bundle = new Bundle();
                    Intent messageIntent = holder.intent;
                    String messageIdExtra = messageIntent.getStringExtra("google.message_id");
                    if (messageIdExtra == null) {
                        messageIdExtra = messageIntent.getStringExtra("message_id");
                    }
                    bundle.putString("google.message_id", messageIdExtra);
                    Intent productIntent = holder.intent;
                    Object productExtra = null;
                    // The product id is copied only when the intent has that extra. Otherwise
                    // getIntExtra would return the default 0, and a missing id could not be told
                    // apart from a real 0.
                    if (productIntent.hasExtra("google.product_id")) {
                        productExtra = productIntent.getIntExtra("google.product_id", 0);
                    }
                    if (productExtra != null) {
                        bundle.putInt("google.product_id", (Integer) productExtra);
                    }
                    Context context = (Context) this.input;
                    bundle.putBoolean("supports_message_handled", true);
                    MessageQueue queue = MessageQueue.getInstance(context);
                    int id;
                    // The id is taken and incremented while the queue's lock is held, so
                    // concurrent callers each get a different message id.
                    synchronized (queue) {
                        id = queue.nextId++;
                    }
                    messageId = queue.send(new MessageTask(id, 2, bundle, 0));
                }
                CountDownLatch latch = (CountDownLatch) this.target;
                messageId.addListener(TaskExecutor.instance, new MultiTaskHandler(25, latch));
                return;
            }
    }

    /**
     * Applies the EventHolder change: a null attribute value removes the stored holder for the
     * SafeParcelData in extra, and any other value saves it.
     */
    void case19() {
            case 19: {
                SafeParcelData start = (SafeParcelData) this.extra;
                ReferrerConfig referrerConfig = ((TaskScope) this.target).referrerConfig;
                referrerConfig.ensureInitialized();
                EventHolder eventHolder = (EventHolder) this.input;
                Object value = eventHolder.attribute.getValue();
                if (value == null) {
                    referrerConfig.removeHolder(eventHolder, start);
                } else {
                    referrerConfig.saveHolder(eventHolder, start);
                }
                return;
            }
    }

    /**
     * Sends the event in input through dispatchEvent. First it may rename a campaign event, then
     * it may let the per-app config in eesCache rewrite the event or add more events. Each branch
     * that cannot apply the config dispatches the event unchanged, so the event is dispatched in
     * every branch.
     */
    void case20() {
            case 20: {
                TaskScope taskScope = (TaskScope) this.target;
                ReferrerConfig referrerConfig = taskScope.referrerConfig;
                EventParams event = (EventParams) this.input;
                String name = event.name;
                PurchaseParams params = event.params;
                // A _cmp event whose _cis source is "referrer broadcast" or "referrer API" is
                // replaced by a _cmpx event. The new event keeps the same params, origin and
                // timestamp, and every later step uses it.
                if ("_cmp".equals(name) && params != null) {
                    BaseBundle bundle = params.bundle;
                    if (bundle.size() != 0) {
                        String source = bundle.getString("_cis");
                        if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                            referrerConfig.getCrashReport().noticeLog.logArg(event.toString(), "Event has been filtered ");
                            PurchaseParams renamed = event.params;
                            String origin = event.origin;
                            long timestamp = event.timestamp;
                            event = new EventParams("_cmpx", renamed, origin, timestamp);
                        }
                    }
                }
                EventParams eventParams = event;
                String eventName = eventParams.name;
                SafeParcelData sourceConfig = (SafeParcelData) this.extra;
                ConfigStore configStore = referrerConfig.configStore;
                EventBuilder eventBuilder = referrerConfig.eventBuilder;
                ReferrerConfig.requireInitialized(configStore);
                String appId = sourceConfig.appId;
                // Without an app id, no config can be looked up, so the event goes out as it is.
                if (TextUtils.isEmpty(appId)) {
                    taskScope.dispatchEvent(eventParams, sourceConfig);
                    return;
                }
                com.google.android.gms.internal.measurement.i remoteConfig = (com.google.android.gms.internal.measurement.i) configStore.configs.get(appId);
                if (remoteConfig == null || remoteConfig.l() == 0) {
                    taskScope.dispatchEvent(eventParams, sourceConfig);
                    return;
                }
                referrerConfig.getCrashReport().debugLog.logArg(appId, "EES config found for");
                ConfigStore store = referrerConfig.configStore;
                ReferrerConfig.requireInitialized(store);
                EesConfigHolder eesData = null;
                if (!TextUtils.isEmpty(appId)) {
                    eesData = (EesConfigHolder) store.eesCache.lookup(appId);
                }
                if (eesData == null) {
                    referrerConfig.getCrashReport().debugLog.logArg(appId, "EES not loaded for");
                    taskScope.dispatchEvent(eventParams, sourceConfig);
                    return;
                }
                PreferenceStore edited = eesData.state;
                boolean applied;
                try {
                    ReferrerConfig.requireInitialized(eventBuilder);
                    HashMap paramsMap = EventBuilder.toMap(eventParams.params.toBundle(), true);
                    // findMapping turns the event name into its name from ToastUtil.targetNames
                    // when it is listed in ToastUtil.sourceNames. Otherwise the original name is
                    // kept.
                    String safeName = SafeParcelHelper.findMapping(eventName, ToastUtil.sourceNames, ToastUtil.targetNames);
                    if (safeName == null) {
                        safeName = eventName;
                    }
                    ParamEvent paramEvent = new ParamEvent(safeName, eventParams.timestamp, paramsMap);
                    applied = eesData.process(paramEvent);
                } catch (zzd error) {
                    referrerConfig.getCrashReport().errorLog.logArgs(sourceConfig.loggedAppId, eventName, "EES error. appId, eventName");
                    applied = false;
                }
                if (!applied) {
                    referrerConfig.getCrashReport().debugLog.logArg(eventName, "EES was not applied to event");
                    taskScope.dispatchEvent(eventParams, sourceConfig);
                    return;
                }
                // The edited form is dispatched only when it differs from the original. An applied
                // config that changes nothing still dispatches the original event once.
                if (!((ParamEvent) edited.current).equals((ParamEvent) edited.original)) {
                    referrerConfig.getCrashReport().debugLog.logArg(eventName, "EES edited event");
                    ReferrerConfig.requireInitialized(eventBuilder);
                    EventParams paramsToSend = EventBuilder.toEventParams((ParamEvent) edited.current);
                    taskScope.dispatchEvent(paramsToSend, sourceConfig);
                } else {
                    taskScope.dispatchEvent(eventParams, sourceConfig);
                }
                if (((ArrayList) edited.added).isEmpty()) {
                    return;
                }
                // Events the config added are dispatched after the main event, in list order. For
                // example, one added event leads to two dispatchEvent calls in total.
                ArrayList linked = (ArrayList) edited.added;
                int size = linked.size();
                for (int index = 0; index < size; index++) {
                    ParamEvent newEvent = (ParamEvent) linked.get(index);
                    referrerConfig.getCrashReport().debugLog.logArg(newEvent.name, "EES logging created event");
                    ReferrerConfig.requireInitialized(eventBuilder);
                    EventParams created = EventBuilder.toEventParams(newEvent);
                    taskScope.dispatchEvent(created, sourceConfig);
                }
                return;
            }
    }

    /**
     * Passes the event in input and the string in extra to processEvent, after the config has been
     * made ready.
     */
    void case21() {
            case 21: {
                ReferrerConfig referrerConfig = ((TaskScope) this.target).referrerConfig;
                referrerConfig.ensureInitialized();
                referrerConfig.processEvent((EventParams) this.input, (String) this.extra);
                return;
            }
    }

    /**
     * Applies the UserAttribute change for the SafeParcelData in extra: a null value removes the
     * attribute, and any other value saves it.
     */
    void case22() {
            case 22: {
                SafeParcelData safeParcelData = (SafeParcelData) this.extra;
                ReferrerConfig config = ((TaskScope) this.target).referrerConfig;
                config.ensureInitialized();
                UserAttribute attribute = (UserAttribute) this.input;
                Object value = attribute.getValue();
                if (value == null) {
                    config.removeAttribute(attribute, safeParcelData);
                } else {
                    config.saveAttribute(attribute, safeParcelData);
                }
                return;
            }
    }

    /**
     * Fetches the URL in input with a plain request and hands the status, any IOException, the
     * body and the headers to deliverResult. It must run on the task runner's worker thread, which
     * ensureWorkerThread checks.
     */
    void case23() {
            case 23: {
                AppHolderBase holder = (AppHolder) this.extra;
                AppHost appHost = (AppHost) holder.host;
                AppHost scopedHost = (AppHost) holder.host;
                ServiceTaskRunner taskRunner = appHost.taskRunner;
                AppHost.requireService(taskRunner);
                taskRunner.ensureWorkerThread();
                // statusCode stays 0 and headers stays null when the failure comes before a
                // response, so the receiver can tell that no response arrived.
                int statusCode = 0;
                byte[] body;
                HttpURLConnection connection = null;
                Map<String, List<String>> headers = null;
                try {
                    URL url = (URL) this.input;
                    URLConnection urlConnection = url.openConnection();
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    connection = (HttpURLConnection) urlConnection;
                    connection.setDefaultUseCaches(false);
                    ConnectionConfig config = scopedHost.config;
                    // The connect timeout is 60000 ms and the read timeout 61000 ms. Redirects are
                    // not followed, so a 3xx response is reported as it is.
                    connection.setConnectTimeout(60000);
                    config = scopedHost.config;
                    connection.setReadTimeout(61000);
                    connection.setInstanceFollowRedirects(false);
                    connection.setDoInput(true);
                    statusCode = connection.getResponseCode();
                    headers = connection.getHeaderFields();
                    InputStream inputStream = null;
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // HttpURLConnection.getInputStream throws IOException for error statuses
                        // such as 404. Such a response therefore takes the IOException path, with
                        // statusCode and headers already set and no body.
                        inputStream = connection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int read;
                        // The body is copied in 1024-byte chunks until read returns -1 at the end
                        // of the stream. For example, a 2500-byte body takes three reads of 1024,
                        // 1024 and 452 bytes.
                        while ((read = inputStream.read(buffer)) > 0) {
                            baos.write(buffer, 0, read);
                        }
                        body = baos.toByteArray();
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                } catch (IOException e) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    deliverResult(statusCode, e, null, headers);
                    return;
                } catch (RuntimeException | Error e) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    deliverResult(statusCode, null, null, headers);
                    throw e;
                }
                connection.disconnect();
                deliverResult(statusCode, null, body, headers);
                return;
            }
    }

    void case24() {
            case 24: {
                fetchAppInstanceIdSync();
                return;
            }
    }

    void case25() {
            case 25: {
                fetchAppInstanceId();
                return;
            }
    }

    /**
     * Sends the default event parameters bundle in extra to the bound measurement interface. If
     * none is bound, or the remote call fails, the failure is logged and nothing is retried.
     */
    void case26() {
            case 26: {
                SafeParcelData safeParcelData = (SafeParcelData) this.input;
                ServiceBinder binder = (ServiceBinder) this.target;
                MeasurementInterface measurementInterface = binder.measurementInterface;
                AppHost appHost = (AppHost) binder.host;
                if (measurementInterface == null) {
                    CrashReport crashReport = appHost.crashReport;
                    AppHost.requireService(crashReport);
                    crashReport.errorLog.log("Failed to send default event parameters to service");
                    return;
                }
                try {
                    measurementInterface.sendDefaultEventParameters((Bundle) this.extra, safeParcelData);
                } catch (RemoteException exception) {
                    CrashReport crashReport = appHost.crashReport;
                    AppHost.requireService(crashReport);
                    crashReport.errorLog.logArg(exception, "Failed to send default event parameters to service");
                }
                return;
            }
    }

    /**
     * Logs the finished upload and tells the Service held by the callback to finish the
     * JobParameters in target.
     */
    void case27() {
            case 27: {
                DateSelectedCallback callback = (DateSelectedCallback) this.input;
                CrashReport crashReport = (CrashReport) this.extra;
                JobParameters parameters = (JobParameters) this.target;
                crashReport.debugLog.log("AppMeasurementJobService processed last upload request.");
                JobHelper jobHelper = (JobHelper) ((Service) callback.target);
                jobHelper.finishJob(parameters);
                return;
            }
    }

    /**
     * Fetches the app instance id from the bound interface and caches it in both the identity
     * holder and the sync store. The finally block always passes the result to setAppInstanceId,
     * along with the FetchResult, so the waiting caller gets an answer even on the early returns,
     * where the result is null.
     */
    private final void fetchAppInstanceId() {
        SafeParcelData safeParcelData = (SafeParcelData) this.input;
        FetchResult fetchResult = (FetchResult) this.extra;
        ServiceBinder binder = (ServiceBinder) this.target;
        AppHost appHost = (AppHost) binder.host;
        String result = null;
        try {
            SyncState syncState = appHost.syncState;
            AppHost.requireComponent(syncState);
            // Without analytics storage consent, both cached ids are cleared and no remote call is
            // made.
            if (!syncState.getConsent().isGranted(zzah.ANALYTICS_STORAGE)) {
                CrashReport crashReport = appHost.crashReport;
                AppHost.requireService(crashReport);
                crashReport.verboseLog.log("Analytics storage consent denied; will not get app instance id");
                ServiceHolder holder = appHost.identityHolder;
                AppHost.requireIdentityHolder(holder);
                holder.appInstanceIdRef.set(null);
                SyncState syncStore = appHost.syncState;
                AppHost.requireComponent(syncStore);
                syncStore.store.setAppInstanceId(null);
                return;
            }
            MeasurementInterface measurementInterface = binder.measurementInterface;
            if (measurementInterface == null) {
                CrashReport crashReport = appHost.crashReport;
                AppHost.requireService(crashReport);
                crashReport.errorLog.log("Failed to get app instance id");
                return;
            }
            result = measurementInterface.getAppInstanceId(safeParcelData);
            // A null answer leaves the cached ids as they were, but resetAppInstanceId still runs
            // after the call.
            if (result != null) {
                ServiceHolder identity = appHost.identityHolder;
                AppHost.requireIdentityHolder(identity);
                identity.appInstanceIdRef.set(result);
                SyncState syncStore = appHost.syncState;
                AppHost.requireComponent(syncStore);
                syncStore.store.setAppInstanceId(result);
            }
            binder.resetAppInstanceId();
        } catch (RemoteException exception) {
            CrashReport crashReport = appHost.crashReport;
            AppHost.requireService(crashReport);
            crashReport.errorLog.logArg(exception, "Failed to get app instance id");
        } finally {
            EventManager eventManager = appHost.eventManager;
            AppHost.requireComponent(eventManager);
            eventManager.setAppInstanceIdResult(result, fetchResult);
        }
    }

    /**
     * Blocking form of the id fetch. The answer is put in the shared AtomicReference in input, and
     * every thread waiting on that reference is then woken.
     */
    private final void fetchAppInstanceIdSync() {
        // notify() in the finally block needs this reference's monitor, or it throws
        // IllegalMonitorStateException. Holding the lock for the whole body also lets waiters read
        // the final value only after it is set.
        synchronized ((AtomicReference) this.input) {
            try {
                SyncState syncState2 = ((AppHost) ((ServiceBinder) this.target).host).syncState;
                AppHost.requireComponent(syncState2);
                boolean allowed = syncState2.getConsent().isGranted(zzah.ANALYTICS_STORAGE);
                ServiceBinder binder = (ServiceBinder) this.target;
                if (allowed) {
                    MeasurementInterface measurementInterface = binder.measurementInterface;
                    // The early return still reaches finally, so waiters wake up. The reference
                    // keeps whatever it held before.
                    if (measurementInterface == null) {
                        CrashReport crashReport = ((AppHost) binder.host).crashReport;
                        AppHost.requireService(crashReport);
                        crashReport.errorLog.log("Failed to get app instance id");
                        return;
                    }
                    ((AtomicReference) this.input).set(measurementInterface.getAppInstanceId((SafeParcelData) this.extra));
                    String value = (String) ((AtomicReference) this.input).get();
                    if (value != null) {
                        ServiceHolder identity = ((AppHost) ((ServiceBinder) this.target).host).identityHolder;
                        AppHost.requireIdentityHolder(identity);
                        identity.appInstanceIdRef.set(value);
                        SyncState syncState = ((AppHost) ((ServiceBinder) this.target).host).syncState;
                        AppHost.requireComponent(syncState);
                        syncState.store.setAppInstanceId(value);
                    }
                    ((ServiceBinder) this.target).resetAppInstanceId();
                    return;
                }
                // When consent is denied, the cached ids and the shared reference are all set to
                // null before waiters are woken.
                CrashReport crashReport = ((AppHost) binder.host).crashReport;
                AppHost.requireService(crashReport);
                crashReport.verboseLog.log("Analytics storage consent denied; will not get app instance id");
                ServiceHolder identity = ((AppHost) ((ServiceBinder) this.target).host).identityHolder;
                AppHost.requireIdentityHolder(identity);
                identity.appInstanceIdRef.set(null);
                SyncState syncStore = ((AppHost) ((ServiceBinder) this.target).host).syncState;
                AppHost.requireComponent(syncStore);
                syncStore.store.setAppInstanceId(null);
                ((AtomicReference) this.input).set(null);
            } catch (RemoteException remoteException) {
                CrashReport crashReport = ((AppHost) ((ServiceBinder) this.target).host).crashReport;
                AppHost.requireService(crashReport);
                crashReport.errorLog.logArg(remoteException, "Failed to get app instance id");
            } finally {
                ((AtomicReference) this.input).notify();
            }
        }
    }

    /**
     * Posts the HTTP outcome to the owner's task runner as a BackgroundTask, so it is handled
     * there and not on the thread that did the request.
     */
    public void deliverResult(int status, IOException exception, byte[] body, Map map) {
        ServiceTaskRunner taskRunner = ((AppHost) ((AppHolder) extra).host).taskRunner;
        AppHost.requireService(taskRunner);
        taskRunner.post(new BackgroundTask(this, status, exception, body, map));
    }
    /**
     * Builds an _err event from the bundle in extra, with origin "auto" and the current wall-clock
     * time. It then processes that event under the string in input, using the ReferrerConfig held
     * by the callback in target.
     */
    void caseDefault() {
                ReferrerConfig referrerConfig = (ReferrerConfig) ((DateSelectedCallback) this.target).target;
                EventManager eventManager = referrerConfig.getEventManager();
                Bundle bundle = (Bundle) this.extra;
                referrerConfig.getClock().getClass();
                EventParams errorEvent = eventManager.createEvent("_err", bundle, "auto", System.currentTimeMillis(), false);
                ServiceHelper.checkNotNull(errorEvent);
                referrerConfig.processEvent(errorEvent, (String) this.input);
    }

    /**
     * Has ViewAnimationHelper replace the refresh task in extra with the one in target.
     */
    void case15() {
            case 15: {
                ViewAnimationHelper.replaceTask((ViewAnimationHelper) this.input, (ConnectionRefreshTask) this.extra, (ConnectionRefreshTask) this.target);
                return;
            }
    }

    /**
     * Has ViewAnimationHelper attach the adapter in extra together with the listener in target.
     */
    void case16() {
            case 16: {
                ViewAnimationHelper.attachAdapter((ViewAnimationHelper) this.input, (MultiAdapter) this.extra, (ItemEventListener) this.target);
                return;
            }
    }
}
