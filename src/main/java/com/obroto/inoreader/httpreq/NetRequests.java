package com.obroto.inoreader.httpreq;

import com.obroto.inoreader.InoReaderApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.InoReaderApiClient;
import unnamed.Logger2;

/**
 * Calls to the server for the screens that take their answers as text or as a JSON object. Form posts go
 * through InoReaderApiClient; the calls without a key of their own send InoReaderApp.appState.userKey. A status
 * holder, where given, receives the HTTP status (0 when the server could not be reached).
 */
public class NetRequests {

    /** POSTs the form (an empty body without params) and returns the answer's text, or null. */
    public String sendUrl(String key, String url) {
        return sendUrl(key, url, null);
    }

    public String sendUrl(String key, String url, List params) {
        return InoReaderApiClient.postForm(key, url, params);
    }

    public String sendUrlRetStatus(String key, String url, int[] status) {
        return sendUrlRetStatus(key, url, null, status);
    }

    public String sendUrlRetStatus(String key, String url, List params, int[] status) {
        return InoReaderApiClient.postFormWithStatus(key, url, params == null ? null : new ArrayList(params), status);
    }

    /** True when the server answers OK. */
    public boolean sendMsg(String key, String url) {
        return sendMsg(key, url, null);
    }

    public boolean sendMsg(String key, String url, List params) {
        return InoReaderApiClient.postMessages(key, url, params == null ? null : new ArrayList(params));
    }

    /** GET without params, else POST of the form; the answer as a JSON object, or null. */
    public JSONObject getJSONFromUrl(String url) {
        return getJSONFromUrl(url, null, null);
    }

    public JSONObject getJSONFromUrl(String url, List params) {
        return getJSONFromUrl(url, params, null);
    }

    public JSONObject getJSONFromUrl(String url, List params, int[][] status) {
        int[] holder = status != null && status.length > 0 && status[0] != null ? status[0] : new int[1];
        if (status != null && status.length > 0) status[0] = holder;
        String text = params == null ? InoReaderApiClient.getWithStatus(InoReaderApp.appState.userKey, url, holder)
                : InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, url, new ArrayList(params), holder);
        return toJson(text);
    }

    /** POSTs the JSON text (an empty body when null) and returns the answer as a JSON object, or null. */
    public JSONObject postJSONToUrl(String url, String json) {
        return postJSONToUrlRetStatus(url, json, new int[1]);
    }

    public JSONObject postJSONToUrlRetStatus(String url, String json, int[][] status) {
        if (status != null && status.length > 0 && status[0] == null) status[0] = new int[1];
        return postJSONToUrlRetStatus(url, json, status != null && status.length > 0 ? status[0] : null);
    }

    public JSONObject postJSONToUrlRetStatus(String url, String json, int[] status) {
        if (status == null) status = new int[1];
        status[0] = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(InoReaderApiClient.resolveUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("AppId", "YOUR_APP_ID");
            connection.setRequestProperty("AppKey", "YOUR_APP_KEY");
            if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                connection.setRequestProperty("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
            }
            byte[] body = (json == null ? "" : json).getBytes("UTF-8");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            status[0] = connection.getResponseCode();
            InputStream in = status[0] < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) return null;
            StringBuilder sb = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line = rd.readLine(); line != null; line = rd.readLine()) {
                sb.append(line).append('\n');
            }
            rd.close();
            return toJson(sb.toString());
        } catch (Exception ex) {
            Logger2.error("NetRequests", "postJSONToUrl " + url + ": " + ex);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static JSONObject toJson(String text) {
        if (text == null) return null;
        // The object runs from the first '{' to the last '}'
        int start = text.indexOf('{'), end = text.lastIndexOf('}');
        if (start < 0 || end < start) return null;
        try {
            return new JSONObject(text.substring(start, end + 1));
        } catch (Exception ex) {
            Logger2.error("NetRequests", "not JSON: " + ex);
            return null;
        }
    }
}
