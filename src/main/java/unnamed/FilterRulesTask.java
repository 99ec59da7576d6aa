/*
 * Loads the user's filter rules and then opens the right filter screen, in two steps that share
 * one rules list, one limit array, the activity and the subscription. A mode 0 instance performs
 * the network fetch, appends the parsed rules to the list, stores the server's rule limit in slot
 * 0 of the array and sorts the list. It then posts a mode 1 instance built from the same objects
 * to the main handler. The mode 1 step marks rules whose source no longer exists, publishes the
 * list and limit to the app state, and then shows an upgrade prompt, opens the info screen for the
 * subscription's existing filter, or opens the editor with a new filter. A failed fetch posts only
 * an error dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterRulesTask implements Runnable {
    // 0: load the filter rules from the server, 1: apply them on the main thread
    public final int mode;

    public final Activity activity;
    /**
     * The list is appended to rather than cleared, so anything already in it when passed in is
     * kept alongside the fetched rules.
     */
    public final ArrayList rules;
    /**
     * Slot 0 receives the server's maximum rule count. If the reply lacks it, slot 0 keeps
     * whatever value the caller put there.
     */
    public final int[] ruleLimits;
    /**
     * The subscription's cursor selects an existing filter id; its label and link seed a new
     * filter.
     */
    public final ArticleState subscription;

    /**
     * The order of the arguments alone selects the mode: activity first gives mode 1, and the
     * limit array first gives mode 0.
     */
    public FilterRulesTask(Activity activity, ArrayList rules, int[] ruleLimits, ArticleState subscription) {
        this.mode = 1;
        this.activity = activity;
        this.rules = rules;
        this.ruleLimits = ruleLimits;
        this.subscription = subscription;
    }

    public FilterRulesTask(int[] ruleLimits, ArrayList rules, Activity activity, ArticleState subscription) {
        this.mode = 0;
        this.ruleLimits = ruleLimits;
        this.rules = rules;
        this.activity = activity;
        this.subscription = subscription;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ArticleState articleState = this.subscription;
        int[] ruleLimits = this.ruleLimits;
        ArrayList rules = this.rules;
        Activity activity = this.activity;
        switch (mode) {
            case 0:
                try {
                    String url = InoReaderApp.apiBaseUrl + "rules/get?type=filters";
                    // A null response (no connection, an error status or unreadable data) is a
                    // failed fetch too.
                    JSONObject response = new InoReaderApiClient().postJsonBody(url, null);
                    if (response == null) {
                        // Throwing sends a null reply down the same catch path as parse errors, so
                        // the user sees the failure dialog.
                        throw new java.io.IOException("No response from rules/get");
                    }
                    if (response != null) {
                        JSONArray ruleArray;
                        int index;
                        // isNull is also true for a missing key. An absent max_limits or rules
                        // entry leaves the limit or the list unchanged, and the reply still counts
                        // as a success.
                        if (!response.isNull("max_limits")) {
                            JSONObject maxLimits = response.getJSONObject("max_limits");
                            if (!maxLimits.isNull("rules")) {
                                ruleLimits[0] = maxLimits.getInt("rules");
                            }
                        }
                        if (!response.isNull("rules")) {
                            ruleArray = response.getJSONArray("rules");
                            index = 0;
                            while (index < ruleArray.length()) {
                                FilterRule filterRule;
                                JSONObject ruleJson = ruleArray.getJSONObject(index);

                                filterRule = UiHelper.parseRule(ruleJson);
                                // filter_mode overrides the parsed value only when the reply
                                // carries it.
                                if (!ruleJson.isNull("filter_mode")) {
                                    filterRule.filterMode = ruleJson.getInt("filter_mode");
                                }
                                rules.add(filterRule);
                                ++index;
                            }
                            // Sorting happens only after every rule is added; a parse failure
                            // midway takes the failure path below, so no partial list is applied.
                            Collections.sort(rules, new MultiComparator(10));
                        }
                    }
                } catch (Exception exception) {
                    // A failed fetch keeps the current rules and limit, hides the progress
                    // indicator and tells the user.
                    InoReaderApp.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Activity failedActivity = FilterRulesTask.this.activity;
                            AppUtils2.hideProgress(failedActivity);
                            AlertDialog.Builder builder = new AlertDialog.Builder(failedActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                            builder.setTitle("Cannot load filters!");
                            builder.setMessage("Please try again.");
                            builder.setPositiveButton(failedActivity.getResources().getString(R.string.button_OK), new DialogButtonListener3(0));
                            builder.create().show();
                        }
                    });
                    // Returning here means the apply step is never posted, so the app state keeps
                    // its previous rules.
                    return;
                }
                // Posted only when the fetch did not throw; the main-thread step hides the
                // progress indicator and applies the fetched rules.
                FilterRulesTask runnable = new FilterRulesTask(activity, rules, ruleLimits, articleState);
                InoReaderApp.mainHandler.post(runnable);
                return;
            default:
                break;
        }
        // The apply step starts here; any mode other than 0 falls through to it.
        AppUtils2.hideProgress(activity);
        // The label lets a label match in the inner loop jump straight to the next rule, leaving
        // that rule's title untouched.
        nextRule:
        for (Object next : rules) {
            FilterRule filterRule = (FilterRule) next;
            // Rules whose source still exists in the subscription list keep their name
            if (!((String) filterRule.filter.id).isEmpty()) {
                for (ArticleState article : InoReaderApp.appState.subscriptionList) {
                    if (article.label.equals((String) filterRule.filter.id)) {
                        continue nextRule;
                    }
                }
            }
            // Reached only when the source is empty or matches no subscription label. The
            // parenthesised not-available text is chosen by filterType; other types keep their
            // text.
            if (filterRule.filterType.equals("subscription")) {
                filterRule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_SUBSCRIPTION_NOT_AVAILABLE), ")");
                continue;
            }
            if (filterRule.filterType.equals("active_searches")) {
                filterRule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_ACTIVE_SEARCH_NOT_AVAILABLE), ")");
                continue;
            }
            if (filterRule.filterType.equals("tags")) {
                filterRule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_TAG_NOT_AVAILABLE), ")");
                continue;
            }
            if (filterRule.filterType.equals("another_rule")) {
                filterRule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_RULE_NOT_AVAILABLE), ")");
                continue;
            }
            if (!filterRule.filterType.equals("folder")) continue;
            filterRule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_FOLDER_NOT_AVAILABLE), ")");
        }
        // The app-wide list is replaced rather than merged, so it holds exactly the sorted list
        // passed between the two steps.
        InoReaderApp.appState.feedTags.clear();
        InoReaderApp.appState.feedTags.addAll(rules);

        InoReaderApp.appState.pageIndex = ruleLimits[0];

        int hasFilter = 0;
        // hasFilter is 1 only for a non-empty cursor other than "0". For example, a cursor that is
        // null, empty or "0" means the subscription has no filter yet.
        if (articleState.cursor != null && articleState.cursor.length() > 0 && !articleState.cursor.equals("0")) {
            hasFilter = 1;
        }
        // Only creating a new filter is gated by the limit. For example, a limit of 5 with 5 rules
        // shows the upgrade dialog, while opening an existing filter is never blocked.
        if (hasFilter == 0 && InoReaderApp.appState.feedTags.size() >= InoReaderApp.appState.pageIndex) {
            new UpgradeDialog().showUpgradeDialog(activity, "FilterOverUpgrade");
        } else {
            // -1 marks that no rule has been selected; it stays -1 when no rule id equals the
            // cursor.
            InoReaderApp.appState.maxArticleCount = -1;
            if (hasFilter != 0) {
                Iterator iterator = InoReaderApp.appState.feedTags.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    FilterRule filterRule = (FilterRule) iterator.next();
                    if (filterRule.id.equals(articleState.cursor)) {
                        // Records the matching rule's 0-based position in the sorted list; a match
                        // on the third rule stores 2. Only the first match opens the info screen.
                        InoReaderApp.appState.maxArticleCount = index;
                        Intent intent = new Intent(activity, FilterInfoActivity.class);
                        intent.putExtra("subscription_id", articleState.label);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                        break;
                    }
                    ++index;
                }
                if (InoReaderApp.appState.maxArticleCount == -1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);

                    builder.setTitle("Cannot find filter!");
                    builder.setMessage("Please refresh your subscriptions and try again.");
                    builder.setPositiveButton(activity.getResources().getString(R.string.button_OK), new DialogButtonListener3(0));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else {
                // The new filter targets this subscription by label, takes its link as its title,
                // and gets one title-or-content match condition and one delete action. It is
                // handed over through appState.editedFilter; the intent carries only the
                // subscription id.
                FilterRule filterRule = new FilterRule();
                filterRule.filterType = "subscription";
                filterRule.filter.id = articleState.label;
                filterRule.filter.title = filterRule.title = articleState.link;
                filterRule.filterMode = 1;
                FilterCondition filterCondition = new FilterCondition();
                filterCondition.matchField = "title_or_content";
                filterCondition.matchType = "match";
                filterRule.conditions.add(filterCondition);
                PendingAction pendingAction = new PendingAction();
                pendingAction.action = "delete_article";
                filterRule.actions.add(pendingAction);
                // Stays -1 because this filter is new and has no position in feedTags.
                InoReaderApp.appState.maxArticleCount = -1;
                InoReaderApp.appState.editedFilter = filterRule;
                Intent intent = new Intent(activity, FilterEditActivity.class);
                intent.putExtra("subscription_id", articleState.label);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            }
        }
    }
}
