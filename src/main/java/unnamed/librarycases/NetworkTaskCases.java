/*
 * Sends one HTTP request on a worker thread and reports the outcome back through that worker. The
 * constructor checks the session id and stores the request host, URL, optional body, headers and
 * logger in fields that case2 later reads, so the constructor must run first. case2 opens the
 * connection with fixed timeouts and no redirects, then adds the headers. If a body is present, it
 * gzips and uploads it, and it then reads the whole response into memory. An ApiResponse carrying
 * the session id, logger, status code, headers and either the response bytes or the error is
 * posted to the worker on every path. Exceptions other than IOException are rethrown after the
 * post.
 */
package unnamed.librarycases;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.NetworkTask; kept here out of the build: no app job reaches it
final class NetworkTaskCases {

    /**
     * The session id must be non-empty; it is stored as stringArg and used as the app id in
     * responses and error logs. A null body means no request body is sent.
     */
    public NetworkTask(RequestHost request, String sessionId, URL url, byte[] body, SwatchMap headers, LogSink logger)
    {
        this.kind = 2;
        this.target = request;

        ArticleParser.checkNotEmpty(sessionId);

        this.url = url;
        this.payload = body;
        this.counts = logger;
        this.stringArg = sessionId;
        this.headers = headers;
    }

    void case2() {
            default:
                LogSink logger = (LogSink) this.counts;
                String appId = (String) this.stringArg;
                byte[] body = (byte[]) this.payload;
                RequestHost requestHost = (RequestHost) this.target;
                AppHost appHostget = (AppHost) requestHost.host;
                AppHost appHostset = (AppHost) requestHost.host;
                ActivityHost eventDispatcher = appHostget.worker;
                // Both checks run before any network I/O, so a call from another thread fails
                // here, before a connection is opened.
                AppHost.checkInitialized(eventDispatcher);

                eventDispatcher.checkOnWorkerThread();

                // These are declared outside the try so the catch blocks can report how far the
                // request got: responseCode stays 0 and headers stays null if the failure comes
                // before a response.
                int responseCode = 0;
                OutputStream outputStream = null;
                byte[] responseBytes = null;
                HttpURLConnection connection = null;
                Map<String, List<String>> headers = null;
                ActivityHost worker;

                try {
                    URLConnection urlConnection = ((URL) this.url).openConnection();
                    // A URL whose connection is not HTTP is turned into an IOException and
                    // reported by the first catch.
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        String msg = "Failed to obtain HTTP connection";
                        throw new IOException(msg);
                    }

                    connection = (HttpURLConnection) urlConnection;
                    connection.setDefaultUseCaches(false);
                    HostConfig config = appHostset.config;
                    // The connect timeout is 60 000 ms and the read timeout is 61 000 ms;
                    // redirects are not followed, so a 3xx status is reported as it is.
                    connection.setConnectTimeout(60000);
                    HostConfig config2 = appHostset.config;
                    connection.setReadTimeout(61000);
                    connection.setInstanceFollowRedirects(false);
                    connection.setDoInput(true);

                    // Keys and values are cast to String; any other type throws
                    // ClassCastException, which takes the second catch path, where the exception
                    // is rethrown after the response is posted.
                    Map hdrs = (Map) this.headers;
                    if (hdrs != null) {
                        for (Object o : hdrs.entrySet()) {
                            Map.Entry e = (Map.Entry) o;
                            connection.addRequestProperty((String) e.getKey(), (String) e.getValue());
                        }
                    }

                    // The body is compressed first so its final length is known. For example, a 5
                    // 000-byte body that gzips to 1 200 bytes is logged as 1 200 and streamed with
                    // a fixed length of 1 200.
                    if (body != null) {
                        RequestHost codec = requestHost.codecHost.codec;
                        ReferrerConfig.ensureInitialized(codec);
                        byte[] buf = codec.gzip(body);
                        CrashReport crashReporter = appHostset.crashReport;
                        AppHost.checkInitialized(crashReporter);
                        EventLogger eventLogger = crashReporter.eventLogger;
                        int len = buf.length;
                        eventLogger.logValue(len, "Uploading data. size");

                        connection.setDoOutput(true);
                        connection.addRequestProperty("Content-Encoding", "gzip");
                        connection.setFixedLengthStreamingMode(len);
                        connection.connect();

                        outputStream = connection.getOutputStream();
                        outputStream.write(buf);
                        outputStream.close();
                        // Cleared after closing so the catch blocks do not close the stream a
                        // second time.
                        outputStream = null;
                    }

                    // The status code and headers are read before the body. getInputStream throws
                    // IOException for error statuses such as 404, so those requests still report
                    // the captured code and headers along with the exception.
                    responseCode = connection.getResponseCode();
                    headers = connection.getHeaderFields();
                    ByteArrayOutputStream baos;
                    baos = new ByteArrayOutputStream();
                    InputStream inputStream = connection.getInputStream();
                    try {
                        int n;
                        byte[] buffer = new byte[1024];
                        // The body is read in 1 024-byte chunks until read returns 0 or -1.
                        while ((n = inputStream.read(buffer)) > 0) {
                            baos.write(buffer, 0, n);
                        }
                        responseBytes = baos.toByteArray();
                    } catch (Throwable t) {
                        // The stream is closed before the failure is rethrown; on success it is
                        // closed right after the loop.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        throw t;
                    }
                    inputStream.close();

                } catch (IOException e) {
                    // Closing the stream again can fail; that error is only logged with the app
                    // id, so the original IOException is still the one reported.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ce) {
                            CrashReport crashReporter = appHostset.crashReport;
                            AppHost.checkInitialized(crashReporter);
                            crashReporter.errorLog.logValues(CrashReport.formatAppId(appId), ce,
                                    "Error closing HTTP compressed POST connection output stream. appId");
                        }
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }

                    // IOException path: after disconnecting, a response with the exception and no
                    // body is posted, and break ends the job normally without throwing.
                    worker = appHostset.worker;
                    AppHost.checkInitialized(worker);

                    worker.post(new ApiResponse(appId, logger, responseCode, e, null, headers));
                    break;
                } catch (Throwable ex) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ce) {
                            CrashReport crashReporter = appHostset.crashReport;
                            AppHost.checkInitialized(crashReporter);
                            crashReporter.errorLog.logValues(CrashReport.formatAppId(appId), ce,
                                    "Error closing HTTP compressed POST connection output stream. appId");
                        }
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Any other throwable gets the same cleanup and a response with neither error
                    // nor body, and is then rethrown to the caller.
                    eventDispatcher = appHostset.worker;
                    AppHost.checkInitialized(eventDispatcher);
                    eventDispatcher.post(new ApiResponse(appId, logger, responseCode, null, null, headers));
                    throw ex;
                }

                // Success path: the connection is released only after the whole body has been
                // read, and the response carries the bytes.
                connection.disconnect();

                worker = appHostset.worker;
                AppHost.checkInitialized(worker);

                worker.post(new ApiResponse(appId, logger, responseCode, null, responseBytes, headers));
                break;
    }
}
