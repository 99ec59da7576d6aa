package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoLoggedUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The signed-in session and the state the screens share (InoReaderApp.appState): the user and
 * account, the stream and article being read, the lists loaded from the server and the pending
 * link to open.
 */
public class ReaderSession {
    /** Sets the launcher badge to the unread total of a freshly loaded tree (0 when badge counts are off). */
    public static void onTreeLoaded(int unreadTotal) {
        try {
            int count = InoReaderApp.settings.showBadgeCount ? unreadTotal : 0;
            Logger2.log("INOREADER", "=== TREE BADGE SET: " + me.leolin.shortcutbadger.ShortcutBadger.applyCount(InoReaderApp.appContext, count) + " [" + unreadTotal + "]");
        } catch (Exception exception) {
            Logger2.log("INOREADER", "=== TREE BADGE SET EXCEPTION: " + exception.toString());
        }
    }

    /**
     * Stores the user's "show socials" choice in account.disableSocial ("0" shows them, "1" hides
     * them) and, with send, saves it on the server as the disableSocial user preference.
     */
    public void setShowSocials(boolean show, boolean send) {
        account.disableSocial = show ? "0" : "1";
        if (send) {
            new Thread(new TaskRunnable(new Boolean[]{Boolean.FALSE}, 10, "disableSocial=" + account.disableSocial)).start();
        }
    }

    /** Keeps the language names (rules) and the translation languages as JSON in the params table. */
    public void saveSupportedLanguages() {
        InoReaderApp.database.setParamValue("language_names", new JSONObject(this.languageNames).toString());
        InoReaderApp.database.setParamValue("translate_languages", new JSONObject(this.translateLanguages).toString());
    }

    /** The team of the open stream ("teamInfo") and the profile of the stream's owner ("profileInfo"); null when the stream has none. */
    public FeedRepository feedRepository;
    public ArticleLoader articleLoader;
    /** Index of the next readable article after the selected one (placeholders have visual < 0), or -1. */
    public int findNextVisibleIndex() {
        for (int i = selectedIndex + 1; i < articleList.size(); i++) {
            if (articleList.get(i).visual >= 0) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the previous readable article before the selected one, or -1. */
    public int findPrevVisibleIndex() {
        for (int i = Math.min(selectedIndex, articleList.size()) - 1; i >= 0; i--) {
            if (articleList.get(i).visual >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Downloads url into the file at path (an absolute path; parent folders are made). True only
     * when the server answered 200 and the whole body was written; a failed download leaves no file.
     */
    public static boolean downloadFile(String url, String path) {
        if (url == null || url.length() == 0) return false;
        File file = new File(path);
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != 200) return false;
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Keeps one article for reading offline (an offline-kept stream's download settings: bit 8
     * full content, bit 4 images). With fullContent the article's full text (mobilize) becomes its
     * content; with images the card image goes to files/InoReader/<id>/art_card_image and every
     * picture and video poster of the content is stored beside it (MediaLocalizeTask), the content
     * pointing at the stored copies. The article is then marked stored (flags bit 1, which the
     * readers check for art_card_image) and written to the database. Runs on a worker thread.
     */
    public void fetchArticleContent(InoFeedArticle article, boolean fullContent, boolean images) {
        if (article == null) return;
        if (fullContent) {
            String url = InoReaderApp.apiBaseUrl + "mobilize?ino=reader&i=" + Long.toString(article.id);
            url = InoReaderApp.settings.optimizedArticleView ? url + "&filterEhnacedLayout=1" : url;
            url = hasEmail() ? url : url + "&skip_auth=1";
            url = url + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
            try {
                JSONObject json = new InoReaderApiClient().getJson(url);
                if (json != null && !json.isNull("content")) {
                    String content = json.getString("content").replace("href=\"//", "href=\"https://").replace("href='//", "href='https://");
                    if (article.rssContent == null || article.rssContent.length() == 0) article.rssContent = article.content;
                    article.webContent = content;
                    article.content = content;
                    if (!json.isNull("direction")) article.direction = json.getString("direction");
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("fetchArticleContent exception: "), "INOREADER");
            }
        }
        File dir = new File(getDataDir(), Long.toString(article.id));
        dir.mkdirs();
        if (images) {
            if (article.cardImageUrl != null && article.cardImageUrl.length() > 0) {
                downloadFile(article.cardImageUrl, dir.getAbsolutePath() + "/art_card_image");
            }
            org.jsoup.nodes.Document document = org.jsoup.Jsoup.parseBodyFragment(article.content == null ? "" : article.content);
            org.jsoup.select.Elements pictures = document.select("img[src^=http]");
            org.jsoup.select.Elements posters = document.select("video[poster^=http]");
            int[] remaining = {pictures.size() + posters.size()};
            java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(remaining[0]);
            for (int i = 0; i < pictures.size(); i++) {
                new MediaLocalizeTask(dir, i, pictures.get(i), remaining, latch, 0).start();
            }
            for (int i = 0; i < posters.size(); i++) {
                new MediaLocalizeTask(dir, i, posters.get(i), remaining, latch, 1).start();
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
            }
            article.content = document.body().html();
        }
        article.flags |= 1;
        InoReaderApp.database.replaceintoArticle(article);
    }

    public Vector<InoFeedArticle> articleList = new Vector<>();
    public int selectedIndex;
    public UserProfile account;
    public String currentArticleId = "";
    public Vector<ArticleState> subscriptionList = new Vector<>();
    public InoFeedArticle currentArticle;
    public String currentFeedId = "";
    public String streamContinuation = "";
    public Vector navigationItems = new Vector();
    public CacheManager cacheManager;
    public ListPosition navigationCursor = new ListPosition();
    public String userKey = "";
    public String currentStreamTitle = "";
    public boolean isSummarized;
    public String currentStreamUrl = "";
    public boolean searchApplied;
    public String lastItemLink = "";
    public ArrayList searchList = new ArrayList();
    public int articleScrollY;
    public String draftTags = "";
    public String searchQuery = "";
    public boolean isFullContent;
    public String currentItemTitle = "";
    public String currentItemUrl = "";
    public LinkedHashMap feedArticleMap = new LinkedHashMap();
    public ArrayList subscriptions = new ArrayList();
    public Vector pendingFolders = new Vector();
    public String lastRequestTag = "";
    public String pendingTag = "";
    public int syncMode;
    public ArrayList<FilterRule> feedTags = new ArrayList<>();
    public Vector groups = new Vector();
    public int readPosition;
    public ArrayList loggedUsers = new ArrayList();
    public int maxArticleCount;
    public long lastSyncTime;
    public LinkedHashMap<String, String> ruleFieldLabels = new LinkedHashMap<>();
    public ArrayList feeds = new ArrayList();
    public String userId = "";
    public LinkedHashMap<String, String> languageNames = new LinkedHashMap<>();
    public String phoneEventTitle = "";
    public int selectedFeedIndex;
    public ArrayList tagList = new ArrayList();
    public JSONObject catalogJson;
    public boolean isOnline;
    public int errorCode;
    public LinkedHashMap<String, String> operatorLabels = new LinkedHashMap<>();
    public Vector configChangeTask = new Vector();
    public Vector rules = new Vector();
    public LinkedHashMap<String, String> notificationLabels = new LinkedHashMap<>();
    public LinkedHashMap<String, String> actionLabels = new LinkedHashMap<>();

    /**
     * Fills the rule editor's label maps (condition fields, match operators, actions and trigger
     * types), keyed by the codes the server uses, in the order the menus show them.
     */
    public void loadLabels(Context context) {
        ruleFieldLabels.clear();
        ruleFieldLabels.put("title", context.getString(com.obroto.inoreader.R.string.rule_field_title));
        ruleFieldLabels.put("content", context.getString(com.obroto.inoreader.R.string.rule_field_content));
        ruleFieldLabels.put("title_or_content", context.getString(com.obroto.inoreader.R.string.rule_field_title_or_content));
        ruleFieldLabels.put("author", context.getString(com.obroto.inoreader.R.string.rule_field_author));
        ruleFieldLabels.put("url", context.getString(com.obroto.inoreader.R.string.rule_field_url));
        ruleFieldLabels.put("url_no_domain", context.getString(com.obroto.inoreader.R.string.rule_field_url_no_domain));
        ruleFieldLabels.put("list_rss_cat", context.getString(com.obroto.inoreader.R.string.rule_field_list_rss_cat));
        ruleFieldLabels.put("language", context.getString(com.obroto.inoreader.R.string.rule_field_language));
        ruleFieldLabels.put("mentions", context.getString(com.obroto.inoreader.R.string.rule_field_mentions));
        operatorLabels.clear();
        operatorLabels.put("match", context.getString(com.obroto.inoreader.R.string.rule_op_match));
        operatorLabels.put("no_match", context.getString(com.obroto.inoreader.R.string.rule_op_no_match));
        operatorLabels.put("eq", context.getString(com.obroto.inoreader.R.string.rule_op_eq));
        operatorLabels.put("no_eq", context.getString(com.obroto.inoreader.R.string.rule_op_no_eq));
        actionLabels.clear();
        actionLabels.put("mark_read", context.getString(com.obroto.inoreader.R.string.rule_action_mark_read));
        actionLabels.put("delete_article", context.getString(com.obroto.inoreader.R.string.rule_action_delete_article));
        actionLabels.put("assign_tag", context.getString(com.obroto.inoreader.R.string.rule_action_assign_tag));
        actionLabels.put("add_note", context.getString(com.obroto.inoreader.R.string.rule_action_add_note));
        actionLabels.put("broadcast", context.getString(com.obroto.inoreader.R.string.rule_action_broadcast));
        actionLabels.put("create_summary", context.getString(com.obroto.inoreader.R.string.rule_action_create_summary));
        actionLabels.put("translate_article", context.getString(com.obroto.inoreader.R.string.rule_action_translate_article));
        actionLabels.put("push_mobile", context.getString(com.obroto.inoreader.R.string.rule_action_push_mobile));
        actionLabels.put("to_email", context.getString(com.obroto.inoreader.R.string.rule_action_to_email));
        actionLabels.put("trigger_webhook", context.getString(com.obroto.inoreader.R.string.rule_action_trigger_webhook));
        actionLabels.put("to_pocket", context.getString(com.obroto.inoreader.R.string.rule_action_to_pocket));
        actionLabels.put("to_instapaper", context.getString(com.obroto.inoreader.R.string.rule_action_to_instapaper));
        actionLabels.put("to_evernote", context.getString(com.obroto.inoreader.R.string.rule_action_to_evernote));
        actionLabels.put("to_onenote", context.getString(com.obroto.inoreader.R.string.rule_action_to_onenote));
        actionLabels.put("to_dropbox", context.getString(com.obroto.inoreader.R.string.rule_action_to_dropbox));
        actionLabels.put("to_googledrive", context.getString(com.obroto.inoreader.R.string.rule_action_to_googledrive));
        actionLabels.put("to_raindrop", context.getString(com.obroto.inoreader.R.string.rule_action_to_raindrop));
        notificationLabels.clear();
        notificationLabels.put("all_articles", context.getString(com.obroto.inoreader.R.string.rule_trigger_all_articles));
        notificationLabels.put("subscription", context.getString(com.obroto.inoreader.R.string.rule_trigger_subscription));
        notificationLabels.put("folder", context.getString(com.obroto.inoreader.R.string.rule_trigger_folder));
        notificationLabels.put("tags", context.getString(com.obroto.inoreader.R.string.rule_trigger_tags));
        notificationLabels.put("active_searches", context.getString(com.obroto.inoreader.R.string.rule_trigger_active_searches));
        notificationLabels.put("another_rule", context.getString(com.obroto.inoreader.R.string.rule_trigger_another_rule));
        notificationLabels.put("team_channel", context.getString(com.obroto.inoreader.R.string.rule_trigger_team_channel));
    }
    public String accountId = "";
    public ArrayList children = new ArrayList();
    public boolean allArticlesLoaded;
    public String userPictureUrl = "";
    public int buttonBarHeight;
    public ArrayList fontSizes = new ArrayList();
    {
        // One step per AppPreferences.textSize value 0..4: title, meta and body sizes in CSS px
        // for the article page, and the body line height.
        fontSizes.add(new FontSizeSet(18, 12, 14, 1.4f));
        fontSizes.add(new FontSizeSet(20, 13, 16, 1.5f));
        fontSizes.add(new FontSizeSet(22, 14, 18, 1.5f));
        fontSizes.add(new FontSizeSet(24, 15, 20, 1.6f));
        fontSizes.add(new FontSizeSet(26, 16, 22, 1.6f));
    }

    /** An image through the server's image proxy, scaled to width px. */
    public static String buildImageUrl(String url, int width) {
        return InoReaderApp.apiBaseUrl.replace("/reader/api/0/", "") + "/imgvault/fetch/" + urlEncode(url) + "?w=" + width;
    }

    /** An image through the server's image proxy at width x height px; 0, 0 keeps the original size. */
    public static String buildCamoUrl(int width, int height, String url) {
        String proxied = InoReaderApp.apiBaseUrl.replace("/reader/api/0/", "") + "/imgvault/fetch/" + urlEncode(url);
        return width > 0 || height > 0 ? proxied + "?w=" + width + "&h=" + height : proxied;
    }

    /** The starred stream's count in the navigation list moves by delta. */
    public static void updateStarredCount(int delta) {
        for (Object o : InoReaderApp.appState.subscriptionList) {
            ArticleState item = (ArticleState) o;
            if (item.label.endsWith("state/com.google/starred")) item.priority = Math.max(0, item.priority + delta);
        }
    }

    /** The article the share actions work on: the open single article, else the selected one in the list. */
    private InoFeedArticle shareTarget(Activity activity) {
        if (activity instanceof com.obroto.inoreader.activities.SinglePageActivity && this.currentArticle != null) {
            return this.currentArticle;
        }
        if (this.selectedIndex >= 0 && this.selectedIndex < this.articleList.size()) {
            return this.articleList.get(this.selectedIndex);
        }
        return this.currentArticle;
    }

    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Opens a tweet with the article's title and link, in the Twitter app when one is installed. */
    public void sendToTwitter(Activity activity) {
        InoFeedArticle article = shareTarget(activity);
        if (activity == null || article == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                + encodeParam(article.title) + "&url=" + encodeParam(article.canonical)));
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
            }
        }
        activity.startActivity(intent);
    }

    /** Sends the article's title and link to the Google+ app when installed, else through the chooser. */
    public void sendToGooglePlus(Activity activity) {
        InoFeedArticle article = shareTarget(activity);
        if (activity == null || article == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, article.title + " " + article.canonical);
        intent.setPackage("com.google.android.apps.plus");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, activity.getString(com.obroto.inoreader.R.string.content_select_an_action));
        }
        activity.startActivity(intent);
    }

    /** Opens a new e-mail with the article's title as subject and its link as text. */
    public void emailArticleLink(Activity activity) {
        InoFeedArticle article = shareTarget(activity);
        if (activity == null || article == null) return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, article.title);
        intent.putExtra(Intent.EXTRA_TEXT, article.canonical);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** Sends the article's title and link with the Gmail app, or any mail app when it is missing. */
    public void sendArticleByMail(Activity activity) {
        InoFeedArticle article = shareTarget(activity);
        if (activity == null || article == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, article.title);
        intent.putExtra(Intent.EXTRA_TEXT, article.title + "\n" + article.canonical);
        intent.setPackage("com.google.android.gm");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            emailArticleLink(activity);
            return;
        }
        activity.startActivity(intent);
    }

    /** Copies the article's link to the clipboard. */
    public void copyArticleLink(Activity activity) {
        InoFeedArticle article = shareTarget(activity);
        if (activity == null || article == null) return;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(article.title, article.canonical));
        Toast.makeText(activity, activity.getString(com.obroto.inoreader.R.string.link_copied), Toast.LENGTH_SHORT).show();
    }

    /** Shares the article's title and link through the system chooser. */
    public void shareArticle(Activity activity) {
        InoFeedArticle article = shareTarget(activity);
        if (activity == null || article == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, article.title);
        intent.putExtra(Intent.EXTRA_TEXT, article.title + " " + article.canonical);
        activity.startActivity(Intent.createChooser(intent, activity.getString(com.obroto.inoreader.R.string.content_select_an_action)));
    }

    /** Whether the account has the service among its connected accounts (the rule editor's send-to actions). */
    private boolean hasConnectedAccount(String service) {
        if (this.account == null) return false;
        for (String connected : this.account.connectedAccounts) {
            if (connected.contains(service)) return true;
        }
        return false;
    }

    public boolean hasPocketSource() { return hasConnectedAccount("pocket"); }
    public boolean hasInstapaperSource() { return hasConnectedAccount("instapaper"); }
    public boolean hasEvernoteSource() { return hasConnectedAccount("evernote"); }
    public boolean hasOnenoteSource() { return hasConnectedAccount("onenote"); }
    public boolean hasDropboxSource() { return hasConnectedAccount("dropbox"); }
    public boolean hasGdriveSource() { return hasConnectedAccount("gdrive"); }
    public boolean hasRaindropSource() { return hasConnectedAccount("raindrop"); }

    public void togglePocket(Activity activity) {
        toggleService(activity, "pocket", "Pocket", 0);
    }

    public void toggleOnenote(Activity activity) {
        toggleService(activity, "onenote", "OneNote", 1);
    }

    public void toggleDropbox(Activity activity) {
        toggleService(activity, "dropbox", "Dropbox", 2);
    }

    public void toggleGdrive(Activity activity) {
        toggleService(activity, "gdrive", "Google Drive", 3);
    }

    public void toggleEvernote(Activity activity) {
        toggleService(activity, "evernote", "Evernote", 4);
    }

    public void toggleRaindrop(Activity activity) {
        toggleService(activity, "raindrop", "Raindrop", 5);
    }

    /** Instapaper has no connect page here: when it is not connected the user is told so. */
    public void toggleInstapaper(Activity activity) {
        toggleService(activity, "instapaper", "Instapaper", -1);
    }

    /**
     * Subscribes to the feed at feedUrl (into the label stream id folder when given) on a worker
     * thread (NetworkTask 0: subscription/edit ac=subscribe); the callback hears the response text
     * and HTTP status on the main thread.
     */
    public void loginAsync(String feedUrl, String folder, SubscribeCallback callback) {
        new Thread(new NetworkTask(this, feedUrl, folder, new String[1], new int[1], callback)).start();
    }

    /** A rule action's connect button: asks to connect the service; OK opens its connect page. */
    public void showConnectDialog(Activity activity, String displayName, int connectIndex) {
        new AlertDialog.Builder(activity)
                .setTitle(displayName)
                .setMessage(activity.getString(com.obroto.inoreader.R.string.share_connect_message, displayName))
                .setNeutralButton(com.obroto.inoreader.R.string.button_Cancel, null)
                .setPositiveButton(com.obroto.inoreader.R.string.button_OK, new ShareServiceListener(this, activity, connectIndex))
                .show();
    }

    public void showPocketDialog(Activity activity) {
        showConnectDialog(activity, "Pocket", 0);
    }

    public void showOnenoteDialog(Activity activity) {
        showConnectDialog(activity, "OneNote", 1);
    }

    public void showDropboxDialog(Activity activity) {
        showConnectDialog(activity, "Dropbox", 2);
    }

    public void showGdriveDialog(Activity activity) {
        showConnectDialog(activity, "Google Drive", 3);
    }

    public void showEvernoteDialog(Activity activity) {
        showConnectDialog(activity, "Evernote", 4);
    }

    public void showRaindropDialog(Activity activity) {
        showConnectDialog(activity, "Raindrop", 5);
    }

    /** Instapaper has no connect page here: the rule editor's connect button tells the user so. */
    public void sendToInstapaper(Activity activity) {
        Toast.makeText(activity, activity.getString(com.obroto.inoreader.R.string.not_connected_to_toast) + " Instapaper", Toast.LENGTH_SHORT).show();
    }

    private static int serviceFlag(InoFeedArticle article, String service) {
        switch (service) {
            case "pocket": return article.category_pocket;
            case "onenote": return article.category_onenote;
            case "dropbox": return article.category_dropbox;
            case "gdrive": return article.category_gdrive;
            case "evernote": return article.category_evernote;
            case "raindrop": return article.category_raindrop;
            default: return article.category_instapaper;
        }
    }

    private static void setServiceFlag(InoFeedArticle article, String service, int value) {
        switch (service) {
            case "pocket": article.category_pocket = value; break;
            case "onenote": article.category_onenote = value; break;
            case "dropbox": article.category_dropbox = value; break;
            case "gdrive": article.category_gdrive = value; break;
            case "evernote": article.category_evernote = value; break;
            case "raindrop": article.category_raindrop = value; break;
            default: article.category_instapaper = value; break;
        }
    }

    /**
     * Saves the article to a connected service, or takes it back off, by adding or removing the
     * service's state tag. A service that is not connected yet is offered for connecting
     * (ShareServiceListener with connectIndex opens its connect page).
     */
    private void toggleService(Activity activity, String service, String displayName, int connectIndex) {
        InoFeedArticle article = shareTarget(activity);
        if (activity == null || article == null) return;
        boolean connected = hasConnectedAccount(service);
        if (connected) {
            int value = serviceFlag(article, service) == 0 ? 1 : 0;
            ArrayList params = new ArrayList();
            params.add(new NameValuePair(value == 1 ? "a" : "r", "user/-/state/com.google/" + service));
            params.add(new NameValuePair("i", Long.toString(article.id)));
            setServiceFlag(article, service, value);
            Toast.makeText(activity, activity.getString(value == 1 ? com.obroto.inoreader.R.string.share_saved_to : com.obroto.inoreader.R.string.share_removed_from, displayName), Toast.LENGTH_SHORT).show();
            ReaderUtils.editTag(this.articleList.indexOf(article), "", params);
        } else if (connectIndex < 0) {
            Toast.makeText(activity, activity.getString(com.obroto.inoreader.R.string.not_connected_to_toast) + " " + displayName, Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(displayName)
                    .setMessage(activity.getString(com.obroto.inoreader.R.string.share_connect_message, displayName))
                    .setNeutralButton(com.obroto.inoreader.R.string.button_Cancel, null)
                    .setPositiveButton(com.obroto.inoreader.R.string.button_OK, new ShareServiceListener(this, activity, connectIndex))
                    .show();
        }
    }
    public JSONArray pendingItems;
    public Vector recentList = new Vector();
    public HashMap translateLanguages = new HashMap();
    public String lastMessage = "";
    public String userEmail = "";
    public boolean isRefreshing;
    public boolean isConnected;
    public boolean isLoading;
    public String lastSearchKey = "";
    public HashMap languages = new HashMap();
    public ArrayList pendingArticles = new ArrayList();
    public String draftUrl = "";
    public int unreadCount;
    public boolean filterApplied;
    public String userName = "";
    public JSONObject subscriptionTree;
    public ArrayList dbItems = new ArrayList();
    public boolean isLoggingIn;
    public boolean searchMode;
    public ArrayList feedItems = new ArrayList();
    public String currentTitle = "";
    public java.util.HashSet<String> viewedPromoIds = new java.util.HashSet<>();
    public ArrayList displayConfigs = new ArrayList();
    public ArrayList textSizeSettings = new ArrayList();
    public ArrayList themeSettings = new ArrayList();
    public boolean contentReady;
    public boolean finishRequested;
    public boolean isNotificationEnabled;
    public ArrayList styleRules = new ArrayList();
    public ArrayList allSubscriptions = new ArrayList();
    public int previousIndex;
    public Vector tags = new Vector();
    public ArrayList textSizes = new ArrayList();
    public int pageIndex;
    public ArrayList cardImageWidth = new ArrayList();
    public ArrayList filters = new ArrayList();
    public int selectedFilter;
    public String activeItemId = "";
    public ListPosition activePosition = new ListPosition();
    public HashMap<String, Integer> feedColors = new HashMap<>();
    public boolean isSubscribed;
    public String pendingStartItem = "";
    public String pendingLoginId = "";
    public InoFeedArticle readLaterItem;
    public boolean reachedEnd;
    public InoFeedArticle libraryItem;
    public int pageNumber;
    public HashMap categoryFeeds = new HashMap();
    public ArrayList feedEntries = new ArrayList();
    public int editedRuleIndex;
    public boolean isFocused;
    public boolean isRead;
    public boolean showMediaPending;
    public ArrayList offlineItems = new ArrayList();
    public String catalogQuery = "";
    public boolean newUserPending;
    public String sortOrder = "";
    public String lastQuery = "";
    public boolean offlineMode;
    public String actionContext = "";
    public boolean inPageView;
    public boolean needsRefresh;
    public boolean articlesChanged;
    public boolean articleViewActive;
    public boolean hasUnread;
    public boolean closeRequested;
    public boolean webViewPending;
    public ArrayList matchTypeNames = new ArrayList();
    public ArrayList languageLabels = new ArrayList();
    public boolean refreshArticles;
    public boolean nextSectionRequested;
    public int nextSectionIndex;
    public String token = "";
    public boolean overusagePopupPending;
    /** The feed-overusage state the bootstrap reads (AppUtils2.fetchBootstrap). */
    public SortSettings sortSettings = new SortSettings();
    public String rootStreamId = "";
    public String billingClient = "";
    public ArrayList searchFilters = new ArrayList();
    public Vector categoryChildren = new Vector();
    public HashMap labelTable = new HashMap();
    public ArrayList supportedLanguages = new ArrayList();
    public ArrayList childrenByGroup = new ArrayList();
    public ArrayList ruleEntries = new ArrayList();
    public ArrayList ruleExtraEntries = new ArrayList();
    public ListPosition viewPosition = new ListPosition();
    public boolean purchaseCheckPending;
    public ArrayList itemCache = new ArrayList();
    public int pagePosition;
    public boolean catalogVisible;
    public String tagContext = "";
    public String tabletEventTitle = "";
    public boolean settingsSaved;
    public int returnState;
    public String socksServerPort = "";
    public boolean extendedTimeout;
    public ArrayList matchTypeLabels = new ArrayList();
    public boolean isLoaded;
    public boolean exitRequested;
    public ArrayList matchFieldNames = new ArrayList();
    public ArrayList actionNames = new ArrayList();
    public JSONObject landingData;
    public String streamLabel = "";
    public String streamFilter = "";
    public boolean discoverChanged;
    public boolean locked;
    public ArrayList filterRules = new ArrayList();
    public boolean profileUpdated;
    public boolean restoreScroll;
    public ArrayList pendingSyncs = new ArrayList();
    public ArrayList pendingTags = new ArrayList();
    public int confirmedCount;
    public String shareServiceName = "";
    public boolean restartRequested;
    public boolean restoreSelectionPending;
    public HashMap pendingStatus = new HashMap();
    public ArrayList languageList = new ArrayList();
    public boolean allowFastOpen;
    public ArrayList expandableItems = new ArrayList();
    public ArrayList pendingSubscriptions = new ArrayList();
    public boolean settingsChanged;
    public HashMap languageMap = new HashMap();

    /** The display title of an app language code (languageMap), or the code itself if unknown. */
    public String languageName(String code) {
        Object entry = languageMap.get(code);
        return entry instanceof com.obroto.inoreader.inotypes.LanguageTableEntry ? ((com.obroto.inoreader.inotypes.LanguageTableEntry) entry).title : code;
    }
    public String topicList = "";
    public boolean treeLoading;
    public String connectedServiceName = "";
    public String previousStreamId = "";
    public String activeGroupId = "";
    public String activeLink = "";
    public String catalogCategory = "";
    public String savedFeedId = "";
    public String savedItemId = "";
    public String savedItemTitle = "";
    public String savedItemUrl = "";
    public String customCss = "";
    public String articleStyleSheet = "";
    public String itemXmlUrl = "";
    public int loadedCount;
    public int lastPosition;
    public int lastOffset;
    public int lastIndex;
    public int maxRules;
    public int currentPosition;
    public int ruleLimit;
    public int filterLimit;
    public int subscriptionCount;
    public int retryCount;
    public int feedCount;
    public int columnCount;
    public int totalUnreadCount;
    public int footerHeight;
    public int totalCount;
    public int pendingCount;
    public int bottomInset;
    public int selectedPosition;
    public int lastViewMode;
    public Boolean isSyncPaused;
    public ArrayList systemItems = new ArrayList();
    public ArrayList systemDividers = new ArrayList();

    /** Fills the drawer's fixed rows: a header, all articles (index 1), starred (index 2), the library and discover; then the closing divider. */
    public void loadSystemItems(Context context) {
        this.systemItems.clear();
        this.systemItems.add(new ArticleState(-21, "item_header", context.getString(com.obroto.inoreader.R.string.item_subscriptions), "", ""));
        this.systemItems.add(new ArticleState(-2, "state/com.google/root", context.getString(com.obroto.inoreader.R.string.item_all_articles), "", "all_items"));
        this.systemItems.add(new ArticleState(-3, "state/com.google/starred", context.getString(com.obroto.inoreader.R.string.select_header_starred), "", "starred"));
        this.systemItems.add(new ArticleState(-10, "state/com.google/library", context.getString(com.obroto.inoreader.R.string.item_library), "", "library"));
        this.systemItems.add(new ArticleState(-1, "state/com.google/discover", context.getString(com.obroto.inoreader.R.string.text_discover), "", "discover"));
        this.systemDividers.clear();
        this.systemDividers.add(new ArticleState(-100, "user_divider", "", "", ""));
    }

    /** The drawer row at group/child (child -1: the group itself), or null. */
    private ArticleState navigationRow(int group, int child) {
        if (group < 0 || group >= this.navigationItems.size()) return null;
        ArticleState groupItem = (ArticleState) this.navigationItems.get(group);
        if (child < 0) return groupItem;
        Vector children = (Vector) this.feedArticleMap.get(groupItem.label);
        return children == null || child >= children.size() ? null : (ArticleState) children.get(child);
    }

    /** The position {group, child} of the first stream after the open one in the drawer that has unread articles, or null. */
    private int[] findNextUnreadPosition() {
        int group = this.navigationCursor.left;
        int child = this.navigationCursor.top;
        if (group < 0) group = 0;
        for (int g = group; g < this.navigationItems.size(); g++) {
            ArticleState groupItem = (ArticleState) this.navigationItems.get(g);
            Vector children = (Vector) this.feedArticleMap.get(groupItem.label);
            int start = g == group ? child + 1 : -1;
            for (int c = start; c < (children == null ? 0 : children.size()); c++) {
                ArticleState item = navigationRow(g, c);
                if (item == null || item.label.equals(this.currentArticleId)) continue;
                if (item.priority > 0 && (item.label.startsWith("feed/") || item.label.contains("/label/") || item.label.endsWith("state/com.google/root"))) {
                    return new int[]{g, c};
                }
            }
        }
        return null;
    }

    /** The next stream in the drawer with unread articles after the open one (what "go to the next unread" opens), or null. */
    public ArticleState findNextUnreadItem() {
        int[] next = findNextUnreadPosition();
        return next == null ? null : navigationRow(next[0], next[1]);
    }

    /** Opens the next stream with unread articles the way the drawer opens it; false when there is none. */
    public boolean advanceToNextItem() {
        int[] next = findNextUnreadPosition();
        if (next == null) return false;
        ArticleState group = navigationRow(next[0], -1);
        ArticleState item = navigationRow(next[0], next[1]);
        this.navigationCursor.left = next[0];
        this.navigationCursor.top = next[1];
        this.selectedIndex = -1;
        this.readPosition = 0;
        this.isSummarized = false;
        this.isFullContent = false;
        this.streamContinuation = "";
        this.lastItemLink = "";
        this.articleScrollY = 0;
        this.draftTags = "";
        this.searchQuery = "";
        this.isPremium = false;
        this.searchApplied = false;
        this.articleList.clear();
        this.currentFeedId = group.label;
        this.currentArticleId = item.label;
        this.currentStreamTitle = item.link;
        this.currentStreamUrl = next[1] < 0 ? "" : item.author;
        return true;
    }

    /** The timestampUsec of the last loaded article (headers, visual < 0, skipped); 0 when none: the newest one when the oldest come first. */
    public Long getLastVisibleTimestamp() {
        for (int i = this.articleList.size() - 1; i >= 0; i--) {
            InoFeedArticle article = this.articleList.get(i);
            if (article.visual >= 0) return Long.valueOf(article.timestampUsec);
        }
        return Long.valueOf(0L);
    }

    /** Whether a folder of the user already has this name. */
    public boolean isFolderNameTaken(String name) {
        for (ArticleState item : this.subscriptionList) {
            if (item.thumbnail.equals("folder") && (item.link.equalsIgnoreCase(name) || item.label.endsWith("/label/" + name))) return true;
        }
        return false;
    }

    /** Whether a tag of the user already has this name. */
    public boolean isTagNameTaken(String name) {
        for (ArticleState item : this.subscriptionList) {
            if (item.thumbnail.equals("tag") && (item.link.equalsIgnoreCase(name) || item.label.endsWith("/label/" + name))) return true;
        }
        for (Object o : this.tagList) {
            if (o instanceof ArticleState && (((ArticleState) o).link.equalsIgnoreCase(name) || ((ArticleState) o).label.endsWith("/label/" + name))) return true;
        }
        return false;
    }
    public ArrayList pinnedItems = new ArrayList();
    public ArrayList categories = new ArrayList();
    public LocalBroadcastManager broadcastManager;
    /** The main screen's saved state while its restored article is the only one in articleList. */
    public BroadcastSender restoredState;
    public InoFeedArticle discoverItem;
    public InoFeedArticle starredItem;
    public InoFeedArticle allArticlesItem;
    /** The loading row (visual -101) the directory lists append while their next page comes. */
    public com.obroto.inoreader.inotypes.CategoriesChild allFeedsCategory = new com.obroto.inoreader.inotypes.CategoriesChild();
    {
        allFeedsCategory.visual = -101;
    }
    /**
     * The article lists' trailing rows, told apart by visual: loading (-101), nothing to show with
     * "view all" (-102), no connection (-103), older articles to fetch (-107), no more articles (-108).
     */
    {
        allArticlesItem = new InoFeedArticle();
        allArticlesItem.visual = -101;
        starredItem = new InoFeedArticle();
        starredItem.visual = -102;
        readLaterItem = new InoFeedArticle();
        readLaterItem.visual = -103;
        libraryItem = new InoFeedArticle();
        libraryItem.visual = -107;
        discoverItem = new InoFeedArticle();
        discoverItem.visual = -108;
    }
    public FilterRule editedFilter;
    public FilterRule editedRule;
    /** Set once the article list has been loaded with the paid plan's extras for this session. */
    public boolean isPremium;
    /** The main screen the session currently serves. */
    public WeakReference<Activity> hostActivity = new WeakReference<>(null);

    /** The search options of the article list (query, match, sort, read state, date range, language). */
    public FilterPreferences searchFilter;
    /** Loads and caches the pictures of articles, feeds and users for the lists. */
    public ArticleImageLoader imageLoader = new ArticleImageLoader(InoReaderApp.appContext);

    /**
     * Downloads the newest articles of one offline-kept stream on a background thread (at most its
     * maximum, 20 when none is set), then stores the stream with state 0 and 100 percent and sends
     * OFFLINE_SYNC so the lists update their sync label.
     */
    public void startSyncThread(final OfflineItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int max = item.maxArticles > 0 ? item.maxArticles : 20;
                    QueueState result = ArticleParser.loadArticlesFromString(InoReaderApiClient.addBackgroundParam(InoReaderApp.apiBaseUrl + "stream/contents/" + urlEncode(item.id)
                            + "?ino=reader&output=json&n=" + max + "&ot=" + item.lastSync), InoReaderApp.scaledDensitySize);
                    if (result.running) {
                        if (result.queue.size() > 0) {
                            InoReaderApp.database.replaceintoArticles(result.queue);
                            item.count += result.queue.size();
                        }
                        item.lastSync = (int) (System.currentTimeMillis() / 1000);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("startSyncThread exception: "), "INOREADER");
                }
                item.state = 0;
                item.percent = 100;
                InoReaderApp.database.addOfflineItem(item);
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.OFFLINE_SYNC"));
            }
        }).start();
    }

    /** The offline-kept stream with this id, or null. */
    public OfflineItem getOfflineItem(String streamId) {
        int index = getOfflineIndex(streamId);
        return index < 0 ? null : (OfflineItem) this.offlineItems.get(index);
    }

    /** The position of the stream among the offline-kept ones, or -1. */
    public int getOfflineIndex(String streamId) {
        for (int i = 0; i < this.offlineItems.size(); i++) {
            if (((OfflineItem) this.offlineItems.get(i)).id.equals(streamId)) return i;
        }
        return -1;
    }

    /** The unread count of a stream as the navigation list holds it; the whole list's count for the current stream otherwise. */
    public int getUnreadCount(String streamId) {
        for (Object o : this.subscriptionList) {
            ArticleState item = (ArticleState) o;
            if (streamId.equals(item.label)) return item.priority;
        }
        return streamId.equals(this.currentArticleId) ? this.unreadCount : 0;
    }

    /** One article fewer is unread in the current list and its stream. */
    public void decrementUnread(int position) {
        adjustUnread(position, -1);
    }

    public void incrementUnread(int position) {
        adjustUnread(position, 1);
    }

    private void adjustUnread(int position, int delta) {
        this.unreadCount = Math.max(0, this.unreadCount + delta);
        String stream = this.currentArticleId;
        if (position >= 0 && position < this.articleList.size() && this.articleList.get(position) instanceof InoFeedArticle) {
            stream = this.articleList.get(position).origin_id;
        }
        for (Object o : this.subscriptionList) {
            ArticleState item = (ArticleState) o;
            if (item.label.equals(stream) || item.label.equals(this.currentArticleId)) item.priority = Math.max(0, item.priority + delta);
        }
    }

    /** The paging anchor of a local article load: the last listed article's time (usec), or 0 when the list is empty. */
    public Long lastArticleTime() {
        return this.articleList.isEmpty() ? 0L : this.articleList.lastElement().timestampUsec;
    }

    /** The paging anchor of a local article load: the last listed article's id, or 0 when the list is empty. */
    public Long lastArticleId() {
        return this.articleList.isEmpty() ? 0L : this.articleList.lastElement().id;
    }

    /** Marks the article at index read in the list, with the counters. */
    public void markRead(int index) {
        if (index < 0 || index >= this.articleList.size()) return;
        InoFeedArticle article = this.articleList.get(index);
        if (article.category_readed == 0) {
            article.category_readed = 1;
            decrementUnread(index);
        }
    }

    public void markUnread(int index) {
        if (index < 0 || index >= this.articleList.size()) return;
        InoFeedArticle article = this.articleList.get(index);
        if (article.category_readed != 0) {
            article.category_readed = 0;
            incrementUnread(index);
        }
    }

    /** The language code the UI is shown in: the app's language setting, else the device's. */
    public String getLanguage() {
        String language = InoReaderApp.settings.language;
        return language != null && language.length() > 0 ? language : java.util.Locale.getDefault().getLanguage();
    }

    public static boolean isInitialized() {
        return InoReaderApp.appState != null;
    }

    public static void initialize() {
        InoReaderApp.appState = new ReaderSession();
    }

    /** Reads the stored key of the signed-in user; true when there is one. */
    public boolean loadUserKey() {
        String key = InoReaderApp.database.getParamValue("user_key");
        this.userKey = key == null ? "" : key;
        return this.userKey.length() > 0;
    }

    public void saveUserKey() {
        InoReaderApp.database.setParamValue("user_key", this.userKey);
    }

    public boolean isLoggedIn() {
        return this.userKey != null && this.userKey.length() > 0;
    }

    /** True once the signed-in account's profile, with its e-mail, is known. */
    public boolean hasEmail() {
        return this.account != null && this.account.userEmail != null && this.account.userEmail.length() > 0;
    }

    /** True for any paid plan. */
    public boolean isProAccount() {
        if (this.account == null || this.account.accountType == null) return false;
        String type = this.account.accountType;
        return type.length() > 0 && !type.equalsIgnoreCase("free") && !type.equalsIgnoreCase("basic");
    }

    public boolean isFreePlan() {
        return !isProAccount();
    }

    /** True on the top plan, which has nothing to upgrade to. */
    public boolean isHighestPlan() {
        return this.account != null && "pro".equalsIgnoreCase(this.account.accountType);
    }

    public void attachActivity(Activity activity) {
        this.hostActivity = new WeakReference<>(activity);
        if (this.broadcastManager == null) {
            this.broadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        }
    }

    /** Stores the active user (key, id, name, e-mail, picture) and the other signed-in accounts. */
    /** Keeps the landing catalog (catalogJson) for the next start. */
    public void saveCatalog() {
        try {
            SharedPreferences.Editor editor = InoReaderApp.appContext.getSharedPreferences("com.obroto.inoreader", Context.MODE_PRIVATE).edit();
            editor.putString("catalog_json", catalogJson.toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveUser() {
        saveUserKey();
        InoReaderApp.database.setParamValue("userId", this.userId);
        InoReaderApp.database.setParamValue("user_name", this.userName);
        InoReaderApp.database.setParamValue("user_email", this.userEmail);
        InoReaderApp.database.setParamValue("user_picture", this.userPictureUrl);
        saveLoggedUsers();
    }

    /** Reads back what saveUser stored, with the profile and offline streams kept for this user. */
    public void loadUserData() {
        loadUserKey();
        this.userId = paramOrEmpty("userId");
        this.userName = paramOrEmpty("user_name");
        this.userEmail = paramOrEmpty("user_email");
        this.userPictureUrl = paramOrEmpty("user_picture");
        this.loggedUsers.clear();
        try {
            JSONArray users = new JSONArray(paramOrEmpty("logged_users").length() > 0 ? paramOrEmpty("logged_users") : "[]");
            for (int i = 0; i < users.length(); i++) {
                JSONObject o = users.getJSONObject(i);
                InoLoggedUser user = new InoLoggedUser();
                user.userId = o.optString("userId");
                user.userName = o.optString("userName");
                user.userEmail = o.optString("userEmail");
                user.userPictureUrl = o.optString("userPictureUrl");
                user.userKey = o.optString("userKey");
                this.loggedUsers.add(user);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("loadUserData logged users: "), "INOREADER");
        }
        UserProfile stored = InoReaderApp.database.getUserInfo();
        this.account = stored != null && this.userId.equals(stored.userId) ? stored : null;
        this.offlineItems = InoReaderApp.database.getOfflineItems();
    }

    /** Keeps the active user in the list of other accounts (appended, or its entry refreshed), before another one takes over. */
    public void addLoggedUser() {
        if (this.userKey == null || this.userKey.length() == 0) return;
        InoLoggedUser user = new InoLoggedUser();
        user.userId = this.userId;
        user.userName = this.userName;
        user.userEmail = this.userEmail;
        user.userPictureUrl = this.userPictureUrl;
        user.userKey = this.userKey;
        int index = indexOfLoggedUser(this.userId);
        if (index >= 0) this.loggedUsers.set(index, user);
        else this.loggedUsers.add(user);
        saveLoggedUsers();
    }

    /** Drops the now active user from the list of other accounts. */
    public void removeLoggedUser() {
        int index = indexOfLoggedUser(this.userId);
        if (index >= 0) {
            this.loggedUsers.remove(index);
            saveLoggedUsers();
        }
    }

    private int indexOfLoggedUser(String id) {
        for (int i = 0; i < this.loggedUsers.size(); i++) {
            if (((InoLoggedUser) this.loggedUsers.get(i)).userId.equals(id)) return i;
        }
        return -1;
    }

    private void saveLoggedUsers() {
        JSONArray users = new JSONArray();
        try {
            for (Object o : this.loggedUsers) {
                InoLoggedUser user = (InoLoggedUser) o;
                users.put(new JSONObject().put("userId", user.userId).put("userName", user.userName)
                        .put("userEmail", user.userEmail).put("userPictureUrl", user.userPictureUrl).put("userKey", user.userKey));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("saveLoggedUsers: "), "INOREADER");
        }
        InoReaderApp.database.setParamValue("logged_users", users.toString());
    }

    private static String paramOrEmpty(String name) {
        String value = InoReaderApp.database.getParamValue(name);
        return value == null ? "" : value;
    }

    /**
     * Whether the article's read state may still be toggled: the server keeps it only back to its
     * feed's first kept item, at most 30 days. An article whose feed is not in the list passes.
     */
    public boolean canMarkRead(InoFeedArticle article) {
        double latest = 0;
        for (ArticleState item : this.subscriptionList) {
            if (item.label.equals(article.origin_id)) {
                latest = item.timestamp / 1000000.0;
                double floor = (System.currentTimeMillis() / 1000.0) - (30 * 24 * 60 * 60);
                if (latest < floor) latest = floor;
                latest = latest * 1000000;
            }
        }
        return latest <= article.timestampUsec;
    }

    /** The subscription-list item with this stream id, or null when the list has none. */
    public ArticleState findSubscription(String streamId) {
        for (ArticleState item : this.subscriptionList) {
            if (item.label.equals(streamId)) return item;
        }
        return null;
    }

    /** True when the article's feed is one of the user's subscriptions (only those are marked read on opening). */
    public boolean isInSubscriptions(InoFeedArticle article) {
        for (ArticleState item : this.subscriptionList) {
            if (item.label.equals(article.origin_id)) return true;
        }
        return false;
    }

    /** True on the free plan: article versions and undoing the full-text view on the server are not offered. */
    public boolean isVersionsDisabled() {
        return isFreePlan();
    }

    /** True when the stream is kept for offline reading. */
    /**
     * Joins each folder of the fresh subscription list to its feeds the way the drawer reads them:
     * a folder's subtitle lists its members as 8-character sort ids. A feed whose categories name
     * the folder but whose sort id is not in that list yet (no saved ordering covers it) is
     * appended, so it still shows inside the folder; listed members keep their order.
     */
    public void linkLabelsToFeeds() {
        for (ArticleState folder : this.subscriptionList) {
            if (!folder.thumbnail.equals("folder")) continue;
            StringBuilder members = new StringBuilder(folder.subtitle);
            for (ArticleState feed : this.subscriptionList) {
                if (!feed.label.startsWith("feed/") || feed.entries == null || feed.summary.length() != 8) continue;
                boolean inFolder = false;
                for (Object o : feed.entries) {
                    com.obroto.inoreader.inotypes.InoCategory category = (com.obroto.inoreader.inotypes.InoCategory) o;
                    if (category.id.equals(folder.label) || category.label.equals(folder.link)) {
                        inFolder = true;
                        break;
                    }
                }
                if (!inFolder) continue;
                boolean listed = false;
                for (int i = 0; i + 8 <= members.length(); i += 8) {
                    if (members.substring(i, i + 8).equals(feed.summary)) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) members.append(feed.summary);
            }
            folder.subtitle = members.toString();
        }
    }

    public boolean hasSource(String streamId) {
        for (Object o : this.offlineItems) {
            if (((OfflineItem) o).id.equals(streamId)) return true;
        }
        return false;
    }

    /** Whether the landing intro was shown before; the first call marks it shown. */
    public boolean introShown() {
        SharedPreferences prefs = InoReaderApp.appContext.getSharedPreferences(InoReaderApp.appContext.getPackageName(), Context.MODE_PRIVATE);
        boolean shown = prefs.getBoolean("IntroShown", false);
        if (!shown) prefs.edit().putBoolean("IntroShown", true).apply();
        return shown;
    }

    /** Keeps the row layout chosen for a stream (item_settings), with the order already saved for it. */
    /** The view style kept for the stream (saveItemSetting); the current one when the stream has none. */
    public int getItemSetting(String streamId) {
        for (Object o : InoReaderApp.database.loadItemSettings()) {
            if (((RowState) o).id.equals(streamId)) return ((RowState) o).viewStyle;
        }
        return this.syncMode;
    }

    public void saveItemSetting(String streamId, int viewStyle) {
        RowState row = new RowState();
        row.id = streamId;
        row.viewStyle = viewStyle;
        for (Object o : InoReaderApp.database.loadItemSettings()) {
            if (((RowState) o).id.equals(streamId)) row.viewOrder = ((RowState) o).viewOrder;
        }
        Vector rows = new Vector();
        rows.add(row);
        InoReaderApp.database.saveItemSettings(rows);
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** A past moment, in milliseconds, as text relative to now ("5 minutes ago"). */
    public static String formatRelativeTime(double timeMillis) {
        return DateUtils.getRelativeTimeSpanString((long) timeMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The day an article was published, as the list's section header shows it. */
    public static String formatArticleDate(Context context, InoFeedArticle article) {
        long millis = article.published * 1000L;
        if (DateUtils.isToday(millis)) return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    /** The folder the app keeps its downloaded article files in. */
    public static String getDataDir() {
        return InoReaderApp.appContext.getFilesDir().getAbsolutePath() + "/InoReader";
    }

    public static void writeToFile(String name, String text) {
        File file = new File(getDataDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }

    /** The text of a file written by writeToFile, or "" when there is none. */
    public static String readFromFile(String name) {
        File file = new File(getDataDir(), name);
        if (!file.exists()) return "";
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(bytes, 0, n, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Deletes the downloaded files of one article. */
    public static void deleteArticleDir(long articleId) {
        InoReaderApp.deleteRecursive(new File(getDataDir(), Long.toString(articleId)));
    }
}
