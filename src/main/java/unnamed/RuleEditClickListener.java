/*
 * Handles every tap on a multi-step rule editor: each instance is built with a fixed button type,
 * and onClick branches on it to hide the keyboard, close the menu, step back, validate and
 * advance, or route a tapped content control or menu row. Content controls fill the activity's
 * shared menu fields (menuItems, selectedMenuIndex, menuStates and the remembered condition or
 * action index) and call renderMenu. A later tap on a menu row reads those same fields back and
 * writes the pick into the activity's rule. The final step builds a JSON request of delete, update
 * and insert operations, diffed against originalRule, and starts it on a background thread.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.R;
import com.obroto.inoreader.rules.MentionSearchActivity;
import com.obroto.inoreader.rules.RuleEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener class serves many buttons. The buttonType passed at construction decides which
 * branch of onClick runs, and all state it reads or changes lives on the activity, not here.
 */
public final class RuleEditClickListener implements View.OnClickListener {
    /**
     * Values 0 to 5 each have their own case in onClick. Any other value reaches the default
     * branch, which dispatches on the tapped view's integer tag instead.
     */
    public final int buttonType;
    /**
     * The editor whose rule, lists, adapters and menu fields this listener reads and writes. Many
     * branches assume its menu fields were set by an earlier tap.
     */
    public final RuleEditActivity ruleEditActivity;

    /**
     * Stores the activity and the button type. Neither changes afterwards, so one instance always
     * behaves the same way.
     */
    public RuleEditClickListener(final RuleEditActivity activity, final int buttonType) {
        this.buttonType = buttonType;
        this.ruleEditActivity = activity;
    }

    // Validates the current wizard step, then either moves to the next step or submits the rule.
    private final void validateStep(final View view) {
        // w and j are short aliases for the activity and its current step. Steps 0, 1 and 2 are
        // checked below, and any other step skips every check, leaving s null.
        final RuleEditActivity w = this.ruleEditActivity;
        final int j = w.currentStep;
        // Holds the first failure message, or stays null when the step passes. Each loop breaks at
        // its first failure, so at most one problem is reported per tap.
        String s = null;
        // Errors already shown inline next to the item do not open a dialog
        boolean showDialog = false;
        if (j == 0) {
            // A blank name is reported inline: nameError is set and the name step is redrawn to
            // show it, and showDialog stays false, so no dialog opens.
            if (ArticleTextUtils.isBlank(w.rule.name)) {
                w.rule.nameError = w.getString(R.string.text_please_enter_rule_name);
                w.showNameStep();
                s = "Please enter rule name";
            } else if (ArticleTextUtils.isBlank(w.rule.filterType)) {
                s = "Invalid filter type";
                showDialog = true;
            } else if (w.hasTargetSelection() && ArticleTextUtils.isBlank((String) w.rule.filter.id)) {
                s = "Invalid filter id";
                showDialog = true;
            }
        } else if (j == 1) {
            // matchStrict is written from the toggle before the conditions are checked, so the
            // toggle's state is kept on the rule even when validation then fails.
            w.rule.matchStrict = (w.matchWordsToggle.isChecked() ? "1" : "0");
            // n5 is the zero-based position of the condition being checked. Messages show n5 + 1,
            // so a failure on the third condition reads "condition: 3".
            int n5 = 0;
            for (final FilterCondition filterCondition4 : w.rule.conditions) {
                // A match field counts as valid only when it is a key of the shared
                // ruleFieldLabels map.
                if (InoReaderApp.appState.ruleFieldLabels.get(filterCondition4.matchField) == null) {
                    s = "Please enter valid condition match field for condition: " + (n5 + 1);
                    showDialog = true;
                    break;
                }
                // These five field keys need neither an operator nor text, so a condition using
                // one of them passes once its field is known and skips the remaining checks.
                if (!filterCondition4.matchField.equals("has_attach") && !filterCondition4.matchField.equals("has_img") && !filterCondition4.matchField.equals("has_video") && !filterCondition4.matchField.equals("no_img") && !filterCondition4.matchField.equals("no_video")) {
                    // The operator must be a key of the shared operatorLabels map.
                    if (InoReaderApp.appState.operatorLabels.get(filterCondition4.matchType) == null) {
                        s = "Please enter valid condition match type for condition: " + (n5 + 1);
                        showDialog = true;
                        break;
                    }
                    // Category and mention fields accept only match and no_match. The MATCH_TYPE
                    // menu branch in onClick also disables other operators for these two fields.
                    if ((filterCondition4.matchField.equals("list_rss_cat") || filterCondition4.matchField.equals("mentions")) && !filterCondition4.matchType.equals("match") && !filterCondition4.matchType.equals("no_match")) {
                        s = "Please enter valid condition match type for condition: " + (n5 + 1);
                        showDialog = true;
                        break;
                    }
                    // A missing text or mention is reported inline: the note goes on the condition
                    // itself, the adapter redraws the rows, and the list scrolls to the failing
                    // row with no dialog.
                    if (ArticleTextUtils.isBlank(filterCondition4.matchText)) {
                        if (filterCondition4.matchField.equals("mentions")) {
                            s = "Please select a mention for condition." + (n5 + 1);
                            filterCondition4.notes = w.getString(R.string.text_please_select_mention_for_condition);
                        } else {
                            s = "Please enter text for condition." + (n5 + 1);
                            filterCondition4.notes = w.getString(R.string.text_please_enter_text_for_condition);
                        }
                        w.conditionsAdapter.notifyDataSetChanged();
                        w.conditionsList.setSelection(n5);
                        break;
                    }
                }
                ++n5;
            }
        } else if (j == 2) {
            int n = 0;
            // Same pattern as the conditions loop. n is the zero-based action position, and
            // messages show n + 1.
            for (final PendingAction filterAction : w.rule.actions) {
                // The action key must be present in the shared actionLabels map.
                if (InoReaderApp.appState.actionLabels.get(filterAction.action) == null) {
                    s = "Please enter type for action: " + (n + 1);
                    showDialog = true;
                    break;
                }
                // A tag action passes when either an existing tag is chosen (streamId) or a new
                // tag name is given (itemId). On submit, a blank streamId makes the request build
                // the tag path from itemId.
                if (filterAction.action.equals("assign_tag")) {
                    if (ArticleTextUtils.isBlank(filterAction.streamId) && ArticleTextUtils.isBlank(filterAction.itemId)) {
                        s = "Please enter tag name for action: " + (n + 1);
                        filterAction.tag = w.getString(R.string.text_please_enter_tag_name);
                        w.actionsAdapter.notifyDataSetChanged();
                        w.actionsList.setSelection(n);
                        break;
                    }
                } else if (filterAction.action.equals("broadcast")) {
                    if (ArticleTextUtils.isBlank(filterAction.streamId)) {
                        s = "Please enter broadcast name for action: " + (n + 1);
                        showDialog = true;
                        break;
                    }
                } else if (filterAction.action.equals("translate_article")) {
                    // For translate and summary, the check is on length, not isBlank, so only an
                    // empty streamId fails here.
                    if (filterAction.streamId.length() < 1) {
                        s = "Please enter translate language for action: " + (n + 1);
                        showDialog = true;
                        break;
                    }
                } else if (filterAction.action.equals("create_summary")) {
                    if (filterAction.streamId.length() < 1) {
                        s = "Please enter summary for action: " + (n + 1);
                        showDialog = true;
                        break;
                    }
                } else if (filterAction.action.equals("to_email")) {
                    final String c = filterAction.streamId;
                    int index = c.indexOf("|");
                    String substring = c;
                    if (index >= 0) {
                        substring = filterAction.streamId.substring(0, index);
                        final String c2 = filterAction.streamId;
                        index++;
                        c2.substring(index, c2.length());
                    }
                    if (TextUtils.isEmpty(substring) || !Patterns.EMAIL_ADDRESS.matcher(substring).matches()) {
                        s = "Please enter valid email" + (n + 1);
                        filterAction.tag = w.getString(R.string.text_invalid_email);
                        w.actionsAdapter.notifyDataSetChanged();
                        w.actionsList.setSelection(n);
                        break;
                    }
                } else if (filterAction.action.equals("trigger_webhook")) {
                    // The webhook target must be non-blank and accepted by URLUtil.isValidUrl. The
                    // error is shown inline on the action row.
                    if (ArticleTextUtils.isBlank(filterAction.streamId) || !URLUtil.isValidUrl(filterAction.streamId)) {
                        s = "Please enter valid webhook URL for action: " + (n + 1);
                        filterAction.tag = w.getString(R.string.text_please_enter_valid_webhook);
                        w.actionsAdapter.notifyDataSetChanged();
                        w.actionsList.setSelection(n);
                        break;
                    }
                } else if (filterAction.action.equals("add_note")) {
                    if (ArticleTextUtils.isBlank(filterAction.streamId)) {
                        s = "Please enter text for action: " + (n + 1);
                        filterAction.tag = w.getString(R.string.text_please_enter_note);
                        w.actionsAdapter.notifyDataSetChanged();
                        w.actionsList.setSelection(n);
                        break;
                    }
                } else if (RuleEditActivity.isUnavailableAction(filterAction)) {
                    String string = null;
                    if (filterAction.action.equals("to_pocket")) {
                        string = "Pocket";
                    } else if (filterAction.action.equals("to_instapaper")) {
                        string = "Instapaper";
                    } else if (filterAction.action.equals("to_evernote")) {
                        string = "Evernote";
                    } else if (filterAction.action.equals("to_onenote")) {
                        string = "Onenote";
                    } else if (filterAction.action.equals("to_dropbox")) {
                        string = "Dropbox";
                    } else if (filterAction.action.equals("to_googledrive")) {
                        string = "Google drive";
                    } else if (filterAction.action.equals("to_raindrop")) {
                        string = "Raindrop";
                    }
                    final String s2 = "Please connect your account for action: " + (n + 1);
                    s = s2;
                    // When a display name was found, the error is shown inline through the
                    // formatted connect message on the row. Any other unavailable action falls
                    // through to a dialog with the generic message.
                    if (string != null) {
                        filterAction.tag = String.format(w.getString(R.string.text_connect_your_s_account), string);
                        w.actionsAdapter.notifyDataSetChanged();
                        w.actionsList.setSelection(n);
                        break;
                    }
                    showDialog = true;
                    break;
                }
                // Reached only when this action passed every check that applies to its type.
                ++n;
            }
        }
        // A dialog opens only for failures that have no inline place to show. Inline failures set
        // s but leave showDialog false.
        if (s != null && showDialog) {
            // The dialog theme comes from ThemeColors.dialogThemes, indexed by the current theme.
            final AlertDialog.Builder builder = new AlertDialog.Builder(w.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
            builder.setTitle(w.getString(R.string.error_message));
            builder.setMessage(s);
            builder.setPositiveButton(w.getResources().getString(R.string.button_OK), new DialogButtonListener3(17));
            builder.create().show();
        }
        // Nothing failed: the wizard moves forward one step, or, when it is already at the summary
        // step, submits the rule.
        if (s == null) {
            // Each step is shown through its own show method after currentStep is increased. For
            // example, passing the conditions step sets currentStep to STEP_ACTIONS and calls
            // showActionsStep.
            if (w.currentStep < RuleEditActivity.STEP_SUMMARY) {
                final int currentStep = w.currentStep + 1;
                w.currentStep = currentStep;
                if (currentStep == RuleEditActivity.STEP_NAME) {
                    w.showNameStep();
                } else if (currentStep == RuleEditActivity.STEP_CONDITIONS) {
                    w.showConditionsStep();
                } else if (currentStep == RuleEditActivity.STEP_ACTIONS) {
                    w.showActionsStep();
                } else if (currentStep == RuleEditActivity.STEP_SUMMARY) {
                    w.showSummaryStep();
                }
            } else {
                // The request object carries the rule's own fields at top level, plus a conditions
                // array and an actions array of per-item operations.
                final JSONObject json = new JSONObject();
                try {
                    json.put("id", w.rule.id);
                    json.put("name", w.rule.name);
                    json.put("rule_state", w.rule.ruleState);
                    json.put("filter_type", w.rule.filterType);
                    json.put("filter_id", (String) w.rule.filter.id);
                    json.put("match_scope", w.rule.matchScope);
                    json.put("match_strict", w.rule.matchStrict);
                    // filter_mode is always sent as "0"; no rule field feeds it.
                    json.put("filter_mode", "0");
                    // Delete operations for removed conditions are added first, then one update or
                    // insert for each current condition.
                    final JSONArray jsonArray = new JSONArray();
                    // For a new rule, originalRule is null and nothing can have been removed, so
                    // no deletes are sent.
                    if (w.originalRule != null) {
                    originalConditions:
                        for (final FilterCondition filterCondition : w.originalRule.conditions) {
                            for (final FilterCondition filterCondition2 : w.rule.conditions) {
                                if (filterCondition.conditionId.equals(filterCondition2.conditionId)) {
                                    continue originalConditions;
                                }
                            }
                            final JSONObject json2 = new JSONObject();
                            json2.put("operation", "delete");
                            json2.put("condition_id", filterCondition.conditionId);
                            jsonArray.put(json2);
                        }
                    }
                    for (final FilterCondition filterCondition3 : w.rule.conditions) {
                        final JSONObject json3 = new JSONObject();
                        // An empty or "0" conditionId marks a condition not yet stored, so it is
                        // sent as insert. Its id is still sent as it stands, alongside the
                        // operation.
                        json3.put("operation", !filterCondition3.conditionId.equals("") && !filterCondition3.conditionId.equals("0") ? "update" : "insert");
                        json3.put("condition_id", filterCondition3.conditionId);
                        json3.put("match_field", filterCondition3.matchField);
                        json3.put("match_type", filterCondition3.matchType);
                        json3.put("match_text", filterCondition3.matchText);
                        jsonArray.put(json3);
                    }
                    json.put("conditions", jsonArray);
                    // Actions follow the same delete-then-upsert scheme as conditions, with the
                    // action's state field serving as its id.
                    final JSONArray jsonArray2 = new JSONArray();
                    if (w.originalRule != null) {
                    originalActions:
                        for (final PendingAction filterAction2 : w.originalRule.actions) {
                            for (final PendingAction filterAction3 : w.rule.actions) {
                                // Actions are matched to the originals by state alone, so an
                                // action whose state is unchanged is never deleted, even if its
                                // type changed.
                                if (filterAction2.state.equals(filterAction3.state)) {
                                    continue originalActions;
                                }
                            }
                            final JSONObject json4 = new JSONObject();
                            json4.put("operation", "delete");
                            json4.put("action_id", filterAction2.state);
                            jsonArray2.put(json4);
                        }
                    }
                    for (final PendingAction filterAction4 : w.rule.actions) {
                        final JSONObject json5 = new JSONObject();
                        // As with conditions, an empty or "0" state makes this an insert.
                        json5.put("operation", !filterAction4.state.equals("") && !filterAction4.state.equals("0") ? "update" : "insert");
                        json5.put("action_id", filterAction4.state);
                        json5.put("type", filterAction4.action);
                        // A tag action with no existing tag chosen gets a label path built from
                        // the account id and the new tag name. For example, user id 1001 and
                        // itemId "News" give "user/1001/label/News".
                        if (filterAction4.action.equals("assign_tag") && ArticleTextUtils.isBlank(filterAction4.streamId)) {
                            json5.put("params", "user/" + InoReaderApp.appState.account.userId + "/label/" + filterAction4.itemId);
                        } else {
                            String value = filterAction4.streamId;
                            // Note text is sent with a "0|" prefix, so a note "read later" goes
                            // out as "0|read later".
                            if (filterAction4.action.equals("add_note")) {
                                value = "0|" + value;
                            }
                            json5.put("params", value);
                        }
                        jsonArray2.put(json5);
                    }
                    json.put("actions", jsonArray2);
                } catch (JSONException ex) {}
                // The whole request JSON is logged before sending.
                Logger3.log("INOREADER", "JSON FOR TRANSLATION: " + json.toString());
                // A one-slot array is passed to the background task together with the activity and
                // the request object.
                final JSONObject[] array = new JSONObject[1];
                // The progress indicator is shown before the thread starts, so it is up while the
                // request runs.
                AppUtils2.showProgress(w.activity);
                // A new thread is started for each submit tap. The request itself runs inside
                // BackgroundTask4.
                new Thread(new BackgroundTask4(w, array, json, 11)).start();
            }
        }
    }

    @Override
    public final void onClick(final View view) {
        // Java matches the numbered cases first, whatever their order in the source. The default
        // block runs only for types other than 0 to 5.
        switch (this.buttonType) {
            default: {
                final int no_ID = RuleEditActivity.NO_ID;
                Logger3.log("EDIT_RULE", "contentButtonTap: " + view.toString());
                // Local aliases for the activity's shared maps. The TRIGGER_TARGET and
                // ACTION_BUTTON branches refill these maps in place rather than creating new ones.
                final LinkedHashMap<String, String> actionParamItems = this.ruleEditActivity.actionParamItems;
                final LinkedHashMap<String, String> triggerTargetItems = this.ruleEditActivity.triggerTargetItems;
                final LinkedHashMap<String, String> menuStates = this.ruleEditActivity.menuStates;
                // The keyboard is hidden before the pendingFlag check, so even a tap that is then
                // ignored dismisses it.
                this.ruleEditActivity.hideKeyboard();
                // While pendingFlag is set, content taps do nothing further.
                if (this.ruleEditActivity.pendingFlag) {
                    return;
                }
                int intValue;
                // Content views carry an integer tag that names their role. A view without a tag
                // gets -1.
                if (view.getTag() != null) {
                    intValue = (int) view.getTag();
                } else {
                    intValue = -1;
                }
                // Disabled flags are cleared on every content tap, so flags left by a previous
                // menu cannot grey out rows in the next one. Each branch adds only the flags it
                // needs.
                menuStates.clear();
                // The trigger type menu lists notificationLabels. The current filterType's
                // position among its keys becomes the selected row, or -1 when it is not found.
                if (intValue == ActionTags.TRIGGER) {
                    this.ruleEditActivity.menuItems = InoReaderApp.appState.notificationLabels;
                    // Keys are copied into a list so they can be addressed by position. The row
                    // handler in case 0 builds the same key list to turn a row tag back into a
                    // key.
                    final ArrayList<String> list = new ArrayList<String>(this.ruleEditActivity.menuItems.keySet());
                    this.ruleEditActivity.selectedMenuIndex = -1;
                    for (int i = 0; i < this.ruleEditActivity.menuItems.size(); ++i) {
                        if (list.get(i).equals(this.ruleEditActivity.rule.filterType)) {
                            this.ruleEditActivity.selectedMenuIndex = i;
                            break;
                        }
                    }
                    boolean b;
                    // b records whether any rules exist in pendingFolders (iterated as FilterRule
                    // objects below), and b2 whether the account has any teams.
                    if (InoReaderApp.appState.pendingFolders.size() > 0) {
                        b = true;
                    } else {
                        b = false;
                    }
                    boolean b2;
                    if (InoReaderApp.appState.account.teams.size() > 0) {
                        b2 = true;
                    } else {
                        b2 = false;
                    }
                    boolean b3 = false;
                    boolean b4 = false;
                    boolean b5 = false;
                    boolean b6 = false;
                    // Each subscription entry is classified once, because of the else-if chain: a
                    // label starting with "feed/" counts as a subscription even if its thumbnail
                    // would also match.
                    for (final ArticleState feedEntry : InoReaderApp.appState.subscriptionList) {
                        if (feedEntry.label.startsWith("feed/")) {
                            b6 = true;
                        } else if (feedEntry.thumbnail.equals("folder")) {
                            b4 = true;
                        } else if (feedEntry.thumbnail.equals("tag")) {
                            b3 = true;
                        } else if (feedEntry.thumbnail.equals("active_search")) {
                            b5 = true;
                        }
                    }
                    // Each trigger type maps to null (enabled) or "DISABLED" when no entry of its
                    // kind exists. For example, with no tag entries, "tags" is disabled.
                    final String subscription = "subscription";
                    String s;
                    if (b6) {
                        s = null;
                    } else {
                        s = "DISABLED";
                    }
                    menuStates.put(subscription, s);
                    final String folder = "folder";
                    String s2;
                    if (b4) {
                        s2 = null;
                    } else {
                        s2 = "DISABLED";
                    }
                    menuStates.put(folder, s2);
                    final String tags = "tags";
                    String s3;
                    if (b3) {
                        s3 = null;
                    } else {
                        s3 = "DISABLED";
                    }
                    menuStates.put(tags, s3);
                    final String activeSearches = "active_searches";
                    String s4;
                    if (b5) {
                        s4 = null;
                    } else {
                        s4 = "DISABLED";
                    }
                    menuStates.put(activeSearches, s4);
                    final String anotherRule = "another_rule";
                    String s5;
                    // Enabled when there is more than one rule, or when there is any rule and this
                    // rule is new, with no id yet.
                    if ((b && this.ruleEditActivity.rule.id.isEmpty()) || InoReaderApp.appState.pendingFolders.size() > 1) {
                        s5 = null;
                    } else {
                        s5 = "DISABLED";
                    }
                    menuStates.put(anotherRule, s5);
                    final String teamChannel = "team_channel";
                    String s6;
                    // Team channels can be picked only when the account has at least one team.
                    if (b2) {
                        s6 = null;
                    } else {
                        s6 = "DISABLED";
                    }
                    menuStates.put(teamChannel, s6);
                    // renderMenu is called only after menuItems, selectedMenuIndex and menuStates
                    // have all been set for this menu.
                    this.ruleEditActivity.renderMenu();
                    return;
                }
                // This rebuilds triggerTargetItems (through the local alias of that name) in place, so the
                // row handler can still recognise it by identity. The index counts only the
                // entries that pass the type filter, so it lines up with the menu rows. It stays
                // -1 when the current target is not in the list.
                if (intValue == ActionTags.TRIGGER_TARGET) {
                    triggerTargetItems.clear();
                    this.ruleEditActivity.selectedMenuIndex = -1;
                    // Folder targets are the entries whose thumbnail is "folder", keyed by label
                    // with link as the value. With two folders X and Y and filter.id equal to Y's
                    // label, the items are X and Y and the index is 1.
                    if (this.ruleEditActivity.rule.filterType.equals("folder")) {
                        int selectedMenuIndex = 0;
                        for (final ArticleState feedEntry2 : InoReaderApp.appState.subscriptionList) {
                            if (feedEntry2.thumbnail.equals("folder")) {
                                triggerTargetItems.put(feedEntry2.label, feedEntry2.link);
                                if (this.ruleEditActivity.rule.filter.id.equals(feedEntry2.label)) {
                                    this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex;
                                }
                                ++selectedMenuIndex;
                            }
                        }
                    } else if (this.ruleEditActivity.rule.filterType.equals("subscription")) {
                        // Subscription targets are picked by the "feed/" label prefix, not by
                        // thumbnail.
                        int selectedMenuIndex = 0;
                        for (final ArticleState feedEntry3 : InoReaderApp.appState.subscriptionList) {
                            if (feedEntry3.label.startsWith("feed/")) {
                                triggerTargetItems.put(feedEntry3.label, feedEntry3.link);
                                if (this.ruleEditActivity.rule.filter.id.equals(feedEntry3.label)) {
                                    this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex;
                                }
                                ++selectedMenuIndex;
                            }
                        }
                    } else if (this.ruleEditActivity.rule.filterType.equals("active_searches")) {
                        int selectedMenuIndex = 0;
                        for (final ArticleState feedEntry4 : InoReaderApp.appState.subscriptionList) {
                            if (feedEntry4.thumbnail.equals("active_search")) {
                                triggerTargetItems.put(feedEntry4.label, feedEntry4.link);
                                if (this.ruleEditActivity.rule.filter.id.equals(feedEntry4.label)) {
                                    this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex;
                                }
                                ++selectedMenuIndex;
                            }
                        }
                    } else if (this.ruleEditActivity.rule.filterType.equals("tags")) {
                        int selectedMenuIndex = 0;
                        for (final ArticleState feedEntry5 : InoReaderApp.appState.subscriptionList) {
                            if (feedEntry5.thumbnail.equals("tag")) {
                                triggerTargetItems.put(feedEntry5.label, feedEntry5.link);
                                if (this.ruleEditActivity.rule.filter.id.equals(feedEntry5.label)) {
                                    this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex;
                                }
                                ++selectedMenuIndex;
                            }
                        }
                    } else if (this.ruleEditActivity.rule.filterType.equals("another_rule")) {
                        // Other rules are keyed by id with the name as the value, and the rule
                        // being edited is left out so it cannot target itself.
                        int selectedMenuIndex = 0;
                        for (final FilterRule filterRule : (java.util.List<FilterRule>) InoReaderApp.appState.pendingFolders) {
                            if (!this.ruleEditActivity.rule.id.equals(filterRule.id)) {
                                triggerTargetItems.put(filterRule.id, filterRule.name);
                                if (this.ruleEditActivity.rule.filter.id.equals(filterRule.id)) {
                                    this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex;
                                }
                                ++selectedMenuIndex;
                            }
                        }
                    }
                    // menuItems is pointed at the same triggerTargetItems map that case 0 compares
                    // against by reference.
                    this.ruleEditActivity.menuItems = triggerTargetItems;
                    this.ruleEditActivity.renderMenu();
                    return;
                }
                // The chosen scope button gets a rounded background tinted with the theme's link
                // colour and the theme button text colour. The other button loses its background
                // and takes the link colour as its text colour.
                if (intValue == ActionTags.MATCH_ALL) {
                    this.ruleEditActivity.rule.matchScope = "all";
                    final GradientDrawable background = new GradientDrawable();
                    final Integer[] linkColors = ThemeColors.linkColors;
                    // The value returned by ViewUtils2.tintDrawableAndMeasure for the 20.0f input
                    // is used as the corner radius, after the drawable is tinted.
                    background.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(linkColors[ThemeColors.currentTheme], background, 20.0f));
                    this.ruleEditActivity.matchAllButton.setBackground(background);
                    this.ruleEditActivity.matchAllButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());
                    this.ruleEditActivity.matchAnyButton.setBackground(null);
                    this.ruleEditActivity.matchAnyButton.setTextColor(linkColors[ThemeColors.currentTheme].intValue());
                    return;
                }
                // Mirror of the MATCH_ALL branch, with the two buttons swapped and the scope set
                // to "any".
                if (intValue == ActionTags.MATCH_ANY) {
                    this.ruleEditActivity.rule.matchScope = "any";
                    final GradientDrawable background2 = new GradientDrawable();
                    final Integer[] linkColors2 = ThemeColors.linkColors;
                    background2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(linkColors2[ThemeColors.currentTheme], background2, 20.0f));
                    this.ruleEditActivity.matchAnyButton.setBackground(background2);
                    this.ruleEditActivity.matchAnyButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme].intValue());
                    this.ruleEditActivity.matchAllButton.setBackground(null);
                    this.ruleEditActivity.matchAllButton.setTextColor(linkColors2[ThemeColors.currentTheme].intValue());
                    return;
                }
                // The tapped control's parent row carries the condition's index as its tag. It is
                // kept in lastConditionIndex so the row handler in case 0 knows which condition to
                // update.
                if (intValue == ActionTags.MATCH_FIELD) {
                    final FilterCondition filterCondition = this.ruleEditActivity.rule.conditions.get((int) ((View) view.getParent()).getTag());
                    this.ruleEditActivity.lastConditionIndex = (int) ((View) view.getParent()).getTag();
                    this.ruleEditActivity.menuItems = InoReaderApp.appState.ruleFieldLabels;
                    final ArrayList<String> list2 = new ArrayList<String>(this.ruleEditActivity.menuItems.keySet());
                    this.ruleEditActivity.selectedMenuIndex = -1;
                    for (int j = 0; j < this.ruleEditActivity.menuItems.size(); ++j) {
                        if (list2.get(j).equals(filterCondition.matchField)) {
                            this.ruleEditActivity.selectedMenuIndex = j;
                            break;
                        }
                    }
                    this.ruleEditActivity.renderMenu();
                    return;
                }
                // Operators are disabled by position in operatorLabels' key order. With six
                // operators, a mentions field disables positions 2 to 5, and a language field
                // disables 0, 1, 4 and 5.
                if (intValue == ActionTags.MATCH_TYPE) {
                    final FilterCondition filterCondition2 = this.ruleEditActivity.rule.conditions.get((int) ((View) view.getParent()).getTag());
                    this.ruleEditActivity.lastConditionIndex = (int) ((View) view.getParent()).getTag();
                    this.ruleEditActivity.menuItems = InoReaderApp.appState.operatorLabels;
                    final ArrayList<String> list3 = new ArrayList<String>(this.ruleEditActivity.menuItems.keySet());
                    if (filterCondition2.matchField.equals("list_rss_cat") || filterCondition2.matchField.equals("mentions")) {
                        for (int k = 2; k < list3.size(); ++k) {
                            menuStates.put(list3.get(k), "DISABLED");
                        }
                    } else if (filterCondition2.matchField.equals("language")) {
                        for (int l = 0; l < list3.size(); ++l) {
                            if (l != 2 && l != 3) {
                                menuStates.put(list3.get(l), "DISABLED");
                            }
                        }
                    }
                    this.ruleEditActivity.selectedMenuIndex = -1;
                    for (int n = 0; n < this.ruleEditActivity.menuItems.size(); ++n) {
                        if (list3.get(n).equals(filterCondition2.matchType)) {
                            this.ruleEditActivity.selectedMenuIndex = n;
                            break;
                        }
                    }
                    this.ruleEditActivity.renderMenu();
                    return;
                }
                // For a language condition, the text control opens a picker over languageNames,
                // with the current matchText preselected.
                if (intValue == ActionTags.MATCH_TEXT) {
                    final FilterCondition filterCondition3 = this.ruleEditActivity.rule.conditions.get((int) ((View) view.getParent()).getTag());
                    this.ruleEditActivity.lastConditionIndex = (int) ((View) view.getParent()).getTag();
                    this.ruleEditActivity.menuItems = InoReaderApp.appState.languageNames;
                    final ArrayList<String> list4 = new ArrayList<String>(this.ruleEditActivity.menuItems.keySet());
                    this.ruleEditActivity.selectedMenuIndex = -1;
                    for (int n2 = 0; n2 < this.ruleEditActivity.menuItems.size(); ++n2) {
                        if (list4.get(n2).equals(filterCondition3.matchText)) {
                            this.ruleEditActivity.selectedMenuIndex = n2;
                            break;
                        }
                    }
                    this.ruleEditActivity.renderMenu();
                    return;
                }
                if (intValue == ActionTags.MENTION_SEARCH) {
                    // The condition index is found from the view hierarchy, and a negative result
                    // means none was found, so the tap is ignored.
                    final int conditionIndex = RuleEditActivity.findConditionIndex(view);
                    if (conditionIndex >= 0) {
                        this.ruleEditActivity.lastConditionIndex = conditionIndex;
                        final Intent intent = new Intent(this.ruleEditActivity.activity, MentionSearchActivity.class);
                        intent.putExtra("condition_idx", conditionIndex);
                        // The picked mention comes back through the activity's onActivityResult
                        // with request code 4101. The condition index travels in the
                        // "condition_idx" extra.
                        this.ruleEditActivity.startActivityForResult(intent, 4101);
                        // Uses the same slide animations as the in-app browser screens.
                        this.ruleEditActivity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                        return;
                    }
                    return;
                } else {
                    if (intValue != ActionTags.MENTION_REMOVE) {
                        if (intValue == ActionTags.ACTION_TYPE) {
                            // The parent row's tag is the action's index. It is kept in
                            // selectedActionIndex for the menu row handler. Broadcast is disabled when the
                            // account has no labels.
                            final PendingAction filterAction = this.ruleEditActivity.rule.actions.get((int) ((View) view.getParent()).getTag());
                            this.ruleEditActivity.selectedActionIndex = (int) ((View) view.getParent()).getTag();
                            this.ruleEditActivity.menuItems = InoReaderApp.appState.actionLabels;
                            // Action types are matched by key position, as in the condition menus.
                            final ArrayList<String> list5 = new ArrayList<String>(this.ruleEditActivity.menuItems.keySet());
                            this.ruleEditActivity.selectedMenuIndex = -1;
                            for (int n3 = 0; n3 < this.ruleEditActivity.menuItems.size(); ++n3) {
                                if (list5.get(n3).equals(filterAction.action)) {
                                    this.ruleEditActivity.selectedMenuIndex = n3;
                                    break;
                                }
                            }
                            final String s = "broadcast";
                            String s2;
                            if (InoReaderApp.appState.account.teams.size() > 0) {
                                s2 = null;
                            } else {
                                s2 = "DISABLED";
                            }
                            menuStates.put(s, s2);
                            this.ruleEditActivity.renderMenu();
                            return;
                        }
                        // The parameter menu is rebuilt in actionParamItems for the tapped action.
                        // Its contents depend on the action type, and for other types the menu
                        // stays empty.
                        if (intValue == ActionTags.ACTION_BUTTON) {
                            final PendingAction filterAction2 = this.ruleEditActivity.rule.actions.get((int) ((View) view.getParent()).getTag());
                            this.ruleEditActivity.selectedActionIndex = (int) ((View) view.getParent()).getTag();
                            actionParamItems.clear();
                            this.ruleEditActivity.selectedMenuIndex = -1;
                            // The "add_tag" entry always sits at row 0 and is selected by default,
                            // and existing tags follow from row 1. If streamId matches the second
                            // tag, the index becomes 2.
                            if (filterAction2.action.equals("assign_tag")) {
                                this.ruleEditActivity.selectedMenuIndex = 0;
                                actionParamItems.put("add_tag", this.ruleEditActivity.getString(R.string.text_add_new_tag));
                                int selectedMenuIndex2 = 1;
                                for (final ArticleState feedEntry6 : InoReaderApp.appState.subscriptionList) {
                                    if (feedEntry6.thumbnail.equals("tag")) {
                                        actionParamItems.put(feedEntry6.label, feedEntry6.link);
                                        if (filterAction2.streamId.equals(feedEntry6.label)) {
                                            this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex2;
                                        }
                                        ++selectedMenuIndex2;
                                    }
                                }
                            } else if (filterAction2.action.equals("broadcast")) {
                                // A broadcast streamId has the form "2|team|text", split on "|"
                                // with any surrounding spaces. "2|7|hello" gives three parts, so
                                // itemId becomes "hello". "2|7|" gives only two parts, because
                                // split drops trailing empty strings, so itemId is left unchanged.
                                final List<String> list6 = Arrays.asList(filterAction2.streamId.split("\\s*\\|\\s*"));
                                if (list6.size() == 3) {
                                    filterAction2.itemId = list6.get(2);
                                }
                                final Iterator<InoTeam> iterator5 = InoReaderApp.appState.account.teams.iterator();
                                // Team rows are keyed "2|" plus the team id. When no streamId
                                // starts with any key, the selection stays at -1.
                                int selectedMenuIndex3 = 0;
                                while (iterator5.hasNext()) {
                                    final InoTeam labelInfo = iterator5.next();
                                    actionParamItems.put("2|" + labelInfo.id, labelInfo.name);
                                    if (filterAction2.streamId.startsWith("2|" + labelInfo.id)) {
                                        this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex3;
                                    }
                                    ++selectedMenuIndex3;
                                }
                            } else if (filterAction2.action.equals("translate_article")) {
                                // The first language row is preselected, then replaced by the row
                                // whose key equals streamId, if there is one.
                                this.ruleEditActivity.selectedMenuIndex = 0;
                                int selectedMenuIndex4 = 0;
                                for (final Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) InoReaderApp.appState.translateLanguages.entrySet()) {
                                    actionParamItems.put(entry.getKey(), entry.getValue());
                                    if (filterAction2.streamId.equals(entry.getKey())) {
                                        this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex4;
                                    }
                                    ++selectedMenuIndex4;
                                }
                            } else if (filterAction2.action.equals("create_summary")) {
                                // Prompts are JSON objects whose integer id, turned into a string,
                                // is the row key and whose name is the label. A JSONException ends
                                // the loop, keeping the rows added so far.
                                this.ruleEditActivity.selectedMenuIndex = 0;
                                if (InoReaderApp.appState.account.intelligencePrompts != null) {
                                    int n4 = 0;
                                    int selectedMenuIndex5 = 0;
                                    try {
                                        for (; n4 < InoReaderApp.appState.account.intelligencePrompts.length(); ++n4) {
                                            final JSONObject jsonObject = InoReaderApp.appState.account.intelligencePrompts.getJSONObject(n4);
                                            final String s3 = String.valueOf(jsonObject.getInt("id"));
                                            actionParamItems.put(s3, jsonObject.getString("name"));
                                            if (filterAction2.streamId.equals(s3)) {
                                                this.ruleEditActivity.selectedMenuIndex = selectedMenuIndex5;
                                            }
                                            ++selectedMenuIndex5;
                                        }
                                    } catch (JSONException ex5) {}
                                }
                            }
                            this.ruleEditActivity.menuItems = actionParamItems;
                            this.ruleEditActivity.renderMenu();
                            return;
                        }
                        // A connect button opens the connection flow for its service through
                        // appState. Actions outside the seven connect-type keys do nothing.
                        if (intValue == ActionTags.CONNECT_BUTTON) {
                            Logger3.log("EDIT_RULE", "BUTTON CONNECT TAP");
                            final PendingAction filterAction3 = this.ruleEditActivity.rule.actions.get((int) ((View) view.getParent()).getTag());
                            this.ruleEditActivity.selectedActionIndex = (int) ((View) view.getParent()).getTag();
                            if (filterAction3.action.equals("to_pocket")) {
                                InoReaderApp.appState.showPocketDialog(this.ruleEditActivity.activity);
                                return;
                            }
                            if (filterAction3.action.equals("to_instapaper")) {
                                InoReaderApp.appState.sendToInstapaper(this.ruleEditActivity.activity);
                                return;
                            }
                            if (filterAction3.action.equals("to_evernote")) {
                                InoReaderApp.appState.showEvernoteDialog(this.ruleEditActivity.activity);
                                return;
                            }
                            if (filterAction3.action.equals("to_onenote")) {
                                InoReaderApp.appState.showOnenoteDialog(this.ruleEditActivity.activity);
                                return;
                            }
                            if (filterAction3.action.equals("to_dropbox")) {
                                InoReaderApp.appState.showDropboxDialog(this.ruleEditActivity.activity);
                                return;
                            }
                            if (filterAction3.action.equals("to_googledrive")) {
                                InoReaderApp.appState.showGdriveDialog(this.ruleEditActivity.activity);
                                return;
                            }
                            if (filterAction3.action.equals("to_raindrop")) {
                                InoReaderApp.appState.showRaindropDialog(this.ruleEditActivity.activity);
                                return;
                            }
                        } else {
                            // A new condition starts as a match on the title_or_content field with
                            // no text. When it is the first condition, the whole step is rebuilt;
                            // otherwise the adapter is refreshed and a posted runnable (mode 0)
                            // runs after the list has handled the change.
                            if (intValue == ActionTags.ADD_CONDITION) {
                                final FilterCondition filterCondition4 = new FilterCondition();
                                filterCondition4.matchField = "title_or_content";
                                filterCondition4.matchType = "match";
                                this.ruleEditActivity.rule.conditions.add(filterCondition4);
                                if (this.ruleEditActivity.rule.conditions.size() < 2) {
                                    this.ruleEditActivity.showConditionsStep();
                                    return;
                                }
                                this.ruleEditActivity.conditionsAdapter.notifyDataSetChanged();
                                this.ruleEditActivity.conditionsList.post(new RuleEditListRunnable(this, 0));
                                return;
                            }
                            // A new action defaults to mark_read. Like conditions, the first
                            // action rebuilds the step, and later ones refresh the adapter and
                            // post the runnable in mode 1.
                            if (intValue == ActionTags.ADD_ACTION) {
                                final PendingAction filterAction4 = new PendingAction();
                                filterAction4.action = "mark_read";
                                this.ruleEditActivity.rule.actions.add(filterAction4);
                                if (this.ruleEditActivity.rule.actions.size() < 2) {
                                    this.ruleEditActivity.showActionsStep();
                                    return;
                                }
                                this.ruleEditActivity.actionsAdapter.notifyDataSetChanged();
                                this.ruleEditActivity.actionsList.post(new RuleEditListRunnable(this, 1));
                                return;
                            }
                        }
                    } else {
                        // Removing a mention clears both the mention object and matchText, so a
                        // later validation reports the condition as needing a mention.
                        final int conditionIndex2 = RuleEditActivity.findConditionIndex(view);
                        if (conditionIndex2 >= 0) {
                            final FilterCondition filterCondition5 = this.ruleEditActivity.rule.conditions.get(conditionIndex2);
                            filterCondition5.mention = null;
                            filterCondition5.matchText = "";
                            this.ruleEditActivity.conditionsAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    return;
                }
            }
            case 0: {
                // Taps on rows of an open menu land here. The row's tag is its position among
                // menuItems' keys, the same order used when the menu was filled.
                final LinkedHashMap<String, String> menuStates2 = this.ruleEditActivity.menuStates;
                final int no_ID2 = RuleEditActivity.NO_ID;
                Logger3.log("EDIT_RULE", "menuButtonTap: " + view.toString());
                int intValue2;
                if (view.getTag() != null) {
                    intValue2 = (int) view.getTag();
                } else {
                    intValue2 = -1;
                }
                final ArrayList<String> list7 = new ArrayList<String>(this.ruleEditActivity.menuItems.keySet());
                new ArrayList<String>(this.ruleEditActivity.menuItems.values());
                // A row whose state is "DISABLED" is ignored and the menu stays open. Rows with no
                // state or any other state are accepted.
                if (ArticleTextUtils.isBlank(menuStates2.get(list7.get(intValue2))) || !menuStates2.get(list7.get(intValue2)).equals("DISABLED")) {
                    for (int n5 = 0; n5 < this.ruleEditActivity.menuContainer.getChildCount(); ++n5) {
                        final View child = this.ruleEditActivity.menuContainer.getChildAt(n5);
                        if (child instanceof LinearLayout) {
                            // Each row's selection marker is found by the view tag 1234L inside
                            // the row.
                            final View viewByTag = AppUtils2.findViewByTag((ViewGroup) child, 1234L);
                            if (viewByTag != null) {
                                int visibility;
                                // Only the tapped row shows its marker. The others become
                                // INVISIBLE and keep their space.
                                if (child == view) {
                                    visibility = View.VISIBLE;
                                } else {
                                    visibility = View.INVISIBLE;
                                }
                                viewByTag.setVisibility(visibility);
                            }
                        }
                    }
                    // Tapping the row that is already selected changes nothing and calls
                    // hideMenu(false). A different row stores the new index, applies the pick to
                    // the rule and calls hideMenu(true).
                    if (this.ruleEditActivity.selectedMenuIndex != intValue2) {
                        this.ruleEditActivity.selectedMenuIndex = intValue2;
                        // The open menu is recognised by reference identity: menuItems is compared
                        // with == against the shared label maps and the activity's triggerTargetItems and
                        // actionParamItems. Those maps must be reused in place, never copied or
                        // replaced, or no branch below will match and the pick is lost.
                        if (this.ruleEditActivity.menuItems == InoReaderApp.appState.notificationLabels) {
                            // Changing the trigger type resets the target. If originalRule used
                            // the same type, a copy of its target is restored; otherwise the first
                            // matching entry becomes the default. For example, switching to folder
                            // picks the first folder in subscriptionList.
                            this.ruleEditActivity.rule.filterType = list7.get(intValue2);
                            this.ruleEditActivity.rule.filter = new FilterRule.Target();
                            if (this.ruleEditActivity.originalRule != null && this.ruleEditActivity.originalRule.filterType.equals(this.ruleEditActivity.rule.filterType)) {
                                this.ruleEditActivity.rule.filter = new FilterRule.Target(this.ruleEditActivity.originalRule.filter);
                            } else if (this.ruleEditActivity.rule.filterType.equals("folder")) {
                                for (final ArticleState feedEntry7 : InoReaderApp.appState.subscriptionList) {
                                    if (feedEntry7.thumbnail.equals("folder")) {
                                        this.ruleEditActivity.rule.filter.id = feedEntry7.label;
                                        this.ruleEditActivity.rule.filter.title = feedEntry7.link;
                                        break;
                                    }
                                }
                            } else if (this.ruleEditActivity.rule.filterType.equals("subscription")) {
                                for (final ArticleState feedEntry8 : InoReaderApp.appState.subscriptionList) {
                                    if (feedEntry8.label.startsWith("feed/")) {
                                        this.ruleEditActivity.rule.filter.id = feedEntry8.label;
                                        this.ruleEditActivity.rule.filter.title = feedEntry8.link;
                                        break;
                                    }
                                }
                            } else if (this.ruleEditActivity.rule.filterType.equals("active_searches")) {
                                for (final ArticleState feedEntry9 : InoReaderApp.appState.subscriptionList) {
                                    if (feedEntry9.thumbnail.equals("active_search")) {
                                        this.ruleEditActivity.rule.filter.id = feedEntry9.label;
                                        this.ruleEditActivity.rule.filter.title = feedEntry9.link;
                                        break;
                                    }
                                }
                            } else if (this.ruleEditActivity.rule.filterType.equals("tags")) {
                                for (final ArticleState feedEntry10 : InoReaderApp.appState.subscriptionList) {
                                    if (feedEntry10.thumbnail.equals("tag")) {
                                        this.ruleEditActivity.rule.filter.id = feedEntry10.label;
                                        this.ruleEditActivity.rule.filter.title = feedEntry10.link;
                                        break;
                                    }
                                }
                            } else if (this.ruleEditActivity.rule.filterType.equals("another_rule")) {
                                // The default rule target is the first rule in the list other than
                                // the one being edited.
                                final Iterator<FilterRule> iterator12 = InoReaderApp.appState.pendingFolders.iterator();
                                while (iterator12.hasNext()) {
                                    final FilterRule filterRule2 = iterator12.next();
                                    if (!this.ruleEditActivity.rule.id.equals(filterRule2.id)) {
                                        this.ruleEditActivity.rule.filter.id = filterRule2.id;
                                        this.ruleEditActivity.rule.filter.title = filterRule2.name;
                                        break;
                                    }
                                }
                            }
                        } else if (this.ruleEditActivity.menuItems == this.ruleEditActivity.triggerTargetItems) {
                            // The picked target's key becomes filter.id and its map value the
                            // title.
                            this.ruleEditActivity.rule.filter.id = list7.get(intValue2);
                            this.ruleEditActivity.rule.filter.title = (String) this.ruleEditActivity.menuItems.get(list7.get(this.ruleEditActivity.selectedMenuIndex));
                        } else if (this.ruleEditActivity.menuItems == InoReaderApp.appState.ruleFieldLabels) {
                            final FilterCondition filterCondition6 = this.ruleEditActivity.rule.conditions.get(this.ruleEditActivity.lastConditionIndex);
                            // Moving into or out of the mentions field clears both text and
                            // mention, since mention data has no meaning for other fields.
                            if (filterCondition6.matchField.equals("mentions") != list7.get(this.ruleEditActivity.selectedMenuIndex).equals("mentions")) {
                                filterCondition6.matchText = "";
                                filterCondition6.mention = null;
                            }
                            // The checks below compare the old matchField with the picked key, so
                            // matchField must be overwritten only at the end. Entering mentions or
                            // list_rss_cat forces "match" unless the operator is already match or
                            // no_match.
                            if (!filterCondition6.matchField.equals("mentions") && list7.get(this.ruleEditActivity.selectedMenuIndex).equals("mentions") && !filterCondition6.matchType.equals("match") && !filterCondition6.matchType.equals("no_match")) {
                                filterCondition6.matchType = "match";
                            }
                            if (filterCondition6.matchField.equals("language") && !list7.get(this.ruleEditActivity.selectedMenuIndex).equals("language")) {
                                filterCondition6.matchText = "";
                            }
                            // Entering the language field forces the "eq" operator unless it is eq
                            // or no_eq. The text becomes the first language key, or "en" when
                            // languageNames is empty.
                            if (!filterCondition6.matchField.equals("language") && list7.get(this.ruleEditActivity.selectedMenuIndex).equals("language")) {
                                if (!filterCondition6.matchType.equals("eq") && !filterCondition6.matchType.equals("no_eq")) {
                                    filterCondition6.matchType = "eq";
                                }
                                if (InoReaderApp.appState.languageNames.size() > 0) {
                                    filterCondition6.matchText = new ArrayList<String>(InoReaderApp.appState.languageNames.keySet()).get(0);
                                } else {
                                    filterCondition6.matchText = "en";
                                }
                            }
                            if (!filterCondition6.matchField.equals("list_rss_cat") && list7.get(this.ruleEditActivity.selectedMenuIndex).equals("list_rss_cat") && !filterCondition6.matchType.equals("match") && !filterCondition6.matchType.equals("no_match")) {
                                filterCondition6.matchType = "match";
                            }
                            filterCondition6.matchField = list7.get(this.ruleEditActivity.selectedMenuIndex);
                        } else if (this.ruleEditActivity.menuItems == InoReaderApp.appState.operatorLabels) {
                            // The picked operator key is stored as is on the remembered condition.
                            this.ruleEditActivity.rule.conditions.get(this.ruleEditActivity.lastConditionIndex).matchType = list7.get(this.ruleEditActivity.selectedMenuIndex);
                        } else if (this.ruleEditActivity.menuItems == InoReaderApp.appState.languageNames) {
                            // A picked language key becomes the condition's text.
                            this.ruleEditActivity.rule.conditions.get(this.ruleEditActivity.lastConditionIndex).matchText = list7.get(this.ruleEditActivity.selectedMenuIndex);
                        } else if (this.ruleEditActivity.menuItems == InoReaderApp.appState.actionLabels) {
                            // A new action type clears both streamId and itemId, then seeds a
                            // default for three types. For broadcast with a first team id of 9,
                            // streamId becomes "2|9|". A tag action stays empty until a tag is
                            // picked.
                            final PendingAction filterAction5 = this.ruleEditActivity.rule.actions.get(this.ruleEditActivity.selectedActionIndex);
                            filterAction5.action = list7.get(this.ruleEditActivity.selectedMenuIndex);
                            filterAction5.streamId = "";
                            filterAction5.itemId = "";
                            if (!filterAction5.action.equals("assign_tag")) {
                                if (filterAction5.action.equals("broadcast")) {
                                    if (InoReaderApp.appState.account.teams.size() > 0) {
                                        final InoTeam labelInfo2 = InoReaderApp.appState.account.teams.get(0);
                                        filterAction5.streamId = ("2|" + labelInfo2.id + "|");
                                    }
                                } else if (filterAction5.action.equals("translate_article")) {
                                    if (InoReaderApp.appState.translateLanguages.size() > 0) {
                                        filterAction5.streamId = (String) ((Map.Entry) InoReaderApp.appState.translateLanguages.entrySet().iterator().next()).getKey();
                                    }
                                } else if (filterAction5.action.equals("create_summary") && InoReaderApp.appState.account.intelligencePrompts.length() > 0) {
                                    try {
                                        filterAction5.streamId = String.valueOf(InoReaderApp.appState.account.intelligencePrompts.getJSONObject(0).getInt("id"));
                                    } catch (JSONException ex6) {}
                                }
                            }
                        } else if (this.ruleEditActivity.menuItems == this.ruleEditActivity.actionParamItems) {
                            // Parameter picks depend on the action type. For a tag, "add_tag"
                            // clears streamId so that itemId names a new tag on submit. For
                            // broadcast, the team key and the saved itemId are joined: key "2|9"
                            // and itemId "hi" give "2|9|hi".
                            final PendingAction filterAction6 = this.ruleEditActivity.rule.actions.get(this.ruleEditActivity.selectedActionIndex);
                            final String s4 = list7.get(this.ruleEditActivity.selectedMenuIndex);
                            if (filterAction6.action.equals("assign_tag")) {
                                if (s4.equals("add_tag")) {
                                    filterAction6.streamId = "";
                                } else {
                                    filterAction6.streamId = s4;
                                }
                            } else if (filterAction6.action.equals("broadcast")) {
                                filterAction6.streamId = s4 + "|" + filterAction6.itemId;
                            } else if (filterAction6.action.equals("translate_article")) {
                                filterAction6.streamId = s4;
                            } else if (filterAction6.action.equals("create_summary")) {
                                filterAction6.streamId = s4;
                            }
                        }
                        this.ruleEditActivity.hideMenu(true);
                        return;
                    }
                    this.ruleEditActivity.hideMenu(false);
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                // Button types 1 and 2 only hide the keyboard.
                this.ruleEditActivity.hideKeyboard();
                return;
            }
            case 2: {
                this.ruleEditActivity.hideKeyboard();
                return;
            }
            case 3: {
                // Closes the menu without applying any pick.
                this.ruleEditActivity.hideMenu(false);
                return;
            }
            case 4: {
                // Steps back one page unless already at STEP_NAME. At the first step, the name
                // page is simply shown again.
                final int currentStep = this.ruleEditActivity.currentStep;
                if (currentStep > RuleEditActivity.STEP_NAME) {
                    this.ruleEditActivity.currentStep = currentStep - 1;
                }
                final int currentStep2 = this.ruleEditActivity.currentStep;
                if (currentStep2 == RuleEditActivity.STEP_NAME) {
                    this.ruleEditActivity.showNameStep();
                    return;
                }
                if (currentStep2 == RuleEditActivity.STEP_CONDITIONS) {
                    this.ruleEditActivity.showConditionsStep();
                    return;
                }
                if (currentStep2 == RuleEditActivity.STEP_ACTIONS) {
                    this.ruleEditActivity.showActionsStep();
                    return;
                }
                if (currentStep2 == RuleEditActivity.STEP_SUMMARY) {
                    this.ruleEditActivity.showSummaryStep();
                    return;
                }
                return;
            }
            case 5: {
                // The next or finish button: validateStep checks the current page, then advances
                // or submits.
                this.validateStep(view);
                return;
            }
        }
    }
}
