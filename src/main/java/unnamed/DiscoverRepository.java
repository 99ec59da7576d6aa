/*
 * Holds the Discover collections in a singleton and offers static helpers for feed-directory HTTP
 * requests. On the first getInstance call, the instance loads the cached JSON from
 * discover_collections.json under a lock. applyJson splits the collections into explore and other
 * lists, and callers must check hasCollections before showing data. fetchCollections queues
 * callbacks and starts a single CollectionsFetchTask on a shared pool of four threads. The other
 * static helpers build URLs, send GET or JSON POST requests, parse directory feeds into
 * CategoriesChild objects and format counts.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Discover collections and feed-directory requests.
 *
 * <p>Collections are read once from a cached copy on disk and fetched from the
 * {@code directory/collections} endpoint. Entries whose {@code section} is
 * {@code "explore"} go to {@link #exploreList}, all others to {@link #otherList}.
 */
public final class DiscoverRepository {

    /**
     * This instance is created eagerly, while getInstance adds the one-time disk load on top of
     * it.
     */
    public static final DiscoverRepository instance = new DiscoverRepository();

    /**
     * Picture fetches and collection fetches share these four threads.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * A connection attempt may take up to 10 seconds, and each read may wait up to 60 seconds.
     */
    private static final int CONNECT_TIMEOUT_MS   = 10_000;
    private static final int READ_TIMEOUT_MS      = 60_000;

    /** Raw JSON of the last collections response that was applied. */
    public String collectionsJson;

    /** Set once the on-disk cache has been read. */
    public boolean loaded;

    /** Set once the collections request has been started. */
    public boolean fetching;

    /**
     * Both lists hold raw JSONObjects. The list objects never change, and applyJson replaces only
     * their contents.
     */
    public final ArrayList exploreList = new ArrayList<>();
    public final ArrayList otherList   = new ArrayList<>();

    /** Callbacks waiting for the collections request. */
    public final ArrayList pendingCallbacks = new ArrayList<>();

    /**
     * Build the full URL from the API base and {@code fragment}, plus {@code skip_auth=1}
     * when the user is not logged in.
     */
    public static String buildUrl(String fragment) {
        // The fragment is appended to the API base as given, so it must not start with the base
        // itself.
        String url = ErrorLogger.concat(new StringBuilder(), InoReaderApp.apiBaseUrl, fragment);
        if (!InoReaderApp.appState.isLoggedIn()) {
            // For example, "directory/collections?ino=reader&fs=116" already has '?', so it gets
            // "&skip_auth=1", while a fragment without a query gets "?skip_auth=1".
            int qIdx = url.indexOf('?');
            url = ErrorLogger.concat(new StringBuilder(url), qIdx < 0 ? "?" : "&", "skip_auth=1");
        }
        return url;
    }

    public static String formatFeedCount(Context context, long count) {
        // Only exactly one uses the singular string. Zero and every other count go through
        // formatCount, so 0 becomes "0".
        if (count == 1L) {
            return context.getString(R.string.discover_one_feed);
        }
        return context.getString(R.string.discover_feed_count, formatCount(count));
    }

    public static String feedStreamId(CategoriesChild child) {
        return "feed/" + child.xmlUrl;
    }

    /** Parses directory feed entries; entries without an xmlUrl are skipped. */
    public static ArrayList parseFeeds(JSONArray array) {
        // A null array gives an empty list, not null.
        ArrayList list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject yields null for non-object elements. stringValue tolerates that, so
            // the object check can follow the lookup.
            JSONObject object = array.optJSONObject(i);
            String xmlUrl = stringValue(object, "xmlUrl");
            if (object != null && !xmlUrl.isEmpty()) {
                CategoriesChild child = new CategoriesChild();
                child.title = stringValue(object, "title");
                child.xmlUrl = xmlUrl;
                child.iconUrl = stringValue(object, "iconUrl");
                child.imageUrl = stringValue(object, "imageUrl");
                child.bigImageUrl = stringValue(object, "bigImageUrl");
                child.description = ArticleTextUtils.stripHtml(stringValue(object, "description")).trim();
                int subscribers;
                try {
                    String value = stringValue(object, "subscribers").trim();
                    if (!value.isEmpty()) {
                        // Values above the int range are capped, so "3000000000" becomes
                        // 2147483647. Text that does not parse, such as "12.5", throws and falls
                        // back to 0.
                        subscribers = (int) Math.min(2147483647L, Long.parseLong(value));
                    } else {
                        subscribers = 0;
                    }
                } catch (Exception e) {
                    subscribers = 0;
                }
                child.subscribers = subscribers;
                int articlesPerWeek;
                try {
                    String value = stringValue(object, "articlesPerWeek").trim();
                    if (!value.isEmpty()) {
                        articlesPerWeek = (int) Math.min(2147483647L, Long.parseLong(value));
                    } else {
                        articlesPerWeek = 0;
                    }
                } catch (Exception e) {
                    articlesPerWeek = 0;
                }
                child.articlesPerWeek = articlesPerWeek;
                // Every parsed feed starts out selected.
                child.selected = true;
                list.add(child);
            }
        }
        FeedActions.refreshSubscribedFlags(list);
        return list;
    }

    /** Requests article pictures for the given feeds on the executor; an empty list answers at once. */
    public static void fetchArticlePictures(ArrayList<CategoriesChild> entries, int pictureN, int chunkSize, PicturesCallback cb) {
        // An empty input answers on the caller's thread with an empty map and sends no request.
        final ArrayList<String> streamIds = new ArrayList<>();
        for (CategoriesChild e : entries) streamIds.add(feedStreamId(e));
        if (streamIds.isEmpty()) {
            cb.onResult(new HashMap<>());
            return;
        }
        // The POST body is a JSON array of the "feed/…" stream ids, and pictureN sets how many
        // pictures are requested per feed.
        final String url = buildUrl("directory/get-article-pictures?ino=reader&pictures=1&n=" + pictureN);
        executor.execute(new PicturesFetchTask(url, new JSONArray(streamIds).toString(), streamIds, chunkSize, cb));
    }

    /**
     * Sends a GET, or a JSON POST when {@code body} is set. Returns the response body and
     * status code, or a null body with code 0 when the request fails.
     */
    public static JsonResponse request(String urlStr, String body) {
        HttpURLConnection conn = null;
        try {
            // The background parameter is added only when proxyMode is zero or less.
            if (InoReaderApp.proxyMode <= 0) urlStr = InoReaderApiClient.addBackgroundParam(urlStr);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // A non-null body is what switches the request to POST, and the same test later
            // decides whether to write.
            conn.setRequestMethod((body != null) ? "POST" : "GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestProperty("Content-Language", InoReaderApp.appState.getLanguage());
            conn.setRequestProperty("DeviceVersion", Build.VERSION.RELEASE);
            conn.setRequestProperty("DeviceName", Build.SERIAL);
            conn.setRequestProperty("DeviceModel", Build.MODEL);
            conn.setRequestProperty("AppId", "YOUR_APP_ID");
            conn.setRequestProperty("AppKey", "YOUR_APP_KEY");
            // The Authorization header is sent only when the user is logged in and the key is
            // non-empty.
            if (InoReaderApp.appState.isLoggedIn() && InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                conn.setRequestProperty("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
            }
            if (InoReaderApp.packageInfo != null) conn.setRequestProperty("User-Agent", "Inoreader Android v" + InoReaderApp.packageInfo.versionName);

            if (body != null) {
                byte[] data = body.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                // The length is the UTF-8 byte count, not the character count, so a body
                // containing "é" is one byte longer than its length().
                conn.setFixedLengthStreamingMode(data.length);
                try (OutputStream os = conn.getOutputStream()) { os.write(data); }
            }

            int code = conn.getResponseCode();
            String responseBody = null;
            // For codes of 400 and above the error stream is read instead. If that stream is null,
            // the result has a null body but still carries the real code.
            InputStream is = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
            if (is != null) {
                try (InputStream in = is) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[16384];
                    int n;
                    while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
                    responseBody = buf.toString("UTF-8");
                }
            }
            return new JsonResponse(responseBody, code);
        } catch (Exception e) {
            Log.w("IR_TOPICS", "request " + urlStr + ": " + e);
            return new JsonResponse(null, 0);
        } finally {
            // The connection is released on both the success path and the failure path.
            if (conn != null) conn.disconnect();
        }
    }

    /** Returns the shared instance, reading the cached collections from disk on first use. */
    public static DiscoverRepository getInstance() {
        DiscoverRepository repo = instance;
        // The lock is the shared instance. loaded is set before the read, so a failed or invalid
        // cache is not read again.
        synchronized (repo) {
            if (!repo.loaded) {
                repo.loaded = true;
                try {
                    File file = new File(InoReaderApp.appContext.getFilesDir(), "discover_collections.json");
                    if (file.exists()) {
                        try (FileInputStream stream = new FileInputStream(file)) {
                            ByteArrayOutputStream buf = new ByteArrayOutputStream();
                            byte[] chunk = new byte[16384];
                            int n;
                            while ((n = stream.read(chunk)) > 0) buf.write(chunk, 0, n);
                            // A cache file that holds no collections leaves both lists empty.
                            repo.applyJson(buf.toString("UTF-8"));
                        }
                    }
                } catch (Throwable e) {
                    Log.w("IR_TOPICS", "readCache: " + e);
                }
            }
        }
        return instance;
    }

    /** Formats a count as plain digits, thousands ("k") or millions ("M"). */
    public static String formatCount(long count) {
        if (count < 1000L) {
            // Negative counts show as "0", and 999 shows as "999".
            return String.valueOf(Math.max(count, 0L));
        }
        if (count < 1000000L) {
            // Thousands are rounded to the nearest value, so 1499 becomes (1999/1000) = 1k. This
            // rounding can reach 1000k, for example from 999500. Millions are truncated, so
            // 2900000 becomes 2M.
            return ErrorLogger.appendAndBuild(new StringBuilder(), (int) ((count + 500L) / 1000L), "k");
        }
        return ErrorLogger.appendAndBuild(new StringBuilder(), (int) (count / 1000000L), "M");
    }

    /** The string value for {@code key}, or "" when the object or the value is missing. */
    public static String stringValue(JSONObject object, String key) {
        // isNull is true both for a missing key and for JSON null, so a JSON null yields ""
        // instead of the text "null".
        if (object != null && !object.isNull(key)) {
            return object.optString(key, "");
        }
        return "";
    }

    public static String shortTitle(JSONObject object) {
        if (object == null) {
            return "";
        }
        // optString returns "" for a missing key, which triggers the fallback to the full title.
        String title = object.optString("title_short");
        if (title.isEmpty()) {
            return object.optString("title");
        }
        return title;
    }

    /** Splits a feed id or URL into lowercase keywords, skipping common URL words and short parts. */
    public static HashSet keywords(String s) {
        HashSet set = new HashSet<>();
        String lower = s.toLowerCase(Locale.ROOT);
        // For example, "feed/Tech-Blog_123" becomes "tech-blog_123" and splits into tech, blog and
        // 123. All three are kept: the first two have at least four letters and 123 is a run of
        // three digits, while parts like "ab" or "12" would be dropped.
        for (String part : (lower.startsWith("feed/") ? lower.substring(5) : lower).split("[^a-z0-9]+")) {
            if (!part.isEmpty() && !part.equals("http") && !part.equals("https") && !part.equals("www") && !part.equals("feed")
                    && !part.equals("feeds") && !part.equals("rss") && !part.equals("xml") && !part.equals("com")
                    && !part.equals("podcast") && !part.equals("org") && (part.length() >= 4 || part.matches("\\d{3,}"))) {
                set.add(part);
            }
        }
        return set;
    }

    /**
     * Apply a collections response. Returns true when it held at least one collection;
     * otherwise the current lists stay as they are.
     */
    public final boolean applyJson(String json) {
        // Null or empty input returns false at once.
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray array = new JSONObject(json).optJSONArray("collections");
                if (array != null && array.length() != 0) {
                    ArrayList explore = new ArrayList<>();
                    ArrayList other = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Entries without a category_key are dropped, so findCollection can always
                        // match on that key.
                        if (object != null && !object.optString("category_key").isEmpty()) {
                            if ("explore".equals(object.optString("section"))) {
                                explore.add(object);
                            } else {
                                other.add(object);
                            }
                        }
                    }
                    // The lists are replaced only after the whole array has parsed, so an
                    // exception partway through leaves the previous contents in place.
                    exploreList.clear();
                    exploreList.addAll(explore);
                    otherList.clear();
                    otherList.addAll(other);
                    // The raw string is stored only when at least one collection was present.
                    this.collectionsJson = json;
                    return true;
                }
            } catch (Exception e) {
                Log.w("IR_TOPICS", "applyJson: " + e);
            }
        }
        return false;
    }

    public final boolean hasCollections() {
        // Returns true if either list has any entry.
        return !exploreList.isEmpty() || !otherList.isEmpty();
    }

    /** Queues {@code callback} and starts the collections request unless it is already running. */
    public final void fetchCollections(Runnable callback) {
        // A null callback is allowed and only starts the fetch.
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        // While fetching is set, later calls only add their callback, so at most one request is
        // started here.
        if (fetching) {
            return;
        }
        fetching = true;
        // fs is the screen density times 58, rounded, so a density of 2.0 sends fs=116.
        String url = buildUrl("directory/collections?ino=reader&fs="
                + Math.round(InoReaderApp.appContext.getResources().getDisplayMetrics().density * 58.0F));
        executor.execute(new CollectionsFetchTask(this, 7, url));
    }

    /** Lookup in the explore bucket first, then other. Returns the raw category JSONObject. */
    public final JSONObject findCollection(String key) {
        // A null key returns null. The explore list is searched first, so a key present in both
        // lists returns the explore entry.
        if (key != null) {
            for (Object o : exploreList) {
                JSONObject object = (JSONObject) o;
                if (key.equals(object.optString("category_key"))) {
                    return object;
                }
            }
            for (Object o : otherList) {
                JSONObject object = (JSONObject) o;
                if (key.equals(object.optString("category_key"))) {
                    return object;
                }
            }
        }
        return null;
    }
}
