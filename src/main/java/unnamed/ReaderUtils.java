package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.httpreq.JsonInoComments;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoCommentResult;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoLoggedUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reader actions shared by the screens. The export part keeps files/legacy_export.json (accounts,
 * offline items, item view options and the .ini settings) up to date for a later install to
 * take over: exportSoon schedules AppTask(23), which writes it.
 */
public final class ReaderUtils {

    /** The content of the last written export, without its time stamp; a rewrite happens only when it changes. */
    public static String legacyExportPath;

    private static final long EXPORT_DELAY_MS = 3000L;
    private static final AppTask exportTask = new AppTask(23);
    private static Handler exportHandler;
    /** Writes the tag edits to the local database one after another, in the order they were made. */
    private static final ExecutorService tagWriter = Executors.newSingleThreadExecutor();

    /** The stream of the last mark-all-as-read, offered for undo once its answer comes; null when none is pending. */
    public static String streamId;
    /** The section shown when the last mark-all-as-read was sent; its answer reloads only that section. */
    public static String continuationId;

    private ReaderUtils() {
    }

    /** Posts params to url in the background (SendMessageTask); a failed request is kept for a later retry. */
    public static void executeRequest(String url, ArrayList params, String errorMessage, int position, boolean reload) {
        new SendMessageTask(url, params, errorMessage, position, reload).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds ("a") or removes ("r") a state or tag on the articles given as "i" params, in the
     * cached articles and on the server. position is the article in the list whose share-service
     * flag the answer toggles, or -1.
     */
    public static void editTag(int position, String errorMessage, List params) {
        final ArrayList pairs = new ArrayList(params);
        tagWriter.execute(() -> {
            String tag = null;
            int value = 0;
            for (Object o : pairs) {
                NameValuePair pair = (NameValuePair) o;
                if (pair.name.equals("a") || pair.name.equals("r")) {
                    tag = pair.value;
                    value = pair.name.equals("a") ? 1 : 0;
                }
            }
            if (tag == null) return;
            for (Object o : pairs) {
                NameValuePair pair = (NameValuePair) o;
                if (pair.name.equals("i")) {
                    try {
                        InoReaderApp.database.editTag(Long.valueOf(pair.value), tag, value, System.currentTimeMillis() * 1000L);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
        executeRequest(InoReaderApp.apiBaseUrl + "edit-tag?ino=reader", pairs, errorMessage, position, false);
    }

    /** Changes a subscription (ac=subscribe|unsubscribe|edit, s, t, a/r folders). */
    public static void editSubscription(ArrayList params) {
        executeRequest(InoReaderApp.apiBaseUrl + "subscription/edit", params, "", -1, false);
    }

    /** Deletes the folders or tags given as "s" params. */
    public static void disableTags(ArrayList params) {
        executeRequest(InoReaderApp.apiBaseUrl + "disable-tag", params, "", -1, false);
    }

    /** Broadcasts the article given as "i", with the comment and team params, through edit-tag. */
    public static void broadcastArticle(ArrayList params) {
        ArrayList pairs = new ArrayList(params);
        pairs.add(0, new NameValuePair("a", "user/-/state/com.google/broadcast"));
        editTag(-1, "", pairs);
    }

    /** Adds a comment (i, comment, replyTo, privacy …); the answer reloads the comments. */
    public static void postComment(ArrayList params) {
        sendComment("comments/add", params);
    }

    /** Likes or unlikes a comment (id, action=like|unlike). */
    public static void likeComment(ArrayList params) {
        sendComment("comments/like", params);
    }

    /** Flags a comment (id). */
    public static void flagComment(ArrayList params) {
        sendComment("comments/flag", params);
    }

    /**
     * Loads the selected article's comments (comments/get) in place of the ones it holds, then has the reader
     * page redraw its comment block (PAGER_REFRESH_WEBVIEW). The reader runs it on COMMENTS_RELOAD, sent when a
     * comment is posted.
     */
    public static void loadComments() {
        ReaderSession state = InoReaderApp.appState;
        if (state.selectedIndex < 0 || state.selectedIndex >= state.articleList.size()) return;
        final InoFeedArticle article = state.articleList.get(state.selectedIndex);
        final ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("i", Long.toString(article.id)));
        new Thread(() -> {
            final InoCommentResult result = new JsonInoComments().GetComments(InoReaderApp.apiBaseUrl + "comments/get", params);
            if (!result.success) return;
            InoReaderApp.mainHandler.post(() -> {
                article.inoComments.clear();
                article.commentsCount = 0;
                for (InoArticleComment comment : result.artComments) {
                    article.inoComments.add(comment);
                    if (comment.isDeleted != 1) article.commentsCount++;
                }
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW"));
            });
        }).start();
    }

    private static void sendComment(String path, ArrayList params) {
        ArticleTask task = new ArticleTask();
        task.query = InoReaderApp.apiBaseUrl + path;
        task.articleIds = params;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void markFeedAsRead(String feed) {
        markAllAsRead(feed.startsWith("feed/") ? feed : "feed/" + feed);
    }

    public static void markLabelAsRead(String label) {
        markAllAsRead(label.contains("/label/") ? label : "user/-/label/" + label);
    }

    public static void markAllAsRead() {
        markAllAsRead("user/-/state/com.google/reading-list");
    }

    public static void markTagsAsRead() {
        markAllAsRead("user/-/state/com.google/tags");
    }

    public static void markSearchesAsRead() {
        markAllAsRead("user/-/state/com.google/searches");
    }

    /** Marks everything in the stream read, up to the last list sync (now when none). */
    private static void markAllAsRead(final String stream) {
        long ts = InoReaderApp.appState.lastSyncTime > 0 ? InoReaderApp.appState.lastSyncTime : System.currentTimeMillis() / 1000L;
        streamId = stream;
        continuationId = InoReaderApp.appState.currentArticleId;
        if (stream.endsWith("state/com.google/reading-list")) {
            new Thread(() -> InoReaderApp.database.markAllAsRead(stream)).start();
        }
        executeRequest(InoReaderApp.apiBaseUrl + "mark-all-as-read?ino=reader&s=" + ReaderSession.urlEncode(stream) + "&ts=" + ts, new ArrayList(), "", -1, false);
    }

    /** After a sign-out: forgets the pending mark-all undo and rewrites the export without the account. */
    public static void resetAll() {
        streamId = null;
        continuationId = null;
        exportSoon();
    }

    public static void checkNonNegative(int value) {
        if (value < 0) throw new IllegalArgumentException("value must be non-negative: " + value);
    }

    public static void requireNonNull(Object value, String message) {
        if (value == null) throw new NullPointerException(message);
    }

    /** Runs the export a few seconds from now on a background thread; calls in quick succession give one export. */
    public static synchronized void exportSoon() {
        if (exportHandler == null) {
            HandlerThread thread = new HandlerThread("LegacyExport");
            thread.start();
            exportHandler = new Handler(thread.getLooper());
        }
        exportHandler.removeCallbacks(exportTask);
        exportHandler.postDelayed(exportTask, EXPORT_DELAY_MS);
    }

    public static boolean isMainProcess(Context context) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) processName = info.processName;
                }
            }
        }
        return processName == null || processName.equals(context.getPackageName());
    }

    /** One JSON object per signed-in account: the current one first, then the other logged users. */
    public static ArrayList buildAccountsList(ReaderSession session) throws JSONException {
        ArrayList accounts = new ArrayList();
        ArrayList<String> ids = new ArrayList<>();
        if (session.userKey != null && session.userKey.length() > 0) {
            JSONObject current = new JSONObject();
            current.put("userId", session.userId);
            current.put("email", session.account != null ? session.account.userEmail : session.userEmail);
            current.put("name", session.account != null ? session.account.userName : session.userName);
            current.put("pictureUrl", session.userPictureUrl);
            current.put("userKey", session.userKey);
            current.put("active", true);
            accounts.add(current);
            ids.add(session.userId);
        }
        for (Object o : session.loggedUsers) {
            InoLoggedUser user = (InoLoggedUser) o;
            if (user.userKey == null || user.userKey.length() == 0 || ids.contains(user.userId)) continue;
            JSONObject account = new JSONObject();
            account.put("userId", user.userId);
            account.put("email", user.userEmail);
            account.put("name", user.userName);
            account.put("pictureUrl", user.userPictureUrl);
            account.put("userKey", user.userKey);
            account.put("active", false);
            accounts.add(account);
            ids.add(user.userId);
        }
        return accounts;
    }

    public static void deleteLegacyExport(Context context) {
        new File(context.getFilesDir(), "legacy_export.json").delete();
        legacyExportPath = null;
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.obroto.inoreader", Context.MODE_PRIVATE).edit();
        prefs.remove("LegacyExportVersion");
        prefs.remove("LegacyExportUpdatedAt");
        prefs.apply();
    }

    public static JSONObject buildAppInfoJson(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("packageName", context.getPackageName());
        PackageInfo packageInfo = InoReaderApp.packageInfo;
        info.put("versionName", packageInfo != null ? packageInfo.versionName : "");
        info.put("versionCode", packageInfo != null ? packageInfo.versionCode : 0);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        return info;
    }

    /** The streams kept for offline reading, with their download settings (the database holds the signed-in user's). */
    public static JSONArray buildFeedSettingsJson(String userId) throws JSONException {
        JSONArray items = new JSONArray();
        if (InoReaderApp.database == null) return items;
        for (Object o : InoReaderApp.database.getOfflineItems()) {
            OfflineItem item = (OfflineItem) o;
            JSONObject json = new JSONObject();
            json.put("id", item.id);
            json.put("flags", item.flags);
            json.put("count", item.maxArticles);
            json.put("newestTime", item.newestTime);
            json.put("lastSync", item.lastSync);
            json.put("updatedUsec", item.updatedUsec);
            items.put(json);
        }
        return items;
    }

    /** The per-stream view style and order. */
    public static JSONArray buildViewSettingsJson(String userId) throws JSONException {
        JSONArray items = new JSONArray();
        if (InoReaderApp.database == null) return items;
        for (Object o : InoReaderApp.database.loadItemSettings()) {
            RowState row = (RowState) o;
            JSONObject json = new JSONObject();
            json.put("id", row.id);
            json.put("viewStyle", row.viewStyle);
            json.put("viewOrder", row.viewOrder);
            items.put(json);
        }
        return items;
    }

    /** Every .ini settings file of the app's files folder, as file name → { key: value }. */
    public static JSONObject buildIniSettingsJson(Context context, ArrayList accounts) throws JSONException {
        JSONObject settings = new JSONObject();
        File[] files = context.getFilesDir().listFiles();
        if (files == null) return settings;
        synchronized (InoReaderApp.lock) {
            for (File file : files) {
                if (!file.getName().endsWith(".ini")) continue;
                JSONObject values = new JSONObject();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int eq = line.indexOf('=');
                        if (eq > 0) values.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                } catch (Exception e) {
                    Logger2.warn("INOREADER", "MigrationExporter: cannot read " + file.getName() + ": " + e);
                }
                settings.put(file.getName(), values);
            }
        }
        return settings;
    }

    /** Writes through a temporary file renamed over the target, so a reader never sees half a file. */
    public static boolean writeFile(File file, String text) {
        File temp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(text.getBytes("UTF-8"));
            out.getFD().sync();
        } catch (Exception e) {
            temp.delete();
            Logger2.warn("INOREADER", "MigrationExporter: write failed: " + e);
            return false;
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            return false;
        }
        return true;
    }
}
