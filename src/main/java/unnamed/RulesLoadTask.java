/*
 * Loads filter rules in two steps, using one Runnable class whose type field picks the step. The
 * languages-first constructor builds the background step (type 0). That step posts the rules
 * endpoint, fills the caller's map, list and one-element limit arrays, and then posts a type 1
 * task, built with the activity-first constructor, to the main handler. The main-thread step
 * copies the results into the shared app state and labels rules whose target is missing. It then
 * either shows the upgrade dialog or opens the rule editor for the reference rule.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.rules.RuleEditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RulesLoadTask implements Runnable {
    public final int type;
    public final Activity activity;
    public final LinkedHashMap<String, String> languages;
    public final ArrayList<FilterRule> rules;
    /**
     * These are one-element arrays used as out-parameters: the background step writes index 0 and
     * the main step reads it.
     */
    public final int[] maxRules;
    public final int[] maxConditions;
    public final int[] maxActions;
    /**
     * Passed through both steps unchanged and stored as editedRule just before the editor starts.
     */
    public final FilterRule ref;

    public RulesLoadTask(Activity activity, LinkedHashMap<String, String> r, ArrayList<FilterRule> rules, int[] max_rules, int[] max_conditions, int[] max_actions, FilterRule ref) {
        this.type = 1;
        this.activity = activity;
        this.languages = r;
        this.rules = rules;
        this.maxRules = max_rules;
        this.maxConditions = max_conditions;
        this.maxActions = max_actions;
        this.ref = ref;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // Background step: fetch languages, limits and rules, then hand them to the main thread
                LinkedHashMap<String, String> r = this.languages;
                int[] max_rules = this.maxRules;
                int[] max_conditions = this.maxConditions;
                int[] max_actions = this.maxActions;
                ArrayList<FilterRule> rules = this.rules;
                // Any exception, including a failure partway through the lists, is swallowed. The
                // main step still runs with whatever was filled before the failure.
                try {
                    String rulesGet = InoReaderApp.apiBaseUrl + "rules/get";
                    JSONObject jsonResult = new InoReaderApiClient().postJsonBody(rulesGet, null);
                    // A null response leaves every output exactly as the caller supplied it.
                    if (jsonResult != null) {
                        if (!jsonResult.isNull("supported-languages")) {
                            JSONArray jsonArray = jsonResult.getJSONArray("supported-languages");
                            for (int a = 0; a < jsonArray.length(); a++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(a);
                                // Entries missing a code or a name are skipped. A repeated code
                                // overwrites the earlier name but keeps its first insertion
                                // position.
                                if (!jsonObject.isNull("code") && !jsonObject.isNull("name")) {
                                    r.put(jsonObject.getString("code"), jsonObject.getString("name"));
                                }
                            }
                        }
                        // Each limit is optional, and an absent key leaves that array slot at its
                        // previous value.
                        if (!jsonResult.isNull("max_limits")) {
                            JSONObject jsonObject2 = jsonResult.getJSONObject("max_limits");
                            if (!jsonObject2.isNull("rules")) {
                                max_rules[0] = jsonObject2.getInt("rules");
                            }
                            if (!jsonObject2.isNull("conditions")) {
                                max_conditions[0] = jsonObject2.getInt("conditions");
                            }
                            if (!jsonObject2.isNull("actions")) {
                                max_actions[0] = jsonObject2.getInt("actions");
                            }
                        }
                        if (!jsonResult.isNull("rules")) {
                            JSONArray jsonArray = jsonResult.getJSONArray("rules");
                            for (int a = 0; a < jsonArray.length(); a++) {
                                rules.add(UiHelper.parseRule(jsonArray.getJSONObject(a)));
                            }
                            // Sorting happens only after every rule is parsed, so a parse failure
                            // leaves the list partly filled and unsorted.
                            Collections.sort(rules, new MultiComparator(14));
                        }
                    }
                } catch (Exception e) {
                }
                // Posted outside the try, so the main step always runs and hides the progress
                // indicator even when the fetch failed.
                InoReaderApp.mainHandler.post(new RulesLoadTask(this.activity, r, rules, max_rules, max_conditions, max_actions, this.ref));
                return;
            }
            default: {
                // Main thread step: mark rules whose target is gone, then open the editor or the upgrade prompt
                Activity activity = this.activity;
                AppUtils2.hideProgress(activity);
                // The language names are replaced rather than merged, so languages the server no
                // longer lists disappear.
                InoReaderApp.appState.languageNames.clear();
                InoReaderApp.appState.languageNames.putAll(this.languages);
                ArrayList<FilterRule> li = this.rules;
                outer:
                for (FilterRule rule : li) {
                    // The filter target id is cast to String. An empty id never matches in either
                    // branch, so the rule gets marked as unavailable.
                    String value = (String) rule.filter.id;
                    // A rule pointing at another rule is valid only if some loaded rule has that
                    // id, and that can be the rule itself.
                    if (rule.filterType.equals("another_rule")) {
                        if (!value.isEmpty()) {
                            for (FilterRule other : li) {
                                if (other.id.equals((String) rule.filter.id)) {
                                    continue outer;
                                }
                            }
                        }
                        // The title becomes the not-available text wrapped in parentheses. The
                        // continue keeps this case out of the subscription check below.
                        rule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_RULE_NOT_AVAILABLE), ")");
                        continue;
                    }
                    if (!value.isEmpty()) {
                        // For every other type, the target counts as present if its id equals the
                        // label of any entry in the subscription list, whatever the filter type.
                        for (ArticleState entry : InoReaderApp.appState.subscriptionList) {
                            if (entry.label.equals((String) rule.filter.id)) {
                                continue outer;
                            }
                        }
                    }
                    // Unmatched rules of types not listed here keep their existing title.
                    if (rule.filterType.equals("subscription")) {
                        rule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_SUBSCRIPTION_NOT_AVAILABLE), ")");
                    } else if (rule.filterType.equals("active_searches")) {
                        rule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_ACTIVE_SEARCH_NOT_AVAILABLE), ")");
                    } else if (rule.filterType.equals("tags")) {
                        rule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_TAG_NOT_AVAILABLE), ")");
                    } else if (rule.filterType.equals("folder")) {
                        rule.filter.title = ErrorLogger.concat("(", activity.getString(R.string.text_FOLDER_NOT_AVAILABLE), ")");
                    }
                }
                InoReaderApp.appState.pendingFolders.clear();
                // The whole list, marked rules included, replaces the shared pending list, and its
                // size is checked against the limit.
                InoReaderApp.appState.pendingFolders.addAll(li);
                InoReaderApp.appState.maxRules = this.maxRules[0];
                int i = this.maxConditions[0];
                int j = this.maxActions[0];
                // At or above the limit the editor is not opened: with a limit of 10 and 10 loaded
                // rules, the upgrade dialog appears instead.
                if (InoReaderApp.appState.pendingFolders.size() >= InoReaderApp.appState.maxRules) {
                    new UpgradeDialog().showUpgradeDialog(activity, "RuleOverUpgrade");
                    return;
                }
                // Shared state is set before the activity starts, because the intent carries only
                // a flag and the reference rule travels through editedRule.
                InoReaderApp.appState.selectedFeedIndex = -1;
                InoReaderApp.appState.editedRule = this.ref;
                Intent intent = new Intent(activity, RuleEditActivity.class);
                intent.putExtra("from_navigation_tree", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                return;
            }
        }
    }

    /**
     * This is the background-step constructor. Its argument order differs from the main-step
     * constructor, and that difference is what selects type 0.
     */
    public RulesLoadTask(LinkedHashMap<String, String> r, int[] max_rules, int[] max_conditions, int[] max_actions, ArrayList<FilterRule> rules, Activity activity, FilterRule ref) {
        this.type = 0;
        this.languages = r;
        this.maxRules = max_rules;
        this.maxConditions = max_conditions;
        this.maxActions = max_actions;
        this.rules = rules;
        this.activity = activity;
        this.ref = ref;
    }
}
