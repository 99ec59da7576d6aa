/*
 * Uploads the pending events of one backend in batches until the store reports none left. Each
 * batch is optionally joined by one client-metrics event, grouped by transport name into log
 * requests, and sent as one batched request that may follow redirects. The HTTP code, or a local
 * failure, becomes a backend status, and that status decides what the store records next. Store
 * work runs through the guard held in urlTimestamps, the backend comes from the registry in
 * diskCache, and timestamps come from the TimeSource objects in workExecutor and wallClock. A
 * transient status reschedules the upload through the RequestSpec in viewPlaceholderFlags and ends
 * the run.
 */
package unnamed.librarycases;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo$MobileSubtype;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo$NetworkType;
import com.google.android.datatransport.cct.internal.QosTier;
import com.google.android.datatransport.runtime.backends.BackendResponse$Status;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.ArticleImageLoader; kept here out of the build: no app job reaches it
final class ArticleImageLoaderCases {

    /**
     * content names the backend and may carry extras bytes, and attempt is the retry count that a
     * transient failure passes on as attempt + 1. maxWait starts at 0 and is only raised by
     * successful batches, so a run where no batch succeeds hands 0 to the final task.
     */
    public void uploadBatch(ItemContent content, int attempt) {
        byte[] extras = content.extras;
        // Every store read and write in this method goes through runLocked on this guard, so each
        // query and task runs as one locked unit.
        TransactionGuard guard = (TransactionGuard) this.urlTimestamps;
        // The lookup is done once, before the loop, so every batch in this run goes to the same
        // backend or, when it is null, every batch is dropped as fatal.
        EventBackend backend = ((EventStoreProvider) this.diskCache).get(content.backendName);
        long maxWait = 0L;
        // Loops while the store reports pending events for this backend. An empty batch returns at
        // once, without the final dropped-events task.
        while ((Boolean) guard.runLocked(new UploaderQuery(this, content, 0))) {
            // The UploaderQuery with mode 1 fetches the batch itself, while the one with mode 0 in
            // the loop condition only answers whether one exists.
            Iterable iterable = (Iterable) guard.runLocked(new UploaderQuery(this, content, 1));
            if (!iterable.iterator().hasNext()) {
                return;
            }
            BackendResponse$Status statusOk = BackendResponse$Status.OK;
            BackendResponse$Status statusTransient = BackendResponse$Status.TRANSIENT_ERROR;
            BackendResponse$Status statusFatal = BackendResponse$Status.FATAL_ERROR;
            BackendResponse$Status statusInvalid = BackendResponse$Status.INVALID_PAYLOAD;
            BackendResult result;
            // The labelled block lets a failure to parse the extras leave with a fatal result and
            // skip building and sending the request.
            send: {
                // An unknown backend is treated as a fatal response so the batch is dropped rather
                // than retried forever.
                if (backend == null) {
                    ObjectUtils.logDebug(content, "Uploader", "Unknown backend for %s, deleting event batch for it...");
                    result = new BackendResult(statusFatal, -1L);
                } else {
                    ArrayList events = new ArrayList<>();
                    // Only the event records are kept for sending; the persisted items in iterable
                    // are still used later for the store tasks and the per-name counts.
                    for (PersistedItem item : (Iterable<PersistedItem>) iterable) {
                        events.add(item.event);
                    }
                    // Extras switch on client metrics. One extra metrics event is built with its
                    // own timestamps and encoded as proto, then added to the batch before
                    // grouping.
                    if (extras != null) {
                        TransactionGuard metricsStore = (TransactionGuard) this.placeholderDrawable;
                        Objects.requireNonNull(metricsStore);
                        // The metrics snapshot is read under the same guard as the batch, with
                        // metricsStore handed to the loader.
                        ClientMetricsData metrics = (ClientMetricsData) guard.runLocked(new MetricsLoader(metricsStore, 0));
                        DropdownDialog builder = new DropdownDialog();
                        builder.metadata = new HashMap<>();
                        builder.eventMillis = ((TimeSource) this.workExecutor).now();
                        builder.uptimeMillis = ((TimeSource) this.wallClock).now();
                        builder.transportName = "GDT_CLIENT_METRICS";
                        PayloadEncoding encoding = new PayloadEncoding("proto");
                        metrics.getClass();
                        SubscribeCallback encoder = ProtoEncoders.encoder;
                        encoder.getClass();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        try {
                            encoder.encode(metrics, byteArrayOutputStream);
                        } catch (IOException e) {
                        }
                        byte[] bytes = byteArrayOutputStream.toByteArray();
                        builder.payload = new EncodedBytes(encoding, bytes);
                        // The metrics event gets the fixed transport name "GDT_CLIENT_METRICS", so
                        // it forms its own group below, separate from the app's events.
                        EventRecord metricsEvent = builder.build();
                        // Only the metrics event passes through decorate; the stored events are
                        // sent as they were persisted.
                        events.add(((CctTransport) backend).decorate(metricsEvent));
                    }
                    CctTransport cctTransport = (CctTransport) backend;
                    // Events are grouped by transport name, and each group becomes one request.
                    // Client info for a request is read only from the first event of its group.
                    HashMap eventsByName = new HashMap<>();
                    int size = events.size();
                    int index = 0;
                    // The first event with a given name creates its group, and later ones are
                    // appended, so events keep their batch order inside a group.
                    while (index < size) {
                        EventRecord event = (EventRecord) events.get(index);
                        index++;
                        String name = event.transportName;
                        if (!eventsByName.containsKey(name)) {
                            ArrayList group = new ArrayList<>();
                            group.add(event);
                            eventsByName.put(name, group);
                            continue;
                        }
                        ((List) eventsByName.get(name)).add(event);
                    }
                    ArrayList requests = new ArrayList<>();
                    // The groups come from a HashMap, so the order of requests in the batch does
                    // not follow the order of events.
                    for (Map.Entry entry : (Set<Map.Entry>) eventsByName.entrySet()) {
                        EventRecord first = (EventRecord) ((List) entry.getValue()).get(0);
                        QosTier qosTier = QosTier.DEFAULT;
                        // Request time and uptime come from the transport's own clocks, read once
                        // per group as its request is built.
                        long requestTime = cctTransport.wallClock.now();
                        long requestUptime = cctTransport.uptimeClock.now();
                        Integer sdkVersion = first.getInteger("sdk-version");
                        String model = first.getString("model");
                        String hardware = first.getString("hardware");
                        String device = first.getString("device");
                        String product = first.getString("product");
                        String osBuild = first.getString("os-uild");
                        String manufacturer = first.getString("manufacturer");
                        String fingerprint = first.getString("fingerprint");
                        String country = first.getString("country");
                        String locale = first.getString("locale");
                        String mccMnc = first.getString("mcc_mnc");
                        String applicationBuild = first.getString("application_build");
                        ClientInfoData clientInfo = new ClientInfoData(sdkVersion, model, hardware, device, product, osBuild, manufacturer, fingerprint, locale, country, mccMnc, applicationBuild);
                        ClientInfoHolder clientInfoHolder = new ClientInfoHolder(clientInfo);
                        Integer logSource;
                        String logSourceName;
                        try {
                            // A numeric transport name is sent as a log source number; any other
                            // name is sent as a log source name. Exactly one of the two is
                            // non-null.
                            logSource = Integer.parseInt((String) entry.getKey());
                            logSourceName = null;
                        } catch (NumberFormatException e) {
                            logSourceName = (String) entry.getKey();
                            logSource = null;
                        }
                        ArrayList logEvents = new ArrayList<>();
                        // Each event keeps its own time, uptime, timezone offset, network info and
                        // optional code; only the client info is shared by the whole group.
                        for (EventRecord event : (List<EventRecord>) entry.getValue()) {
                            EncodedBytes payload = event.payload;
                            PayloadEncoding payloadEncoding = payload.encoding;
                            byte[] payloadBytes = payload.bytes;
                            EventBuilder eventBuilder;
                            // Proto payloads are sent as raw bytes, while json payloads are
                            // decoded as UTF-8 text and sent in the json field instead.
                            if (payloadEncoding.equals(new PayloadEncoding("proto"))) {
                                eventBuilder = new EventBuilder();
                                eventBuilder.sourceExtension = payloadBytes;
                            } else {
                                // Events whose encoding is neither proto nor json are skipped with
                                // a warning; the rest of the group is still sent.
                                if (!payloadEncoding.equals(new PayloadEncoding("json"))) {
                                    String tag = ObjectUtils.logTag("CctTransportBackend");
                                    if (Log.isLoggable(tag, 5)) {
                                        Log.w(tag, "Received event of unsupported encoding " + payloadEncoding + ". Skipping...");
                                    }
                                    continue;
                                }
                                Charset charset = Charset.forName("UTF-8");
                                String json = new String(payloadBytes, charset);
                                eventBuilder = new EventBuilder();
                                eventBuilder.sourceExtensionJson = json;
                            }
                            eventBuilder.eventTimeMs = event.eventMillis;
                            eventBuilder.eventUptimeMs = event.uptimeMillis;
                            String tzOffset = (String) event.metadata.get("tz-offset");
                            // A missing "tz-offset" entry counts as offset 0. A non-numeric value
                            // throws NumberFormatException out of this method.
                            eventBuilder.timezoneOffsetSeconds = tzOffset == null ? 0L : Long.valueOf(tzOffset).longValue();
                            // The "net-type" and "mobile-subtype" integers are mapped to enum
                            // values through lookup tables and combined into the network info.
                            int netType = event.getInteger("net-type");
                            NetworkConnectionInfo$NetworkType networkType = (NetworkConnectionInfo$NetworkType) NetworkConnectionInfo$NetworkType.m.get(netType);
                            int mobileSubtype = event.getInteger("mobile-subtype");
                            NetworkConnectionInfo$MobileSubtype subtype = (NetworkConnectionInfo$MobileSubtype) NetworkConnectionInfo$MobileSubtype.n.get(mobileSubtype);
                            eventBuilder.networkInfo = new NetworkInfo(networkType, subtype);
                            Integer eventCodeValue = event.code;
                            // The event code is copied only when the event has one, so the log
                            // event gets a null code otherwise.
                            if (eventCodeValue != null) {
                                eventBuilder.eventCode = eventCodeValue;
                            }
                            // The missing names are collected with a leading space each, so both
                            // time fields absent gives " eventTimeMs eventUptimeMs" in the failure
                            // message.
                            String missing;
                            if ((Long) eventBuilder.eventTimeMs == null) {
                                missing = " eventTimeMs";
                            } else {
                                missing = "";
                            }
                            if ((Long) eventBuilder.eventUptimeMs == null) {
                                missing = missing.concat(" eventUptimeMs");
                            }
                            if ((Long) eventBuilder.timezoneOffsetSeconds == null) {
                                missing = missing.concat(" timezoneOffsetSeconds");
                            }
                            // A missing required field stops the whole upload at once, without
                            // recording a result for the batch.
                            if (!missing.isEmpty()) {
                                RequiredFields.fail("Missing required properties:".concat(missing));
                                return;
                            }
                            long eventTime = (Long) eventBuilder.eventTimeMs;
                            Integer eventCode = (Integer) eventBuilder.eventCode;
                            long eventUptime = (Long) eventBuilder.eventUptimeMs;
                            byte[] sourceExtension = (byte[]) eventBuilder.sourceExtension;
                            String sourceExtensionJson = (String) eventBuilder.sourceExtensionJson;
                            long timezoneOffset = (Long) eventBuilder.timezoneOffsetSeconds;
                            NetworkInfo networkInfo = (NetworkInfo) eventBuilder.networkInfo;
                            logEvents.add(new LogEventData(eventTime, eventCode, eventUptime, sourceExtension, sourceExtensionJson, timezoneOffset, networkInfo));
                        }
                        requests.add(new LogRequestData(requestTime, requestUptime, clientInfoHolder, logSource, logSourceName, logEvents));
                    }
                    // All groups of this batch travel in one request, so a failure status applies
                    // to every event in the batch together.
                    BatchedLogRequest batch = new BatchedLogRequest(requests);
                    URL endpoint = cctTransport.endpoint;
                    String apiKey;
                    // With extras present, their URL replaces the transport's default endpoint and
                    // their API key is sent; without extras the default endpoint is used with no
                    // key.
                    if (extras != null) {
                        try {
                            BackendExtras backendExtras = BackendExtras.fromBytes(extras);
                            apiKey = backendExtras.apiKey;
                            if (apiKey == null) {
                                apiKey = null;
                            }
                            endpoint = CctTransport.parseUrl(backendExtras.url);
                        } catch (IllegalArgumentException e3) {
                            result = new BackendResult(statusFatal, -1L);
                            break send;
                        }
                    } else {
                        apiKey = null;
                    }
                    try {
                        RequestSpec request = new RequestSpec(endpoint, batch, apiKey, 8);
                        InputContentListener sender = new InputContentListener(1, cctTransport);
                        // Tracing the counter from 5: the loop makes at most five execute calls,
                        // and if the fifth response still redirects, that response is used as it
                        // stands.
                        int redirectsLeft = 5;
                        HttpResponseData response;
                        // Follows at most five redirects.
                        do {
                            response = sender.execute(request);
                            URL redirect = (URL) response.redirectUrl;
                            if (redirect != null) {
                                ObjectUtils.logDebug(redirect, "CctTransportBackend", "Following redirect to: %s");
                                // A redirected request reuses the same body and API key, only the
                                // URL changes.
                                BatchedLogRequest body = (BatchedLogRequest) request.body;
                                String key = (String) request.apiKey;
                                request = new RequestSpec(redirect, body, key, 8);
                            } else {
                                request = null;
                            }
                        } while (request != null && --redirectsLeft >= 1);
                        // Codes map as follows: 200 gives OK with the server's next-request wait,
                        // 400 gives invalid, other codes below 500 except 404 give fatal, and 404
                        // or any code from 500 up gives transient. For example 429 is fatal, while
                        // 404 and 503 are retried.
                        int responseCode = response.code;
                        if (responseCode == 200) {
                            result = new BackendResult(statusOk, response.nextRequestMillis);
                        } else if (responseCode < 500 && responseCode != 404) {
                            if (responseCode == 400) {
                                result = new BackendResult(statusInvalid, -1L);
                            } else {
                                result = new BackendResult(statusFatal, -1L);
                            }
                        } else {
                            result = new BackendResult(statusTransient, -1L);
                        }
                    } catch (IOException e4) {
                        // A network or I/O error counts as transient, so the batch stays stored
                        // and is retried later.
                        ObjectUtils.logError("CctTransportBackend", "Could not make request to the backend", e4);
                        result = new BackendResult(statusTransient, -1L);
                    }
                }
            }
            BackendResponse$Status status = result.status;
            // A transient failure keeps the batch for retry, reschedules this upload with attempt
            // + 1, and stops this run. The final dropped-events task is then skipped.
            if (status == statusTransient) {
                // The retry task receives the current maxWait, which includes waits from batches
                // that already succeeded in this run.
                guard.runLocked(new RetryTask(this, iterable, content, maxWait));
                ((RequestSpec) this.viewPlaceholderFlags).schedule(content, attempt + 1, true);
                return;
            }
            // Every non-transient outcome, whether OK, fatal or invalid, runs the same store task
            // on the batch. Only OK and invalid add work after it.
            guard.runLocked(new StoreTask(this, 8, iterable));
            if (status == statusOk) {
                // maxWait keeps the largest wait any successful batch asked for, e.g. 0 then 30000
                // then 5000 gives 30000. This value goes to the final task.
                maxWait = Math.max(maxWait, result.nextRequestWaitMillis);
                if (extras != null) {
                    // This extra store step runs only after a successful batch that carried the
                    // metrics event.
                    guard.runLocked(new InputContentListener(8, this));
                }
            } else if (status == statusInvalid) {
                // For an invalid payload, events are counted per transport name, e.g. three "a"
                // events and one "b" event give {a=3, b=1}.
                HashMap counts = new HashMap<>();
                for (PersistedItem item : (Iterable<PersistedItem>) iterable) {
                    String name = item.event.transportName;
                    if (!counts.containsKey(name)) {
                        counts.put(name, 1);
                        continue;
                    }
                    counts.put(name, ((Integer) counts.get(name)).intValue() + 1);
                }
                // The per-name counts go to a second store task, after the batch task above has
                // run.
                guard.runLocked(new StoreTask(this, 9, counts));
            }
        }
        // Reached only when the store reports no more pending events, with maxWait holding the
        // largest wait asked for by any successful batch of this run.
        guard.runLocked(new DroppedEventsTask(this, content, maxWait));
    }

}
