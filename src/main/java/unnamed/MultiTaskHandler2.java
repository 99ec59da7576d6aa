package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.ConnectedUser;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.services.SyncFeedsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback implementation; {@code type} selects which behaviour a callback runs
 * and what {@code target} holds.
 */
public final class MultiTaskHandler2 implements PopupCallback, RefreshListener, Startable, ToggleProgressListener, ProductDetailsResponseListener {
    /**
     * Fixed at construction. Methods that don't switch on it cast target straight to their own
     * type, so calling one on a handler built for another type throws ClassCastException.
     */
    public final int type;
    public final Object target;

    public static MultiTaskHandler2 instance = null;

    public MultiTaskHandler2(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void start2() {
        // Only type 5 does anything here; other types ignore the call.
        switch (type) {
            case 5: {
                ContentFragment2 n = (ContentFragment2) target;
                n.activity.toggleReadability();
            }
        }
    }

    @Override
    public void onRefresh() {
        switch (type) {
            case 5: {
                ContentFragment2 m = (ContentFragment2) target;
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
                            m.activity.toggleReadability();
                        }
                    }
                } catch (Exception ex) {
                    m.swipeLayout.setRefreshing(false);
                    ErrorLogger.logError(ex, new StringBuilder("EXCEPTION 4: "), "INOREADER");
                }
                return;
            }
        }
        // Every type except 5 forwards the refresh to a DialogContext target.
        DialogContext m = (DialogContext) target;
        m.loadTags();
    }

    @Override
    public void onPopupClick(PopupTouchState event) {
        RuleEditActivity m = (RuleEditActivity) target;
        m.showKeyboard(event.anchorView);
    }

    @Override
    public void onProgress(float v, JellyToggleButton jellyToggleButton) {
        // Acts only when the toggle comes to rest fully off (0) or fully on (1), not on in-between
        // slide positions.
        if (v == 0 || v == 1) {
            TogglePreferenceView m = (TogglePreferenceView) target;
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
            jsonData = client.postJsonBody(url, null);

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
                    ConnectedUser mm = new ConnectedUser();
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
                        mm.realConnection = true;
                    }

                    info.connectedUsers.add(mm);
                }
            }

            if (!jsonInfo.isNull("teams")) {
                JSONArray accounts = jsonInfo.getJSONArray("teams");
                for (int i = 0; i < accounts.length(); i++) {
                    InoTeam ia = new InoTeam();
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

            InoReaderApp.database.setParamValue("userId", info.userId);
            InoReaderApp.database.setUserInfo(info);
            // An empty limit leaves both the stored preference and the in-memory limit as they
            // were.
            if (!result.queue.unreadCountLimit.equals("")) {
                InoReaderApp.saveUnreadCountLimit(InoReaderApp.appContext, Integer.parseInt(result.queue.unreadCountLimit));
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
                        mi.thumbnail = item.getString("type");
                    }

                    if (!item.isNull("feedType")) {
                        mi.token = item.getString("feedType");
                    }

                    if (mi.thumbnail.equals("tag")) {
                        mi.link = AppUtils2.stripTagPrefix(mi.link);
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

                        if (mi.thumbnail.equals("tag")) {
                            mi.link = AppUtils2.stripTagPrefix(mi.link);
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
                        Logger2.log("INOREADER", "=== BADGE SET: " + me.leolin.shortcutbadger.ShortcutBadger.applyCount(((android.content.Context) target).getApplicationContext(), badgeCount));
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

                        for (int i = 0; pref.names() != null && i < pref.names().length(); i++) {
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
                                        states.get(j).subtitle = markSort;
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
    public void onProductDetailsResponse(BillingResult oe1, List<ProductDetails> list) {
        if (list != null) {
            Logger2.log("===---===", "onProductDetailsResponse: [" + oe1.getResponseCode() + ":" + oe1.getDebugMessage() + "]" + list.toString());
        }

        if ((list != null) && (list.size() > 0)) {

            // Each product is matched to catalogue items by id; products with no matching item are
            // ignored.
            for (ProductDetails product : list) {
                Logger2.log("===---===", "product: " + product);

                for (ProductInfo item : (Vector<ProductInfo>) ((UpgradeActivity) target).items) {

                    String itemId = item.id;
                    String productId = product.getProductId();
                    List<ProductDetails.SubscriptionOfferDetails> oader = product.getSubscriptionOfferDetails();

                    if (itemId.equals(productId)) {

                        if (oader.size() > 0) {
                            ProductDetails.PricingPhases pl = oader.get(0).getPricingPhases();
                            List<ProductDetails.PricingPhase> lst = pl.getPricingPhaseList();

                            // One pricing phase sets only the regular price. Two phases mean the
                            // first is introductory and the second regular. Any other count leaves
                            // the item's price fields unchanged.
                            if (pl.getPricingPhaseList().size() == 1) {
                                item.available = true;
                                item.regularPrice = lst.get(0).getFormattedPrice();

                                item.details = product;
                            } else if (lst.size() == 2) {
                                item.available = true;
                                item.regularPrice = lst.get(1).getFormattedPrice();
                                item.introductoryPrice = lst.get(0).getFormattedPrice();

                                item.details = product;
                            }
                        }

                        // Placeholders in the description are filled with the prices found above.
                        if (!android.text.TextUtils.isEmpty(item.description)) {
                            item.description = item.description.replace("{regular_price}", item.regularPrice);
                            item.description = item.description.replace("{introductory_price}", item.introductoryPrice);
                        }

                        // An introductory offer with no introductory price is hidden.
                        if (item.offerType.equals("introductory") && android.text.TextUtils.isEmpty(item.introductoryPrice)) {
                            item.available = false;
                        }
                    }
                }
            }
        }

        // Posted in every case, even for an empty or null list, so the screen updates on the main
        // thread after each response.
        InoReaderApp.mainHandler.post(new TaskRunnable2(20, this));
    }

    @Override
    public void stop() {
        WebViewActivity m = (WebViewActivity) target;
        // The loading indicator is stopped before the activity closes.
        m.mSwipeToLoadLayout.setLoadingMore(false);
        m.finish();
        // The exit animation must be set right after finish() to apply to this close.
        m.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);

    }

}
