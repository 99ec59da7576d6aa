/*
 * Static helpers for an Android reader client: spanned title and subtitle text, dp-to-pixel
 * conversion, dialog and padding tweaks, lenient string formatting, byte-range checks, view
 * geometry and badge broadcasts. The largest routine, fetchBootstrap, sends one bootstrap request
 * and parses the reply in a fixed order: user profile, tag list, subscription list, then stream
 * preferences. It writes the profile and limits into app-wide state and returns a SessionState
 * whose active flag drops to false at the first stage that fails. showProgress and hideProgress
 * share one overlay view, found by a Long tag in the window root, and a call counter kept in its
 * ProgressBar's tag. showProgress must run first, since only it creates the overlay and the
 * counter.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.ConnectedUser;
import com.obroto.inoreader.inotypes.InoTeam;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.leolin.shortcutbadger.ShortcutBadgeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static methods; being abstract, the class cannot be instantiated directly.
 */
public abstract class AppUtils2 {

    /**
     * Shows the title followed by the subtitle in one text view, each in its own size (pixels) and
     * colour.
     */
    public static void setTitleSubtitle(TextView textView, String title, String subtitle, int titleSize, int subtitleSize, Integer titleColor, Integer subtitleColor) {
        // Span ranges are measured from title.length(). Example: title "News" and subtitle " 12"
        // give the title spans 0..4 and the subtitle spans 4..7. Both colours are Integer and are
        // unboxed for ForegroundColorSpan, so a null colour throws a NullPointerException.
        SpannableString text = new SpannableString(title + subtitle);
        text.setSpan(new android.text.style.AbsoluteSizeSpan(titleSize), 0, title.length(), 0);
        text.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), 0);
        // With an empty subtitle these two spans cover a zero-length range at the end and have no
        // visible effect.
        text.setSpan(new android.text.style.AbsoluteSizeSpan(subtitleSize), title.length(), text.length(), 0);
        text.setSpan(new ForegroundColorSpan(subtitleColor), title.length(), text.length(), 0);
        textView.setText(text);
    }
    /** Fills drawable with color and returns radiusDp in pixels, for setCornerRadius. */
    public static float fillAndRadius(Integer color, GradientDrawable drawable, float radiusDp) {
        drawable.setColor(color);
        // The radius is rounded by dpToPx. Example: at density 2.0, radiusDp 8 gives 16.5, stored
        // as 16.
        return dpToPx(radiusDp);
    }


    /**
     * AlertDialog.getButton returns null for buttons the dialog lacks, or before the dialog is
     * created, so those buttons are skipped rather than failing.
     */
    public static void styleDialogButtons(AlertDialog dialog) {
        // Halving after the conversion keeps the rounding of the full 24dp. Example: at density
        // 1.5, dpToPx(24) is 36, so each side gets 18 pixels.
        int padding = dpToPx(24f) / 2;

        // Keep default height but compress sideways
        for (int whichButton : new int[]{
                DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL,
        }) {
            Button button = dialog.getButton(whichButton);

            if (button == null) {
                continue;
            }

            // Compact: reduce horizontal spacing between the adjacent buttons
            button.setMinWidth(0);
            button.setMinimumWidth(0);

            // Only the left and right padding change; the current top and bottom padding are read
            // back so the button height stays the same.
            button.setPadding(
                    padding,
                    button.getPaddingTop(),
                    padding,
                    button.getPaddingBottom()
            );
        }
    }

    /**
     * Returns a new FrameLayout holding the input, with 20dp of side padding and no vertical
     * padding.
     */
    public static FrameLayout wrapWithPadding(EditText input) {
        FrameLayout container = new FrameLayout(input.getContext());
        int p = dpToPx( 20f);
        container.setPadding(p, 0, p, 0);

        // MATCH_PARENT width makes the field fill the space between the two paddings, while
        // WRAP_CONTENT keeps its natural height.
        container.addView(
                input,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        return container;
    }

    /**
     * Asks the resource table which package owns the given string id. If the id cannot be
     * resolved, it falls back to the context's own package name.
     */
    public static String getPackageNameSafe(Context context) {
        try {
            return context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException ex) {
            return context.getPackageName();

        }
    }

    /**
     * Only "%s" is treated as a placeholder; any other % sequence is copied as is. Example: ("a %s
     * b %s", 1) gives "a 1 b %s", and ("x %s", 1, 2) gives "x 1 [2]".
     */
    public static String lenientFormat(String template, Object... args) {
        int argc = args.length;
        int builderInitialCapacity = template.length();
        // The initial capacity allows 16 characters per argument; StringBuilder still grows if the
        // real text is longer.
        StringBuilder builder = new StringBuilder(builderInitialCapacity + (argc * 16));
        int templateStart = 0;
        int substitutionStart = 0;
        int i = 0;
        // The loop stops at whichever runs out first, the arguments or the placeholders.
        // templateStart then moves two characters past each "%s" it replaced.
        for (; i < args.length && (substitutionStart = template.indexOf("%s", templateStart)) != -1; i++) {
            builder.append(template, templateStart, substitutionStart);
            builder.append(lenientToString(args[i]));
            templateStart = substitutionStart + 2;
        }
        // Any template text after the last placeholder that was used is copied here, including
        // placeholders left unfilled.
        builder.append(template, templateStart, template.length());
        // Arguments left over after all placeholders are used are appended in brackets, separated
        // by commas, so no argument is dropped.
        if (i < args.length) {
            String separator = " [";
            while (i < args.length) {
                builder.append(separator);
                builder.append(lenientToString(args[i]));
                i++;
                separator = ", ";
            }
            builder.append(']');
        }
        return builder.toString();
    }


    /**
     * Never lets a toString failure escape. A null argument becomes "null", and a throwing
     * toString yields "<ClassName@hex threw ExceptionClass>" after a warning is logged.
     */
    public static String lenientToString(Object o) {
        if (o == null) {
            return "null";
        }
        try {
            return o.toString();
        } catch (Exception e) {
            Level level = Level.WARNING;
            // The identity hash code is used so the fallback text never calls the object's own
            // overridable methods again.
            String objectToString = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
            Logger.getLogger("com.google.common.base.Strings").logp(level, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + objectToString, e);
            return "<" + objectToString + " threw " + e.getClass().getName() + ">";
        }
    }

    /**
     * Uses densityDpi/160 and truncates, whereas dpToPx uses density and rounds. Example: at 420
     * dpi, 10dp gives 26.25, which becomes 26.
     */
    public static int dpToPxFloat(float dp) {
        Context context = InoReaderApp.appContext;
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Runs a single blocking request and then up to four parsing stages. The profile must parse
     * before the tag stage runs, the tag stage must succeed before subscriptions are read, and
     * those must succeed before stream preferences are read.
     */
    public static SessionState fetchBootstrap() {
        // rvt is the response's own item vector. Tags are appended first and subscriptions after
        // them, and the preference stage later matches stream ids against both.
        SessionState response = new SessionState();
        Vector<ArticleState> rvt = response.items;
        // The response starts active. Each stage sets active to false on failure, which stops
        // every later stage.
        response.active = true;

        InoReaderApiClient api = new InoReaderApiClient();
        JSONObject responseJson = null;
        UserProfile profile = null;


        Context context = InoReaderApp.appContext;
        // The profile picture size is 56dp in pixels, truncated. Example: density 3.0 requests
        // 168.
        int px = (int) (56f * context.getResources().getDisplayMetrics().density);

        int fontSize = ActionTags.readerFs;

        String url = InoReaderApp.apiBaseUrl + "bootstrap?ino=reader&v=2&highlighters=2&fs=" + fontSize + "&profilePictureSize=" + px + "&channels=1&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
        try {
            // A null reply ends the call at once with active false and no items.
            responseJson = api.postJsonBody(url, null);
            if (responseJson == null) {
                response.active = false;
                return response;
            }


            // org.json's getJSONObject throws a JSONException when the key is missing. That
            // exception is caught below, the profile is discarded, and the method returns
            // inactive.
            JSONObject entryProfile = responseJson.getJSONObject("reader/api/0/user-info");

            if (entryProfile == null) {
                response.active = false;
                return response;
            }

            profile = new UserProfile();

            // Wrap each field in isNull check to avoid JSONException on missing fields
            if (entryProfile.isNull("userId") == false)
                profile.userId = entryProfile.getString("userId");
            if (entryProfile.isNull("userName") == false)
                profile.userName = entryProfile.getString("userName");
            if (entryProfile.isNull("userProfileId") == false)
                profile.userProfileId = entryProfile.getString("userProfileId");
            if (entryProfile.isNull("userEmail") == false)
                profile.userEmail = entryProfile.getString("userEmail");
            if (entryProfile.isNull("isBloggerUser") == false)
                profile.isBloggerUser = entryProfile.getBoolean("isBloggerUser");
            if (entryProfile.isNull("signupTimeSec") == false)
                profile.signupTimeSec = entryProfile.getInt("signupTimeSec");
            if (entryProfile.isNull("isMultiLoginEnabled") == false)
                profile.isMultiLoginEnabled = entryProfile.getBoolean("isMultiLoginEnabled");
            if (entryProfile.isNull("confirmed") == false)
                profile.confirmed = entryProfile.getString("confirmed");
            if (entryProfile.isNull("registeredOn") == false)
                profile.registeredOn = entryProfile.getString("registeredOn");
            if (entryProfile.isNull("confirmedOn") == false)
                profile.confirmedOn = entryProfile.getString("confirmedOn");
            if (entryProfile.isNull("accountTypeValidUntil") == false)
                profile.accountTypeValidUntil = entryProfile.getString("accountTypeValidUntil");
            if (entryProfile.isNull("timezone") == false)
                profile.timezone = entryProfile.getString("timezone");
            if (entryProfile.isNull("locale") == false)
                profile.locale = entryProfile.getString("locale");
            if (entryProfile.isNull("dateFormat") == false)
                profile.dateFormat = entryProfile.getString("dateFormat");

            // The value is read as a string and stored back as its parsed integer, so "1" stays
            // "1". Any text Integer.valueOf rejects, such as "yes" or " 2", is stored as "0".
            if (entryProfile.isNull("disableSocial") == false) {
                int disableSocial = 0;
                try {
                    disableSocial = Integer.valueOf(entryProfile.getString("disableSocial"));
                } catch (NumberFormatException nfe) {
                }
                profile.disableSocial = "" + disableSocial;
            }

            // Normalised the same way as disableSocial: a non-numeric string is stored as "0".
            if (entryProfile.isNull("imageProxyEnabled") == false) {
                int imageProxyEnabled = 0;
                try {
                    imageProxyEnabled = Integer.valueOf(entryProfile.getString("imageProxyEnabled"));
                } catch (NumberFormatException nfe) {

                }
                profile.imageProxyEnabled = "" + imageProxyEnabled;
            }

            if (entryProfile.isNull("separateTags") == false)
                profile.separateTags = entryProfile.getString("separateTags");
            if (entryProfile.isNull("adsEnabled") == false)
                entryProfile.getString("adsEnabled");
            if (entryProfile.isNull("unreadCountLimit") == false)
                profile.unreadCountLimit = entryProfile.getString("unreadCountLimit");
            if (entryProfile.isNull("subscriptionsLimit") == false)
                profile.subscriptionsLimit = entryProfile.getString("subscriptionsLimit");
            if (entryProfile.isNull("subscriptionsCount") == false)
                profile.subscriptionsCount = entryProfile.getString("subscriptionsCount");
            if (entryProfile.isNull("subscriptionsLimitPro") == false)
                profile.subscriptionsLimitPro = entryProfile.getString("subscriptionsLimitPro");
            // These numeric fields arrive as strings and are parsed without a local catch. A
            // non-numeric value reaches the outer catch (Exception), which discards the whole
            // profile and fails the bootstrap.
            if (entryProfile.isNull("imageProxyMethod") == false)
                profile.imageProxyMode = Integer.parseInt(entryProfile.getString("imageProxyMethod"));
            if (entryProfile.isNull("mobile_notifications_offers") == false)
                profile.mobileNotificationsOffers = Integer.parseInt(entryProfile.getString("mobile_notifications_offers"));
            if (entryProfile.isNull("mobile_notifications_rec_content") == false)
                profile.mobileNotificationsRecContent = Integer.parseInt(entryProfile.getString("mobile_notifications_rec_content"));
            if (entryProfile.isNull("mobile_notifications_tips") == false)
                profile.mobileNotificationsTips = Integer.parseInt(entryProfile.getString("mobile_notifications_tips"));
            if (entryProfile.isNull("bluesky_integration_enabled") == false)
                profile.blueskyIntegrationEnabled = Integer.parseInt(entryProfile.getString("bluesky_integration_enabled"));
            if (entryProfile.isNull("twitter_integration_enabled") == false)
                profile.twitterIntegrationEnabled = Integer.parseInt(entryProfile.getString("twitter_integration_enabled"));
            if (entryProfile.isNull("tts_daily_limit") == false)
                profile.ttsDailyLimit = Integer.parseInt(entryProfile.getString("tts_daily_limit"));
            if (entryProfile.isNull("tts_daily_usage") == false)
                profile.ttsDailyUsage = Integer.parseInt(entryProfile.getString("tts_daily_usage"));
            if (entryProfile.isNull("translate_daily_limit") == false)
                profile.translateDailyLimit = Integer.parseInt(entryProfile.getString("translate_daily_limit"));
            if (entryProfile.isNull("translate_daily_usage") == false)
                profile.translateDailyUsage = Integer.parseInt(entryProfile.getString("translate_daily_usage"));
            if (entryProfile.isNull("max_tagged_articles") == false)
                profile.maxTaggedArticles = Integer.parseInt(entryProfile.getString("max_tagged_articles"));
            if (entryProfile.isNull("profilePicture") == false)
                profile.profilePicture = entryProfile.getString("profilePicture");
            if (entryProfile.isNull("accountType") == false)
                profile.accountType = entryProfile.getString("accountType");
            if (entryProfile.isNull("accountTypeDisplay") == false)
                profile.accountTypeDisplay = entryProfile.getString("accountTypeDisplay");

            // optString yields each element's string form, so the list gets one string per array
            // entry, in array order.
            if (entryProfile.isNull("connectedAccounts") == false) {
                JSONArray jsonConnectedAccounts = entryProfile.getJSONArray("connectedAccounts");
                for (int i = 0; i < jsonConnectedAccounts.length(); i++) {
                    profile.connectedAccounts.add(jsonConnectedAccounts.optString(i));
                }
            }

            // Each array element becomes one ConnectedUser. A missing flag leaves that field at
            // the value ConnectedUser starts with.
            if (entryProfile.isNull("connectedUsers") == false) {
                JSONArray connectedUsers = entryProfile.getJSONArray("connectedUsers");
                for (int i = 0; i < connectedUsers.length(); i++) {
                    ConnectedUser blockedUser = new ConnectedUser();
                    JSONObject jsonCU = connectedUsers.getJSONObject(i);
                    if (jsonCU.isNull("userId") == false)
                        blockedUser.userId = jsonCU.getInt("userId");
                    if (jsonCU.isNull("isSubscriber") == false)
                        blockedUser.isSubscriber = jsonCU.getBoolean("isSubscriber");
                    if (jsonCU.isNull("isSubscribedTo") == false)
                        blockedUser.isSubscribedTo = jsonCU.getBoolean("isSubscribedTo");

                    // isMutual is set only when both flags are true. Otherwise it is left as
                    // ConnectedUser initialises it.
                    if (blockedUser.isSubscriber == true && blockedUser.isSubscribedTo == true) {
                        blockedUser.realConnection = true;
                    }

                    profile.connectedUsers.add(blockedUser);
                }
            }

            // The instanceof test skips a "teams" value that is not an array, instead of letting
            // getJSONArray throw and fail the profile.
            if (entryProfile.isNull("teams") == false && entryProfile.get("teams") instanceof JSONArray) {
                JSONArray teams = entryProfile.getJSONArray("teams");
                for (int i = 0; i < teams.length(); i++) {
                    InoTeam team = new InoTeam();
                    JSONObject jsonT = teams.getJSONObject(i);
                    if (jsonT.isNull("id") == false)
                        team.id = jsonT.getString("id");
                    if (jsonT.isNull("name") == false)
                        team.name = jsonT.getString("name");

                    profile.teams.add(team);
                }
            }
            // Unlike most fields above, which are left untouched when absent, the promo and
            // translation fields always get a value: an empty string, or 0 for
            // articleTranslations.
            profile.promoText = entryProfile.isNull("promoText") == false ? entryProfile.getString("promoText") : "";
            profile.promoColor = entryProfile.isNull("promoColor") == false ? entryProfile.getString("promoColor") : "";
            profile.promoBgColor = entryProfile.isNull("promoBgColor") == false ? entryProfile.getString("promoBgColor") : "";

            profile.articleTranslations = entryProfile.isNull("articleTranslations") == false ? entryProfile.getInt("articleTranslations") : 0;
            profile.articleTranslateTo = entryProfile.isNull("articleTranslateTo") == false ? entryProfile.getString("articleTranslateTo") : "";
            profile.articleTranslateFrom = entryProfile.isNull("articleTranslateFrom") == false ? entryProfile.getString("articleTranslateFrom") : "";

            if (entryProfile.isNull("name") == false)
                profile.name = entryProfile.getString("name");

            if (entryProfile.isNull("summary") == false)
                profile.summary = entryProfile.getString("summary");

            if (responseJson.isNull("reader/api/0/directory/categories") == false) {
                responseJson.getJSONObject("reader/api/0/directory/categories");
            }

            // plan_end is copied only when present; otherwise planEnd keeps the value UserProfile
            // gives it.
            if (entryProfile.isNull("plan_end") == false)
                profile.planEnd = entryProfile.getString("plan_end");
            if (entryProfile.isNull("plan_switch") == false)
                profile.planSwitch = entryProfile.getString("plan_switch");

            if (entryProfile.isNull("plan_switch") == false)
                profile.planSwitch = entryProfile.getString("plan_switch");

            // Highlighters and intelligence prompts are kept as raw JSONArrays, not parsed into
            // typed objects.
            if (entryProfile.isNull("highlighters") == false) {
                profile.highlighters = entryProfile.getJSONArray("highlighters");
            }
            if (entryProfile.isNull("intelligence_prompts") == false) {
                profile.intelligencePrompts = entryProfile.getJSONArray("intelligence_prompts");
            }

            if (entryProfile.isNull("plan_switch") == false)
                profile.planSwitch = entryProfile.getString("plan_switch");

            // The current promo object is kept in response.json only when the account type is
            // exactly "Free". Any other type leaves response.json unchanged.
            if (profile.accountType.equals("Free") && entryProfile.isNull("current_promo") == false) {
                response.json = entryProfile.getJSONObject("current_promo");
            }
        } catch (JSONException e) {
            // Any failure while reading the profile clears it, which sends control to the inactive
            // return below.
            ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            profile = null;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            profile = null;
        }

        // On success the profile becomes response.queue. Its userId is saved as a separate
        // database parameter, and then the whole profile is saved.
        if (profile != null) {
            response.queue = profile;
            InoReaderApp.database.setParamValue("userId", profile.userId);
            InoReaderApp.database.setUserInfo(profile);

            // This block sits outside the try, so a non-numeric unreadCountLimit throws out of
            // fetchBootstrap instead of marking the response inactive. An empty string leaves the
            // stored limit unchanged.
            if (response.queue.unreadCountLimit.equals("") == false) {
                // The limit is written both to saved settings and to the static field, so later
                // code can read it without reloading settings.
                InoReaderApp.saveUnreadCountLimit(InoReaderApp.appContext, Integer.parseInt(response.queue.unreadCountLimit));

                InoReaderApp.unreadCountLimit = Integer.parseInt(response.queue.unreadCountLimit);
            }
        } else {
            response.active = false;
            return response;
        }

        // Tag stage: only label entries from the tag list become items.
        if (response.active) {
            JSONObject jsonTL = null;
            try {
                jsonTL = responseJson.getJSONObject("reader/api/0/tag/list");

                if (jsonTL == null) {
                    response.active = false;
                    return response;
                }

                JSONArray tags = jsonTL.getJSONArray("tags");

                if (tags == null) {
                    response.active = false;
                    return response;
                }

                for (int i = 0; i < tags.length(); i++) {
                    JSONObject jsonTA = tags.getJSONObject(i);

                    ArticleState calls = new ArticleState();

                    // Entries whose id lacks "/label/" are skipped. An entry with no id at all is
                    // not filtered and is still added.
                    if (jsonTA.isNull("id") == false) {
                        if (jsonTA.getString("id").contains("/label/") == false) {
                            continue;
                        }

                        calls.label = jsonTA.getString("id");

                        // The link is the text after the last "/label/"; the 7 is the length of
                        // "/label/". Example: "user/1005/label/Tech" gives "Tech".
                        calls.link = calls.label.substring(calls.label.lastIndexOf("/label/") + 7);
                    }

                    // Tag fields are stored in ArticleState slots by position: sortid goes to
                    // summary, unread_count to priority, unseen_count to totalCount, and type to
                    // thumbnail.
                    if (jsonTA.isNull("sortid") == false)
                        calls.summary = jsonTA.getString("sortid");

                    if (jsonTA.isNull("unread_count") == false)
                        calls.priority = jsonTA.getInt("unread_count");

                    if (jsonTA.isNull("unseen_count") == false)
                        calls.totalCount = jsonTA.getInt("unseen_count");

                    if (jsonTA.isNull("type") == false)
                        calls.thumbnail = jsonTA.getString("type");

                    if (jsonTA.isNull("feedType") == false) {
                        calls.token = jsonTA.getString("feedType");
                    }

                    if (jsonTA.isNull("filter_rule_id") == false) {
                        calls.cursor = String.valueOf(jsonTA.getInt("filter_rule_id"));
                    }
                    if (jsonTA.isNull("filter_rule_state") == false) {
                        calls.retries = jsonTA.getInt("filter_rule_state");
                    }

                    // Only entries whose type is "tag" get a pinned flag and article counts, each
                    // parsed from a string.
                    if (calls.thumbnail.equals("tag")) {
                        if (jsonTA.isNull("pinned") == false) {
                            calls.flags = Integer.parseInt(jsonTA.getString("pinned"));
                        }
                        if (jsonTA.isNull("article_count") == false) {
                            calls.state = Integer.parseInt(jsonTA.getString("article_count"));
                        }
                        if (jsonTA.isNull("article_count_today") == false) {
                            calls.mark = Integer.parseInt(jsonTA.getString("article_count_today"));
                        }
                    }

                    // Tag links also lose any "org-N-" or "usr-N-" prefix, as stripTagPrefix
                    // shows.
                    if (calls.thumbnail.equals("tag")) {
                        calls.link = stripTagPrefix(calls.link);
                    }

                    rvt.add(calls);
                }
            } catch (JSONException e) {
                ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                response.active = false;
            } catch (Exception e) {
                response.active = false;
                ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
            }

            // Subscription stage: each subscription becomes an item appended after the tags.
            if (response.active) {
                JSONObject jsonTA = null;
                JSONObject jsonSL = null;
                try {
                    jsonSL = responseJson.getJSONObject("reader/api/0/subscription/list");

                    if (jsonSL == null) {
                        response.active = false;
                        return response;
                    }

                    JSONArray subscr = jsonSL.getJSONArray("subscriptions");

                    if (subscr == null) {
                        response.active = false;
                        return response;
                    }

                    for (int i = 0; i < subscr.length(); i++) {
                        jsonTA = subscr.getJSONObject(i);

                        ArticleState item = new ArticleState();

                        // The full subscription id goes into label, which the preference stage
                        // later compares against stream-preference keys.
                        if (jsonTA.isNull("id") == false)
                            item.label = jsonTA.getString("id");

                        if (jsonTA.isNull("sortid") == false)
                            item.summary = jsonTA.getString("sortid");

                        if (jsonTA.isNull("title") == false) {
                            // Titles arrive HTML-escaped. Example: "A &amp; B" becomes "A & B".
                            item.link = Html.fromHtml(jsonTA.getString("title")).toString();
                        }

                        // firstitemmsec arrives as a string and is parsed as a long. A non-numeric
                        // value fails this stage through the generic catch.
                        if (jsonTA.isNull("firstitemmsec") == false)
                            item.timestamp = Long.parseLong(jsonTA.getString("firstitemmsec"));

                        // url goes to author, htmlUrl to category and iconUrl to source.
                        if (jsonTA.isNull("url") == false)
                            item.author = jsonTA.getString("url");

                        if (jsonTA.isNull("htmlUrl") == false)
                            item.category = jsonTA.getString("htmlUrl");

                        if (jsonTA.isNull("iconUrl") == false)
                            item.source = jsonTA.getString("iconUrl");

                        // Each category object becomes an InoCategory in the item's entries list.
                        // Missing id or label fields keep InoCategory's own values.
                        if (jsonTA.isNull("categories") == false) {
                            JSONArray categories = jsonTA.getJSONArray("categories");

                            for (int y = 0; y < categories.length(); y++) {
                                InoCategory cat = new InoCategory();
                                JSONObject jsonC = categories.getJSONObject(y);
                                if (jsonC.isNull("id") == false)
                                    cat.id = jsonC.getString("id");
                                if (jsonC.isNull("label") == false)
                                    cat.label = jsonC.getString("label");
                                item.entries.add(cat);
                            }
                        }

                        if (jsonTA.isNull("unread_count") == false)
                            item.priority = jsonTA.getInt("unread_count");

                        if (jsonTA.isNull("unseen_count") == false)
                            item.totalCount = jsonTA.getInt("unseen_count");

                        if (jsonTA.isNull("feedType") == false) {
                            item.token = jsonTA.getString("feedType");
                        }

                        if (jsonTA.isNull("filter_rule_id") == false) {
                            item.cursor = String.valueOf(jsonTA.getInt("filter_rule_id"));
                        }
                        if (jsonTA.isNull("filter_rule_state") == false) {
                            item.retries = jsonTA.getInt("filter_rule_state");
                        }
                        if (jsonTA.isNull("last_status") == false) {
                            item.lastStatus = jsonTA.getInt("last_status");
                        }
                        if (jsonTA.isNull("last_status_timestamp") == false) {
                            jsonTA.getInt("last_status_timestamp");
                        }
                        if (item.thumbnail.equals("tag")) {
                            item.link = stripTagPrefix(item.link);
                        }

                        rvt.add(item);
                    }

                    // Only the first element of "counts" is read. A missing or empty array throws,
                    // and the stage is marked failed even though every subscription is already in
                    // rvt.
                    JSONArray jsonCounts = jsonSL.getJSONArray("counts");
                    JSONObject countsItem = jsonCounts.getJSONObject(0);
                    if (countsItem.isNull("count") == false) {
                        // The feed count from the server is ignored while subscriptionCountLocked
                        // is set.
                        if(InoReaderApp.settings.subscriptionCountLocked == false) {
                            InoReaderApp.appState.feedCount = countsItem.getInt("count");
                        }
                    }
                    if (jsonSL.isNull("disabled_feeds_notification") == false) {
                        InoReaderApp.appState.sortSettings.hasLimitedFeeds = jsonSL.getBoolean("disabled_feeds_notification");
                    }
                    if (jsonSL.isNull("show_overusage_feeds_popup") == false) {
                        InoReaderApp.appState.sortSettings.showOverusageFeedsPopup = jsonSL.getBoolean("show_overusage_feeds_popup");
                    }

                    // overusage_data is read only when it is a JSON object; then both "count" and
                    // "limit" must be present, or the stage fails.
                    if (jsonSL.isNull("overusage_data") ==false && jsonSL.get("overusage_data") instanceof JSONObject) {
                        JSONObject jsonOverUsage = jsonSL.getJSONObject("overusage_data");
                        InoReaderApp.appState.sortSettings.feedCount = jsonOverUsage.getInt("count");
                        InoReaderApp.appState.sortSettings.feedLimit = jsonOverUsage.getInt("limit");
                    }

                    // The pending flag is cleared before AppTask(17) is posted, so one pending
                    // request leads to at most one post.
                    if (InoReaderApp.appState.overusagePopupPending && (Boolean) InoReaderApp.appState.sortSettings.showOverusageFeedsPopup == true) {
                        InoReaderApp.appState.overusagePopupPending = false;
                        InoReaderApp.mainHandler.post(new AppTask(17));
                    }
                } catch (JSONException e) {
                    ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                    response.active = false;
                } catch (Exception e) {
                    response.active = false;
                    ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                }

                // Preference stage: applies stream ordering strings to the items and to the root
                // ordering.
                if (response.active) {
                    JSONObject jsonIP = null;
                    try {
                        jsonIP = responseJson.getJSONObject("reader/api/0/preference/stream/list");

                        if (jsonIP == null) {
                            response.active = false;
                            return response;
                        }

                        JSONObject jsonPrefs = jsonIP.getJSONObject("streamprefs");

                        if (jsonPrefs == null) {
                            response.active = false;
                            return response;
                        }

                        // Keys are stream ids. For a non-root key, the ordering goes to the first
                        // item in items with the same id, and keys with no matching item are
                        // ignored. The root key's ordering goes into response.token instead. If
                        // several "subscription-ordering" entries exist, the last one wins. An
                        // empty streamprefs object makes names() return null, and the loop is
                        // then skipped.
                        for (int i = 0; jsonPrefs.names() != null && i < jsonPrefs.names().length(); i++) {
                            String type = (String) jsonPrefs.names().get(i);
                            JSONArray prefsArray = jsonPrefs.getJSONArray(type);

                            // Only a key ending in "state/com.google/root" counts as the root
                            // stream; every other key is treated as a per-stream entry.
                            if (type.endsWith("state/com.google/root") == false) {

                                String order = "";
                                for (int y = 0; y < prefsArray.length(); y++) {
                                    JSONObject jsonP = prefsArray.getJSONObject(y);

                                    if (jsonP.isNull("id") == false && jsonP.getString("id").contains("subscription-ordering"))
                                        if (jsonP.isNull("value") == false)
                                            order = jsonP.getString("value");
                                }

                                for (int y = 0; y < rvt.size(); y++) {
                                    if (type.equals(rvt.get(y).label)) {
                                        rvt.get(y).subtitle = order;
                                        break;
                                    }
                                }
                            } else {
                                for (int y = 0; y < prefsArray.length(); y++) {
                                    JSONObject jsonP = prefsArray.getJSONObject(y);

                                    if (jsonP.isNull("id") == false && jsonP.getString("id").contains("subscription-ordering"))
                                        if (jsonP.isNull("value") == false)
                                            response.token = jsonP.getString("value");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A failure here marks the response inactive but leaves all tag and
                        // subscription items in place.
                        ErrorLogger.logJsonException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                        response.active = false;
                    } catch (Exception e) {
                        response.active = false;
                        ErrorLogger.logException(e, new StringBuilder("EXCEPTION: "), "JSON Ino Item");
                    }

                    for (int i = 0; i < rvt.size(); i++) {
                        if (rvt.get(i).label.contains("label")) {

                        }
                    }
                }
            }
        }

        // An inactive response can still carry items. The early returns for missing sections,
        // however, return before later sections are read.
        return response;
    }

    /**
     * This TextAppearanceSpan constructor takes (family, style, size, colour, link colour).
     * titleColor and subtitleColor are therefore passed in the size slot as text sizes in pixels,
     * while the actual colours come from the two ForegroundColorSpans below.
     */
    public static void setStyledText(TextView textView, String title, String subtitle, int titleColor, int subtitleColor, int titleTextColor, int subtitleTextColor) {
        SpannableString spannableString = new SpannableString(title + subtitle);

        TextAppearanceSpan tSpan = new TextAppearanceSpan(null, Typeface.BOLD, titleColor, null, null);
        spannableString.setSpan(tSpan, 0, title.length(), 0);

        // With an empty subtitle, only the bold span is set. The title then uses the TextView's
        // own colour, because titleTextColor is applied only inside this branch.
        if (subtitle.length() > 0) {
            tSpan = new TextAppearanceSpan(null, Typeface.NORMAL, subtitleColor, null, null);
            spannableString.setSpan(tSpan, title.length(), title.length() + subtitle.length(), 0);

            spannableString.setSpan(new ForegroundColorSpan(titleTextColor), 0, title.length(), 0);
            spannableString.setSpan(new ForegroundColorSpan(subtitleTextColor), title.length(), title.length() + subtitle.length(), 0);
        }

        textView.setText(spannableString);
    }

    /**
     * Compares segmentBytesSize bytes of a starting at segmentPos with b starting at bytePos, and
     * returns at the first mismatch. A size of zero returns true; a range past either array's end
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final boolean rangeEquals(
            int segmentPos,
            int bytePos,
            int segmentBytesSize,
            byte[] a,
            byte[] b
    ) {
        for (int i = 0; i < segmentBytesSize; i++) {
            if (a[i + segmentPos] != b[i + bytePos]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the measured size, so it is only meaningful after the view has been measured. Before
     * that, the rect has zero size at the view's position.
     */
    public static RectF getRectInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    /**
     * Same as getRectInWindow, but the origin is the screen, so any offset of the window itself is
     * included.
     */
    public static RectF getRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    /**
     * Does nothing for a non-null reference; for null, SwitchingHelper.throwNullPointer decides
     * what is thrown.
     */
    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            SwitchingHelper.throwNullPointer(errorMessage);
        }
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing two longs gives a negative result exactly when either one is negative, so one
        // comparison checks both signs. Writing size - offset < byteCount avoids the overflow
        // offset + byteCount could cause. Example: size 10, offset 4, byteCount 7 fails because 6
        // < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            StringBuilder sb = new StringBuilder();
            sb.append("size=");
            sb.append(size);
            sb.append(" offset=");
            sb.append(offset);
            sb.append(" byteCount=");
            sb.append(byteCount);
            throw new ArrayIndexOutOfBoundsException(sb.toString());
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to nearest. Example: at density 2.75,
     * 10dp gives 28.0, and 3dp gives 8.75, which becomes 8.
     */
    public static int dpToPx(float dp) {
        return (int) (0.5f + dp * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Searches direct children only, not nested ones, and returns null for a null group.
     * Long.equals matches only Long tags, so an Integer tag with the same value never matches.
     */
    public static View findViewByTag(ViewGroup viewGroup, Long tag) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt.getTag() != null && (childAt.getTag() instanceof Long) && ((Long) childAt.getTag()).equals(tag)) {
                    return childAt;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Removes every match of "org-" or "usr-" followed by digits, an optional "f" and a dash,
     * anywhere in the string. Example: "usr-42-News" gives "News", and "org-7f-Team" gives "Team".
     */
    public static String stripTagPrefix(String labelName) {
        String searchTerm = "(org|usr)-\\d+f?-";
        return labelName.replaceAll(searchTerm, "");
    }

    /**
     * The top-colour layer is inset from the bottom by progressHeight pixels, so a strip of that
     * height shows the background colour. Example: 4 leaves a 4-pixel background strip at the
     * bottom.
     */
    public static LayerDrawable createLayeredBackground(int topColor, int backgroundColor, int progressHeight) {
        Drawable[] drawables = new Drawable[2];
        drawables[0] = new ColorDrawable(backgroundColor);
        drawables[1] = new ColorDrawable(topColor);
        LayerDrawable ld = new LayerDrawable(drawables);
        ld.setLayerInset(1, 0, 0, 0, progressHeight);
        return ld;
    }

    /**
     * Integer division truncates rather than rounds. Example: 1999 gives "1k", 2500000 gives "2m",
     * and negative values are returned as plain numbers because they are below 1000.
     */
    public static String formatCount(int value) {
        if (value < 1000) {
            return "" + value;
        }
        if (value < 1000000) {
            return (value / 1000) + "k";
        }
        return (value / 1000000) + "m";
    }

    /**
     * If nothing has focus, it returns without touching the keyboard. Otherwise it clears focus
     * first, then hides the keyboard through the focused view's window token.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Decrements the counter stored in the ProgressBar tag and fades the overlay out only when the
     * counter reaches zero. Example: two showProgress calls set it to 2; the first hide leaves 1
     * with the overlay shown, and the second fades it out.
     */
    public static void hideProgress(Activity activity) {
        if (activity == null) {
            return;
        }
        Window win = activity.getWindow();
        View decor = win.getDecorView();
        ViewGroup rootView = (ViewGroup) decor.getRootView();

        if (rootView != null) {
            // -10001 is the tag showProgress gives the overlay. Both methods must use the same
            // Long value to find the same view.
            ViewGroup progressView = (ViewGroup) AppUtils2.findViewByTag(rootView, new Long(-10001));
            if (progressView != null) {
                ProgressBar progressBar = progressView.findViewById(R.id.progress_bar);
                // The tag is the Integer counter set by showProgress. Values at or below zero are
                // reset to 0, so extra hides never push the counter negative.
                Integer progressTag = (Integer) progressBar.getTag() - 1;
                if (progressTag <= 0) {
                    progressBar.setTag(0);
                    // The overlay is made visible before the 250ms fade to alpha 0;
                    // AnimEndListener(3, progressView) is attached to the end of that animation.
                    progressView.setVisibility(View.VISIBLE);
                    progressView.animate()
                            .alpha(0f)
                            .setDuration(250)
                            .setListener(new AnimEndListener(3, progressView));

                } else {
                    progressBar.setTag(progressTag);
                }
                Logger2.log("===", "hideProgress: " + progressBar.getTag());
            }
        }
    }

    public static boolean isMediaContentUri(Uri uri) {
        return uri != null
                && "content".equals(uri.getScheme())
                && "media".equals(uri.getAuthority());
    }

    /**
     * Estimates the list's scroll distance on the assumption that every row is as tall as the
     * first visible one. Example: first position 3, row height 100 and top -40 give 340. An empty
     * list returns 0.
     */
    public static int getListScrollOffset(ListView listView) {
        View childView = listView.getChildAt(0);
        int scrollOffset = 0;
        if (childView != null) {
            int firstViewTop = childView.getTop();
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            scrollOffset = -firstViewTop + firstVisiblePosition * childView.getHeight();
        }

        return scrollOffset;
    }





    /**
     * Removes only the given listener object, so the caller must pass the same instance it
     * registered.
     */
    public static void removeGlobalLayoutListener(
            View view,
            ViewTreeObserver.OnGlobalLayoutListener listener
    ) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * On API 26 and later, a copy of the intent with the badge-update action is tried first. The
     * original intent is broadcast only when that copy finds no receiver or on older versions, and
     * the exception from that fallback is not caught.
     */
    public static void sendBadgeUpdate(Context context, Intent intent) throws ShortcutBadgeException {
        boolean ok = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent broadcastIntentO = new Intent(intent);
            broadcastIntentO.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");

            try {
                broadcastToReceivers(context, broadcastIntentO);
                ok = true;
            } catch (ShortcutBadgeException ignored) {}
        }

        if (!ok) {
            broadcastToReceivers(context, intent);
        }
    }

    /**
     * Throws when no receiver resolves. Otherwise each receiver gets its own copy of the intent
     * aimed at its resolvePackageName, so the caller's intent is never modified.
     */
    public static void broadcastToReceivers(Context context, Intent intent) throws ShortcutBadgeException {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null) {
            receivers = Collections.emptyList();
        }

        if (receivers.size() == 0) {
            throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());
        }

        for (ResolveInfo resolveInfo : receivers) {
            Intent selectedIntent = new Intent(intent);

            if (resolveInfo != null) {
                selectedIntent.setPackage(resolveInfo.resolvePackageName);
                context.sendBroadcast(selectedIntent);
            }
        }
    }


    /**
     * Does nothing unless the layout params support margins. requestLayout is needed because
     * changing the params object in place does not trigger a new layout.
     */
    public static void setViewMargins(View view, int start, int top, int end, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(start, top, end, bottom);
            view.requestLayout();
        }
    }

    /**
     * The first call inflates the overlay, adds it to the window root and starts the counter at 1.
     * Later calls only increment the counter. Every call restyles the content box and fades the
     * overlay in.
     */
    public static void showProgress(Activity activity) {
        ViewGroup progressView = null;

        if (activity == null) {
            return;
        }
        Window win = activity.getWindow();
        View decor = win.getDecorView();

        ViewGroup rootView = (ViewGroup) decor.getRootView();
        progressView = (ViewGroup) AppUtils2.findViewByTag(rootView, new Long(-10001));
        if (progressView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            progressView = (ViewGroup) inflater.inflate(R.layout.progress_view, null);
            progressView.setTag(new Long(-10001)); // Tag it for easy identification

            rootView.addView(progressView);
            // The new overlay stays hidden until the styling below is done; it is made visible at
            // the end of the method.
            progressView.setVisibility(View.GONE);

            ProgressBar progressBar = progressView.findViewById(R.id.progress_bar);
            progressBar.setTag(1);

            GradientDrawable progressGradientDrawable = new GradientDrawable();
            // The spinner's own background is the theme surface colour at alpha 0, so only the
            // rounded content box behind it shows.
            progressGradientDrawable.setColor(ThemeColors.withAlpha(
                    ThemeColors.surfaceColors[ThemeColors.currentTheme], 0).intValue());
            progressGradientDrawable.setCornerRadius(AppUtils2.dpToPx(10f));
            progressBar.setBackground(progressGradientDrawable);

            progressBar.getIndeterminateDrawable().setColorFilter(
                    ThemeColors.withAlpha(ThemeColors.linkColors[ThemeColors.currentTheme], .9f).intValue(), PorterDuff.Mode.SRC_IN);

            progressView.setOnTouchListener(new ItemTouchHandler( 4));
        } else {
            ProgressBar progressBar2 = progressView.findViewById(R.id.progress_bar);
            // Each additional call adds one, so hideProgress must be called once per showProgress
            // before the overlay fades out.
            int tag = (int) progressBar2.getTag() + 1;
            progressBar2.setTag(tag);
        }

        TextView progressText = progressView.findViewById(R.id.progress_text);
        TextView progressButton = progressView.findViewById(R.id.progress_button);

        progressText.setVisibility(View.GONE);

        LinearLayout progressContent = progressView.findViewById(R.id.progress_content);
        ViewGroup.LayoutParams progressContentParams = progressContent.getLayoutParams();
        progressContentParams.width = !ArticleTextUtils.isBlank(null) ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
        progressContentParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        progressContent.setLayoutParams(progressContentParams);
        progressView.updateViewLayout(progressContent, progressContentParams);

        GradientDrawable drawable = new GradientDrawable();
        // The content box uses the surface colour at 90% alpha, 10dp corners and a 1dp border in
        // black at 20% alpha.
        drawable.setColor(ThemeColors.withAlpha( ThemeColors.surfaceColors[ThemeColors.currentTheme],.9f).intValue());
        drawable.setCornerRadius(AppUtils2.dpToPx(10f));
        drawable.setStroke(AppUtils2.dpToPx(1f), ThemeColors.rgba(0,0,0,0.2f).intValue());
        progressContent.setBackground(drawable);
        progressContent.setClipChildren(true);

        progressButton.setVisibility(View.GONE);
        Logger2.log("===", "showProgress: " + progressView.findViewById(R.id.progress_bar).getTag());
        progressView.setVisibility(View.VISIBLE);
        // The fade-in starts from alpha 0. Clearing the listener matters because animate() reuses
        // one animator per view, which could still hold the end listener set by hideProgress.
        progressView.setAlpha(0f);
        progressView.setVisibility(View.VISIBLE);
        progressView.animate()
                .alpha(1f)
                .setDuration(250)
                .setListener(null);
    }


}
