/*
 * Static helpers for the reader's screens: turning a server rule object into a FilterRule, marking
 * a stream as read, building the bottom-sheet context menus for feeds, folders and built-in
 * streams, and starting the filter and rule tasks for pro accounts. Marking as read zeroes the
 * priority of matching entries in InoReaderApp.appState.subscriptionList, asks ReaderUtils to mark
 * the stream with a call chosen by its label, then sends REFRESH_ITEMS through
 * LocalBroadcastManager. markAllAsReadWithConfirm is the entry point that checks connectivity and
 * the confirm setting before it calls sendMarkAllAsRead. Every colour comes from a ThemeColors
 * array indexed by ThemeColors.currentTheme, and menu rows pass their clicks to listener objects
 * keyed by an integer code.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Declared abstract so it cannot be instantiated directly; every member shown is static, so
 * callers use it only as UiHelper.method(...).
 */
public abstract class UiHelper {

    /**
     * Null becomes "" through toLowerSafe, so this never returns null; case is folded with
     * Locale.ROOT before trimming, so "  Tech News " becomes "tech news".
     */
    public static String trimLower(String str) {
        return toLowerSafe(str).trim();
    }

    /**
     * Builds a FilterRule from one server rule object. Every scalar key is guarded by isNull,
     * which is true both for a missing key and for an explicit JSON null, so absent fields keep
     * whatever FilterRule starts with. Errors in the top-level fields propagate to the caller, but
     * errors inside the conditions or actions arrays are swallowed and only stop that array early.
     * The rule that comes back always has at least one condition and one action.
     */
    public static FilterRule parseRule(JSONObject json) throws JSONException {
        FilterRule rule = new FilterRule();
        JSONArray conditionsRaw;
        JSONArray actionsRaw;
        
        if (!json.isNull("id")) rule.id = json.getString("id");
        if (!json.isNull("name")) rule.name = json.getString("name");
        if (!json.isNull("rule_state")) rule.ruleState = json.getString("rule_state");
        if (!json.isNull("filter_type")) rule.filterType = json.getString("filter_type");
        
        // filter_id must be a JSON object; if it is present but is a string or a number,
        // getJSONObject throws a JSONException that is not caught here and leaves parseRule.
        if (!json.isNull("filter_id")) {
            JSONObject filterId = json.getJSONObject("filter_id");
            if (!filterId.isNull("id")) rule.filter.id = filterId.getString("id");
            if (!filterId.isNull("title")) rule.filter.title = filterId.getString("title");
        }
        
        if (!json.isNull("match_scope")) rule.matchScope = json.getString("match_scope");
        if (!json.isNull("match_strict")) rule.matchStrict = json.getString("match_strict");
        // The match count arrives as a string, so "12" becomes 12. A non-numeric value such as ""
        // or "n/a" throws NumberFormatException, which is not a JSONException, is not caught here
        // and reaches the caller as an unchecked exception.
        if (!json.isNull("rule_today_matches")) rule.todayMatches = Integer.parseInt(json.getString("rule_today_matches"));
        
        // The whole loop sits inside one try, so a bad element ends parsing but keeps what came
        // before it: with three entries whose second is not an object, only the first condition is
        // added and the third is never read.
        if (!json.isNull("conditions")) {
            try {
                conditionsRaw = json.getJSONArray("conditions");
                for (int i = 0; i < conditionsRaw.length(); i++) {
                    JSONObject condJson = conditionsRaw.getJSONObject(i);
                    // Each element is turned into a condition by FilterCondition.fromJson, and the
                    // conditions are added in array order, so their order in the rule matches the
                    // server's.
                    FilterCondition fc = FilterCondition.fromJson(condJson);
                    rule.conditions.add(fc);
                }
            } catch (JSONException e) {
                // Ignore
            }
        }
        
        // Same pattern as conditions: one try around the whole loop, so a JSONException on element
        // k keeps actions 0..k-1 and drops the rest without any report.
        if (!json.isNull("actions")) {
            try {
                actionsRaw = json.getJSONArray("actions");
                for (int i = 0; i < actionsRaw.length(); i++) {
                    JSONObject actionJson = actionsRaw.getJSONObject(i);
                    PendingAction pa = new PendingAction();
                    
                    // Server keys map onto PendingAction fields as they stand: action_id goes to
                    // state, type to action, and params to streamId. A missing key leaves that
                    // field at the PendingAction default.
                    if (!actionJson.isNull("action_id")) pa.state = actionJson.getString("action_id");
                    if (!actionJson.isNull("type")) pa.action = actionJson.getString("type");
                    if (!actionJson.isNull("params")) pa.streamId = actionJson.getString("params");
                    
                    // For the three export actions an empty params string is replaced with "0", so
                    // such an action always carries a non-empty streamId; every other action type
                    // keeps an empty one as it is.
                    if ((pa.action.equals("to_instapaper") || pa.action.equals("to_evernote") || pa.action.equals("to_onenote")) && pa.streamId.isEmpty()) {
                        pa.streamId = "0";
                    }
                    rule.actions.add(pa);
                }
            } catch (JSONException e) {
                // Ignore
            }
        }
        
        // The padding happens after parsing, so a rule with an empty array, a missing key or a
        // first element that fails still comes back with one default FilterCondition and one
        // default PendingAction.
        if (rule.conditions.size() == 0) {
            rule.conditions.add(new FilterCondition());
        }
        if (rule.actions.size() == 0) {
            rule.actions.add(new PendingAction());
        }
        
        return rule;
    }

    /**
     * Marks one stream as read in memory and through ReaderUtils. The scan over subscriptionList
     * sets priority to 0 on the matching entries (priority is the number shown as the unread count
     * in the menus below). It then stamps the last match, dispatches by label, flags loaded
     * articles when the stream is the open one, and broadcasts a refresh. Any exception is logged
     * rather than thrown, and changes made before the failure stay in place.
     */
    public static void sendMarkAllAsRead(ArticleState feed) {
        // Resets the counter kept by ReviewPrompt on every mark-all call, before any other work is
        // done and even if the rest later throws.
        ReviewPrompt.sameArticleOpens = 0;
        
        try {
            Logger2.info("INOREADER", "sendMarkAllAsRead: " + feed.label);
            
            // j is the scan cursor and, after the loop, the index of the entry to timestamp.
            // labelIndex remembers the last exact match for folder labels and stays -1 when
            // nothing matches.
            int j = 0;
            int labelIndex = -1;
            
            // For a label without "/label/", the loop stops at the first entry with an equal label
            // and j is left on it. For a folder label it runs through the whole list, so every
            // matching entry and every feed inside the folder is zeroed.
            while (true) {
                // Reaching the end means no early break, so j takes labelIndex. With five entries
                // and the folder matched at index 2, j becomes 2; with a feed that is not in the
                // list, j becomes -1 and no timestamp is written.
                if (j >= InoReaderApp.appState.subscriptionList.size()) {
                    j = labelIndex;
                    break;
                }
                if (feed.label.equals(InoReaderApp.appState.subscriptionList.get(j).label)) {
                    InoReaderApp.appState.subscriptionList.get(j).priority = 0;
                    if (!feed.label.contains("/label/")) {
                        break;
                    }
                    labelIndex = j;
                }
                // For folders, each subscription is checked for a category whose label equals
                // feed.link, the folder's name, and if one is found that subscription's priority
                // is zeroed. The cast assumes that every entry is an InoCategory; a
                // ClassCastException would end the method through the outer catch.
                if (feed.label.contains("/label/")) {
                    for (int k = 0; k < InoReaderApp.appState.subscriptionList.get(j).entries.size(); k++) {
                        if (((InoCategory) InoReaderApp.appState.subscriptionList.get(j).entries.get(k)).label.equals(feed.link)) {
                            InoReaderApp.appState.subscriptionList.get(j).priority = 0;
                        }
                    }
                }
                j++;
            }
            
            InoReaderApp.appState.lastSyncTime = System.currentTimeMillis() / 1000L;
            // Milliseconds × 1000, so the timestamp is in microseconds. lastSyncTime above is
            // in seconds.
            double currentTime = System.currentTimeMillis() * 1000.0;
            
            // The bounds check covers the -1 from a failed search. The microsecond value is
            // rounded to a long, so a time of 1234 ms becomes 1234000.
            if (j >= 0 && j < InoReaderApp.appState.subscriptionList.size()) {
                InoReaderApp.appState.subscriptionList.get(j).timestamp = Math.round(currentTime);
                InoReaderApp.appState.subscriptionList.get(j).priority = 0;
            }
            
            // Only the first matching branch runs, and the order matters: "feed/" is tested before
            // "/label/". Feeds are marked by feed.author, folders by feed.link, and the other
            // kinds by fixed calls. A label that matches none of the branches, such as the starred
            // stream, gets no ReaderUtils call, although its in-memory counts are still zeroed.
            if (feed.label.startsWith("feed/")) {
                ReaderUtils.markFeedAsRead(feed.author);
            } else if (feed.label.endsWith("state/com.google/root")) {
                ReaderUtils.markAllAsRead();
            } else if (feed.label.contains("/label/")) {
                ReaderUtils.markLabelAsRead(feed.link);
            } else if (feed.label.endsWith("state/com.google/tag/list") || feed.label.endsWith("state/com.google/tags")) {
                ReaderUtils.markTagsAsRead();
            } else if (feed.label.endsWith("state/com.google/searches")) {
                ReaderUtils.markSearchesAsRead();
            }
            
            // When the marked stream is the one open now, every loaded article is flagged with
            // category_readed = 1 and RELOAD_ARTICLES is sent. LocalBroadcastManager delivers it
            // only to receivers inside this app process.
            if (feed.label.equals(InoReaderApp.appState.currentArticleId)) {
                for (int k = 0; k < InoReaderApp.appState.articleList.size(); k++) {
                    InoReaderApp.appState.articleList.get(k).category_readed = 1;
                }
                
                Intent updateIntent = new Intent("com.obroto.inoreader.RELOAD_ARTICLES");
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(updateIntent);
            }
            
            // Runs after every path that does not throw, including labels that matched no
            // ReaderUtils branch.
            sendRefreshItems();
        } catch (Exception e) {
            // The catch covers everything above, including out-of-range indexes and failed casts,
            // and only logs the error under the INOREADER tag.
            ErrorLogger.logError(e, new StringBuilder("SendMarkAll exception: "), "INOREADER");
        }
    }





    /**
     * Opens InfoActivity for the given stream and passes its label as the "subscription_id" extra.
     * overridePendingTransition has to follow startActivity directly for the custom enter and exit
     * animations to apply to this transition.
     */
    public static void showInfo(Activity activity, ArticleState source) {
        Logger2.info("INOREADER", "showInfo");
        Intent intent = new Intent(activity, InfoActivity.class);
        intent.putExtra("subscription_id", source.label);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
    }








    /**
     * Replaces the text of textView with the string resource, followed by " PRO". The title is set
     * in sans-serif-medium with the theme's surface text colour, and the suffix in bold sans-serif
     * with the theme's link colour. Both sizes are scaled by screen density because
     * TextAppearanceSpan takes its size in pixels.
     */
    public static void setStyledProTitle(Activity activity, TextView textView, int stringResId) {
        Resources resources = activity.getResources();
        String text = resources.getString(stringResId);
        
        Resources appResources = InoReaderApp.appContext.getResources();
        DisplayMetrics metrics = appResources.getDisplayMetrics();
        float density = metrics.density;
        // The cast truncates: a density of 2.0 gives 28 px, and 2.625 gives 36.75, which becomes
        // 36. The suffix below uses 13 instead, giving 26 and 34 for the same densities.
        int size = (int) (density * 14.0F);
        
        // Create spans for baseText
        TextAppearanceSpan span1 = new TextAppearanceSpan("sans-serif-medium", 0, size, null, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(span1, 0, text.length(), 0);
        
        // Color spans using baseText color
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // Both spans cover the whole title, so the colour and face apply to all of it, and the
        // suffix built next keeps its own styling when it is appended.
        builder.setSpan(colorSpan, 0, text.length(), 0);

        String proString = " PRO";
        SpannableStringBuilder proSpan = new SpannableStringBuilder(proString);
        
        Resources appResources2 = InoReaderApp.appContext.getResources();
        DisplayMetrics metrics2 = appResources2.getDisplayMetrics();
        float density2 = metrics2.density;
        int size2 = (int) (density2 * 13.0F);
        
        // Style 1 is Typeface.BOLD. The leading space in " PRO" keeps the suffix apart from the
        // title, for example "Filter feed PRO".
        TextAppearanceSpan span2 = new TextAppearanceSpan("sans-serif", 1, size2, null, null);
        proSpan.setSpan(span2, 0, proString.length(), 0);
        
        ForegroundColorSpan proColorSpan = new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
        proSpan.setSpan(proColorSpan, 0, proString.length(), 0);
        
        // append copies proSpan's characters and its spans, so the bold face and link colour stay
        // on the last four visible characters.
        builder.append(proSpan);
        textView.setText(builder);
    }



    /**
     * Both broadcast helpers use the app-wide LocalBroadcastManager and differ only in the action
     * string: REFRESH_ITEMS here and RELOAD_ITEMS below. Only receivers registered for the exact
     * string react.
     */
    public static void sendRefreshItems() {
        String action = "com.obroto.inoreader.REFRESH_ITEMS";
        ErrorLogger.broadcastAction(action, LocalBroadcastManager.getInstance(InoReaderApp.appContext));
    }

    public static void sendReloadItems() {
        String action = "com.obroto.inoreader.RELOAD_ITEMS";
        ErrorLogger.broadcastAction(action, LocalBroadcastManager.getInstance(InoReaderApp.appContext));
    }




    /**
     * Non-pro accounts get the upgrade dialog tagged "FilterProUpgrade" and nothing else. For pro
     * accounts, the progress indicator is shown on the calling thread before the FilterRulesTask
     * thread starts. The fresh list and the one-element int array are passed to the task as a
     * mutable result list and counter. Nothing in this method hides the progress indicator.
     */
    public static void startFilterTask(Activity activity, ArticleState feed) {
        if (!InoReaderApp.appState.isProAccount()) {
            new UpgradeDialog().showUpgradeDialog(activity, "FilterProUpgrade");
            return;
        }

        ArrayList rules = new ArrayList<>();
        int[] filesFilters = new int[1];
        AppUtils2.showProgress(activity);
        new Thread(new FilterRulesTask(filesFilters, rules, activity, feed)).start();
    }

    /**
     * Same gate as startFilterTask, with its own upgrade tag. The task gets three separate
     * one-element counters and a LinkedHashMap, which keeps insertion order, along with the rule
     * to load for.
     */
    public static void startRuleTask(Activity activity, FilterRule rule) {
        if (!InoReaderApp.appState.isProAccount()) {
            new UpgradeDialog().showUpgradeDialog(activity, "RuleProUpgrade");
            return;
        }

        ArrayList rules = new ArrayList<>();
        int[] filesFilters = new int[1];
        int[] filesRules = new int[1];
        int[] pendingCount = new int[1];
        LinkedHashMap map = new LinkedHashMap<>();
        AppUtils2.showProgress(activity);
        new Thread(new RulesLoadTask(map, filesFilters, filesRules, pendingCount, rules, activity, rule)).start();
    }










    /**
     * Locale.ROOT keeps case folding independent of the device language, so "TITLE" becomes
     * "title" even under a Turkish locale, where the default would give a dotless i. Null returns
     * "" instead of throwing.
     */
    public static String toLowerSafe(String s) {
        return s != null ? s.toLowerCase(Locale.ROOT) : "";
    }

    /**
     * Picks one of three bottom-sheet menus by the stream label: feed-like streams, folders
     * (labels containing "/label/"), or a fixed set of built-in state streams. Any other label
     * shows nothing. Across all three branches the FolderActionListener codes 0 to 22 are each
     * used exactly once, so the code alone tells the listener which row was tapped.
     */
    public static void showFolderMenu(Activity activity, ArticleState folder) {
        // Both guards return quietly, with no log or dialog.
        if (activity == null) return;
        if (folder == null) return;

        String activityArea = "INOREADER";
        
        // Feeds, team streams, channels and the broadcast stream share the feed layout. This test
        // comes first, so a "feed/" label that also contains "/label/" still gets the feed menu.
        if (folder.label.startsWith("feed/") || 
            folder.label.startsWith("user/-/team/") || 
            folder.label.equals("user/-/state/com.google/broadcast") || 
            folder.label.startsWith("user/-/channel/")) {
            
            // Feed context menu
            Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
            // The window attributes are changed before the content is set and the dialog is shown.
            // requestWindowFeature has to come before setContentView, because Android refuses
            // feature requests once content has been added.
            dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
            dialog.getWindow().setDimAmount(0.5f);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.setContentView(R.layout.ctx_menu_feed);
            dialog.show();
            
            LinearLayout feed_title_ll = dialog.findViewById(R.id.feed_title_ll);
            LinearLayout view_info_ll = dialog.findViewById(R.id.view_info_ll);
            LinearLayout unsub_ll = dialog.findViewById(R.id.unsub_ll);
            LinearLayout rename_ll = dialog.findViewById(R.id.rename_ll);
            LinearLayout assign_ll = dialog.findViewById(R.id.assign_ll);
            LinearLayout mark_all_ll = dialog.findViewById(R.id.mark_all_ll);
            // Mark-all is hidden for every stream in this branch; its listener is still attached
            // below, but a GONE row cannot receive taps.
            mark_all_ll.setVisibility(View.GONE);
            LinearLayout feed_url_ll = dialog.findViewById(R.id.feed_url_ll);
            LinearLayout share_ll = dialog.findViewById(R.id.share_ll);
            LinearLayout main_offline_ll = dialog.findViewById(R.id.main_offline_ll);
            RelativeLayout feed_filter_ll = dialog.findViewById(R.id.feed_filter_ll);
            LinearLayout create_rule_ll = dialog.findViewById(R.id.create_rule_ll);
            RelativeLayout main_start_item_ll = dialog.findViewById(R.id.feed_start_item_ll);

            dialog.findViewById(R.id.ll_menu_wrapper).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            
            // Plain rows get a background from the theme primary colour with 0.1 through
            // ViewUtils2. The filter and start-page rows, which are RelativeLayouts, get a
            // pressed-state background from ThemeColors.withAlpha instead.
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, view_info_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, rename_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, unsub_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, assign_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, feed_url_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, share_ll);

            ThemeColors.setPressedBackground(feed_filter_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, create_rule_ll);
            ThemeColors.setPressedBackground(main_start_item_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));

            dialog.findViewById(R.id.title_divider_ll).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
            ThemeColors.setPressedBackground(mark_all_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));

            // The helper gets the mark-all text view and the dialog, and the view it returns for
            // feed_id is cast to TextView and given the stream's display name from folder.link.
            TextView mark_all_txt = dialog.findViewById(R.id.mark_all_txt);
            ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                    mark_all_txt,
                    dialog,
                    R.id.feed_id))
                    .setText(folder.link);

            ((TextView) dialog.findViewById(R.id.count_txt)).setText(folder.priority + " " + activity.getResources().getString(R.string.helpkey_unread_articles).toUpperCase());

            String text_feed_properties =
                    activity.getResources().getString(R.string.text_feed_properties);

            ((TextView) dialog.findViewById(R.id.view_info_txt)).setText(text_feed_properties);
            ((TextView) dialog.findViewById(R.id.unsub_txt)).setText(activity.getResources().getString(R.string.menu_item_folder_unsubscribe));
            ((TextView) dialog.findViewById(R.id.rename_txt)).setText(activity.getResources().getString(R.string.menu_item_folder_rename_subscription));
            ((TextView) dialog.findViewById(R.id.assign_txt)).setText(activity.getResources().getString(R.string.folder_change_folders));
            ((TextView) dialog.findViewById(R.id.mark_all_txt)).setText(activity.getResources().getString(R.string.menu_item_folder_mark_all_as_read));
            ((TextView) dialog.findViewById(R.id.feed_url_txt)).setText(activity.getResources().getString(R.string.menu_item_copy_rss_url));
            ((TextView) dialog.findViewById(R.id.share_txt)).setText(activity.getResources().getString(R.string.share));
            ((TextView) dialog.findViewById(R.id.main_offline_txt)).setText(folder.starred ? activity.getResources().getString(R.string.menu_item_offline_settings) : activity.getResources().getString(R.string.menu_item_make_offline));

            ((TextView) dialog.findViewById(R.id.feed_filter_txt)).setText(activity.getResources().getString(R.string.text_filter_feed));
            ((TextView) dialog.findViewById(R.id.create_rule_txt)).setText(activity.getResources().getString(R.string.text_create_rule));
            ((TextView) dialog.findViewById(R.id.feed_start_item_txt)).setText(activity.getResources().getString(R.string.menu_item_set_as_start_page));

            // Every id in this list must exist in ctx_menu_feed. findViewById returns null for a
            // missing id, and the cast followed by setTextColor would then throw a
            // NullPointerException and leave the menu half built.
            for (int id : new int[] {
                    R.id.feed_id,
                    R.id.count_txt,
                    R.id.view_info_txt,
                    R.id.unsub_txt,
                    R.id.rename_txt,
                    R.id.assign_txt,
                    R.id.feed_url_txt,
                    R.id.share_txt,
                    R.id.main_offline_txt,
                    R.id.feed_filter_txt,
                    R.id.create_rule_txt,
                    R.id.feed_start_item_txt
            }) {
                ((TextView) dialog.findViewById(id)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            }
            
            // Icons are tinted with the same colour as the text through setColorFilter, so icons
            // and labels change together when the theme changes.
            for (int id : new int[] {
                    R.id.close_img,
                    R.id.view_info_img,
                    R.id.mark_all_img,
                    R.id.unsub_img,
                    R.id.rename_img,
                    R.id.assign_img,
                    R.id.feed_url_img,
                    R.id.share_img,
                    R.id.main_offline_img,
                    R.id.feed_filter_img,
                    R.id.create_rule_img,
                    R.id.feed_start_item_img
            }) {
                ((ImageView)dialog.findViewById(id)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            }

            // setTextSize(float) takes scaled pixels, so on tablets the title is 16 sp and the
            // count is 11 sp; phones keep the sizes from the layout.
            if (InoReaderApp.isTablet) {
                ((TextView) dialog.findViewById(R.id.feed_id)).setTextSize(16);
                ((TextView) dialog.findViewById(R.id.count_txt)).setTextSize(11);
            }

            ((ImageView)dialog.findViewById(R.id.feed_filter_lock_img)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ((ImageView)dialog.findViewById(R.id.feed_filter_lock_img)).setVisibility(folder.cursor.length() > 0 && !folder.cursor.equals("0") && folder.retries == 2 ? View.VISIBLE : View.GONE);

            // For free accounts, both rows are rewritten with the " PRO" suffix. This replaces the
            // plain text set just above with the same string resource.
            if (!InoReaderApp.appState.isProAccount()) {
                setStyledProTitle(activity, (TextView) dialog.findViewById(R.id.feed_filter_txt), R.string.text_filter_feed);
                setStyledProTitle(activity, (TextView) dialog.findViewById(R.id.create_rule_txt), R.string.text_create_rule);
            }

            // The feed filter toggle, and the lock icon set just above, depend on folder.cursor
            // and folder.retries. A cursor that is empty or "0" hides both. Otherwise retries 1
            // shows the toggle switched on, and retries 2 shows the toggle switched off with the
            // lock icon. For example, cursor "5" with retries 1 gives a checked toggle and no
            // lock.
            JellyToggleButton switchFilter = dialog.findViewById(R.id.switch_filter);
            switchFilter.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
            switchFilter.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
            switchFilter.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
            switchFilter.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
            switchFilter.setChecked(folder.cursor.length()>0 && !folder.cursor.equals("0") && folder.retries==1, false);
            switchFilter.setVisibility(folder.cursor.length()>0 && !folder.cursor.equals("0") ? View.VISIBLE : View.GONE);

            LinearLayout line_head = dialog.findViewById(R.id.line_filters_rules_head);
            ((LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme],
                    line_head,
                    dialog,
                    R.id.line_filters_rules_foot))
                    .setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

            // Logs the stream label beside the configured start item so that the start-page toggle
            // state below can be checked in the log.
            Logger2.info(activityArea, folder.label + " : " + InoReaderApp.settings.startItemId);

            JellyToggleButton startPageToggle = dialog.findViewById(R.id.switch_start_screen);
            startPageToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
            startPageToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
            startPageToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
            startPageToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
            // The toggle is checked only when this exact label is the saved start item. The
            // comparison is exact and case-sensitive.
            startPageToggle.setChecked(folder.label.equals(InoReaderApp.settings.startItemId), false);
            
            // Newsletter feeds reuse the feed-URL row to copy an email address, with a different
            // icon and text, and hide the share row.
            if (folder.token.equals("user_newsletter")) {
                ((ImageView) dialog.findViewById(R.id.feed_url_img)).setImageResource(2131165442);
                ((TextView) dialog.findViewById(R.id.feed_url_txt)).setText(activity.getResources().getString(R.string.text_copy_email_address));
                share_ll.setVisibility(View.GONE);
            }
            
            // Team streams keep only the filter, create-rule and start-page rows; every other
            // action row is hidden.
            if (folder.label.startsWith("user/-/team/")) {
                view_info_ll.setVisibility(View.GONE);
                unsub_ll.setVisibility(View.GONE);
                rename_ll.setVisibility(View.GONE);
                assign_ll.setVisibility(View.GONE);
                mark_all_ll.setVisibility(View.GONE);
                feed_url_ll.setVisibility(View.GONE);
                share_ll.setVisibility(View.GONE);
                main_offline_ll.setVisibility(View.GONE);
            }
            
            // Channels and the broadcast stream hide the same rows as team streams except
            // unsubscribe, which channels keep and the broadcast stream also hides.
            if (folder.label.startsWith("user/-/channel/") || folder.label.equals("user/-/state/com.google/broadcast")) {
                if (folder.label.equals("user/-/state/com.google/broadcast")) {
                    unsub_ll.setVisibility(View.GONE);
                }
                view_info_ll.setVisibility(View.GONE);
                rename_ll.setVisibility(View.GONE);
                assign_ll.setVisibility(View.GONE);
                mark_all_ll.setVisibility(View.GONE);
                feed_url_ll.setVisibility(View.GONE);
                share_ll.setVisibility(View.GONE);
                main_offline_ll.setVisibility(View.GONE);
            }
            
            // Listeners take their arguments in two orders, (activity, folder, dialog, code) and
            // (folder, activity, dialog, code). Swapping them changes which constructor runs, so
            // copy the order used for the matching row.
            view_info_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 7));
            mark_all_ll.setOnClickListener(new FolderActionListener(folder, activity, dialog, 10));
            unsub_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 11));
            rename_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 12));
            assign_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 13));
            feed_url_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 14));
            share_ll.setOnClickListener(new FolderActionListener(folder, activity, dialog, 15));
            // The filter toggle reports state changes through FeedToggleListener, not
            // FolderActionListener, so its code 2 belongs to a different listener type from the
            // folder menu's rename code 2.
            switchFilter.setOnStateChangeListener(new FeedToggleListener(activity, folder, dialog, 2));
            feed_filter_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 16));
            create_rule_ll.setOnClickListener(new FolderActionListener(folder, activity, dialog, 17));
            // The start-page row's click listener is given the toggle itself rather than the
            // dialog, while the toggle's own state listener gets both; each branch passes matching
            // codes (1 here, 0 and 2 below) to the pair.
            startPageToggle.setOnStateChangeListener(new StartPageToggleListener(startPageToggle, folder, dialog, 1));
            main_start_item_ll.setOnClickListener(new StartPageClickListener(startPageToggle, folder, 1));
            main_offline_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 9));
            // The outer ll_feed_menu container gets a DialogDismissListener for this dialog with
            // code 1; the folder and built-in branches use 0 and 2.
            dialog.findViewById(R.id.ll_feed_menu).setOnClickListener(new DialogDismissListener(dialog, 1));
        } else if (folder.label.contains("/label/")) {
            // Folder context menu
            Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
            dialog.getWindow().setDimAmount(0.5f);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.setContentView(R.layout.ctx_menu_folder);
            dialog.show();

            dialog.findViewById(R.id.title_divider_ll).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

            LinearLayout folder_title_ll = dialog.findViewById(R.id.folder_title_ll);
            LinearLayout view_info_ll = dialog.findViewById(R.id.view_info_ll);
            LinearLayout main_mark_all_ll = dialog.findViewById(R.id.main_mark_all_ll);
            // Mark-all is hidden here as in the feed menu, but it still receives its listener with
            // code 1 below.
            main_mark_all_ll.setVisibility(View.GONE);
            LinearLayout main_rename_ll = dialog.findViewById(R.id.main_rename_ll);
            LinearLayout main_delete_ll = dialog.findViewById(R.id.main_delete_ll);
            LinearLayout main_unsubscribe_ll = dialog.findViewById(R.id.main_unsubscribe_ll);
            LinearLayout main_offline_ll = dialog.findViewById(R.id.main_offline_ll);

            RelativeLayout feed_filter_ll = dialog.findViewById(R.id.feed_filter_ll);
            LinearLayout create_rule_ll = dialog.findViewById(R.id.create_rule_ll);
            RelativeLayout main_start_item_ll = dialog.findViewById(R.id.main_start_item_ll);

            dialog.findViewById(R.id.ll_menu_wrapper).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, view_info_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, main_rename_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, main_delete_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, main_unsubscribe_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, main_offline_ll);

            ThemeColors.setPressedBackground(feed_filter_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, create_rule_ll);
            ThemeColors.setPressedBackground(main_start_item_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
            ThemeColors.setPressedBackground(main_mark_all_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));

            ((TextView) dialog.findViewById(R.id.main_mark_all_txt)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

            String renameTitle;
            String deleteTitle;
            String propertyTitle;

            // The thumbnail value decides the wording: "tag" and "active_search" get their own
            // rename, delete and properties strings and lose the unsubscribe-from-all row, and
            // anything else is treated as a plain folder.
            if (folder.thumbnail.equals("tag")) {
                renameTitle = activity.getResources().getString(R.string.menu_item_main_rename_tag);
                deleteTitle = activity.getResources().getString(R.string.menu_item_main_delete_tag);
                propertyTitle = activity.getResources().getString(R.string.text_tag_properties);
                main_unsubscribe_ll.setVisibility(View.GONE);
            } else if (folder.thumbnail.equals("active_search")) {
                renameTitle = activity.getResources().getString(R.string.menu_item_main_rename_search);
                deleteTitle = activity.getResources().getString(R.string.menu_item_main_delete_search);
                propertyTitle = activity.getResources().getString(R.string.text_active_search_properties);
                main_unsubscribe_ll.setVisibility(View.GONE);
            } else {
                renameTitle = activity.getResources().getString(R.string.menu_item_main_rename_folder);
                deleteTitle = activity.getResources().getString(R.string.menu_item_main_delete_folder);
                propertyTitle = activity.getResources().getString(R.string.text_folder_properties);
            }

            ((TextView) dialog.findViewById(R.id.fold_id)).setText(folder.link);

            ((TextView) dialog.findViewById(R.id.count_txt)).setText(folder.priority + " " + activity.getResources().getString(R.string.helpkey_unread_articles).toUpperCase());
            ((TextView) dialog.findViewById(R.id.view_info_txt)).setText(propertyTitle);
            ((TextView) dialog.findViewById(R.id.main_mark_all_txt)).setText(activity.getResources().getString(R.string.menu_item_main_mark_folder_as_read));
            ((TextView) dialog.findViewById(R.id.main_rename_txt)).setText(renameTitle);
            ((TextView) dialog.findViewById(R.id.main_delete_txt)).setText(deleteTitle);
            ((TextView) dialog.findViewById(R.id.main_unsubscribe_txt)).setText(activity.getResources().getString(R.string.menu_item_main_unsubscribe_from_all));
            ((TextView) dialog.findViewById(R.id.main_offline_txt)).setText(folder.starred ? activity.getResources().getString(R.string.menu_item_offline_settings) : activity.getResources().getString(R.string.menu_item_make_offline));

            ((TextView) dialog.findViewById(R.id.feed_filter_txt)).setText(activity.getResources().getString(R.string.text_filter_feed));
            ((TextView) dialog.findViewById(R.id.create_rule_txt)).setText(activity.getResources().getString(R.string.text_create_rule));
            ((TextView) dialog.findViewById(R.id.main_start_item_txt)).setText(activity.getResources().getString(R.string.menu_item_set_as_start_page));

            // The same list-driven colouring as the feed menu, with the ids of ctx_menu_folder;
            // each must exist in that layout.
            for (int id : new int[]{ R.id.fold_id,
                    R.id.count_txt,
                    R.id.view_info_txt,
                    R.id.main_rename_txt,
                    R.id.main_delete_txt,
                    R.id.main_unsubscribe_txt,
                    R.id.main_offline_txt,
                    R.id.feed_filter_txt,
                    R.id.create_rule_txt,
                    R.id.main_start_item_txt
            }) {
                ((TextView) dialog.findViewById(id)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            }

            for (int id : new int[]{ R.id.close_img,
                    R.id.view_info_img,
                    R.id.main_mark_all_img,
                    R.id.main_rename_img,
                    R.id.main_delete_img,
                    R.id.main_unsubscribe_img,
                    R.id.main_offline_img,
                    R.id.feed_filter_img,
                    R.id.create_rule_img,
                    R.id.main_start_item_img
            }) {
                ((ImageView) dialog.findViewById(id)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            }

            if (InoReaderApp.isTablet) {
                ((TextView) dialog.findViewById(R.id.fold_id)).setTextSize(16);
                ((TextView) dialog.findViewById(R.id.count_txt)).setTextSize(11);
            }

            if (!InoReaderApp.appState.isProAccount()) {
                setStyledProTitle(activity, (TextView) dialog.findViewById(R.id.feed_filter_txt), R.string.text_filter_feed);
                setStyledProTitle(activity, (TextView) dialog.findViewById(R.id.create_rule_txt), R.string.text_create_rule);
            }

            // Checked under the same rule as the feed menu (cursor non-empty, not "0", retries 1),
            // but this branch does not change its visibility, so the layout default applies.
            JellyToggleButton switchFilter = dialog.findViewById(R.id.switch_filter);
            switchFilter.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
            switchFilter.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
            switchFilter.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
            switchFilter.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
            switchFilter.setChecked(folder.cursor.length() > 0 && !folder.cursor.equals("0") && folder.retries == 1, false);

            LinearLayout line_head = dialog.findViewById(R.id.line_filters_rules_head);
            // Each call colours the layout it is given with the scrim colour and returns the view
            // found by the next id. The chain therefore colours the head line, then the foot line,
            // and ends with the start-screen toggle; the calls have to stay in this order.
            LinearLayout line_foot = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme],
                    line_head,
                    dialog,
                    R.id.line_filters_rules_foot);
            JellyToggleButton startPageToggle = (JellyToggleButton) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme],
                    line_foot,
                    dialog,
                    R.id.switch_start_screen);

            startPageToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
            startPageToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
            startPageToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
            startPageToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
            startPageToggle.setChecked(folder.label.equals(InoReaderApp.settings.startItemId), false);

            // Folder rows use codes 21, 1 to 6 and 22 on FolderActionListener; the start-page pair
            // uses 0, and the dismiss container uses 0.
            view_info_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 21));
            main_mark_all_ll.setOnClickListener(new FolderActionListener(folder, activity, dialog, 1));
            main_rename_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 2));
            main_delete_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 3));
            main_unsubscribe_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 4));
            dialog.findViewById(R.id.ll_folder_menu).setOnClickListener(new DialogDismissListener(dialog, 0));
            feed_filter_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 5));
            create_rule_ll.setOnClickListener(new FolderActionListener(folder, activity, dialog, 6));
            startPageToggle.setOnStateChangeListener(new StartPageToggleListener(startPageToggle, folder, dialog, 0));
            main_start_item_ll.setOnClickListener(new StartPageClickListener(startPageToggle, folder, 0));
            main_offline_ll.setOnClickListener(new FolderActionListener(activity, folder, dialog, 22));
        } else if (folder.label.equals("state/com.google/home") ||
                folder.label.equals("state/com.google/root") ||
                folder.label.equals("state/com.google/starred") ||
                folder.label.equals("state/com.google/annotated") ||
                folder.label.equals("state/com.google/recently-read") ||
                folder.label.equals("state/com.google/saved-web-pages") ||
                folder.label.equals("state/com.google/tag/list") ||
                folder.label.equals("state/com.google/tags") ||
                folder.label.equals("state/com.google/searches")) {
            // Context menu for the built-in streams
            Dialog context_menu = new Dialog(activity, R.style.full_screen_dialog);
            context_menu.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
            context_menu.getWindow().setDimAmount(0.5f);
            context_menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            context_menu.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            context_menu.setContentView(R.layout.ctx_menu_folder);
            context_menu.show();

            context_menu.findViewById(R.id.title_divider_ll).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

            // Placeholders only; all three are reassigned before use.
            String labelTitle = "";
            String renTitle = "";
            String delTitle = "";
            
            LinearLayout folder_title_ll = (LinearLayout)context_menu.findViewById(R.id.folder_title_ll);
            LinearLayout view_info_ll = (LinearLayout)context_menu.findViewById(R.id.view_info_ll);
            // Only the root stream keeps the properties row; on every other built-in stream it is
            // hidden.
            if (!folder.label.equals("state/com.google/root"))
                view_info_ll.setVisibility(View.GONE);
            LinearLayout main_mark_all_ll = (LinearLayout)context_menu.findViewById(R.id.main_mark_all_ll);
            main_mark_all_ll.setVisibility(View.GONE);
            LinearLayout main_rename_ll = (LinearLayout)context_menu.findViewById(R.id.main_rename_ll);
            LinearLayout main_delete_ll = (LinearLayout)context_menu.findViewById(R.id.main_delete_ll);
            LinearLayout main_unsubscribe_ll = (LinearLayout)context_menu.findViewById(R.id.main_unsubscribe_ll);
            LinearLayout main_offline_ll = (LinearLayout)context_menu.findViewById(R.id.main_offline_ll);
            // The offline row stays only for starred, annotated and saved web pages.
            if (!folder.label.equals("state/com.google/starred")&&
                    !folder.label.equals("state/com.google/annotated")&&
                    !folder.label.equals("state/com.google/saved-web-pages"))
                main_offline_ll.setVisibility(View.GONE);

            RelativeLayout feed_filter_ll = (RelativeLayout)context_menu.findViewById(R.id.feed_filter_ll);
            LinearLayout create_rule_ll = (LinearLayout)context_menu.findViewById(R.id.create_rule_ll);
            RelativeLayout main_start_item_ll = (RelativeLayout)context_menu.findViewById(R.id.main_start_item_ll);

            context_menu.findViewById(R.id.ll_menu_wrapper).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            // Unlike the other two branches, the title block here also gets the primary-colour
            // background.
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, folder_title_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, view_info_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, main_rename_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, main_delete_ll);
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, main_unsubscribe_ll);

            ThemeColors.setPressedBackground(feed_filter_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
            ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, create_rule_ll);
            ThemeColors.setPressedBackground(main_start_item_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
            ThemeColors.setPressedBackground(main_mark_all_ll, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));

            ((TextView)context_menu.findViewById(R.id.main_mark_all_txt)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            
            // Built-in streams always use the feed properties title. In the count line below, the
            // starred stream uses text_articles as its suffix, and every other stream uses the
            // unread-articles suffix.
            labelTitle =
                    activity.getResources().getString(R.string.text_feed_properties);
            // Same thumbnail choice as for folders, though rename, delete and unsubscribe are
            // hidden for every built-in stream further down.
            if (folder.thumbnail.equals("tag")) {
                renTitle = activity.getResources().getString(R.string.menu_item_main_rename_tag);
                delTitle = activity.getResources().getString(R.string.menu_item_main_delete_tag);
                main_unsubscribe_ll.setVisibility(View.GONE);
            } else if (folder.thumbnail.equals("active_search")) {
                renTitle = activity.getResources().getString(R.string.menu_item_main_rename_search);
                delTitle = activity.getResources().getString(R.string.menu_item_main_delete_search);
                main_unsubscribe_ll.setVisibility(View.GONE);
            } else {
                renTitle = activity.getResources().getString(R.string.menu_item_main_rename_folder);
                delTitle = activity.getResources().getString(R.string.menu_item_main_delete_folder);
            }
            
            ((TextView)context_menu.findViewById(R.id.fold_id)).setText(folder.link);

            ((TextView)context_menu.findViewById(R.id.count_txt)).setText(folder.priority + " " + (
                    folder.label.equals("state/com.google/starred") ?
                             activity.getResources().getString(R.string.text_articles).toUpperCase() :
                     activity.getResources().getString(R.string.helpkey_unread_articles).toUpperCase()));
                
            ((TextView)context_menu.findViewById(R.id.view_info_txt)).setText(labelTitle);
            ((TextView)context_menu.findViewById(R.id.main_mark_all_txt)).setText(activity.getResources().getString(R.string.menu_item_main_mark_folder_as_read));
            ((TextView)context_menu.findViewById(R.id.main_rename_txt)).setText(renTitle);
            ((TextView)context_menu.findViewById(R.id.main_delete_txt)).setText(delTitle);
            ((TextView)context_menu.findViewById(R.id.main_unsubscribe_txt)).setText(activity.getResources().getString(R.string.menu_item_main_unsubscribe_from_all));
            ((TextView)context_menu.findViewById(R.id.main_offline_txt)).setText(folder.starred ? activity.getResources().getString(R.string.menu_item_offline_settings) :
                    activity.getResources().getString(R.string.menu_item_make_offline));

            ((TextView)context_menu.findViewById(R.id.feed_filter_txt)).setText(activity.getResources().getString(R.string.text_filter_feed));
            ((TextView)context_menu.findViewById(R.id.create_rule_txt)).setText(activity.getResources().getString(R.string.text_create_rule));
            ((TextView)context_menu.findViewById(R.id.main_start_item_txt)).setText(activity.getResources().getString(R.string.menu_item_set_as_start_page));
            
            // The same colouring loop as the folder branch, over the same ids, because the layout
            // is the same.
            for (int id : new int[]{ R.id.fold_id,
                    R.id.count_txt,
                    R.id.view_info_txt,
                    R.id.main_rename_txt,
                    R.id.main_delete_txt,
                    R.id.main_unsubscribe_txt,
                    R.id.main_offline_txt,
                    R.id.feed_filter_txt,
                    R.id.create_rule_txt,
                    R.id.main_start_item_txt
            }) {
                ((TextView)context_menu.findViewById(id)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            }

            for (int id : new int[]{ R.id.close_img,
                    R.id.view_info_img,
                    R.id.main_mark_all_img,
                    R.id.main_rename_img,
                    R.id.main_delete_img,
                    R.id.main_unsubscribe_img,
                    R.id.main_offline_img,
                    R.id.feed_filter_img,
                    R.id.create_rule_img,
                    R.id.main_start_item_img
            }) {
                ((ImageView)context_menu.findViewById(id)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            }

            // The same tablet text sizes as the other two branches, in scaled pixels.
            if (InoReaderApp.isTablet) {
                ((TextView)context_menu.findViewById(R.id.fold_id)).setTextSize(16);
                ((TextView)context_menu.findViewById(R.id.count_txt)).setTextSize(11);
            }

            ((LinearLayout)context_menu.findViewById(R.id.filters_rules_ll)).setVisibility(
                    folder.label.equals("state/com.google/root") ||
                    folder.label.equals("state/com.google/starred") ||
                    folder.label.equals("state/com.google/saved-web-pages") ?
                            View.VISIBLE : View.GONE
            );

            // The filters-and-rules block, set visible or hidden just above, is shown only for
            // root, starred and saved web pages, but the PRO suffix is applied for free accounts
            // in every case.
            if (!InoReaderApp.appState.isProAccount()) {
                setStyledProTitle(activity, (TextView)context_menu.findViewById(R.id.feed_filter_txt), R.string.text_filter_feed);
                setStyledProTitle(activity, (TextView)context_menu.findViewById(R.id.create_rule_txt), R.string.text_create_rule);
            }
            
            LinearLayout line_head = (LinearLayout)context_menu.findViewById(R.id.line_filters_rules_head);
            // The same colour-and-find chain as the folder branch. Here the toggle variable named
            // switchFilter holds the view found by switch_start_screen, so it controls the start
            // page, not a filter.
            LinearLayout line_scr_colors = (LinearLayout)ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], line_head, context_menu, R.id.line_filters_rules_foot);
            
            JellyToggleButton switchFilter = (JellyToggleButton)ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], line_scr_colors, context_menu, R.id.switch_start_screen);
            switchFilter.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
            switchFilter.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
            switchFilter.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
            switchFilter.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
            switchFilter.setChecked(folder.label.equals(InoReaderApp.settings.startItemId), false);

            // Rename, delete and unsubscribe rows are hidden for every built-in stream, whatever
            // the thumbnail value.
            main_rename_ll.setVisibility(View.GONE);
            main_delete_ll.setVisibility(View.GONE);
            main_unsubscribe_ll.setVisibility(View.GONE);

            view_info_ll.setOnClickListener(new FolderActionListener(activity, folder, context_menu, 0));
            // Only the root stream gets a mark-all action, with code 8; on the others the row is
            // hidden again, which matches its state from earlier.
            if (folder.label.equals("state/com.google/root")) {
                main_mark_all_ll.setOnClickListener(new FolderActionListener(folder, activity, context_menu, 8));
            } else {
                main_mark_all_ll.setVisibility(View.GONE);
            }
            context_menu.findViewById(R.id.ll_folder_menu).setOnClickListener(new DialogDismissListener(context_menu, 2));
            feed_filter_ll.setOnClickListener(new FolderActionListener(activity, folder, context_menu, 18));
            create_rule_ll.setOnClickListener(new FolderActionListener(folder, activity, context_menu, 19));
            switchFilter.setOnStateChangeListener(new StartPageToggleListener(switchFilter, folder, context_menu, 2));
            main_start_item_ll.setOnClickListener(new StartPageClickListener(switchFilter, folder, 2));
            main_offline_ll.setOnClickListener(new FolderActionListener(activity, folder, context_menu, 20));
        }
    }

    /**
     * With no network, an info dialog with a single OK button is shown and nothing is marked.
     * Online, a Yes/No dialog is shown when confirmMarkAllRead is set, and Yes goes to
     * PopupClickListener with the activity and folder. Without that setting, sendMarkAllAsRead
     * runs at once. Each dialog takes its theme from dialogThemes[currentTheme].
     */
    public static void markAllAsReadWithConfirm(Activity act, ArticleState currentFolder) {
        if (!InoReaderApp.isNetworkConnected()) {
            new AlertDialog.Builder(act, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue())
                    .setTitle(act.getResources().getString(R.string.articles_message))
                    .setMessage(act.getResources().getString(R.string.articles_available_online_mode))
                    .setPositiveButton(act.getResources().getString(R.string.button_OK), new DialogButtonListener(0))
                    .create()
                    .show();
        } else {
            if (InoReaderApp.settings.confirmMarkAllRead) {
                new AlertDialog.Builder(act, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue())
                        .setTitle(act.getResources().getString(R.string.articles_confirm))
                        .setMessage(act.getResources().getString(R.string.articles_mark_all_articles_as_read))
                        .setNegativeButton(act.getResources().getString(R.string.button_No), new DialogButtonListener(2))
                        .setPositiveButton(act.getResources().getString(R.string.button_Yes), new PopupClickListener(act, currentFolder))
                        .create()
                        .show();
            } else {
                // No dialog path: marking runs on the calling thread straight away, and its errors
                // are handled inside sendMarkAllAsRead.
                sendMarkAllAsRead(currentFolder);
            }
        }
    }

}
