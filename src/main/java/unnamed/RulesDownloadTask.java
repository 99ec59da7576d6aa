/*
 * Downloads filter rules and their settings from the app's API on a background thread, fills the
 * collections the caller passes in, then posts a completion task to the main thread. Language
 * codes map to display names and to translate labels. Three single-element arrays receive the
 * maximum rule, condition and action counts. Each rule entry becomes a FilterRule with its
 * conditions and actions, and the list is then sorted. Any exception stops parsing, but the
 * completion task is still posted.
 */
package unnamed;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RulesDownloadTask implements Runnable {
    public final RulesFragment rulesLoader;
    public final LinkedHashMap languageNames;
    public final LinkedHashMap translateLanguageNames;
    /**
     * Single-element arrays act as out-parameters: index 0 gets the limit when the response has
     * one and keeps its previous value otherwise.
     */
    public final int[] maxRules;
    public final int[] maxConditions;
    public final int[] maxActions;
    public final ArrayList rules;
    /** Set once the whole response has parsed; only then does the completion task replace the shared rule list and language maps. */
    public boolean loaded;

    public RulesDownloadTask(RulesFragment rulesLoader, LinkedHashMap languageNames, LinkedHashMap translateLanguageNames, int[] maxRules, int[] maxConditions, int[] maxActions, ArrayList rules) {
        this.rulesLoader = rulesLoader;
        this.languageNames = languageNames;
        this.translateLanguageNames = translateLanguageNames;
        this.maxRules = maxRules;
        this.maxConditions = maxConditions;
        this.maxActions = maxActions;
        this.rules = rules;
    }

    @Override
    public final void run() {
        try {
            // Posts to the rules/get endpoint with a null body. A null response skips all parsing
            // and leaves loaded false.
            JSONObject json = new InoReaderApiClient().postJsonBody(InoReaderApp.apiBaseUrl + "rules/get", null);
            if (json != null) {

                // supported-languages
                if (!json.isNull("supported-languages")) {
                    JSONArray arr = json.getJSONArray("supported-languages");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // Entries missing a code or a name are skipped. A repeated code overwrites
                        // the earlier name but keeps its first insertion position in the
                        // LinkedHashMap.
                        if (!obj.isNull("code") && !obj.isNull("name")) {
                            languageNames.put(obj.getString("code"), obj.getString("name"));
                        }
                    }
                }

                // supported-languages-translate
                if (!json.isNull("supported-languages-translate")) {
                    JSONArray arr = json.getJSONArray("supported-languages-translate");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (!obj.isNull("code") && !obj.isNull("label")) {
                            translateLanguageNames.put(obj.getString("code"), obj.getString("label"));
                        }
                    }
                }

                // max_limits
                if (!json.isNull("max_limits")) {
                    JSONObject limits = json.getJSONObject("max_limits");
                    if (!limits.isNull("rules")) maxRules[0] = limits.getInt("rules");
                    if (!limits.isNull("conditions")) maxConditions[0] = limits.getInt("conditions");
                    if (!limits.isNull("actions")) maxActions[0] = limits.getInt("actions");
                }

                // rules
                if (!json.isNull("rules")) {
                    JSONArray arr = json.getJSONArray("rules");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

                        FilterRule rule = new FilterRule();
                        // Each field is set only when the key is present and non-null; otherwise
                        // the FilterRule keeps its own default.
                        if (!obj.isNull("id")) rule.id = obj.getString("id");
                        if (!obj.isNull("name")) rule.name = obj.getString("name");
                        if (!obj.isNull("rule_state")) rule.ruleState = obj.getString("rule_state");
                        if (!obj.isNull("filter_type")) rule.filterType = obj.getString("filter_type");

                        if (!obj.isNull("filter_id")) {
                            JSONObject filterId = obj.getJSONObject("filter_id");
                            if (!filterId.isNull("id")) rule.filter.id = filterId.getString("id");
                            if (!filterId.isNull("title")) rule.filter.title = filterId.getString("title");
                        }

                        if (!obj.isNull("match_scope")) rule.matchScope = obj.getString("match_scope");
                        if (!obj.isNull("match_strict")) rule.matchStrict = obj.getString("match_strict");
                        if (!obj.isNull("rule_today_matches")) {
                            // The match count arrives as a string. A non-numeric value throws
                            // NumberFormatException, which is not caught locally, so it ends all
                            // parsing and leaves loaded false.
                            rule.todayMatches = Integer.parseInt(obj.getString("rule_today_matches"));
                        }

                        // conditions
                        if (!obj.isNull("conditions")) {
                            // A malformed conditions array is caught here, so the rule keeps the
                            // conditions added before the error and parsing goes on.
                            try {
                                JSONArray conditions = obj.getJSONArray("conditions");
                                for (int j = 0; j < conditions.length(); j++) {
                                    FilterCondition cond = FilterCondition.fromJson(conditions.getJSONObject(j));
                                    rule.conditions.add(cond);
                                }
                            } catch (JSONException ignored) {
                            }
                        }

                        // actions
                        if (!obj.isNull("actions")) {
                            try {
                                JSONArray actions = obj.getJSONArray("actions");
                                for (int j = 0; j < actions.length(); j++) {
                                    JSONObject aobj = actions.getJSONObject(j);
                                    PendingAction action = new PendingAction();

                                    // PendingAction fields are reused: action_id goes into state,
                                    // type into action, and params into streamId.
                                    if (!aobj.isNull("action_id")) action.state = aobj.getString("action_id");
                                    if (!aobj.isNull("type")) action.action = aobj.getString("type");
                                    if (!aobj.isNull("params")) action.streamId = aobj.getString("params");

                                    // Example: an export-type action with empty params gets "0",
                                    // and an add_note param "0|text" becomes "text" once its first
                                    // two characters are dropped.
                                    if (action.action.equals("to_instapaper") || action.action.equals("to_evernote") || action.action.equals("to_onenote")) {
                                        if (action.streamId.isEmpty()) action.streamId = "0";
                                    } else if (action.action.equals("add_note") && action.streamId.startsWith("0|")) {
                                        action.streamId = action.streamId.substring(2);
                                    }

                                    rule.actions.add(action);
                                }
                            } catch (JSONException ignored) {
                            }
                        }

                        rule.conditions.size();
                        rule.actions.size();

                        rules.add(rule);
                    }

                    // The whole list, including any entries it held before this run, is sorted
                    // after the new rules are added.
                    Collections.sort(rules, new MultiComparator(14));
                }
                // Reached whenever no exception escaped, even if the response had none of the
                // known keys.
                loaded = true;
            }

        } catch (Exception ignored) {
        }

        // Posted outside the try, so the main thread hears back after success and failure alike.
        // The posted task receives this object, and with it loaded and the filled collections.
        InoReaderApp.mainHandler.post(new RemoteTaskRunner(25, this));
    }
}
