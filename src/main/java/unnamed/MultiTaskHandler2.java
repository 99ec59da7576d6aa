package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.text.Html;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.services.SyncFeedsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback implementation; {@code type} selects which behaviour a callback runs
 * and what {@code target} holds.
 */
public final class MultiTaskHandler2 implements ViewBoundsCallback, PopupCallback, ConfigSupplier, RefreshListener, FileSaver, ResourceResolver, ConnectionFailedListener, Startable, ResultCallback7, Consumer2, FailureListener, CanceledListener, ResultCallback6, LogSink, PairConsumer {
    /**
     * Fixed at construction. Methods that don't switch on it cast target straight to their own
     * type, so calling one on a handler built for another type throws ClassCastException.
     */
    public final int type;
    public final Object target;

    /**
     * Type 0 keeps the wrapped listener's own target, cast to zzbw.
     */
    public MultiTaskHandler2(DialogCancelListener gf) {
        type = 0;
        this.target = (zzbw) gf.target;
    }

    public static MultiTaskHandler2 instance = null;

    /**
     * Type 15 holds a CountDownLatch of count 1 for accept2, release and onError; every other type
     * holds a plain Object used as the monitor in waitLock.
     */
    public MultiTaskHandler2(int type) {
        this.type = type;
        switch (type) {
            case 15:
                target = new CountDownLatch(1);
                return;
            default:
                target = new Object();
                new Handler(Looper.getMainLooper(), new HandlerCallback(1, this));
                return;
        }
    }

    public MultiTaskHandler2(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Always type 18, with the name as target; accept reads it back as a VersionedName.
     */
    public MultiTaskHandler2(RemoteApiClient pt, VersionedName m) {
        this.type = 18;
        this.target = m;
    }

    @Override
    public void start2() {
        // Only type 5 does anything here; other types ignore the call.
        switch (type) {
            case 5: {
                OwnerFragment n = (OwnerFragment) target;
                n.activity.loadMore();
            }
        }
    }

    @Override
    public View getChildAt(int i) {
        ViewPositions m = (ViewPositions) target;
        return m.childAt(i);
    }

    @Override
    public int getRemainingSpace() {
        ViewPositions m = (ViewPositions) target;
        // Height minus bottom padding; 800 with 16 padding gives 784.
        return m.height - m.getBottomPadding();
    }

    @Override
    public int getDecoratedTop(View view) {
        DecoratedLayoutParams m = (DecoratedLayoutParams) view.getLayoutParams();
        // Top edge with the decoration inset and the top margin removed; top 100, inset 8, margin
        // 4 gives 88.
        return view.getTop() - ((DecoratedLayoutParams) view.getLayoutParams()).decorInsets.top - m.topMargin;
    }

    @Override
    public int getChildCount() {
        ViewPositions m = (ViewPositions) target;
        return m.getTopPadding();
    }

    @Override
    public int getDecoratedBottom(View view) {
        DecoratedLayoutParams m = (DecoratedLayoutParams) view.getLayoutParams();
        // Bottom edge with the decoration inset and the bottom margin added; bottom 200, inset 8,
        // margin 4 gives 212.
        return view.getBottom() + ((DecoratedLayoutParams) view.getLayoutParams()).decorInsets.bottom + m.bottomMargin;
    }

    @Override
    public void accept2(Object value) {
        CountDownLatch m = (CountDownLatch) target;
        // With the count of 1 made for type 15, the first countDown from accept2, release or
        // onError frees the waiters; later calls have no effect.
        m.countDown();
    }

    @Override
    public void refresh() {
        switch (type) {
            case 5: {
                OwnerFragment m = (OwnerFragment) target;
                try {
                    // The full-screen state is recorded before the article is handed to the
                    // browser.
                    if (InoReaderApp.settings.openWebDirectly) {
                        m.fullScreen = (m.getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

                        InoReaderApp.uiTrimAllowed = true;
                        ExternalLinks.openLink(((AppCompatActivity) m.getActivity()), InoReaderApp.appState.currentArticle.canonical);
                        // Every branch except the reload stops the refresh indicator here.
                        m.swipeLayout.setRefreshing(false);
                    } else if (!InoReaderApp.isNetworkConnected()) {
                        m.swipeLayout.setRefreshing(false);
                        ToastUtil.show(((AppCompatActivity) m.getActivity()), m.getActivity().getResources().getString(R.string.articles_available_online_mode), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    } else {
                        // With no current article there is nothing to reload.
                        if (InoReaderApp.appState.currentArticle == null) {
                            m.swipeLayout.setRefreshing(false);
                        } else {
                            m.activity.reload();
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.logError(ex, new StringBuilder("EXCEPTION 4: "), "INOREADER");
                }
                return;
            }
        }
        // Every type except 5 forwards the refresh to a DialogContext target.
        DialogContext m = (DialogContext) target;
        m.onRefresh();
    }

    @Override
    public void release() {
        CountDownLatch m = (CountDownLatch) target;
        m.countDown();
    }

    /**
     * Enters and leaves target's monitor at once, so it only blocks until whichever thread holds
     * that monitor lets it go.
     */
    public void waitLock() {
        synchronized (target) {
        }
    }

    @Override
    public void log(String s, int i, Throwable throwable, byte[] bytes, Map map) {
        ResponseRelay m = (ResponseRelay) target;
        // Passes every argument on unchanged to the relay's onResponse.
        m.onResponse(s, i, throwable, bytes, map);
    }

    @Override
    public void onShowKeyboard(KeyboardRequest n) {
        RuleEditActivity m = (RuleEditActivity) target;
        m.showKeyboard(n.field);
    }

    @Override
    public Object get() {
        // The context is fetched from the wrapped supplier on each call, so each call builds a new
        // manager.
        Context ctx = (Context) ((ConfigSupplier) target).get();
        int priority = Integer.valueOf(EventSchemaManager.SCHEMA_VERSION);
        return new EventSchemaManager(priority, ctx, "com.google.android.datatransport.events");
    }

    @Override
    public boolean save(Object o, File file, EncodeSource options) {
        InputStream data = (InputStream) o;
        BufferPool arrayPool = (BufferPool) target;
        byte[] buffer = (byte[]) arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            // Copies the stream through a 64 KiB buffer borrowed from the pool. Returns false on
            // any IOException, and a partly written file may then be left behind.
            os = new FileOutputStream(file);
            int len;
            while ((len = data.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Closed here so a failed flush on close counts as failure; the second close in
            // finally then has no effect.
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            // The buffer goes back to the pool on every path, success or not.
            arrayPool.put(buffer);
        }
        return success;
    }

    @Override
    public void onSlide(float v, JellyToggleButton jellyToggleButton) {
        // Acts only when the toggle comes to rest fully off (0) or fully on (1), not on in-between
        // slide positions.
        if (v == 0 || v == 1) {
            ToggleHost m = (ToggleHost) target;
            m.onToggled();
        }
    }

    /**
     * Runs three stages over one bootstrap response: user info, then tags, then subscriptions and
     * stream preferences. Each stage runs only while result.active is still true, and any failure
     * clears it, so callers must check active because items may be only partly filled.
     */
    public SessionState fetchBootstrap() {
        SessionState result = new SessionState();
        Vector<ArticleState> states = result.items;
        result.active = true;
        UserProfile info = null;

        InoReaderApiClient client = new InoReaderApiClient();
        // Profile picture size in pixels for 56dp; at density 2.75 this is 154.
        int profileSize = (int) (56 * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
        int size = ActionTags.readerFs;

        String url = InoReaderApp.apiBaseUrl
                + "bootstrap" + "?ino=reader"
                + "&fs=" + size
                + "&profilePictureSize=" + profileSize
                + "&AppId=" + "YOUR_APP_ID"
                + "&AppKey=" + "YOUR_APP_KEY";


        JSONObject jsonData = null;

        try {

            // USER-INFO - SYNC
            jsonData = client.fetchJson(url, null);

            if (jsonData == null) {
                result.active = false;
                return result;
            }

            JSONObject jsonInfo = jsonData.getJSONObject("reader/api/0/user-info");
            if (jsonInfo == null) {
                result.active = false;
                return result;
            }

            info = new UserProfile();

            if (!jsonInfo.isNull("userId")) {
                info.userId = jsonInfo.getString("userId");
            }
            if (!jsonInfo.isNull("userName")) {
                info.userName = jsonInfo.getString("userName");
            }

            if (!jsonInfo.isNull("userProfileId")) {
                info.userProfileId = jsonInfo.getString("userProfileId");
            }

            if (!jsonInfo.isNull("userEmail")) {
                info.userEmail = jsonInfo.getString("userEmail");
            }

            if (!jsonInfo.isNull("isBloggerUser")) {
                info.isBloggerUser = jsonInfo.getBoolean("isBloggerUser");
            }

            if (!jsonInfo.isNull("signupTimeSec")) {
                info.signupTimeSec = jsonInfo.getInt("signupTimeSec");
            }

            if (!jsonInfo.isNull("isMultiLoginEnabled")) {
                info.isMultiLoginEnabled = jsonInfo.getBoolean("isMultiLoginEnabled");
            }

            if (!jsonInfo.isNull("confirmed")) {
                info.confirmed = jsonInfo.getString("confirmed");
            }

            if (!jsonInfo.isNull("registeredOn")) {
                info.registeredOn = jsonInfo.getString("registeredOn");
            }

            if (!jsonInfo.isNull("confirmedOn")) {
                info.confirmedOn = jsonInfo.getString("confirmedOn");
            }

            if (!jsonInfo.isNull("accountTypeValidUntil")) {
                info.accountTypeValidUntil = jsonInfo.getString("accountTypeValidUntil");
            }

            if (!jsonInfo.isNull("timezone")) {
                info.timezone = jsonInfo.getString("timezone");
            }

            if (!jsonInfo.isNull("locale")) {
                info.locale = jsonInfo.getString("locale");
            }

            if (!jsonInfo.isNull("dateFormat")) {
                info.dateFormat = jsonInfo.getString("dateFormat");
            }

            if (!jsonInfo.isNull("disableSocial")) {
                int social;
                try {
                    // A non-numeric value becomes 0, and numeric ones are stored in normal form,
                    // so "007" is saved as "7".
                    social = Integer.valueOf(jsonInfo.getString("disableSocial"));
                } catch (NumberFormatException nfe) {
                    social = 0;
                }
                info.disableSocial = "" + social;
            }

            if (!jsonInfo.isNull("imageProxyEnabled")) {
                int imageProxyEnabled;
                try {
                    imageProxyEnabled = Integer.valueOf(jsonInfo.getString("imageProxyEnabled"));
                } catch (NumberFormatException nfe) {
                    imageProxyEnabled = 0;
                }
                info.imageProxyEnabled = "" + imageProxyEnabled;
            }

            if (!jsonInfo.isNull("separateTags")) {
                info.separateTags = jsonInfo.getString("separateTags");
            }

            if (!jsonInfo.isNull("adsEnabled")) {
                jsonInfo.getString("adsEnabled");
            }

            if (!jsonInfo.isNull("unreadCountLimit")) {
                info.unreadCountLimit = jsonInfo.getString("unreadCountLimit");
            }

            if (!jsonInfo.isNull("subscriptionsLimit")) {
                info.subscriptionsLimit = jsonInfo.getString("subscriptionsLimit");
            }

            if (!jsonInfo.isNull("subscriptionsCount")) {
                info.subscriptionsCount = jsonInfo.getString("subscriptionsCount");
            }

            if (!jsonInfo.isNull("subscriptionsLimitPro")) {
                info.subscriptionsLimitPro = jsonInfo.getString("subscriptionsLimitPro");
            }

            if (!jsonInfo.isNull("profilePicture")) {
                info.profilePicture = jsonInfo.getString("profilePicture");
            }

            if (!jsonInfo.isNull("accountType")) {
                info.accountType = jsonInfo.getString("accountType");
            }

            if (!jsonInfo.isNull("connectedAccounts")) {
                JSONArray cannectedAccounts = jsonInfo.getJSONArray("connectedAccounts");
                for (int i = 0; i < cannectedAccounts.length(); i++) {
                    String nick = cannectedAccounts.optString(i);
                    info.connectedAccounts.add(nick);
                }
            }

            if (!jsonInfo.isNull("connectedUsers")) {
                JSONArray cannectedUsers = jsonInfo.getJSONArray("connectedUsers");
                for (int i = 0; i < cannectedUsers.length(); i++) {
                    BlockedUser mm = new BlockedUser();
                    JSONObject item = cannectedUsers.getJSONObject(i);
                    if (!item.isNull("userId")) {
                        mm.userId = item.getInt("userId");
                    }
                    if (!item.isNull("isSubscriber")) {
                        mm.isSubscriber = item.getBoolean("isSubscriber");
                    }
                    if (!item.isNull("isSubscribedTo")) {
                        mm.isSubscribedTo = item.getBoolean("isSubscribedTo");
                    }
                    // A connected user counts as mutual only when both flags are present and true.
                    if (mm.isSubscriber && mm.isSubscribedTo) {
                        mm.mutual = true;
                    }

                    info.connectedUsers.add(mm);
                }
            }

            if (!jsonInfo.isNull("teams")) {
                JSONArray accounts = jsonInfo.getJSONArray("teams");
                for (int i = 0; i < accounts.length(); i++) {
                    LabelInfo ia = new LabelInfo();
                    JSONObject item = accounts.getJSONObject(i);
                    if (!item.isNull("id")) {
                        ia.id = item.getString("id");
                    }
                    if (!item.isNull("name")) {
                        ia.name = item.getString("name");
                    }

                    info.teams.add(ia);
                }
            }

            // Defaults are set first so absent keys leave empty strings or 0 rather than unset
            // fields.
            info.promoText = "";
            info.promoColor = "";
            info.promoBgColor = "";
            info.articleTranslations = 0;
            info.articleTranslateTo = "";
            info.articleTranslateFrom = "";
            if (!jsonInfo.isNull("promoText")) {
                info.promoText = jsonInfo.getString("promoText");
            }
            if (!jsonInfo.isNull("promoColor")) {
                info.promoColor = jsonInfo.getString("promoColor");
            }
            if (!jsonInfo.isNull("promoBgColor")) {
                info.promoBgColor = jsonInfo.getString("promoBgColor");
            }
            if (!jsonInfo.isNull("articleTranslations")) {
                info.articleTranslations = jsonInfo.getInt("articleTranslations");
            }
            if (!jsonInfo.isNull("articleTranslateTo")) {
                info.articleTranslateTo = jsonInfo.getString("articleTranslateTo");
            }
            if (!jsonInfo.isNull("articleTranslateFrom")) {
                info.articleTranslateFrom = jsonInfo.getString("articleTranslateFrom");
            }

            if (!jsonInfo.isNull("name")) {
                info.name = jsonInfo.getString("name");
            }
            if (!jsonInfo.isNull("summary")) {
                info.summary = jsonInfo.getString("summary");
            }

        } catch (JSONException e) {
            info = null;
            ErrorLogger.logJsonError(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
        } catch (Exception e) {
            info = null;
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
        }

        // ----------------------------------------------------------------------------------

        if (info != null) {
            result.queue = info;

            InoReaderApp.database.setPreference("userId", info.userId);
            InoReaderApp.database.saveUserInfo(info);
            // An empty limit leaves both the stored preference and the in-memory limit as they
            // were.
            if (!result.queue.unreadCountLimit.equals("")) {
                InoReaderApp.setLongPreference(InoReaderApp.appContext, Integer.parseInt(result.queue.unreadCountLimit));
                InoReaderApp.unreadCountLimit = Integer.parseInt(result.queue.unreadCountLimit);
            }
        } else {
            result.active = false;
        }

        if (result.active) {

            ArticleState mi = null;
            JSONObject jsonInfo;

            try {

                // TAG/LIST - SYNC
                jsonInfo = jsonData.getJSONObject("reader/api/0/tag/list");
                if (jsonInfo == null) {
                    result.active = false;
                    return result;
                }

                JSONArray accounts = jsonInfo.getJSONArray("tags");
                if (accounts == null) {
                    result.active = false;
                    return result;
                }

                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject item = accounts.getJSONObject(i);
                    mi = new ArticleState();

                    if (!item.isNull("id")) {
                        if (!item.getString("id").contains("/label/")) {
                            continue;
                        }

                        String label = item.getString("id");
                        mi.label = label;
                        // The 7 skips the "/label/" marker itself, so "user/5/label/News" gives
                        // the link "News"; ids without that marker are dropped from the list.
                        mi.link = label.substring(label.lastIndexOf("/label/") + 7);
                    }

                    if (!item.isNull("sortid")) {
                        mi.summary = item.getString("sortid");
                    }

                    if (!item.isNull("unread_count")) {
                        mi.priority = item.getInt("unread_count");
                    }
                    if (!item.isNull("unseen_count")) {
                        mi.totalCount = item.getInt("unseen_count");
                    }

                    if (!item.isNull("type")) {
                        mi.type = item.getString("type");
                    }

                    if (!item.isNull("feedType")) {
                        mi.token = item.getString("feedType");
                    }

                    if (mi.type.equals("tag")) {
                        mi.link = AppUtils2.formatTagName(mi.link);
                    }

                    states.add(mi);
                }

            } catch (JSONException e) {
                mi = null;
                ErrorLogger.logJsonError(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                result.active = false;
            } catch (Exception e) {
                mi = null;
                result.active = false;
                ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            }

            // ----------------------------------------------------------------------------------

            if (result.active) {

                try {

                    // SUBSCRIPTION/LIST - SYNC
                    jsonInfo = jsonData.getJSONObject("reader/api/0/subscription/list");
                    if (jsonInfo == null) {
                        result.active = false;
                        return result;
                    }

                    JSONArray accounts = jsonInfo.getJSONArray("subscriptions");
                    if (accounts == null) {
                        result.active = false;
                        return result;
                    }

                    mi = null;
                    int badgeCount = 0;
                    for (int i = 0; i < accounts.length(); i++) {
                        JSONObject item = accounts.getJSONObject(i);
                        mi = new ArticleState();

                        if (!item.isNull("id")) {
                            mi.label = item.getString("id");
                        }

                        if (!item.isNull("sortid")) {
                            mi.summary = item.getString("sortid");
                        }

                        if (!item.isNull("title")) {
                            // Titles may hold HTML entities; "A &amp; B" becomes "A & B".
                            mi.link = Html.fromHtml(item.getString("title")).toString();
                        }

                        if (!item.isNull("firstitemmsec")) {
                            // The server sends this as a string, so it is parsed to a long.
                            mi.timestamp = Long.parseLong(item.getString("firstitemmsec"));
                        }

                        if (!item.isNull("url")) {
                            mi.author = item.getString("url");
                        }

                        if (!item.isNull("htmlUrl")) {
                            mi.category = item.getString("htmlUrl");
                        }

                        if (!item.isNull("iconUrl")) {
                            mi.source = item.getString("iconUrl");
                        }

                        if (!item.isNull("categories")) {
                            JSONArray categories = item.getJSONArray("categories");
                            for (int n = 0; n < categories.length(); n++) {
                                InoCategory mc = new InoCategory();
                                JSONObject item2 = categories.getJSONObject(n);

                                if (!item2.isNull("id")) {
                                    mc.id = item2.getString("id");
                                }
                                if (!item2.isNull("label")) {
                                    mc.label = item2.getString("label");
                                }

                                mi.entries.add(mc);
                            }
                        }

                        if (!item.isNull("unread_count")) {
                            mi.priority = item.getInt("unread_count");
                        }
                        if (!item.isNull("unseen_count")) {
                            mi.totalCount = item.getInt("unseen_count");
                        }

                        if (!item.isNull("feedType")) {
                            mi.token = item.getString("feedType");
                        }

                        // add to badgeCount all unread items itemCount per subscription
                        if (mi.label.startsWith("feed/")) {
                            badgeCount = badgeCount + mi.priority;
                        }

                        if (mi.type.equals("tag")) {
                            mi.link = AppUtils2.formatTagName(mi.link);
                        }

                        states.add(mi);
                    }

                    // Badge failures are only logged and do not mark the sync as failed. This
                    // block also needs target to be the SyncFeedsService.
                    try {
                        if (!SyncFeedsService.settings.showBadgeCount) {
                            // With badges turned off, 0 is still sent so an old badge is cleared.
                            badgeCount = 0;
                        }
                        Logger2.log("INOREADER", "=== BADGE SET: " + BadgeHelper.setBadge(((android.content.Context) target).getApplicationContext(), badgeCount));
                    } catch (Exception e) {
                        Logger2.log("INOREADER", "=== BADGE SET EXCEPTION: " + e.toString());
                    }

                    try {
                        // The total unread count comes from the first entry of "counts" and is
                        // left alone while the count is locked. A parse error here fails the stage
                        // but keeps the subscriptions already added.
                        JSONObject jsonUnread = jsonInfo.getJSONArray("counts").getJSONObject(0);
                        if (!jsonUnread.isNull("count") && !SyncFeedsService.settings.subscriptionCountLocked) {
                            InoReaderApp.appState.totalUnreadCount = jsonUnread.getInt("count");
                        }

                    } catch (JSONException e) {
                        ErrorLogger.logJsonError(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                        result.active = false;
                    }

                } catch (JSONException e) {
                    mi = null;
                    ErrorLogger.logJsonError(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                    result.active = false;
                } catch (Exception e) {
                    mi = null;
                    result.active = false;
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                }

                // ----------------------------------------------------------------------------------

                if (result.active) {

                    try {

                        // PREFERENCE/STREAM/LIST - SYNC
                        jsonInfo = jsonData.getJSONObject("reader/api/0/preference/stream/list");
                        if (jsonInfo == null) {
                            result.active = false;
                            return result;
                        }

                        JSONObject pref = jsonInfo.getJSONObject("streamprefs");
                        if (pref == null) {
                            result.active = false;
                            return result;
                        }

                        for (int i = 0; i < pref.names().length(); i++) {
                            String feed = (String) pref.names().get(i);
                            JSONArray preference = pref.getJSONArray(feed);
                            String markSort = "";

                            // The root stream's ordering goes to result.token; every other
                            // stream's ordering goes to the matching state's mark.
                            if (feed.endsWith("state/com.google/root")) {

                                for (int j = 0; j < preference.length(); j++) {
                                    JSONObject item = preference.getJSONObject(j);
                                    if (!item.isNull("id") && item.getString("id").contains("subscription-ordering")) {
                                        if (!item.isNull("value")) {
                                            result.token = item.getString("value");
                                        }
                                    }
                                }
                            } else {
                                // If several entries match, the last value wins; a stream with
                                // none gives the matching state an empty mark.
                                for (int j = 0; j < preference.length(); j++) {
                                    JSONObject item = preference.getJSONObject(j);
                                    if (!item.isNull("id") && item.getString("id").contains("subscription-ordering")) {
                                        if (!item.isNull("value")) {
                                            markSort = item.getString("value");
                                        }
                                    }
                                }

                                // Only the first state whose label equals the stream id gets the
                                // mark.
                                for (int j = 0; j < states.size(); j++) {
                                    if (feed.equals(states.get(j).label)) {
                                        states.get(j).mark = markSort;
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        ErrorLogger.logJsonError(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                        result.active = false;
                    } catch (Exception e) {
                        result.active = false;
                        ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                    }

                    for (int i = 0; i < states.size(); i++) {
                        states.get(i).label.contains("label");
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void accept(Object r1, Object r2) {
        VersionedName m = (VersionedName) target;
        GmsClient vd1 = (RemoteServiceClient) r1;
        ResultSource hf = (ResultSource) r2;
        BinderConnection br = (RemoteServiceProxy) vd1.getService();
        CallbackBinder sa = new CallbackBinder(hf);

        Parcel parcel1 = Parcel.obtain();
        parcel1.writeInterfaceToken(br.descriptor);
        int unusedFlag = ParcelHelper.flag;
        parcel1.writeStrongBinder(sa);
        // The remote side reads the interface token, then the callback binder, then m, in this
        // order; changing the write order or the transaction code 2 breaks the call.
        ParcelHelper.writeParcelable(parcel1, m);
        br.transact(parcel1, 2);
    }

    @Override
    public void onResult(Object result) {
        ProxyBillingActivityV2 m = (ProxyBillingActivityV2) target;
        ActivityOutcome activityResult = (ActivityOutcome) result;
        int resultCode = activityResult.resultCode;
        Intent data = activityResult.data;

        Bundle intentExtras = data == null ? null : data.getExtras();
        // A failed activity result always carries an error reason, so a Bundle is created when the
        // intent had no extras.
        if (resultCode != Activity.RESULT_OK) {
            if (intentExtras == null) {
                intentExtras = new Bundle();
            }
            com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            intentExtras.putInt("INTERNAL_LOG_ERROR_REASON", zzjd.ERROR_IN_ACTIVITY_RESULT.a());
            intentExtras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                    "External offer flow finished with error resultCode: " + resultCode);
        }

        // The receiver gets the billing response code read from the intent, not the activity
        // resultCode; the resultCode only adds error details to the extras.
        int billingResult = com.google.android.gms.internal.play_billing.a.e(data, "ProxyBillingActivityV2").responseCode;

        ResultReceiver receiver = m.J;
        if (receiver != null) {
            receiver.send(billingResult, intentExtras);
        } else {
            com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }

        if (billingResult != 0) {
            com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2",
                    "External offer flow finished with billing responseCode: " + billingResult);
        }
        // The activity finishes in every case, even when there is no receiver to tell.
        m.finish();
    }

    @Override
    public void onError(Exception e) {
        CountDownLatch m = (CountDownLatch) target;
        m.countDown();
    }

    @Override
    public void onResult(ConnectionStatus connectionResult) {
        ConnectionFailureRelay m = (ConnectionFailureRelay) target;
        // Connection failures are handed on unchanged to the relay.
        m.handleFailure(connectionResult);
    }

    public void onProductDetails(ResponseStatus oe1, ResultCallback5 nk) {
        List<StoreProduct> list = (List<StoreProduct>) nk.productList;
        if (list != null) {
            Logger2.log("===---===", "onProductDetailsResponse: [" + oe1.responseCode + ":" + oe1.debugMessage + "]" + list.toString());
        }

        if ((list != null) && (list.size() > 0)) {

            // Each product is matched to catalogue items by id; products with no matching item are
            // ignored.
            for (StoreProduct product : list) {
                Logger2.log("===---===", "product: " + product);

                for (ProductInfo item : (Vector<ProductInfo>) ((UpgradeActivity) target).items) {

                    String itemId = item.id;
                    String productId = product.productId;
                    List<ProductOffer> oader = product.offers;

                    if (itemId.equals(productId)) {

                        if (oader.size() > 0) {
                            PurchaseList pl = oader.get(0).pricing;
                            ArrayList<PricePhase> lst = pl.phases;

                            // One pricing phase sets only the regular price. Two phases mean the
                            // first is introductory and the second regular. Any other count leaves
                            // the item's price fields unchanged.
                            if (pl.phases.size() == 1) {
                                item.available = true;
                                item.regularPrice = lst.get(0).formattedPrice;

                                item.details = product;
                            } else if (lst.size() == 2) {
                                item.available = true;
                                item.regularPrice = lst.get(1).formattedPrice;
                                item.introductoryPrice = lst.get(0).formattedPrice;

                                item.details = product;
                            }
                        }

                        // Placeholders in the description are filled with the prices found above.
                        if (!HtmlUtils2.isEmpty(item.description)) {
                            item.description = item.description.replace("{regular_price}", item.regularPrice);
                            item.description = item.description.replace("{introductory_price}", item.introductoryPrice);
                        }

                        // An introductory offer with no introductory price is hidden.
                        if (item.offerType.equals("introductory") && HtmlUtils2.isEmpty(item.introductoryPrice)) {
                            item.available = false;
                        }
                    }
                }
            }
        }

        // Posted in every case, even for an empty or null list, so the screen updates on the main
        // thread after each response.
        InoReaderApp.mainHandler.post(new UiTask(20, this));
    }

    @Override
    public void stop() {
        WebViewActivity m = (WebViewActivity) target;
        // The loading indicator is stopped before the activity closes.
        m.reloadAnimation.setLoadingMore(false);
        m.finish();
        // The exit animation must be set right after finish() to apply to this close.
        m.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);

    }

    public void removeChildAt(int i) {
        RecyclerView m = (RecyclerView) target;
        View v = m.getChildAt(i);
        // An index with no child skips the animation reset but still goes to removeViewAt.
        if (v != null) {
            RecyclerView.P(v);
            // The running animation is cleared before the view is removed.
            v.clearAnimation();
        }
        m.removeViewAt(i);
    }
}
