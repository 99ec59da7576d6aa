/*
 * Sends authenticated HTTP requests with HttpURLConnection and turns the replies into booleans,
 * raw strings or JSONObjects. Each request method first passes its URL through resolveUrl, which
 * may append background=1. It then opens a connection with a 10 s connect timeout and a read
 * timeout of 62 s (chosen per call in postJson), sets the same device, app and auth headers, and
 * optionally writes a UTF-8 form or string body. It reads the reply line by line. The static
 * methods take the auth token as an argument, while the instance methods read
 * InoReaderApp.appState.userKey and leave the last reply text in data and the last parsed object
 * in lock. Most methods set the shared InoReaderApp.tokenExpired flag on a 401, and a
 * MalformedURLException or IOException is logged and turned into false or null instead of being
 * thrown.
 */
package unnamed;

import android.os.Build;

import com.obroto.inoreader.InoReaderApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call opens its own HttpURLConnection and disconnects it in a finally block, so no
 * connection outlives a call. getJson, postJson, postJsonBody, postJsonWithStatus and getRawData
 * write the instance fields without locking, so an instance shared between threads shows whichever
 * reply finished last.
 */
public final class InoReaderApiClient {
    /**
     * Holds the live HttpURLConnection while getJson runs, and is set back to null when getJson
     * ends. At other times getLogger may cache a java.util.logging.Logger here. volatile makes
     * each assignment visible to a thread that reads the field while a request is in progress.
     */
    public volatile Object logger;

    /**
     * Replaced by the JSONObject that each successful parse in getJson, postJson, postJsonBody or
     * postJsonWithStatus produces, and that same object is returned. A failed parse leaves the
     * previous value in place.
     */
    public Object lock;
    /**
     * Starts as the class name or as an empty string, depending on the constructor. It is
     * overwritten with the full reply text by getJson, postJson and getRawData on 200/201, and by
     * postJsonBody and postJsonWithStatus also on 202. getLogger uses whatever value it holds at
     * that moment as the logger name.
     */
    public String data;

    /**
     * Charset name for URLEncoder and for the writers that send request bodies. Replies are
     * decoded with the platform default charset, because each InputStreamReader is created without
     * one.
     */
    private static String ENCODING = "UTF-8";

    /**
     * Returns true when a 200 or 201 reply has the exact body OK. A different body, any status not
     * handled in the switch, or a network failure gives false. A non-empty token goes into the
     * Authorization header.
     */
    public static boolean verifyRequest(String token, String url) {
        // The URL that is logged and requested is the resolved one, so it can carry an extra
        // background=1 parameter that the caller did not pass.
        url = resolveUrl(url);
        Logger2.debug("<INOREADER===", url);
        // Declared outside the try so that the finally block can disconnect it; it stays null if
        // new URL or openConnection fails.
        HttpURLConnection connection = null;
        try {
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            // A reply slower than 62000 ms raises SocketTimeoutException, an IOException, which
            // the catch below logs before the method returns false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            // Every header must be set before connect(); HttpURLConnection rejects header changes
            // once the connection is open, so new headers belong in this block.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            // With a null or empty token no Authorization header is sent at all, and the request
            // goes out without credentials.
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
            }
            // DeviceToken and User-Agent come from shared InoReaderApp statics, and each is sent
            // only when its source is set.
            if (InoReaderApp.deviceToken != null &&  !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }


            if(InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            // A GET carries no body, so the length is declared as zero.
            connection.setRequestProperty("Content-length", "0");

            connection.connect();

            // Blocks until the status line arrives or the read timeout expires.
            int responce = connection.getResponseCode();

            // Only 200 and 201 count as a readable success here. For error statuses getInputStream
            // would throw, so the body is read only on this path.
            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                StringBuilder sb = new StringBuilder();
                final BufferedReader rd;
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                // readLine strips each line terminator (\n, \r or \r\n) and the loop adds back \n,
                // so a reply with CRLF line endings comes back with plain \n between its lines.
                for (String line  = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                // Removes the \n the loop added after the last line. Example: a reply of OK plus a
                // newline reads as one line, sb becomes OK\n (length 3) and is cut to OK; a reply
                // of OK without a newline gives the same result. A reply that is just one line
                // break leaves \n, because length 1 is not above 1.
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                // The comparison is exact and case-sensitive, so OK with spaces around it or with
                // further lines gives false.
                if (sb.toString().equals("OK")) {
                    return true;
                } else {
                    return false;
                }



            } else {
                // 400 and 404 also count as success
                switch(responce) {
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        Logger2.warn("BBB", "MISSING PARAMETER");
                        return true;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        Logger2.warn("BBB", "EXPIRED KEY =====");
                        // The stored session is marked expired only when the rejected token is the
                        // stored userKey, so a 401 for some other token leaves tokenExpired as it
                        // was. The break then leads to the return false at the end.
                        if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty() && InoReaderApp.appState.userKey.equals(token)) {
                            InoReaderApp.tokenExpired = true;
                        }
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        Logger2.warn("BBB", "ERROR 404 =====");
                        return true;
                }
            }
        } catch (final MalformedURLException ex) {
            // Failures are only logged. The finally block still disconnects, and the method ends
            // in the return false below.
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    // disconnect ends this request's connection. A failure here is caught so that
                    // an exception from finally cannot replace the value the method is already
                    // returning.
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }
        return false;
    }

    /**
     * Joins the pairs in list order as name=value, separated by &, with each side URL-encoded as
     * UTF-8. Example: pairs (q, a b) and (n, 5) give q=a+b&n=5, and an empty list gives an empty
     * string. params must not be null, and its elements must be NameValuePair, because the
     * unchecked cast only fails when the loop reads an element.
     */
    public static String encodeParams(List params) throws UnsupportedEncodingException {

        // Suppresses the separator before the first pair, so the result never starts with &.
        boolean first = true;

        StringBuilder param = new StringBuilder();

        for (NameValuePair pair : (List<NameValuePair>) params) {
            if (first) {
                first = false;
            } else {
                param.append("&");
            }
            // URLEncoder output uses only ASCII letters, digits, a few marks, + and %XX escapes,
            // so the callers' text.length() equals the number of bytes actually written.
            param.append(URLEncoder.encode(pair.name, ENCODING));
            param.append("=");
            param.append(URLEncoder.encode(pair.value, ENCODING));
        }

        return param.toString();

    }
    /**
     * POSTs params as a form and returns true only for a 200/201 reply whose body is exactly OK;
     * every other outcome, 401 included, gives false. params must not be null, because
     * encodeParams iterates it directly and the resulting exception is not one of those caught
     * here.
     */
    public static boolean postMessages(String token, String url, ArrayList params) {
        url = resolveUrl(url);
        Logger2.debug("<INOREADER===", url);
        HttpURLConnection connection = null;
        try {
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
            }
            if (InoReaderApp.deviceToken != null &&  !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }

            if(InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            // The body is built before the headers are finished because its length is declared up
            // front. Example: q=a+b&n=5 gives a Content-Length of 9.
            String text = encodeParams(params);
            connection.setRequestProperty("Content-Length", "" + Integer.toString(text.length()));

            OutputStream outputStream;
            BufferedWriter request;
            // setDoOutput(true) must come before getOutputStream, and getOutputStream opens the
            // connection itself, so all headers must be set by this point.
            connection.setDoOutput(true);
            outputStream = connection.getOutputStream();
            request = new BufferedWriter(new OutputStreamWriter(outputStream, ENCODING));
            request.write(text);
            request.flush();
            request.close();
            outputStream.close();


            // The connection is already open after getOutputStream, so this connect() changes
            // nothing. The reply is awaited by getResponseCode.
            connection.connect();



            int responce = connection.getResponseCode();
            Logger2.debug("INOREADER", "sendMsg status: " + responce);

            // Same success test and trailing-newline trim as verifyRequest, followed by the exact
            // OK comparison.
            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                StringBuilder sb = new StringBuilder();
                final BufferedReader rd;
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                for (String line  = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                Logger2.debug("INOREADER", "sendMsg responce: " + sb.toString().toString());
                if (sb.toString().equals("OK")) {
                    return true;
                }
            } else if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger2.warn("BBB", "EXPIRED KEY =====");
                // Same token-match rule as verifyRequest: tokenExpired is set only when the
                // rejected token is the stored userKey.
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty() && InoReaderApp.appState.userKey.equals(token)) {
                    InoReaderApp.tokenExpired = true;
                }
            }
        } catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }

        return false;
    }

    /**
     * GETs url and returns the reply body for 200/201; any other status or a failure gives null.
     * An empty string therefore means an empty successful reply, which is different from null.
     */
    public static String getText(String token, String url) {
        url = resolveUrl(url);
        Logger2.debug("<INOREADER===", url);
        HttpURLConnection connection = null;
        try {
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
            }
            if (InoReaderApp.deviceToken != null &&  !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }


            if(InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            connection.setRequestProperty("Content-length", "0");

            connection.connect();

            int responce = connection.getResponseCode();

            StringBuilder sb = new StringBuilder();

            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                final BufferedReader rd;
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                for (String line  = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                // A return inside the try still runs the finally below, so the connection is
                // disconnected after the body has been read.
                return sb.toString();
            } else if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger2.warn("BBB", "EXPIRED KEY =====");
                // Same token-match rule as the methods above; after it the method falls through to
                // return null.
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty() && InoReaderApp.appState.userKey.equals(token)) {
                    InoReaderApp.tokenExpired = true;
                }
            }
        } catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }

        return null;
    }

    /**
     * POSTs params as a form, or an empty body when params is null, and returns the reply text for
     * every status it can read, including error bodies. null comes only from a 401, from a failure
     * while reading an error body, or from an exception. The return value alone does not show
     * whether the status was a success.
     */
    public static String postForm(String token, String url, List params) {
        url = resolveUrl(url);
        Logger2.debug("<INOREADER===", url);
        HttpURLConnection connection = null;
        try {
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
            }
            if (InoReaderApp.deviceToken != null &&  !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }

            if(InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            // A null list is not passed to encodeParams; the request goes out with a declared
            // length of zero instead.
            if (params != null) {
                String text = encodeParams(params);
                connection.setRequestProperty("Content-Length", "" + Integer.toString(text.length()));
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter request = new BufferedWriter(new OutputStreamWriter(outputStream, ENCODING));
                request.write(text);
                request.flush();
                request.close();
                outputStream.close();
            } else {
                connection.setRequestProperty("Content-length", "0");

            }
            connection.connect();

            int responce = connection.getResponseCode();

            StringBuilder sb = new StringBuilder();

            final BufferedReader rd;

            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                return sb.toString();

            } else if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Unlike the static methods above, a 401 here flags tokenExpired whenever any
                // userKey is stored, without comparing it with the token argument.
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                    Logger2.warn("BBB", "EXPIRED KEY =====");
                    InoReaderApp.tokenExpired = true;
                }

            } else {
                // Reached for any status other than 200, 201 or 401, for example 204 or 500.
                Logger2.warn("BBB", "RET HTTP STATUS: " + responce);
                try {
                    // Below 400 the reply body is on the input stream. From 400 on it is read
                    // through getErrorStream, because getInputStream throws for those statuses.
                    // Example: a 500 reply with body busy is returned as busy.
                    if (responce < 400) {
                        rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    } else {
                        rd = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                    }
                    for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                        sb.append(line + "\n");
                    }
                    if (sb.length() > 1) sb.setLength(sb.length() - 1);
                    rd.close();
                    Logger2.warn("BBB", "RET HTTP STATUS: " + responce+ "["+sb.toString()+"]");
                    return sb.toString();
                } catch (IOException ex) {
                    // An IOException while reading the error body is only logged, and control
                    // reaches the return null at the end. Any other exception goes to the
                    // catch-all below.
                    Logger2.warn("BBB", "IOException: " + ex.toString());
                }
            }


        } catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } catch (final Exception ex) {
            // This catch-all also turns unchecked exceptions into a null result, for example a
            // ClassCastException from a params element that is not a NameValuePair.
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }

        return null;
    }

    /**
     * POSTs a form like postForm and stores the HTTP status code into statusHolder[0].
     * On a status other than 200/201 the reply's body (the error body from 400 on) is returned.
     */
    public static String postFormWithStatus(String token, String url, ArrayList params, int[] statusHolder) {
        // There is no 401 branch: an unauthorized reply comes back like any other error body and
        // tokenExpired is left alone, so callers must check statusHolder[0]. null is returned only
        // after a caught MalformedURLException or IOException.
        url = resolveUrl(url);
        Logger2.debug("<INOREADER===", url);
        HttpURLConnection connection = null;
        try {
            // Reset first so that a failure before getResponseCode leaves 0 in the holder, not the
            // status of an earlier call that used the same array. A null or empty array throws out
            // of the method before any request is made.
            statusHolder[0] = 0;
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
            }
            if (InoReaderApp.deviceToken != null && !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }
            if (InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            if (params != null) {
                String text = encodeParams(params);
                connection.setRequestProperty("Content-Length", "" + Integer.toString(text.length()));
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter request = new BufferedWriter(new OutputStreamWriter(outputStream, ENCODING));
                request.write(text);
                request.flush();
                request.close();
                outputStream.close();
            } else {
                connection.setRequestProperty("Content-length", "0");
            }
            connection.connect();

            int responce = connection.getResponseCode();
            // Stored before the body is read, so the caller still sees the status even when
            // reading the body fails and null is returned.
            statusHolder[0] = responce;

            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                final BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                return sb.toString();
            } else {
                Logger2.warn("BBB", "RET HTTP STATUS: " + responce);
                // Chooses the stream the same way as postForm: the input stream below 400, the
                // error stream from 400 on. A read failure here is not caught locally; it goes to
                // the outer catch, so the method returns null while statusHolder[0] already holds
                // the status.
                final BufferedReader rd = new BufferedReader(new InputStreamReader(responce < 400 ? connection.getInputStream() : connection.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                return sb.toString();
            }
        } catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }
        return null;
    }

    /**
     * GET request that also stores the HTTP status code into statusHolder[0].
     */
    public static String getWithStatus(String token, String url, int[] statusHolder) {
        // Same contract as postFormWithStatus, for a GET with no body: statusHolder[0] is 0 after
        // an early failure and the status otherwise. The body of any status is returned, and a 401
        // does not touch tokenExpired.
        url = resolveUrl(url);
        Logger2.debug("<INOREADER===", url);
        HttpURLConnection connection = null;
        try {
            // statusHolder needs at least one slot; a null or empty array throws before any
            // connection is opened.
            statusHolder[0] = 0;
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
            }
            if (InoReaderApp.deviceToken != null && !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }
            if (InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }
            connection.setRequestProperty("Content-length", "0");
            connection.connect();

            int responce = connection.getResponseCode();
            statusHolder[0] = responce;

            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                final BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                return sb.toString();
            } else {
                // Unlike postFormWithStatus, this path logs no warning with the status. Example: a
                // 404 returns the text of the error stream.
                final BufferedReader rd = new BufferedReader(new InputStreamReader(responce < 400 ? connection.getInputStream() : connection.getErrorStream()));
                StringBuilder sb = new StringBuilder();
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                return sb.toString();
            }
        } catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }
        return null;
    }

    public static String resolveUrl(String url) {
        if (InoReaderApp.connectionChangeCount > 0) return url;
        return addBackgroundParam(url);
    }

    public static String addBackgroundParam(String url) {
        if (url == null) return null;
        try {
            String host = new URL(url).getHost();
            if (host == null) return url;
            host = host.toLowerCase();
            if (!host.equals("inoreader.com") && !host.endsWith(".inoreader.com")) {
                String serverHost = new URL(InoReaderApp.apiBaseUrl).getHost();
                if (serverHost == null || !host.equalsIgnoreCase(serverHost)) {
                    return url;
                }
            }
        } catch (Exception e) {
            return url;
        }
        if (url.contains("?background=") || url.contains("&background=")) {
            return url;
        }
        String url1 = "?";
        int hi = url.indexOf('#');
        String hash = "";
        if (hi >= 0) {
            hash = url.substring(hi);
            url = url.substring(0, hi);
        }
        if (url.indexOf('?') >= 0) {
            url1 = "&";
        }
        url += url1 + "background=1" + hash;
        return url;
    }

    /**
     * GETs url with the stored userKey as auth and parses the reply into a JSONObject. It returns
     * null for every status other than 200/201, after a 401 (which flags tokenExpired when a
     * userKey is stored), for a reply with no parsable brace-delimited section, and on failure.
     */
    public JSONObject getJson(String url) {
        url = resolveUrl(url);
        Logger2.debug("<INOREADER===", url);
        HttpURLConnection connection = null;
        try {
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();
            // Published through the volatile field before any header is set, so another thread can
            // reach this connection for the whole request.
            logger = connection;

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            // Auth comes from the stored userKey, not from a parameter, so the call uses whatever
            // session key is current when it starts.
            if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
            }
            if (InoReaderApp.deviceToken != null &&  !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }

            if(InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            connection.setRequestProperty("Content-length", "0");

            connection.connect();

            int responce = connection.getResponseCode();

            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                final BufferedReader rd;
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                for (String line  = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                try {
                    // Saved before parsing, so data keeps the raw reply even when the parse then
                    // fails.
                    this.data = sb.toString();
                    // Parses only the text from the first { to the last }, dropping anything
                    // around it. Example: a reply cb({"a":1}); yields {"a":1}. With no { at all,
                    // indexOf gives -1 and substring throws StringIndexOutOfBoundsException, which
                    // the catch (Exception) below turns into null while lock keeps its old value.
                    this.lock = new JSONObject(this.data.substring(this.data.indexOf("{"),this.data.lastIndexOf("}")+1));
                    return (JSONObject) this.lock;
                } catch (JSONException ex) {
                    Logger2.error("INOREADER JSON Parser", "JSONException " + ex.toString());
                    return null;
                } catch (OutOfMemoryError err) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. A
                    // reply too large to parse then gives null instead of propagating.
                    Logger2.error("INOREADER JSON Parser", "OutOfMemoryError data " + err.toString());
                    return null;
                } catch (Exception ex) {
                    Logger2.error("INOREADER JSON Parser", "Exception " + ex.toString());
                    return null;
                }

            } else if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger2.warn("BBB", "EXPIRED KEY =====");
                // A 401 flags tokenExpired whenever any userKey is stored and then falls through
                // to the final return null.
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                    InoReaderApp.tokenExpired = true;
                }
            } else {
                return null;
            }


        }  catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            // Cleared before disconnect, so no thread finds this connection in logger once the
            // request is over. This also drops any Logger that getLogger had cached in the field,
            // and getLogger builds a new one on its next call.
            logger = null;
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }

        return null;
    }



    /**
     * POSTs params as a form, or an empty body when params is null, with the stored userKey, and
     * parses a 200/201 reply the same way as getJson. responseCode is optional: when at least one
     * array is passed, its first slot receives the status. It is not reset first, so it keeps its
     * old value if the request fails before a status arrives.
     */
    public JSONObject postJson(String url, List params, int[]... responseCode) {
        url = resolveUrl(url);
        Logger2.debug("<=IR", url);
        HttpURLConnection connection = null;
        try {
            int readTimeout = 30;

            // The read timeout in seconds depends on the SOCKS setting: 30 when
            // appState.socksServerPort is null or empty, otherwise 120 with extendedTimeout or 60
            // without it. Example: a non-empty port with extendedTimeout false gives 60, which is
            // set below as 60000 ms.
            String socksServerPort = InoReaderApp.appState.socksServerPort;
            if (socksServerPort == null || socksServerPort.length() <= 0) {
                readTimeout = 30;
            } else if (InoReaderApp.appState.extendedTimeout) {
                readTimeout = 120;
            } else {
                readTimeout = 60;
            }

            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(readTimeout * 1000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            // Logs only whether a key is set, as *** or null, never the key itself.
            Logger2.debug("INOREADER", "dataManager.userKey = " + (InoReaderApp.appState.userKey != null ? "***" : null));
            if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
            }
            if (InoReaderApp.deviceToken != null &&  !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }

            if(InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }


            if (params != null) {
                String text = encodeParams(params);
                connection.setRequestProperty("Content-Length", "" + Integer.toString(text.length()));
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter request = new BufferedWriter(new OutputStreamWriter(outputStream, ENCODING));
                request.write(text);
                request.flush();
                request.close();
                outputStream.close();
            } else {
                connection.setRequestProperty("Content-length", "0");

            }
            connection.connect();

            int responce = 0;
            responce = connection.getResponseCode();
            Logger2.debug("=>IR", "status: "+responce);
            // Written as soon as the status arrives and before the body is read, so it holds the
            // status even when parsing fails later. The first array passed must have at least one
            // slot.
            if(responseCode.length>0) responseCode[0][0] = responce;

            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                BufferedReader rd;
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                try {
                    for (String line  = rd.readLine(); line != null; line = rd.readLine()) {
                        sb.append(line + "\n");
                    }
                    if (sb.length() > 1) sb.setLength(sb.length() - 1);
                    rd.close();
                    // Setting rd to null after close lets the catch below tell whether the reader
                    // still needs closing, so a parse failure after this point does not close it a
                    // second time.
                    rd = null;
                    this.data = sb.toString();
                    Logger2.debug("=>IR", "data: " + this.data);
                    // Same brace extraction as getJson; a reply without { throws
                    // StringIndexOutOfBoundsException, which the generic catch turns into null.
                    this.lock = new JSONObject(this.data.substring(this.data.indexOf("{"),this.data.lastIndexOf("}")+1));
                    return (JSONObject) this.lock;
                } catch (JSONException ex) {
                    Logger2.error("INOREADER JSON Parser", "Error parsing data " + ex.toString());
                    return null;
                } catch (Exception ex) {
                    Logger2.error("INOREADER JSON Parser", "Error parsing data " + ex.toString());
                    // Reached when reading failed before the close above. If this close throws,
                    // the IOException goes to the outer catch, which also ends in null.
                    if (rd != null) {
                        rd.close();
                    }
                    return null;
                }
            } else if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger2.warn("BBB", "EXPIRED KEY =====");
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                    InoReaderApp.tokenExpired = true;
                }

            } else {

                // An error body is read only so it can be logged. The method returns null for this
                // branch whatever the body says.
                final BufferedReader rd;

                try {
                    if (responce < 400) {
                        rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    } else {
                        rd = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                    }
                    StringBuilder sb = new StringBuilder();

                    for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                        sb.append(line + "\n");
                    }
                    if (sb.length() > 1) sb.setLength(sb.length() - 1);
                    rd.close();
                    try {
                        // An OutOfMemoryError while building the log line is swallowed, so a very
                        // large error body still ends in the return null below.
                        Logger2.error("=>IR(default)", "data: " + sb.toString());
                    } catch (OutOfMemoryError err) {
                    }
                } catch (Exception ex) {
                    Logger2.error("=>IR(default)", "data: " + ex.toString());
                }
                return null;
            }


        }  catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }

        return null;
    }

    /**
     * POSTs a string body and parses the response as a JSONObject.
     */
    public JSONObject postJsonBody(String url, String jsonBody) {
        // Sends jsonBody unchanged as the request body, with the same headers as the form posts
        // plus Require-Language, and accepts 200, 201 and 202 as success. A null jsonBody sends an
        // empty body.
        url = resolveUrl(url);
        Logger2.debug("<=IR", url);
        HttpURLConnection connection = null;
        try {
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");
            // Carries the same value as Content-Language; only the two JSON-body methods send this
            // header.
            connection.setRequestProperty("Require-Language", InoReaderApp.appState.getLanguage());

            Logger2.debug("INOREADER", "dataManager.userKey = " + (InoReaderApp.appState.userKey != null ? "***" : null));
            if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
            }
            if (InoReaderApp.deviceToken != null && !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }
            if (InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            if (jsonBody != null) {
                // The declared length is the byte count from getBytes() in the platform default
                // charset, which is UTF-8 on Android, the same as the writer below. Example:
                // {"n":"é"} is 9 characters but 10 bytes.
                connection.setRequestProperty("Content-Length", "" + Integer.toString(jsonBody.getBytes().length));
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter request = new BufferedWriter(new OutputStreamWriter(outputStream, ENCODING));
                request.write(jsonBody);
                request.flush();
                request.close();
                outputStream.close();
            } else {
                connection.setRequestProperty("Content-length", "0");
            }
            connection.connect();

            int responce = connection.getResponseCode();
            Logger2.debug("=>IR", "status: " + responce);

            // Here 202 counts as success as well, unlike in the form methods, so a 202 body is
            // parsed too.
            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED || responce == HttpURLConnection.HTTP_ACCEPTED) {
                final BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                try {
                    this.data = sb.toString();
                    Logger2.debug("=>IR", "data: " + this.data);
                    // Same brace extraction as getJson. Only JSONException,
                    // StringIndexOutOfBoundsException and OutOfMemoryError are caught here, and
                    // each one gives null.
                    this.lock = new JSONObject(this.data.substring(this.data.indexOf("{"),this.data.lastIndexOf("}")+1));
                    return (JSONObject) this.lock;
                } catch (JSONException | StringIndexOutOfBoundsException ex) {
                    Logger2.error("INOREADER JSON Parser", "Error parsing data " + ex.toString());
                    return null;
                } catch (OutOfMemoryError err) {
                    Logger2.error("INOREADER JSON Parser", "Error parsing data " + err.toString());
                    return null;
                }
            } else if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger2.warn("BBB", "EXPIRED KEY =====");
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                    InoReaderApp.tokenExpired = true;
                }
            } else {
                // Every other status returns null without reading the body.
                return null;
            }
        } catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }
        return null;
    }

    /**
     * Like postJsonBody, but also stores the HTTP status code into responseCode[0][0] when given.
     */
    public JSONObject postJsonWithStatus(String url, String jsonBody, int[]... responseCode) {
        // responseCode is not reset before the request, so if the request fails before a status
        // arrives, the array keeps whatever value it held.
        url = resolveUrl(url);
        Logger2.debug("<=IR", url);
        HttpURLConnection connection = null;
        try {
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");
            connection.setRequestProperty("Require-Language", InoReaderApp.appState.getLanguage());

            Logger2.debug("INOREADER", "dataManager.userKey = " + (InoReaderApp.appState.userKey != null ? "***" : null));
            if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
            }
            if (InoReaderApp.deviceToken != null && !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }
            if (InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            if (jsonBody != null) {
                connection.setRequestProperty("Content-Length", "" + Integer.toString(jsonBody.getBytes().length));
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter request = new BufferedWriter(new OutputStreamWriter(outputStream, ENCODING));
                request.write(jsonBody);
                request.flush();
                request.close();
                outputStream.close();
            } else {
                connection.setRequestProperty("Content-length", "0");
            }
            connection.connect();

            int responce = connection.getResponseCode();
            Logger2.debug("=>IR", "status: " + responce);
            // Set before the body is read, so a 202 whose body cannot be parsed still reports 202
            // while the method returns null.
            if (responseCode.length > 0) responseCode[0][0] = responce;

            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED || responce == HttpURLConnection.HTTP_ACCEPTED) {
                final BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                try {
                    this.data = sb.toString();
                    Logger2.debug("=>IR", "data: " + this.data);
                    this.lock = new JSONObject(this.data.substring(this.data.indexOf("{"),this.data.lastIndexOf("}")+1));
                    return (JSONObject) this.lock;
                } catch (JSONException | StringIndexOutOfBoundsException ex) {
                    Logger2.error("INOREADER JSON Parser", "Error parsing data " + ex.toString());
                    return null;
                } catch (OutOfMemoryError err) {
                    Logger2.error("INOREADER JSON Parser", "Error parsing data " + err.toString());
                    return null;
                }
            } else if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger2.warn("BBB", "EXPIRED KEY =====");
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                    InoReaderApp.tokenExpired = true;
                }
            } else {
                return null;
            }
        } catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }
        return null;
    }

    /**
     * Sends a POST with no body and returns the reply text unparsed for 200/201, also storing it
     * in data. Other statuses and failures give null, and a 401 flags tokenExpired when a userKey
     * is stored.
     */
    public String getRawData(String url) {
        url = resolveUrl(url);
        Logger2.debug("<=IR", url);
        HttpURLConnection connection = null;
        try {
            URL server = new URL(url);
            connection = (HttpURLConnection) server.openConnection();

            // POST with an empty body: no setDoOutput or write follows, and the Content-length
            // below is declared as 0.
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            connection.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            connection.setRequestProperty("DeviceName", Build.SERIAL);
            connection.setRequestProperty("DeviceModel", Base64Utils.getDeviceModel());
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");

            Logger2.debug("INOREADER", "dataManager.userKey = " + (InoReaderApp.appState.userKey != null ? "***" : null));
            if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
            }
            if (InoReaderApp.deviceToken != null &&  !InoReaderApp.deviceToken.isEmpty()) {
                connection.setRequestProperty("DeviceToken", InoReaderApp.deviceToken);
            }


            if(InoReaderApp.packageInfo != null) {
                connection.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);
            }

            connection.setRequestProperty("Content-length", "0");

            connection.connect();

            int responce = connection.getResponseCode();
            Logger2.debug("=>IR", "status: " + responce);

            if (responce == HttpURLConnection.HTTP_OK || responce == HttpURLConnection.HTTP_CREATED) {
                final BufferedReader rd;
                rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                for (String line  = rd.readLine(); line != null; line = rd.readLine()) {
                    sb.append(line + "\n");
                }
                if (sb.length() > 1) sb.setLength(sb.length() - 1);
                rd.close();
                try {
                    // Stored before the debug log, so data holds the reply even if logging it then
                    // runs out of memory.
                    this.data = sb.toString();
                    Logger2.debug("=>IR", "data: " + this.data);
                    return this.data;
                } catch (OutOfMemoryError err) {
                    // Reached when an OutOfMemoryError occurs while storing or logging a very
                    // large reply. The body has already been read in full by this point, and data
                    // may already hold it.
                    return null;
                }

            } else if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logger2.warn("BBB", "EXPIRED KEY =====");
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                    InoReaderApp.tokenExpired = true;
                }
            } else {
                return null;
            }


        }  catch (final MalformedURLException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 1: " + ex.toString());
        } catch (final IOException ex) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (final Exception ex) {
                    ErrorLogger.logException(ex, new StringBuilder("Exception 3: "), "<==INOREADER SENDING:");
                }
            }
        }

        return null;
    }


    /**
     * Returns a java.util.logging.Logger named after data, reusing the one cached in logger when
     * there is one. The unsynchronized first read serves the common cached case. The second read
     * inside synchronized(this) stops two threads from each caching their own Logger.
     */
    public Logger getLogger() {
        Object tmp = logger;
        if (tmp instanceof Logger) {
            return (Logger) tmp;
        }
        // lock is replaced by each response (and is null from the no-arg constructor); a running
        // getJson keeps its connection in logger for MentionSearchActivity.cancelSearch, so it stays.
        synchronized (this) {
            tmp = logger;
            if (!(tmp instanceof Logger)) {
                // Takes its name from the current value of data: the class name after the Class
                // constructor, but the last reply text once an instance request has succeeded.
                // Logger.getLogger returns an existing logger when one with that name is
                // registered. The new Logger is cached only when the field was null; when it holds
                // something else, the Logger is returned without being stored.
                Logger created = Logger.getLogger(this.data);
                if (tmp == null) logger = created;
                return created;
            }
        }
        // Reached when another thread cached a Logger between the unsynchronized read and the
        // synchronized one.
        return (Logger) tmp;
    }

    /**
     * data gets cls.getName(), which getLogger uses as the logger name until a request overwrites
     * data. cls must not be null.
     */
    public InoReaderApiClient(Class cls) {
        this.lock = new Object();
        this.data = cls.getName();
    }

    /**
     * Leaves lock and logger null and data empty. getLogger uses data as the name until a
     * successful request fills it with reply text.
     */
    public InoReaderApiClient() {
        this.lock = null;
        this.data = "";
        this.logger = null;
    }
}
