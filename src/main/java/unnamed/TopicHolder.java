/*
 * Sends several unrelated callbacks to one target object chosen when the holder is built:
 * pull-to-refresh, billing connection, toggle progress, shake and tag-dialog save. Only onRefresh
 * and onSave read the int kind to choose a branch, and every callback casts target to the type it
 * expects. fetchBootstrap makes one API request and reads its response in a fixed order: user
 * info, tag list, subscription list, then stream preferences. Each stage runs only while
 * session.active is still true, and any failure clears that flag. Along the way it saves the
 * profile to the database, stores the unread-count limit, posts the feed unread total to the app's
 * handler and may update the subscription count.
 */
package unnamed;

import android.content.Context;
import com.obroto.inoreader.services.SyncFeedsService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.ConnectedUser;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.services.SyncFeedsJobService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class implements four listener interfaces, so a single instance can be registered wherever
 * the target needs any of these callbacks; a callback whose cast does not match the target type
 * throws ClassCastException.
 */
public final class TopicHolder implements OnRefreshListener, BillingClientStateListener, ToggleProgressListener, SensorListener.OnShakeListener {
    /**
     * Typed only as Object; each callback casts it to its own type (RulesFragment,
     * WebViewActivity, TogglePreferenceView, DialogContext or Activity).
     */
    public final Object target;
    /**
     * Selects a branch in onRefresh (4 versus anything else) and in onSave (9 versus anything
     * else); the other callbacks ignore it.
     */
    public final int kind;

    @Override
    public void onRefresh() {
        // Kind 4 reloads the rules list; every other kind falls to the default branch, which
        // assumes the target is the article web view.
        int n = kind;
        Object t = target;
        switch (n) {
            case 4:
                RulesFragment fragment = (RulesFragment) t;
                fragment.loadRules();
                return;
            default:
                WebViewActivity articleView = (WebViewActivity) t;
                // reload() only starts the page load, so setRefreshing(false) two lines down
                // dismisses the swipe indicator at once rather than when the page finishes; the
                // button animation is the visible cue.
                articleView.reloadButton.startAnimation(articleView.reloadAnimation);
                articleView.webView.reload();
                articleView.mSwipeToLoadLayout.setRefreshing(false);
                return;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int billingResponseCode = billingResult.getResponseCode();
        // 0 is the billing library's OK response code; on any other code nothing is posted and
        // nothing is logged.
        if (billingResponseCode == 0) {
            Logger2.debug("===---===", "onBillingSetupFinished");
            // The follow-up task gets this holder and is queued on the app's shared handler, so it
            // runs after this callback returns rather than inside it.
            InoReaderApp.mainHandler.post(new TaskRunnable2(19, this));
        }
    }

    /**
     * Called repeatedly as the toggle animates; exact float comparison means only the 0 and 1 end
     * values reach onToggled, and target must be a TogglePreferenceView whatever the kind.
     */
    @Override
    public void onProgress(float f, JellyToggleButton jellyToggleButton) {
        // Only react once the toggle has settled at either end
        if (f == 0.0F || f == 1.0F) {
            ((TogglePreferenceView) target).onToggled();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Disconnection is only logged; no reconnect is attempted here.
        Logger2.debug("===---===", "onBillingServiceDisconnected");
    }

    /**
     * Builds a SessionState from the bootstrap response in four stages; a stage that fails sets
     * active to false and skips the later stages, but items already added stay in session.items.
     */
    public SessionState fetchBootstrap() {
        SessionState session = new SessionState();
        Vector items = session.items;
        session.active = true;
        InoReaderApiClient apiClient = new InoReaderApiClient();
        // Requested picture size in pixels is 56 density-independent units; for example, density
        // 2.0 gives 112 and density 2.75 gives 154 after the int cast truncates.
        int pictureSize = (int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * 56.0F);
        int fs = ActionTags.readerFs;
        // The URL is apiBaseUrl plus the bootstrap query with the reader fs value, the picture
        // size and the app credentials appended in that order.
        String url = ErrorLogger.appendAndBuild(new StringBuilder().append(InoReaderApp.apiBaseUrl).append("bootstrap?ino=reader&fs=").append(fs)
                .append("&profilePictureSize="), pictureSize, "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
        // Declared outside the try so the later stages can read the other sections. If getJson
        // throws, response stays null, but profile also ends up null, which clears active, so no
        // later stage dereferences it.
        JSONObject response = null;
        UserProfile profile;
        try {
            response = apiClient.getJson(url);
            if (response == null) {
                session.active = false;
                return session;
            }
            // With org.json, a missing key makes getJSONObject throw JSONException rather than
            // return null; the catch below then marks the session inactive.
            JSONObject userInfo = response.getJSONObject("reader/api/0/user-info");
            if (userInfo == null) {
                session.active = false;
                return session;
            }
            // Each profile field is set only when its key exists and is not JSON null; otherwise
            // the UserProfile default stays.
            profile = new UserProfile();
            if (!userInfo.isNull("userId")) {
                profile.userId = userInfo.getString("userId");
            }
            if (!userInfo.isNull("userName")) {
                profile.userName = userInfo.getString("userName");
            }
            if (!userInfo.isNull("userProfileId")) {
                profile.userProfileId = userInfo.getString("userProfileId");
            }
            if (!userInfo.isNull("userEmail")) {
                profile.userEmail = userInfo.getString("userEmail");
            }
            if (!userInfo.isNull("isBloggerUser")) {
                profile.isBloggerUser = userInfo.getBoolean("isBloggerUser");
            }
            if (!userInfo.isNull("signupTimeSec")) {
                profile.signupTimeSec = userInfo.getInt("signupTimeSec");
            }
            if (!userInfo.isNull("isMultiLoginEnabled")) {
                profile.isMultiLoginEnabled = userInfo.getBoolean("isMultiLoginEnabled");
            }
            if (!userInfo.isNull("confirmed")) {
                profile.confirmed = userInfo.getString("confirmed");
            }
            if (!userInfo.isNull("registeredOn")) {
                profile.registeredOn = userInfo.getString("registeredOn");
            }
            if (!userInfo.isNull("confirmedOn")) {
                profile.confirmedOn = userInfo.getString("confirmedOn");
            }
            if (!userInfo.isNull("accountTypeValidUntil")) {
                profile.accountTypeValidUntil = userInfo.getString("accountTypeValidUntil");
            }
            if (!userInfo.isNull("timezone")) {
                profile.timezone = userInfo.getString("timezone");
            }
            if (!userInfo.isNull("locale")) {
                profile.locale = userInfo.getString("locale");
            }
            if (!userInfo.isNull("dateFormat")) {
                profile.dateFormat = userInfo.getString("dateFormat");
            }
            if (!userInfo.isNull("disableSocial")) {
                // The value is normalised through an int: "1" stays "1", while a non-numeric value
                // such as "yes" or " 2" throws NumberFormatException, which is swallowed, and the
                // field becomes "0".
                int disableSocial = 0;
                try {
                    disableSocial = Integer.valueOf(userInfo.getString("disableSocial"));
                } catch (NumberFormatException e) {
                }
                profile.disableSocial = "" + disableSocial;
            }
            if (!userInfo.isNull("imageProxyEnabled")) {
                // Same normalisation as disableSocial: any value that Integer.valueOf rejects is
                // stored as "0".
                int imageProxyEnabled = 0;
                try {
                    imageProxyEnabled = Integer.valueOf(userInfo.getString("imageProxyEnabled"));
                } catch (NumberFormatException e) {
                }
                profile.imageProxyEnabled = "" + imageProxyEnabled;
            }
            if (!userInfo.isNull("separateTags")) {
                profile.separateTags = userInfo.getString("separateTags");
            }
            if (!userInfo.isNull("adsEnabled")) {
                userInfo.getString("adsEnabled");
            }
            if (!userInfo.isNull("unreadCountLimit")) {
                profile.unreadCountLimit = userInfo.getString("unreadCountLimit");
            }
            if (!userInfo.isNull("subscriptionsLimit")) {
                profile.subscriptionsLimit = userInfo.getString("subscriptionsLimit");
            }
            if (!userInfo.isNull("subscriptionsCount")) {
                profile.subscriptionsCount = userInfo.getString("subscriptionsCount");
            }
            if (!userInfo.isNull("subscriptionsLimitPro")) {
                profile.subscriptionsLimitPro = userInfo.getString("subscriptionsLimitPro");
            }
            if (!userInfo.isNull("profilePicture")) {
                profile.profilePicture = userInfo.getString("profilePicture");
            }
            if (!userInfo.isNull("accountType")) {
                profile.accountType = userInfo.getString("accountType");
            }
            if (!userInfo.isNull("connectedAccounts")) {
                // optString returns "" for a non-string or missing element, so the list length
                // always matches the JSON array.
                JSONArray accounts = userInfo.getJSONArray("connectedAccounts");
                for (int i = 0; i < accounts.length(); i++) {
                    profile.connectedAccounts.add(accounts.optString(i));
                }
            }
            if (!userInfo.isNull("connectedUsers")) {
                JSONArray users = userInfo.getJSONArray("connectedUsers");
                for (int i = 0; i < users.length(); i++) {
                    ConnectedUser user = new ConnectedUser();
                    JSONObject userJson = users.getJSONObject(i);
                    if (!userJson.isNull("userId")) {
                        user.userId = userJson.getInt("userId");
                    }
                    if (!userJson.isNull("isSubscriber")) {
                        user.isSubscriber = userJson.getBoolean("isSubscriber");
                    }
                    if (!userJson.isNull("isSubscribedTo")) {
                        user.isSubscribedTo = userJson.getBoolean("isSubscribedTo");
                    }
                    // A connected user counts as a real connection only when both directions hold:
                    // they subscribe to this user and this user subscribes to them.
                    if (user.isSubscriber && user.isSubscribedTo) {
                        user.realConnection = true;
                    }
                    profile.connectedUsers.add(user);
                }
            }
            if (!userInfo.isNull("teams")) {
                JSONArray teams = userInfo.getJSONArray("teams");
                for (int i = 0; i < teams.length(); i++) {
                    InoTeam team = new InoTeam();
                    JSONObject teamJson = teams.getJSONObject(i);
                    if (!teamJson.isNull("id")) {
                        team.id = teamJson.getString("id");
                    }
                    if (!teamJson.isNull("name")) {
                        team.name = teamJson.getString("name");
                    }
                    profile.teams.add(team);
                }
            }
            // Unlike the fields above, the promo and translation fields are always assigned,
            // defaulting to "" or 0 when absent, so earlier values on the object never survive.
            profile.promoText = !userInfo.isNull("promoText") ? userInfo.getString("promoText") : "";
            profile.promoColor = !userInfo.isNull("promoColor") ? userInfo.getString("promoColor") : "";
            profile.promoBgColor = !userInfo.isNull("promoBgColor") ? userInfo.getString("promoBgColor") : "";
            profile.articleTranslations = !userInfo.isNull("articleTranslations") ? userInfo.getInt("articleTranslations") : 0;
            profile.articleTranslateTo = !userInfo.isNull("articleTranslateTo") ? userInfo.getString("articleTranslateTo") : "";
            profile.articleTranslateFrom = !userInfo.isNull("articleTranslateFrom") ? userInfo.getString("articleTranslateFrom") : "";
            if (!userInfo.isNull("name")) {
                profile.name = userInfo.getString("name");
            }
            if (!userInfo.isNull("summary")) {
                profile.summary = userInfo.getString("summary");
            }
        } catch (JSONException e) {
            // Any parse failure in the user-info block discards the whole profile, even if most
            // fields were read, and the else branch below marks the session inactive.
            ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            profile = null;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            profile = null;
        }
        if (profile != null) {
            session.queue = profile;
            // The user id and the full profile are written to the database before the tag stage
            // runs, so they stay saved even if a later stage fails.
            InoReaderApp.database.setParamValue("userId", profile.userId);
            InoReaderApp.database.setUserInfo(profile);
            // An empty limit leaves both the stored value and the static field unchanged;
            // otherwise the same parsed number goes to both.
            if (!session.queue.unreadCountLimit.equals("")) {
                InoReaderApp.saveUnreadCountLimit(InoReaderApp.appContext, Integer.parseInt(session.queue.unreadCountLimit));
                InoReaderApp.unreadCountLimit = Integer.parseInt(session.queue.unreadCountLimit);
            }
        } else {
            session.active = false;
        }
        // Each later stage is nested inside the previous stage's active check, so one failure
        // stops everything after it.
        if (session.active) {
            try {
                JSONObject tagList = response.getJSONObject("reader/api/0/tag/list");
                if (tagList == null) {
                    session.active = false;
                    return session;
                }
                JSONArray tags = tagList.getJSONArray("tags");
                if (tags == null) {
                    session.active = false;
                    return session;
                }
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    ArticleState articleState = new ArticleState();
                    // A tag whose id lacks "/label/" is skipped; a tag with no id at all skips
                    // this check and is still added.
                    if (!tag.isNull("id")) {
                        // Tags with an id that is not a label are skipped
                        if (!tag.getString("id").contains("/label/")) {
                            continue;
                        }
                        articleState.label = tag.getString("id");
                        // link keeps the text after the last "/label/": "user/1005/label/Tech"
                        // gives "Tech".
                        articleState.link = articleState.label.substring(articleState.label.lastIndexOf("/label/") + "/label/".length());
                    }
                    if (!tag.isNull("sortid")) {
                        articleState.summary = tag.getString("sortid");
                    }
                    if (!tag.isNull("unread_count")) {
                        articleState.priority = tag.getInt("unread_count");
                    }
                    if (!tag.isNull("unseen_count")) {
                        articleState.totalCount = tag.getInt("unseen_count");
                    }
                    if (!tag.isNull("type")) {
                        articleState.thumbnail = tag.getString("type");
                    }
                    if (!tag.isNull("feedType")) {
                        articleState.token = tag.getString("feedType");
                    }
                    if (!tag.isNull("filter_rule_id")) {
                        articleState.cursor = String.valueOf(tag.getInt("filter_rule_id"));
                    }
                    if (!tag.isNull("filter_rule_state")) {
                        articleState.retries = tag.getInt("filter_rule_state");
                    }
                    // This reads thumbnail, which was filled from the tag's "type" key just above.
                    if (articleState.thumbnail.equals("tag")) {
                        articleState.link = AppUtils2.stripTagPrefix(articleState.link);
                    }
                    // Tags are added before any subscription, so items holds all label tags first,
                    // in server order, then the feeds.
                    items.add(articleState);
                }
            } catch (JSONException e) {
                ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                session.active = false;
            } catch (Exception e) {
                session.active = false;
                ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            }
            if (session.active) {
                try {
                    JSONObject subscriptionList = response.getJSONObject("reader/api/0/subscription/list");
                    if (subscriptionList == null) {
                        session.active = false;
                        return session;
                    }
                    JSONArray subscriptions = subscriptionList.getJSONArray("subscriptions");
                    if (subscriptions == null) {
                        session.active = false;
                        return session;
                    }
                    // Sums unread counts of entries whose id starts with "feed/"; for example,
                    // feeds with 3 and 5 unread and one other id with 4 unread give 8.
                    int unreadTotal = 0;
                    for (int i = 0; i < subscriptions.length(); i++) {
                        JSONObject subscription = subscriptions.getJSONObject(i);
                        ArticleState articleState = new ArticleState();
                        if (!subscription.isNull("id")) {
                            articleState.label = subscription.getString("id");
                        }
                        if (!subscription.isNull("sortid")) {
                            articleState.summary = subscription.getString("sortid");
                        }
                        if (!subscription.isNull("title")) {
                            // Titles are HTML-decoded; for example, "A &amp; B" becomes "A & B".
                            articleState.link = Html.fromHtml(subscription.getString("title")).toString();
                        }
                        // firstitemmsec arrives as a string of milliseconds; a non-numeric value
                        // throws NumberFormatException, which the generic catch turns into an
                        // inactive session.
                        if (!subscription.isNull("firstitemmsec")) {
                            articleState.timestamp = Long.parseLong(subscription.getString("firstitemmsec"));
                        }
                        if (!subscription.isNull("url")) {
                            articleState.author = subscription.getString("url");
                        }
                        if (!subscription.isNull("htmlUrl")) {
                            articleState.category = subscription.getString("htmlUrl");
                        }
                        if (!subscription.isNull("iconUrl")) {
                            articleState.source = subscription.getString("iconUrl");
                        }
                        if (!subscription.isNull("categories")) {
                            JSONArray categories = subscription.getJSONArray("categories");
                            for (int j = 0; j < categories.length(); j++) {
                                InoCategory category = new InoCategory();
                                JSONObject categoryJson = categories.getJSONObject(j);
                                if (!categoryJson.isNull("id")) {
                                    category.id = categoryJson.getString("id");
                                }
                                if (!categoryJson.isNull("label")) {
                                    category.label = categoryJson.getString("label");
                                }
                                articleState.entries.add(category);
                            }
                        }
                        if (!subscription.isNull("unread_count")) {
                            articleState.priority = subscription.getInt("unread_count");
                        }
                        if (!subscription.isNull("unseen_count")) {
                            articleState.totalCount = subscription.getInt("unseen_count");
                        }
                        if (!subscription.isNull("feedType")) {
                            articleState.token = subscription.getString("feedType");
                        }
                        if (!subscription.isNull("filter_rule_id")) {
                            articleState.cursor = String.valueOf(subscription.getInt("filter_rule_id"));
                        }
                        if (!subscription.isNull("filter_rule_state")) {
                            articleState.retries = subscription.getInt("filter_rule_state");
                        }
                        // A subscription with no id still carries the ArticleState default label
                        // here, so this check depends on that default.
                        if (articleState.label.startsWith("feed/")) {
                            unreadTotal += articleState.priority;
                        }
                        if (articleState.thumbnail.equals("tag")) {
                            articleState.link = AppUtils2.stripTagPrefix(articleState.link);
                        }
                        items.add(articleState);
                    }
                    // The total is posted before counts are parsed, so the UI update goes out even
                    // if the counts lookup below then fails.
                    Handler handler = InoReaderApp.mainHandler;
                    if (handler != null) {
                        try {
                            // Any exception thrown while posting is ignored so it cannot fail the
                            // subscription stage.
                            handler.post(new ViewUpdateTask(this, unreadTotal, 11));
                        } catch (Exception e) {
                        }
                    }
                    // Only the first element of counts is read; a missing or empty counts array
                    // throws JSONException and marks the session inactive even though all
                    // subscriptions were added.
                    JSONObject counts = subscriptionList.getJSONArray("counts").getJSONObject(0);
                    // When the sync settings lock the count, the server value is ignored and the
                    // current subscription count is kept.
                    if (!counts.isNull("count") && !SyncFeedsService.settings.subscriptionCountLocked) {
                        InoReaderApp.appState.subscriptionCount = counts.getInt("count");
                    }
                } catch (JSONException e) {
                    ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                    session.active = false;
                } catch (Exception e) {
                    session.active = false;
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                }
                if (session.active) {
                    try {
                        JSONObject streamList = response.getJSONObject("reader/api/0/preference/stream/list");
                        if (streamList == null) {
                            session.active = false;
                            return session;
                        }
                        JSONObject streamPrefs = streamList.getJSONObject("streamprefs");
                        if (streamPrefs == null) {
                            session.active = false;
                            return session;
                        }
                        // names() returns null for an empty object, which the loop condition
                        // checks each pass; it is called again on every iteration rather than
                        // cached.
                        for (int i = 0; streamPrefs.names() != null && i < streamPrefs.names().length(); i++) {
                            String streamId = (String) streamPrefs.names().get(i);
                            JSONArray prefs = streamPrefs.getJSONArray(streamId);
                            // The root stream's ordering goes to session.token; if several prefs
                            // match, the last one wins.
                            if (streamId.endsWith("state/com.google/root")) {
                                for (int j = 0; j < prefs.length(); j++) {
                                    JSONObject pref = prefs.getJSONObject(j);
                                    if (!pref.isNull("id") && pref.getString("id").contains("subscription-ordering") && !pref.isNull("value")) {
                                        session.token = pref.getString("value");
                                    }
                                }
                            } else {
                                // Every other stream gets its ordering, or "" when none matches,
                                // on the first item whose label equals the stream id; ids with no
                                // matching tag or feed are ignored.
                                String ordering = "";
                                for (int j = 0; j < prefs.length(); j++) {
                                    JSONObject pref = prefs.getJSONObject(j);
                                    if (!pref.isNull("id") && pref.getString("id").contains("subscription-ordering") && !pref.isNull("value")) {
                                        ordering = pref.getString("value");
                                    }
                                }
                                for (int j = 0; j < items.size(); j++) {
                                    if (streamId.equals(((ArticleState) items.get(j)).label)) {
                                        ((ArticleState) items.get(j)).subtitle = ordering;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                        session.active = false;
                    } catch (Exception e) {
                        session.active = false;
                        ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                    }
                    for (int i = 0; i < items.size(); i++) {
                        ((ArticleState) items.get(i)).label.contains("label");
                    }
                }
            }
        }
        // The session is returned even when inactive; callers must check active, because items and
        // queue may be partly filled.
        return session;
    }

    /**
     * Save of the edit-tag dialog (kind 9, target the tag list): the new tag is created on the
     * server (TagEditTask type 1), then pinned as chosen.
     */
    public void onSave(ArticleState tag) {
        // Only kind 9 acts; a save from any other kind returns without touching the tag.
        switch (kind) {
            case 9: {
                DialogContext fragment = (DialogContext) target;
                Logger2.debug("INOREADER", "EditTag: onSave");
                // A negative type marks a tag that is not in the list yet: after the pin the whole
                // list is reloaded instead of flipping the flag on a row.
                tag.type = -1;
                // The full label id is built from the display name: link "Tech" becomes
                // "user/-/label/Tech".
                tag.label = "user/-/label/" + tag.link;
                // The pin request sends the opposite of flags, so the dialog's choice is inverted
                // here first.
                tag.flags = tag.flags == 1 ? 0 : 1;
                // One-element holders, result starting null and status -1, are handed to the task
                // along with the tag.
                String[] result = {null};
                int[] status = {-1};
                // The progress indicator is shown before the thread starts, so it is already
                // visible while the request runs.
                AppUtils2.showProgress(fragment.getActivity());
                new Thread(new TagEditTask(fragment, tag, result, status, 1)).start();
                return;
            }
            default:
                return;
        }
    }

    /**
     * Kind 5: a shake on the settings screen (target: the SettingsActivity) opens the feedback
     * dialog.
     */
    @Override
    public void onShake() {
        // Kind is not checked here, so target must be an Activity for any holder registered as a
        // shake listener; otherwise the cast throws ClassCastException.
        new SwitchingDelegate(14).attachActivity((android.app.Activity) this.target);
    }

    /**
     * Neither argument is validated; a mismatched kind and target shows up only when a callback
     * casts target.
     */
    public TopicHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
