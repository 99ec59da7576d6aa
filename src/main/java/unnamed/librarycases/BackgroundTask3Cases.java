/*
 * Runs one of several background task bodies chosen by taskId, each reading its inputs from the
 * three untyped slots valueA, valueB and valueC and casting them to the types that case expects.
 * The work covers starting a view animation, passing queued API callbacks on, saving default event
 * parameters to SQLite, acknowledging a received message, setting or clearing user and conditional
 * properties, filtering or rewriting events before processing, downloading a URL, fetching the app
 * instance id, and finishing an upload job. The network case does not return its result directly:
 * it reports status, error, body and headers through onHttpResult, which posts them to the runtime
 * scheduler. Each caseN method switches on taskId with only its own label, so it does nothing for
 * any other id, while caseDefault has only a default label and runs for every id.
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
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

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

/*
 * Library code that R8 merged into unnamed.BackgroundTask3; kept here out of the build: no app job reaches it.
 * (Play services measurement/analytics, datatransport and androidx insets-animation internals: the
 * methods, constructors and switch cases below were moved here with their lines unchanged.)
 */
public final class BackgroundTask3Cases
{
    /**
     * Selects the case body; the two constructors set it to 12 or 21, and a caseN method called
     * with any other id falls through its switch without doing anything.
     */
    public final int taskId;

    /**
     * The meaning of these slots depends on taskId, and each case casts them to fixed types, so a
     * slot holding the wrong type fails with ClassCastException at the cast rather than later.
     */
    public Object valueA;
    public Object valueB;
    public Object valueC;

    // Fetches the app instance id and always hands the result (or null) to the callback.
    private final void fetchAppInstanceId()
    {
        // Slot layout for this path: valueA is the event filter passed to the service, valueB is
        // the callback that receives the result, and valueC is the service client whose runtime
        // supplies settings, logging and identity.
        EventFilter eventFilter = (EventFilter)valueA;
        ResultCallback callback = (ResultCallback)valueB;
        ServiceClient client = (ServiceClient)valueC;
        AnalyticsRuntime runtime = (AnalyticsRuntime)client.runtime;
        // Starts as null and is only replaced by a service result, so the finally block reports
        // null when consent is denied, when no service is bound, or when the remote call throws.
        String appInstanceId = null;
        try {
            SettingsStore settings = runtime.settings;
            AnalyticsRuntime.checkInitialized(settings);
            // When consent is denied, both the in-memory id and the cached setting are cleared, so
            // an id obtained earlier is not reported later.
            if (!settings.getConsent().isGranted(zzah.ANALYTICS_STORAGE)) {
                Logger logger = runtime.logger;
                AnalyticsRuntime.checkReady(logger);
                logger.info.log("Analytics storage consent denied; will not get app instance id");
                IdentityTracker identity = runtime.identity;
                AnalyticsRuntime.checkEnabled(identity);
                identity.appInstanceId.set(null);
                SettingsStore settings2 = runtime.settings;
                AnalyticsRuntime.checkInitialized(settings2);
                settings2.cachedInstanceId.setValue(null);
            }
            else {
                MeasurementService service = client.service;
                // A missing service is only logged: no id is stored, and onServiceCallCompleted is
                // not called on this path.
                if (service == null) {
                    Logger logger = runtime.logger;
                    AnalyticsRuntime.checkReady(logger);
                    logger.error.log("Failed to get app instance id");
                }
                else {
                    appInstanceId = service.getAppInstanceId(eventFilter);
                    // A null result from the service leaves the stored and cached ids as they
                    // were, unlike the consent-denied branch, which clears them.
                    if (appInstanceId != null) {
                        IdentityTracker identity = runtime.identity;
                        AnalyticsRuntime.checkEnabled(identity);
                        identity.appInstanceId.set(appInstanceId);
                        SettingsStore settings2 = runtime.settings;
                        AnalyticsRuntime.checkInitialized(settings2);
                        settings2.cachedInstanceId.setValue(appInstanceId);
                    }
                    // Runs after every remote call that returns normally, whether or not it
                    // produced an id.
                    client.onServiceCallCompleted();
                }
            }
        } catch (RemoteException e) {
            Logger logger = runtime.logger;
            AnalyticsRuntime.checkReady(logger);
            logger.error.logWithArg(e, "Failed to get app instance id");
        } finally {
            // The finally block also runs on the RemoteException path, so the callback receives
            // null there, and the exception is logged rather than propagated.
            ResultSender sender = runtime.utils;
            AnalyticsRuntime.checkInitialized(sender);
            sender.sendString(appInstanceId, callback);
        }
    }

    // Stores the app instance id in the shared reference and wakes up whoever waits on it.
    private final void fetchAppInstanceIdLocked()
    {
        // The AtomicReference is both the result holder and the monitor; a thread waiting on this
        // same object is woken by the notify in finally and reads the result from it.
        AtomicReference reference = (AtomicReference)valueA;
        synchronized (reference) {
            try {
                ServiceClient client = (ServiceClient)valueC;
                AnalyticsRuntime runtime = (AnalyticsRuntime)client.runtime;
                SettingsStore settings = runtime.settings;
                AnalyticsRuntime.checkInitialized(settings);
                if (settings.getConsent().isGranted(zzah.ANALYTICS_STORAGE)) {
                    MeasurementService service = client.service;
                    // Returns without touching the reference, so it keeps whatever value it held
                    // before; the finally block still notifies the waiter.
                    if (service == null) {
                        Logger logger = runtime.logger;
                        AnalyticsRuntime.checkReady(logger);
                        logger.error.log("Failed to get app instance id");
                        return;
                    }
                    // The reference is written while the monitor is held, and a woken waiter can
                    // only resume after this synchronized block exits, so it also sees the
                    // identity and cache updates that follow.
                    reference.set(service.getAppInstanceId((EventFilter)valueB));
                    String appInstanceId = (String)reference.get();
                    if (appInstanceId != null) {
                        IdentityTracker identity = ((AnalyticsRuntime)client.runtime).identity;
                        AnalyticsRuntime.checkEnabled(identity);
                        identity.appInstanceId.set(appInstanceId);
                        SettingsStore settings2 = ((AnalyticsRuntime)client.runtime).settings;
                        AnalyticsRuntime.checkInitialized(settings2);
                        settings2.cachedInstanceId.setValue(appInstanceId);
                    }
                    client.onServiceCallCompleted();
                    return;
                }
                Logger logger = runtime.logger;
                AnalyticsRuntime.checkReady(logger);
                logger.info.log("Analytics storage consent denied; will not get app instance id");
                IdentityTracker identity = ((AnalyticsRuntime)client.runtime).identity;
                AnalyticsRuntime.checkEnabled(identity);
                identity.appInstanceId.set(null);
                SettingsStore settings2 = ((AnalyticsRuntime)client.runtime).settings;
                AnalyticsRuntime.checkInitialized(settings2);
                settings2.cachedInstanceId.setValue(null);
                // Consent denied stores an explicit null in the reference, whereas a
                // RemoteException leaves the previous value in place.
                reference.set(null);
            } catch (RemoteException e) {
                Logger logger = ((AnalyticsRuntime)((ServiceClient)valueC).runtime).logger;
                AnalyticsRuntime.checkReady(logger);
                logger.error.logWithArg(e, "Failed to get app instance id");
            } finally {
                // notify wakes a single thread waiting on the reference; it runs on the success,
                // early-return, consent-denied and exception paths alike.
                reference.notify();
            }
        }
    }

    /**
     * Hands the download result to the scheduler instead of handling it on the calling thread. On
     * a failure before a response, i is 0; iOException is set only on I/O failure; bArr is null on
     * every failure path. valueB must be the NetworkComponent that the URL constructor stores.
     */
    public void onHttpResult(int i, IOException iOException, byte[] bArr, Map<String, List<String>> map)
    {
        TaskScheduler scheduler = ((AnalyticsRuntime)((NetworkComponent)valueB).runtime).scheduler;
        AnalyticsRuntime.checkReady(scheduler);
        scheduler.post(new HttpResultTask(this, i, iOException, bArr, map));
    }

    /**
     * Applies the buffered state to the view held in valueA before starting the animator held in
     * valueC; the View constructor fills these slots and does not keep its AnimationOwner
     * argument.
     */
    private void case12()
    {
        switch (taskId) {
            case 12:
                ViewAnimations.applyState((View)valueA, (TokenBuffer)valueB);
                ((ValueAnimator)valueC).start();

                break;

        }
    }

    /**
     * Delegates to the static handler with the connection, service holder and listener taken from
     * the three slots, in that order.
     */
    private void case13()
    {
        switch (taskId) {
            case 13:
                ApiConnection.handleQueued((ApiConnection)valueA, (ServiceHolder)valueB, (ResultListener)valueC);
                return;

        }
    }

    /**
     * Like case13, but routes a mode holder and status callback through handleCallback.
     */
    private void case14()
    {
        switch (taskId) {
            case 14:
                ApiConnection.handleCallback((ApiConnection)valueA, (ModeHolder)valueB, (StatusCallback)valueC);
                return;

        }
    }

    /**
     * Saves an app's default event parameters to SQLite: it validates and normalizes the bundle,
     * serializes it through a parameter-list builder, and inserts the bytes keyed by app_id.
     */
    private void case15()
    {
        switch (taskId) {
            case 15:
                EngineBinder binder15 = (EngineBinder)valueA;
                String appId = (String)valueB;
                Bundle params = (Bundle)valueC;

                EventDatabase database15 = binder15.engine.database;
                MeasurementEngine.checkRegistered(database15);

                // Database work must happen on the worker thread and only after the database is
                // initialized; both checks run before anything is read or written.
                database15.assertOnWorkerThread();
                database15.assertInitialized();

                AnalyticsRuntime runtime15 = (AnalyticsRuntime)database15.runtime;
                // appId must be non-empty before anything is built or stored.
                ArticleFetcher.checkNotEmpty(appId);
                ArticleFetcher.checkNotEmpty("dep");

                TextUtils.isEmpty("");

                EventParams eventParams15;

                // A null or empty bundle still produces a row, holding a serialized list with no
                // parameters.
                if (params == null || params.isEmpty()) {
                    Bundle bundle2 = new Bundle();
                    eventParams15 = new EventParams(bundle2);
                }
                else {
                    // Works on a copy, so the removals below do not change the caller's bundle.
                    Bundle bundle = new Bundle(params);

                    // Entries are dropped through the iterator itself, which is the supported way
                    // to remove keys from a key set while iterating over it.
                    Iterator<String> it = bundle.keySet().iterator();

                    while (it.hasNext()) {
                        String str = it.next();

                        if (str == null) {
                            Logger logger15 = runtime15.logger;
                            AnalyticsRuntime.checkReady(logger15);
                            logger15.error.log("Param name can't be null");
                            it.remove();
                        }
                        else {
                            ResultSender sender15 = runtime15.utils;
                            AnalyticsRuntime.checkInitialized(sender15);

                            // A value that normalizes to null is dropped with a warning; any other
                            // value is written back under the same key in its normalized form.
                            Object value15 = sender15.normalizeParamValue(bundle.get(str), str);
                            if (value15 == null) {
                                Logger logger15b = runtime15.logger;
                                AnalyticsRuntime.checkReady(logger15b);
                                logger15b.warn.logWithArg(runtime15.names.formatParamName(str), "Param value can't be null");
                                it.remove();
                            }
                            else {
                                ResultSender sender15b = runtime15.utils;
                                AnalyticsRuntime.checkInitialized(sender15b);
                                sender15b.putParam(bundle, str, value15);
                            }
                        }
                    }
                    eventParams15 = new EventParams(bundle);
                }

                BaseBundle paramsBundle15 = eventParams15.bundle;
                EventSerializer serializer15 = database15.engine.serializer;
                MeasurementEngine.checkRegistered(serializer15);

                ParamListBuilder builder15 = com.google.android.gms.internal.measurement.o.p();
                // Before the first change, a shared builder copies its instance, so the edits
                // below do not alter the instance it was shared with.
                if (builder15.shared) {
                    builder15.copyOnWrite();
                    builder15.shared = false;
                }

                com.google.android.gms.internal.measurement.o.A(0L, (com.google.android.gms.internal.measurement.o)builder15.instance);
                for (String key15 : paramsBundle15.keySet()) {
                    ParamBuilder paramBuilder15 = com.google.android.gms.internal.measurement.q.p();

                    paramBuilder15.setName(key15);
                    Object obj = paramsBundle15.get(key15);

                    // Cannot fail for entries kept above, because every null value was removed
                    // during validation.
                    ArticleFetcher.checkNotNull(obj);
                    serializer15.setParamValue(paramBuilder15, obj);
                    builder15.addParam(paramBuilder15);
                }

                // The serialized bytes are stored as a blob, and their length is what the verbose
                // log reports as the data size.
                byte[] b = ((com.google.android.gms.internal.measurement.o)builder15.build()).b();

                Logger logger15c = runtime15.logger;
                AnalyticsRuntime.checkReady(logger15c);
                logger15c.verbose.logWithArgs(runtime15.names.formatAppId(appId), b.length, "Saving default event parameters, appId, data size");

                ContentValues cv1 = new ContentValues();
                cv1.put("app_id", appId);
                cv1.put("parameters", b);

                try {
                    // 5 = CONFLICT_REPLACE
                    if (database15.getWritableDatabase().insertWithOnConflict("default_event_params", null, cv1, 5) == -1L) {
                        // A return of -1 means the insert failed without throwing; it is logged,
                        // as a SQLiteException is below, and neither case is rethrown.
                        AnalyticsRuntime.checkReady(logger15c);
                        logger15c.error.logWithArg(Logger.safeAppId(appId), "Failed to insert default event parameters (got -1). appId");
                    }

                } catch (SQLiteException e4) {
                    AnalyticsRuntime.checkReady(logger15c);
                    logger15c.error.logWithArgs(Logger.safeAppId(appId), e4, "Error storing default event parameters. appId");
                }

                break;

        }
    }

    /**
     * Acknowledges a received message. If it has no id, the result completes at once with null;
     * otherwise a type-2 request carrying the id, an optional product id and a
     * supports_message_handled flag is sent. In both cases a listener holding the latch from
     * valueC is attached on the direct executor.
     */
    private void case16()
    {
        switch (taskId) {
            case 16:
                ResultHolder resultHolder;
                MessageWrapper message16 = (MessageWrapper)valueB;

                Intent intent16 = message16.intent;
                String messageId16 = intent16.getStringExtra("google.message_id");
                // The id is read from google.message_id and falls back to message_id; if both are
                // missing or empty, no request is sent.
                if (TextUtils.isEmpty(messageId16 == null ? intent16.getStringExtra("message_id") : messageId16)) {
                    resultHolder = EaseMath.completed(null);
                }
                else {
                    Bundle bundle16 = new Bundle();

                    Intent intent16b = message16.intent;
                    String messageId16b = intent16b.getStringExtra("google.message_id");
                    bundle16.putString("google.message_id", messageId16b == null ? intent16b.getStringExtra("message_id") : messageId16b);

                    Intent intent16c = message16.intent;
                    Integer productId16 = null;
                    // hasExtra separates an absent product id from a stored 0, so the key is only
                    // forwarded when the intent actually carries it.
                    if (intent16c.hasExtra("google.product_id"))
                        productId16 = intent16c.getIntExtra("google.product_id", 0);

                    if (productId16 != null)
                        bundle16.putInt("google.product_id", productId16);

                    Context context16 = (Context)valueA;
                    bundle16.putBoolean("supports_message_handled", true);

                    MessengerClient client16 = MessengerClient.getInstance(context16);
                    int requestId16;
                    synchronized (client16) {
                        // The counter is read and incremented under the client's lock, so
                        // concurrent senders get distinct request ids.
                        requestId16 = client16.nextRequestId++;
                    }

                    resultHolder = client16.send(new MessageRequest(requestId16, 2, bundle16, 0));
                }

                CountDownLatch latch16 = (CountDownLatch)valueC;
                resultHolder.addListener(ExecutorHolder.direct, new ServiceBinder(24, latch16));

                break;

        }
    }

    /**
     * After making sure the engine is started, a conditional property whose inner value is null is
     * cleared, and any other is set, both for the filter's app.
     */
    private void case17()
    {
        switch (taskId) {
            case 17:
                EventFilter eventFilter17 = (EventFilter)valueB;
                MeasurementEngine engine17 = ((EngineBinder)valueC).engine;

                engine17.ensureStarted();
                ConditionalProperty property17 = (ConditionalProperty)valueA;
                if (property17.property.getValue() == null)
                    engine17.clearConditionalProperty(property17, eventFilter17);
                else
                    engine17.setConditionalProperty(property17, eventFilter17);

                break;

        }
    }

    /**
     * Pre-processes an event before the engine records it. Matching campaign events are renamed,
     * and if an evaluator is loaded for the app, the event may be edited or may create further
     * events, all of which go through processEvent with the same filter.
     */
    private void case18()
    {
        switch (taskId) {
            case 18:
                EngineBinder binder18 = (EngineBinder)valueC;

                MeasurementEngine engine18 = binder18.engine;
                EventPayload eventPayload = (EventPayload)valueA;
                String name = eventPayload.name;
                EventParams params18 = eventPayload.params;

                // Campaign events coming from the install referrer are renamed so they are not counted twice.
                if ("_cmp".equals(name) && params18 != null && params18.bundle.size() != 0) {
                    // For example, a _cmp event whose _cis parameter is "referrer API" becomes
                    // _cmpx, with the same params, origin and timestamp; any other _cis value
                    // leaves the event as it is.
                    String string18 = params18.bundle.getString("_cis");

                    if ("referrer broadcast".equals(string18) || "referrer API".equals(string18)) {
                        engine18.logger().debug.logWithArg(eventPayload.toString(), "Event has been filtered ");
                        EventParams params18b = eventPayload.params;
                        String origin18 = eventPayload.origin;
                        long timestamp18 = eventPayload.timestamp;
                        eventPayload = new EventPayload("_cmpx", params18b, origin18, timestamp18);
                    }
                }

                // Re-read so that the logging and evaluation below use the renamed name.
                name = eventPayload.name;
                EventFilter eventFilter18 = (EventFilter) valueB;
                ConfigStore config18 = engine18.configStore;

                EventSerializer serializer18 = engine18.serializer;
                MeasurementEngine.checkRegistered(config18);
                String appId18 = eventFilter18.appId;

                com.google.android.gms.internal.measurement.i appConfig18 = null;
                // Falls back to plain processing when appId is empty, when no config is stored for
                // it, or when that config's l() returns 0.
                if (TextUtils.isEmpty(appId18) || (appConfig18 = (com.google.android.gms.internal.measurement.i) config18.eesConfigs.get(appId18)) == null || appConfig18.l() == 0) {
                    binder18.processEvent(eventPayload, eventFilter18);
                    return;
                }

                engine18.logger().verbose.logWithArg(appId18, "EES config found for");
                ConfigStore config18b = engine18.configStore;
                MeasurementEngine.checkRegistered(config18b);

                // With no cached evaluator for the app, the event is logged as not loaded and
                // processed unchanged.
                EventEvaluator evaluator18 = null;
                if ( !TextUtils.isEmpty(appId18) )
                    evaluator18 = (EventEvaluator)config18b.evaluatorCache.get(appId18);

                if (evaluator18 != null) {
                    EvaluationState state18 = evaluator18.state;
                    boolean applied18 = false;
                    try {
                        MeasurementEngine.checkRegistered(serializer18);

                        // Parameters become a map, and the name is translated through the name
                        // tables; a name with no mapping is evaluated as it is.
                        HashMap map18 = EventSerializer.bundleToMap(eventPayload.params.copyBundle(), true);
                        String mappedName18 = EventNames.translate(name, EventNames.fromNames, EventNames.toNames);
                        String evaluatedName18 = mappedName18 == null ? name : mappedName18;

                        long evaluatedAt18 = eventPayload.timestamp;

                        applied18 = evaluator18.evaluate(new AnalyticsEvent(evaluatedName18, evaluatedAt18, map18));
                    }
                    catch (zzd e) {
                        engine18.logger().error.logWithArgs(eventFilter18.appIdLabel, name, "EES error. appId, eventName");
                    }

                    if (!applied18) {
                        engine18.logger().verbose.logWithArg(name, "EES was not applied to event");
                        binder18.processEvent(eventPayload, eventFilter18);
                        return;
                    }

                    // If the evaluation left the event equal to the original, the original payload
                    // is processed; otherwise the edited event is converted back to a payload and
                    // processed in its place.
                    if (((AnalyticsEvent)state18.current).equals(((AnalyticsEvent)state18.original))) {
                        binder18.processEvent(eventPayload, eventFilter18);
                    }
                    else {
                        engine18.logger().verbose.logWithArg(name, "EES edited event");
                        MeasurementEngine.checkRegistered(serializer18);
                        binder18.processEvent(EventSerializer.toEventPayload(((AnalyticsEvent)state18.current)), eventFilter18);
                    }

                    if (((ArrayList)state18.createdEvents).isEmpty()) {
                        return;
                    }

                    // Events created by the evaluator are processed after the main event, in list
                    // order, and under the same filter.
                    for (Object created18 : (ArrayList)state18.createdEvents) {
                        AnalyticsEvent analyticsEvent = (AnalyticsEvent)created18;
                        engine18.logger().verbose.logWithArg(analyticsEvent.name, "EES logging created event");
                        MeasurementEngine.checkRegistered(serializer18);
                        binder18.processEvent(EventSerializer.toEventPayload(analyticsEvent), eventFilter18);
                    }
                    return;
                }
                engine18.logger().verbose.logWithArg(appId18, "EES not loaded for");
                binder18.processEvent(eventPayload, eventFilter18);

                break;

        }
    }

    /**
     * Makes sure the engine is started, then logs the payload in valueA under the app id string in
     * valueB.
     */
    private void case19()
    {
        switch (taskId) {
            case 19:
                MeasurementEngine engine19 = ((EngineBinder)valueC).engine;

                engine19.ensureStarted();
                engine19.logEventForApp((EventPayload)valueA, (String) valueB);

                break;

        }
    }

    /**
     * Same pattern as case17 for plain user properties: a null value clears the property, and any
     * other value sets it.
     */
    private void case20()
    {
        switch (taskId) {
            case 20:
                EventFilter eventFilter20 = (EventFilter)valueB;
                MeasurementEngine engine20 = ((EngineBinder)valueC).engine;

                engine20.ensureStarted();

                UserProperty property20 = (UserProperty)valueA;
                if ( property20.getValue() == null)
                    engine20.clearUserProperty(property20, eventFilter20);
                else
                    engine20.setUserProperty(property20, eventFilter20);
                break;

        }
    }

    /**
     * Downloads valueA on the worker thread and reports the result through onHttpResult. Connect
     * and read timeouts are 60000 and 61000 ms, and redirects are not followed, so a 3xx status is
     * reported as is.
     */
    private void case21()
    {
        switch (taskId) {
            case 21:
                URL url21 = (URL)valueA;
                NetworkComponent component21 = (NetworkComponent)valueB;

                AnalyticsRuntime runtime21 = (AnalyticsRuntime)component21.runtime;
                AnalyticsRuntime runtime21b = (AnalyticsRuntime)component21.runtime;

                TaskScheduler scheduler21 = runtime21.scheduler;
                AnalyticsRuntime.checkReady(scheduler21);
                scheduler21.checkOnWorkerThread();

                HttpURLConnection conn21 = null;
                int nStatusCode21 = 0;
                Map<String, List<String>> headerFields21 = null;
                byte[] bbb21;
                try {
                    URLConnection conn = url21.openConnection();
                    if (!(conn instanceof HttpURLConnection))
                        throw new IOException("Failed to obtain HTTP connection");

                    conn21 = (HttpURLConnection)conn;

                    conn21.setDefaultUseCaches(false);
                    AnalyticsConfig config21 = runtime21b.config;

                    conn21.setConnectTimeout(60000);
                    AnalyticsConfig config21b = runtime21b.config;
                    conn21.setReadTimeout(61000);

                    conn21.setInstanceFollowRedirects(false);
                    conn21.setDoInput(true);

                    // The status and headers are read before the body, so when getInputStream
                    // throws, as HttpURLConnection does for statuses of 400 and above, the catch
                    // below still reports them; for example, a 404 gives onHttpResult(404,
                    // exception, null, headers).
                    nStatusCode21 = conn21.getResponseCode();
                    headerFields21 = conn21.getHeaderFields();

                    InputStream in21 = null;
                    try {
                        ByteArrayOutputStream ba21 = new ByteArrayOutputStream();
                        in21 = conn21.getInputStream();
                        byte[] inBuf21 = new byte[1024];
                        while (true) {
                            // read returns -1 at end of stream, which ends the loop; every chunk
                            // up to then, up to 1024 bytes each, is appended to the body.
                            int nReadLength21 = in21.read(inBuf21);
                            if (nReadLength21 <= 0)
                                break;
                            ba21.write(inBuf21, 0, nReadLength21);
                        }
                        bbb21 = ba21.toByteArray();
                    } finally {
                        if (in21 != null)
                            in21.close();
                    }

                } catch (IOException ioe21) {
                    // The connection is disconnected on every path, and the failure is reported
                    // with a null body.
                    if (conn21 != null) {
                        conn21.disconnect();
                    }
                    onHttpResult(nStatusCode21, ioe21, null, headerFields21);
                    break;
                } catch (Throwable th21) {
                    if (conn21 != null) {
                        conn21.disconnect();
                    }
                    // Any other throwable is reported with no error and no body, then rethrown to
                    // the caller.
                    onHttpResult(nStatusCode21, null, null, headerFields21);
                    throw th21;
                }

                conn21.disconnect();
                onHttpResult(nStatusCode21, null, bbb21, headerFields21);

                break;

        }
    }

    private void case22()
    {
        switch (taskId) {
            case 22:
                fetchAppInstanceIdLocked();
                break;

        }
    }

    private void case23()
    {
        switch (taskId) {
            case 23:
                fetchAppInstanceId();
                break;

        }
    }

    /**
     * Pushes the default parameter bundle in valueB to the bound service for the filter in valueA;
     * a missing service and a RemoteException are both only logged, with no retry.
     */
    private void case24()
    {
        switch (taskId) {
            case 24:
                EventFilter eventFilter24 = (EventFilter) valueA;
                ServiceClient client24 = (ServiceClient)valueC;
                MeasurementService service24 = client24.service;
                AnalyticsRuntime runtime24 = (AnalyticsRuntime)client24.runtime;
                if (service24 == null) {
                    Logger logger24 = runtime24.logger;
                    AnalyticsRuntime.checkReady(logger24);
                    logger24.error.log("Failed to send default event parameters to service");
                    break;
                }

                try {
                    service24.setDefaultEventParameters((Bundle) valueB, eventFilter24);
                } catch (RemoteException e24) {
                    Logger logger24b = runtime24.logger;
                    AnalyticsRuntime.checkReady(logger24b);
                    logger24b.error.logWithArg(e24, "Failed to send default event parameters to service");
                }
                break;

        }
    }

    /**
     * Logs that the last upload was processed, then passes the job parameters to the holder's
     * target, which must be a Service that also implements UploadJobHost.
     */
    private void case25()
    {
        switch (taskId) {
            case 25:
                ServiceHolder holder25 = (ServiceHolder)valueA;
                Logger logger25 = (Logger)valueB;
                JobParameters jp25 = (JobParameters)valueC;

                logger25.verbose.log("AppMeasurementJobService processed last upload request.");
                ((UploadJobHost)(Service)holder25.target).onJobFinished(jp25);
                break;

        }
    }

    /**
     * Runs for any taskId. It builds an _err event from the bundle in valueB with origin auto and
     * the current wall-clock milliseconds, then logs it for the app id in valueA; a null result
     * from createEvent throws at checkNotNull.
     */
    private void caseDefault()
    {
        switch (taskId) {
            default:
                MeasurementEngine engine26 = (MeasurementEngine)((ServiceHolder)valueC).target;
                ResultSender sender26 = engine26.utils();
                Bundle bundle26 = (Bundle)valueB;

                EventPayload error26 = sender26.createEvent("_err", bundle26, "auto", System.currentTimeMillis(), false);
                ArticleFetcher.checkNotNull(error26);
                engine26.logEventForApp(error26, (String) valueA);
        }
    }

    /**
     * Fills the slots for case12: valueA is the view, valueB the token buffer, and valueC the
     * animator; the AnimationOwner argument is not stored.
     */
    public BackgroundTask3Cases(View view, AnimationOwner animationOwner, TokenBuffer tokenBuffer, ValueAnimator valueAnimator) {
        this.taskId = 12;
        this.valueA = view;
        this.valueB = tokenBuffer;
        this.valueC = valueAnimator;
    }

    /**
     * Fills the slots for case21: valueA is the URL, valueB the network component, and valueC the
     * binder. str must be non-empty and is only checked, not kept.
     */
    public BackgroundTask3Cases(NetworkComponent networkComponent, String str, URL url, ServiceBinder serviceBinder) {
        this.taskId = 21;
        this.valueB = networkComponent;
        ArticleFetcher.checkNotEmpty(str);
        this.valueA = url;
        this.valueC = serviceBinder;
    }
}
