/*
 * Holds the reader's shared in-memory state as static fields, so every screen reads and writes the
 * same lists, flags and selections, while a few instance methods answer questions over that state.
 * The constructor must run first, because it sets the static context that the network check and
 * the cache folder need. The sign-in and isProUser checks read InoReaderApp.appState's session,
 * while isProfessionalUser and isFreeOrSupporterUser read the static userInfo. Marking an article
 * read lowers the matching feed's count in subscriptions, and the folder and tag lookups scan
 * mDownloadedItems. urlEncode and md5 are standalone string helpers.
 */
package com.obroto.inoreader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoContext;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoHomeItem;
import com.obroto.inoreader.inotypes.InoRule;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.inotypes.NotifBody;
import com.obroto.inoreader.inotypes.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import unnamed.AccountInfo;
import unnamed.ArticleState;
import unnamed.FilterRule;
import unnamed.OfflineItem;
import unnamed.UserProfile;

/**
 * The app's in-memory state: the lists the screens show (articles, feeds, tags, rules, catalog),
 * the signed-in user's info and the stream being read. One instance lives in InoReaderApp.dataManager;
 * older code reads the same members statically.
 */
public class DataManager {

    /**
     * Set by the constructor; while it is null, isNetworkConnected answers false and
     * getArticlesCacheDir cannot build its path.
     */
    public static Context context;

    // account
    public static String userKey = "";
    /**
     * isProfessionalUser and isFreeOrSupporterUser read accountType from here; a null value counts
     * as free, not pro.
     */
    public static UserInfo userInfo = null;
    public static AccountInfo account = new AccountInfo();

    // the stream being read
    public static ArrayList articles = new ArrayList();
    public static ArrayList articleStates = new ArrayList();
    public static InoFeedArticle currentArticle = null;
    public static boolean articlesChanged = false;
    /**
     * Set once the stream has nothing more to load; hasExtraPage needs this true together with a
     * non-empty session article list.
     */
    public static boolean articleListEnd = false;
    /**
     * Starts at -1, which lies before any position in the list.
     */
    public static int articlePosition = -1;
    public static String streamId = "";
    public static String streamTitle = "";
    public static String streamFilter = "";
    public static String streamOrder = "";
    public static String feedXmlUrl = "";
    public static String currentFilterId = "0";
    public static int currentFilterValue = 0;
    public static boolean extraPageEnabled = false;
    public static boolean floatingBarLocked = false;
    public static boolean scrollButtonSuppressed = false;

    // feeds, tags, rules
    public static Vector<ArticleState> feedEntries = new Vector<ArticleState>();
    public static Vector<ArticleState> cachedEntries = new Vector<ArticleState>();
    public static Vector<ArticleState> tags = new Vector<ArticleState>();
    /**
     * A raw vector; onArticleMarkedRead only touches its ArticleState entries and skips anything
     * else it holds.
     */
    public static Vector subscriptions = new Vector();
    public static ArrayList<FilterRule> rules = new ArrayList<FilterRule>();
    public static FilterRule editingRule = null;
    /**
     * Starts at -1, outside any index of rules.
     */
    public static int selectedRuleIndex = -1;
    public static String editSubscriptionId = "";
    public static Vector<OfflineItem> offlineItems = new Vector<OfflineItem>();
    public static JSONArray highlighters = new JSONArray();

    // discover / catalog
    public static LinkedHashMap discoverCategories = new LinkedHashMap();
    public static ArrayList catalogItems = new ArrayList();
    public static String categoryName = "";
    public static boolean popularListEnd = false;
    public static String selectedChannelId = "";
    public static String connectingService = "";
    public static Stack backStack = new Stack();

    /**
     * Every construction overwrites the one static context, so the last instance built decides
     * which Context the helpers use.
     */
    public DataManager(Context ctx) {
        context = ctx;
    }

    public boolean isNetworkConnected() {
        // Before any DataManager exists there is no context to query, so the answer is false
        // rather than an exception.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both lead to false.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /** Subscribes to the feed at xmlUrl (into folder when given) on a worker thread; callback runs on the main thread. */
    public void addSubscription(String xmlUrl, String folder, unnamed.FeedSubscribeCallback callback) {
        // The URL is set on the callback before the thread starts, so the callback's run already
        // sees it.
        callback.url = unnamed.FeedSubscribeCallback.quickAddUrl(xmlUrl, folder);
        new Thread(callback).start();
    }

    public boolean isLoggedIn() {
        // the sign-in stores its key in the session (InoReaderApp.appState)
        return InoReaderApp.appState.isLoggedIn();
    }

    /**
     * Gives the same answer as isLoggedIn; isLogged below also delegates to it.
     */
    public boolean isSignedIn() {
        return isLoggedIn();
    }

    /** The reader shows an extra page after the last article once the stream has no more to load. */
    public boolean hasExtraPage() {
        // Reads the session's article list, not the static articles field; if articleListEnd is
        // true but that list is empty, there is no extra page.
        return articleListEnd && !InoReaderApp.appState.articleList.isEmpty();
    }

    public boolean isProUser() {
        // the signed-in account as the session holds it (user-info / bootstrap)
        UserProfile account = InoReaderApp.appState != null ? InoReaderApp.appState.account : null;
        // The comparison ignores case, so "PRO" and "Pro" also count; a missing session or account
        // means not pro.
        return account != null && "pro".equalsIgnoreCase(account.accountType);
    }

    public boolean isPro() {
        return isProUser();
    }

    public boolean isLogged() {
        return isLoggedIn();
    }

    public boolean isProfessionalUser() {
        // Unlike isProUser, this reads the static userInfo rather than the session account, so the
        // two answers can differ.
        return userInfo != null && "pro".equalsIgnoreCase(userInfo.accountType);
    }

    public boolean isFreeOrSupporterUser() {
        // A null userInfo counts as free, and any other account type, such as "pro", gives false.
        return userInfo == null || "free".equalsIgnoreCase(userInfo.accountType) || "supporter".equalsIgnoreCase(userInfo.accountType);
    }

    /** The position of the stream with this id among the offline items, or -1. */
    public int idxOfflineItem(String streamId) {
        for (int i = 0; i < offlineItems.size(); i++) {
            // The first item whose id matches wins, so a later duplicate is never returned.
            if (offlineItems.get(i).id.equals(streamId)) return i;
        }
        return -1;
    }

    /** Stores a new or changed offline item in the database. */
    public void saveOfflineItem(OfflineItem item) {
        // Without a database the item is not stored, and the caller is not told.
        if (InoReaderApp.database != null) InoReaderApp.database.addOfflineItem(item);
    }

    /** Counts an article marked read in the list: one unread fewer in its feed. */
    public void onArticleMarkedRead(int index) {
        // Out-of-range indexes, and list entries that are not articles, leave all counts alone.
        if (index < 0 || index >= articles.size() || !(articles.get(index) instanceof InoFeedArticle)) return;
        String feedId = ((InoFeedArticle) articles.get(index)).origin_id;
        for (Object o : subscriptions) {
            // Every matching feed entry is lowered, but only while above zero, so a count of 3
            // becomes 2 and a count of 0 stays 0.
            if (o instanceof ArticleState && ((ArticleState) o).label.equals(feedId) && ((ArticleState) o).priority > 0) {
                ((ArticleState) o).priority--;
            }
        }
    }

    public boolean folderExists(String name) {
        for (InoTagSubscription item : mDownloadedItems) {
            // Matches on the end of the id, so the name "News" matches any id ending in
            // "/label/News"; an item whose type is not "tag", including a null type, counts as a
            // folder.
            if (item.id.endsWith("/label/" + name) && !"tag".equals(item.type)) return true;
        }
        return false;
    }

    public boolean tagExists(String name) {
        for (InoTagSubscription item : mDownloadedItems) {
            // Uses the same suffix test as folderExists, but only items typed exactly "tag" count.
            if (item.id.endsWith("/label/" + name) && "tag".equals(item.type)) return true;
        }
        return false;
    }

    public static String urlEncode(String s) {
        try {
            // Spaces become "+" and reserved characters are percent-encoded, so "a b/c" gives
            // "a+b%2Fc".
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // If the UTF-8 encoding were reported unsupported, the text is returned unencoded.
            return s;
        }
    }

    public static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, with a negative byte such as -1
            // giving "ff", so the 16-byte MD5 digest yields 32 characters.
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // Any failure falls back to the hex form of the string's hashCode, which is at most 8
            // characters and is not an MD5 value.
            return Integer.toHexString(s.hashCode());
        }
    }

    /** Folder of cached article pages. */
    public java.io.File getArticlesCacheDir() {
        // Needs the context set by the constructor; the folder sits under the app's cache
        // directory, which the system may clear.
        java.io.File dir = new java.io.File(context.getCacheDir(), "articles");
        // The folder is created on first use, and later calls find it already in place.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    // lists and state the older screens keep here
    public static int accountMaxFilters;
    /**
     * These limits have no initializer, so they read 0 until something sets them.
     */
    public static int accountMaxRuleActions;
    public static int accountMaxRuleConditions;
    public static int accountMaxRules;
    public static String anonimSubscriptonUrl = "";
    public static String art_req_nt = "";
    public static int article_idx;
    public static boolean backArtToHome;
    public static boolean backToHome;
    public static String button_press = "";
    public static boolean catalogContent;
    public static boolean catalogDone;
    public static JSONObject catalogJSON = new JSONObject();
    public static boolean catalogSection;
    public static String category_event_phone = "";
    public static String category_event_tablet = "";
    public static String category_name = "";
    public static boolean connectionProblem;
    public static boolean contentView;
    public static String context_menu = "";
    public static String continuation = "";
    public static int dbOfset;
    public static JSONArray dictActionType = new JSONArray();
    public static JSONArray dictFilterType = new JSONArray();
    public static JSONArray dictMatchField = new JSONArray();
    public static JSONArray dictMatchType = new JSONArray();
    public static LinkedHashMap<String, String> dictSupportedLanguages = new LinkedHashMap<>();
    public static LinkedHashMap<String, String> dictSupportedLanguagesTranslate = new LinkedHashMap<>();
    public static boolean dismissActivity;
    public static boolean doRefresh;
    public static int feed_idx;
    public static InoRule filterEdit;
    public static int filters_item_idx;
    public static String folder_id = "";
    public static String folder_item_click = "";
    public static int globalChildView;
    public static int globalGroupView;
    public static int homeScrollY;
    public static int home_idx;
    public static String item_channel = "";
    /**
     * Each of these article objects is created when the class loads, so they are non-null from the
     * start and shared by every reader.
     */
    public static InoFeedArticle item_download_older = new InoFeedArticle();
    public static int item_filter_status;
    public static String item_id = "";
    public static InoFeedArticle item_load = new InoFeedArticle();
    public static InoFeedArticle item_no_articles = new InoFeedArticle();
    public static InoFeedArticle item_no_connection = new InoFeedArticle();
    public static InoFeedArticle item_no_more_articles = new InoFeedArticle();
    public static String item_title = "";
    public static String item_url = "";
    public static HashMap<String, List<InoTagSubscription>> listDataChild = new HashMap<>();
    public static boolean loadNextUnreadSection;
    public static InoFeedArticle mArticle;
    public static boolean mArticlesLoading;
    public static Vector<Categories> mCategories = new Vector<>();
    public static Vector<CategoriesChild> mCategoriesChild = new Vector<>();
    public static boolean mContentLoading;
    public static boolean mDone;
    /**
     * Scanned by folderExists and tagExists, where each item's type field separates tags from
     * folders.
     */
    public static ArrayList<InoTagSubscription> mDownloadedItems = new ArrayList<>();
    public static ArrayList<InoHomeItem> mHomeItems = new ArrayList<>();
    public static Vector<InoFeedArticle> mListInoArticles = new Vector<>();
    public static ArrayList<InoRule> mListInoFilters = new ArrayList<>();
    public static Vector<InoRule> mListInoRules = new Vector<>();
    public static Vector<InoTagSubscription> mListInoTags = new Vector<>();
    public static ArrayList<InoTagSubscription> mMainInoItems = new ArrayList<>();
    public static boolean mMainLoading;
    public static boolean mSettingsChanged;
    public static Vector<InoContext> mStack = new Vector<>();
    public static HashMap<String, ArrayList<InoTagSubscription>> mSubInoItems = new HashMap<>();
    public static String main_item_click = "";
    public static int main_item_idx;
    public static boolean modeSearch;
    public static NotifBody notification;
    public static CategoriesChild poping = new CategoriesChild();
    public static boolean reloadMainIcons;
    public static String root_preference = "";
    public static InoRule ruleEdit;
    public static int rules_item_idx;
    public static boolean search_global;
    public static String search_query = "";
    public static String search_term = "";
    public static LinkedHashMap<String, String> selecetedCategories = new LinkedHashMap<>();
    public static String server = "";
    public static boolean show_feed_title;
    public static LinkedHashMap<String, String> supportedLanguages = new LinkedHashMap<>();
    public static int toastAddTop;
    public static JSONArray topicItems = new JSONArray();
    public static int viewType;
}
