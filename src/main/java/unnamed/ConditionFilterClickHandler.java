/*
 * Handles every tap in a three-step rule editor, with the constructor's buttonId choosing the
 * behaviour: step navigation, keyboard and menu dismissal, opening a pick menu, applying a menu
 * choice, or validating and saving. Opening and applying a menu are two separate taps that talk
 * only through state on the activity. A content button first stores the option map in
 * conditionLabels, the preselected row in selectedMenuIndex and the target row in conditionIndex
 * or menuMode, then shows the menu. A later menu-item tap (buttonId 0) reads that same state back
 * to decide what to change. On the last step the next button turns the edited rule into one JSON
 * payload of fields plus insert, update and delete operations, and hands it to a background
 * thread.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.R;
import com.obroto.inoreader.rules.FilterEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConditionFilterClickHandler implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 to 5 are fixed roles, and any other value means the tapped
     * view's tag decides the action. One instance is built per button kind.
     */
    public final int buttonId;
    /**
     * Shared editor whose fields hold both the rule being edited and the menu state that separate
     * clicks pass to each other.
     */
    public final FilterEditActivity activity;

    public ConditionFilterClickHandler(FilterEditActivity activity, int buttonId) {
        this.buttonId = buttonId;
        this.activity = activity;
    }

    /**
     * Checks the fields of the current step. When they pass, it moves one step on, or on the last
     * step (2) builds and sends the save payload. A failure stays on the current step, either as
     * an inline note or as an alert dialog.
     */
    private final void validateAndAdvance(View v) {
        FilterEditActivity activity = this.activity;


        // Stays null while every check passes; any text here blocks advancing even when no dialog
        // is shown.
        String errorMessage = null;
        // Only some failures get a dialog. A blank name or blank condition text is instead shown
        // inline on the form.
        boolean alertIt = false;

        // Step 2 has no case here, so it always passes straight to the save branch below.
        switch (activity.currentStep) {
            // VALIDATE STEP 1 PART
            case 0:
                // A missing name sets nameError and redraws step 1, so the message appears beside
                // the field and no dialog opens.
                if (ArticleTextUtils.isBlank(activity.editedFilter.name)) {
                    activity.editedFilter.nameError = activity.getString(R.string.text_please_enter_filter_name);
                    activity.showStep1();
                    errorMessage = "Please enter filter name";
                } else if (ArticleTextUtils.isBlank(activity.editedFilter.filterType)) {
                    // Every filter type needs a non-blank filterType. The five types below also
                    // need a target id, picked through the trigger-target menu.
                    errorMessage = "Invalid filter type";
                    alertIt = true;
                } else if ((activity.editedFilter.filterType.equals("folder") ||
                        activity.editedFilter.filterType.equals("subscription") ||
                        activity.editedFilter.filterType.equals("active_searches") ||
                        activity.editedFilter.filterType.equals("tags") ||
                        activity.editedFilter.filterType.equals("another_rule"))
                        && ArticleTextUtils.isBlank((String) activity.editedFilter.filter.id)) {
                    errorMessage = "Invalid filter id";
                    alertIt = true;
                }
                break;


            // VALIDATE STEP 2 PART
            case 1:
                // The strict-match toggle is only read here, so its state reaches the rule once
                // step 2 is confirmed.
                activity.editedFilter.matchStrict = ((activity.matchWordsToggle.isChecked()) ? "1" : "0");

                // Conditions are checked in order and the loop stops at the first bad one; the
                // message numbers rows from 1, so index 0 is reported as condition 1.
                for (int f = 0; f < activity.editedFilter.conditions.size(); f++) {
                    FilterCondition cond = activity.editedFilter.conditions.get(f);
                    // The field must be a key of the global field-label map; a field not in that
                    // map fails at once.
                    if (InoReaderApp.appState.ruleFieldLabels.get(cond.matchField) == null) {
                        errorMessage = "Please enter valid condition match field for condition: " + (f + 1);
                        alertIt = true;
                        break;
                    }

                    // These five fields are yes/no tests that need no operator or text, so they
                    // skip every later check.
                    if (cond.matchField.equals("has_attach") || cond.matchField.equals("has_img") ||
                            cond.matchField.equals("has_video") || cond.matchField.equals("no_img") ||
                            cond.matchField.equals("no_video")) {
                        continue;
                    }

                    // Any other field needs a matchType that is a key of the operator-label map.
                    if (InoReaderApp.appState.operatorLabels.get(cond.matchType) == null) {
                        errorMessage = "Please enter valid condition match type for condition: " + (f + 1);
                        alertIt = true;
                        break;
                    }

                    // The list_rss_cat field is limited to the match and no_match operators, even
                    // though other operators exist in the map.
                    if (cond.matchField.equals("list_rss_cat") && !(cond.matchType.equals("match") || cond.matchType.equals("no_match"))) {
                        errorMessage = "Please enter valid condition match type for condition: " + (f + 1);
                        alertIt = true;
                        break;
                    }

                    // Blank text puts a note on the condition row, refreshes the adapter so the
                    // note is drawn, and scrolls the list to that row instead of showing a dialog.
                    if (ArticleTextUtils.isBlank(cond.matchText)) {
                        errorMessage = "Please enter text for condition." + (f + 1);
                        cond.notes = activity.getString(R.string.text_please_enter_text_for_condition);
                        activity.conditionsAdapter.notifyDataSetChanged();
                        activity.conditionsList.setSelection(f);
                        break;
                    }
                }
                break;
        }


        // A dialog shows only for failures flagged alertIt; inline failures have already updated
        // the form above.
        if (errorMessage != null && alertIt) {

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            alertBuilder.setTitle(activity.getString(R.string.error_message));
            alertBuilder.setMessage(errorMessage);
            alertBuilder.setPositiveButton(activity.getResources().getString(R.string.button_OK), new DialogButtonListener(6));
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }

        // Steps 0 and 1 move forward and redraw; once step 2 is reached, pressing next again saves
        // instead.
        if (errorMessage == null) {    // PROCEED
            if (activity.currentStep < 2) {
                activity.currentStep++;

                if (activity.currentStep == 0)
                    activity.showStep1();
                else if (activity.currentStep == 1)
                    activity.showStep2();
                else if (activity.currentStep == 2)
                    activity.showStep3();

            } else {
                // The payload carries the rule's own fields, then a conditions array and an
                // actions array. Each array entry holds an operation plus the item's data.
                JSONObject saveObject = new JSONObject();

                try {
                    saveObject.put("id", activity.editedFilter.id);
                    saveObject.put("name", activity.editedFilter.name);
                    saveObject.put("rule_state", activity.editedFilter.ruleState);
                    saveObject.put("filter_type", activity.editedFilter.filterType);
                    saveObject.put("filter_id", (String) activity.editedFilter.filter.id);

                    saveObject.put("match_scope", activity.editedFilter.matchScope);
                    saveObject.put("match_strict", activity.editedFilter.matchStrict);
                    saveObject.put("filter_mode", activity.editedFilter.filterMode);


                    // Deletes come first, one for each original condition whose conditionId has no
                    // match among the edited ones. For example, original ids 5 and 7 with edited
                    // ids 5 and "" give delete 7, then update 5, insert "".
                    JSONArray subObjectArray = new JSONArray();

                    // A new rule has no original, so only insert or update entries are produced.
                    if (activity.originalFilter != null) {
                        for (FilterCondition origCond : activity.originalFilter.conditions) {
                            boolean bFound = false;
                            for (FilterCondition upCond : activity.editedFilter.conditions) {
                                if (origCond.conditionId.equals(upCond.conditionId)) {
                                    bFound = true;
                                    break;
                                }
                            }
                            if (!bFound) {
                                JSONObject subObject = new JSONObject();
                                subObject.put("operation", "delete");
                                subObject.put("condition_id", origCond.conditionId);
                                subObjectArray.put(subObject);
                            }
                        }
                    }

                    // Each edited condition is sent whether or not it changed; the id alone
                    // chooses between insert and update.
                    for (FilterCondition upCond : activity.editedFilter.conditions) {
                        JSONObject subObject = new JSONObject();
                        // An id of "" or "0" marks a condition that the server has not yet stored.
                        subObject.put("operation", (upCond.conditionId.equals("") || upCond.conditionId.equals("0")) ? "insert" : "update");
                        subObject.put("condition_id", upCond.conditionId);
                        subObject.put("match_field", upCond.matchField);
                        subObject.put("match_type", upCond.matchType);
                        subObject.put("match_text", upCond.matchText);
                        subObjectArray.put(subObject);
                    }

                    saveObject.put("conditions", subObjectArray);

                    // Actions follow the same delete-then-upsert pattern, using the action's state
                    // field as its id.
                    subObjectArray = new JSONArray();

                    if (activity.originalFilter != null) {
                        for (PendingAction origAction : activity.originalFilter.actions) {
                            boolean bFound = false;
                            for (PendingAction upAction : activity.editedFilter.actions) {
                                if (origAction.state.equals(upAction.state)) {
                                    bFound = true;
                                    break;
                                }
                            }
                            if (!bFound) {
                                JSONObject subObject = new JSONObject();
                                subObject.put("operation", "delete");
                                subObject.put("action_id", origAction.state);
                                subObjectArray.put(subObject);
                            }
                        }
                    }

                    for (PendingAction upAction : activity.editedFilter.actions) {
                        JSONObject subObject = new JSONObject();
                        subObject.put("operation", (upAction.state.equals("") || upAction.state.equals("0")) ? "insert" : "update");
                        subObject.put("action_id", upAction.state);
                        subObject.put("type", upAction.action);
                        // A tag action with no chosen stream id gets one built from the account's
                        // user id and the item id. User 42 and item News give user/42/label/News.
                        if (upAction.action.equals("assign_tag") && ArticleTextUtils.isBlank(upAction.streamId)) {
                            String streamId = "user/" + InoReaderApp.appState.account.userId + "/label/" + upAction.itemId;
                            subObject.put("params", streamId);
                        } else
                            subObject.put("params", upAction.streamId);
                        subObjectArray.put(subObject);
                    }

                    saveObject.put("actions", subObjectArray);
                } catch (JSONException e) {
                }


                // The payload is logged in full before sending.
                Logger2.log("INOREADER", "JSON FOR TRANSLATION: " + saveObject.toString());

                // One-element holder passed to the background task together with the activity and
                // the payload; a progress indicator is shown before the thread starts.
                final JSONObject[] resultObject = new JSONObject[1];
                AppUtils2.showProgress(activity.activity);
                (new Thread(new BackgroundTask4(activity, resultObject, saveObject, 4))).start();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Local copy of the field, used by every branch below.
        FilterEditActivity activity = this.activity;

        // The first six values are fixed buttons. The default branch covers content buttons whose
        // view tag holds one of the ActionTags values.
        switch (buttonId) {

            // Menu-item tap: the view tag is the item's position in conditionLabels, and what the
            // choice changes depends on which map the menu was opened with.
            case 0:

                // Holds the disabled states set up when the menu was opened; a key mapped to
                // DISABLED makes its item ignore taps.
                LinkedHashMap<String, String> conditionStates = activity.conditionStates;
                int conditionIndex = -1;


                Logger2.log("EDIT_FILTER", "menuButtonTap: " + v.toString());

                // Menu rows carry their position as an int tag; keyList below turns that position
                // back into a key.
                if (v.getTag() != null)
                    conditionIndex = (int) v.getTag();


                // Both lists follow the map's insertion order, so the position from the tag lines
                // up with the order the menu shows its items.
                ArrayList<String> keyList = new ArrayList<>(activity.conditionLabels.keySet());
                ArrayList<String> editList = new ArrayList<>(activity.conditionLabels.values());

                // A tap on a disabled item returns before the check marks or any selection
                // changes.
                if (conditionStates.get(keyList.get(conditionIndex)) != null && conditionStates.get(keyList.get(conditionIndex)).equals("DISABLED"))
                    return;


                // Moves the check mark, a child view tagged 1234L, onto the tapped row and hides
                // it on every other row.
                for (int f = 0; f < activity.menuContainer.getChildCount(); f++) {
                    View childView = activity.menuContainer.getChildAt(f);
                    if (childView instanceof LinearLayout) {
                        View checkView = AppUtils2.findViewByTag((ViewGroup) childView, 1234L);
                        if (checkView != null)
                            checkView.setVisibility((childView == v) ? View.VISIBLE : View.INVISIBLE);
                    }
                }

                // A tap on a new item applies the choice and closes the menu with true; tapping
                // the item already selected only closes it with false.
                if (activity.selectedMenuIndex != conditionIndex) {

                    activity.selectedMenuIndex = conditionIndex;


                    // The branches compare map identity (==), not contents, so the menus must keep
                    // using these exact map instances for a choice to be applied.
                    if (activity.conditionLabels == InoReaderApp.appState.notificationLabels) {
                        activity.editedFilter.filterType = keyList.get(conditionIndex);
                        // A change of filter type clears the old target, because an id from one
                        // type would be wrong for another.
                        activity.editedFilter.filter = new FilterRule.Target();

                        // Going back to the type the rule was loaded with restores a copy of its
                        // original target.
                        if (activity.originalFilter != null && activity.originalFilter.filterType.equals(activity.editedFilter.filterType)) {
                            activity.editedFilter.filter = new FilterRule.Target(activity.originalFilter.filter);
                        } else {
                            // For any other type, the first matching entry becomes the default
                            // target so step 1 can pass. If there are none, the id stays unset and
                            // validation reports an invalid id.
                            if (activity.editedFilter.filterType.equals("folder")) {

                                for (ArticleState arts : InoReaderApp.appState.subscriptionList) {
                                    if (arts.thumbnail.equals("folder")) {
                                        activity.editedFilter.filter.id = arts.label;
                                        activity.editedFilter.filter.title = arts.link;
                                        break;
                                    }
                                }


                            } else if (activity.editedFilter.filterType.equals("subscription")) {

                                for (ArticleState arts : InoReaderApp.appState.subscriptionList) {
                                    if (arts.label.startsWith("feed/")) {
                                        activity.editedFilter.filter.id = arts.label;
                                        activity.editedFilter.filter.title = arts.link;
                                        break;
                                    }
                                }
                            } else if (activity.editedFilter.filterType.equals("active_searches")) {

                                for (ArticleState arts : InoReaderApp.appState.subscriptionList) {
                                    if (arts.thumbnail.equals("active_search")) {
                                        activity.editedFilter.filter.id = arts.label;
                                        activity.editedFilter.filter.title = arts.link;
                                        break;
                                    }
                                }
                            } else if (activity.editedFilter.filterType.equals("tags")) {

                                for (ArticleState arts : InoReaderApp.appState.subscriptionList) {
                                    if (arts.thumbnail.equals("tag")) {
                                        activity.editedFilter.filter.id = arts.label;
                                        activity.editedFilter.filter.title = arts.link;
                                        break;
                                    }
                                }
                            } else if (activity.editedFilter.filterType.equals("another_rule")) {

                                // The loop takes only the first rule in feedTags and then breaks.
                                for (FilterRule rule : InoReaderApp.appState.feedTags) {
                                    activity.editedFilter.filter.id = rule.id;
                                    activity.editedFilter.filter.title = rule.name;
                                    break;
                                }
                            }
                        }

                    } else if (activity.conditionLabels == activity.fieldMenuItems) {
                        // fieldMenuItems is the target list built for the current filter type, so
                        // the key is the id and the value is the display name.
                        activity.editedFilter.filter.id = keyList.get(activity.selectedMenuIndex);
                        activity.editedFilter.filter.title = activity.conditionLabels.get(keyList.get(activity.selectedMenuIndex));
                    } else if (activity.conditionLabels == InoReaderApp.appState.ruleFieldLabels) {
                        // conditionIndex is the condition row that opened the menu, set when the
                        // field or type button was tapped.
                        activity.editedFilter.conditions.get(activity.conditionIndex).matchField = keyList.get(activity.selectedMenuIndex);
                    } else if (activity.conditionLabels == InoReaderApp.appState.operatorLabels) {
                        // conditionIndex was stored when the match-type button of that condition
                        // row was tapped.
                        activity.editedFilter.conditions.get(activity.conditionIndex).matchType = keyList.get(activity.selectedMenuIndex);
                    } else if (activity.conditionLabels == InoReaderApp.appState.actionLabels) {
                        // menuMode holds the index of the action row whose type button opened this
                        // menu.
                        PendingAction action = activity.editedFilter.actions.get(activity.menuMode);
                        action.action = keyList.get(activity.selectedMenuIndex);
                        action.streamId = "";
                        action.itemId = "";

                        // Changing the action type clears its stream and item ids. Broadcast then
                        // starts with the default key 1|0 plus an empty item part.
                        if (action.action.equals("assign_tag")) {
                        } else if (action.action.equals("broadcast")) {
                            action.streamId = "1|0|";
                        }
                    } else if (activity.conditionLabels == activity.operatorMenuItems) {
                        // Second-level choice for the action in row menuMode; the key's meaning
                        // depends on the action type.
                        PendingAction action = activity.editedFilter.actions.get(activity.menuMode);
                        String value = keyList.get(activity.selectedMenuIndex);

                        // The add_tag item leaves the stream id blank, so at save time the tag id
                        // is built from the item id.
                        if (action.action.equals("assign_tag")) {
                            if (value.equals("add_tag")) {
                                action.streamId = "";
                            } else
                                action.streamId = value;

                        } else if (action.action.equals("broadcast")) {
                            // Broadcast keeps the item part after the chosen key. Key 2|17 with
                            // item note gives 2|17|note, which the action-button branch splits
                            // apart again.
                            action.streamId = value + "|" + action.itemId;
                        }
                    }

                    // The flag passed to hideMenu tells it whether a choice changed.
                    activity.hideMenu(true);
                } else {
                    // The selection is unchanged, so the menu closes without applying anything.
                    activity.hideMenu(false);
                }


                break;

            // Both buttons 1 and 2 only hide the soft keyboard.
            case 1:
                activity.hideKeyboard();
                break;

            case 2:
                activity.hideKeyboard();
                break;

            // Closes the menu without applying any choice.
            case 3:
                activity.hideMenu(false);
                break;

            // Back button: it stops at step 0 and redraws whichever step is current, so at step 0
            // it simply redraws step 1.
            case 4:
                if (activity.currentStep > 0)
                    activity.currentStep--;

                if (activity.currentStep == 0)
                    activity.showStep1();
                else if (activity.currentStep == 1)
                    activity.showStep2();
                else if (activity.currentStep == 2)
                    activity.showStep3();

                break;


            // The next button checks the current step, then advances or saves.
            case 5:
                validateAndAdvance(v);
                break;

            // Content button: the view's tag picks which control was tapped. Row controls find
            // their row index in the parent view's tag.
            default:
                Logger2.log("EDIT_FILTER", "contentButtonTap: " + v.toString());

                LinkedHashMap<String, String> mutableValuesB = activity.operatorMenuItems;
                LinkedHashMap<String, String> pendingValues = activity.fieldMenuItems;


                LinkedHashMap<String, String> disabledStates = activity.conditionStates;

                int actionIndex = -1;

                // The keyboard is hidden before the dirty check, so it closes even when the tap is
                // then ignored.
                activity.hideKeyboard();


                // While the activity is marked dirty, content buttons do nothing after hiding the
                // keyboard.
                if (activity.dirty)
                    return;

                if (v.getTag() != null)
                    actionIndex = (int) v.getTag();

                // Disabled states are cleared on every content tap, so marks from one menu never
                // carry over to the next.
                disabledStates.clear();


                // Filter-type menu: it preselects the current type and disables any type that has
                // nothing to target.
                if (actionIndex == ActionTags.TRIGGER) { // FILTER TYPE MENU
                    activity.conditionLabels = InoReaderApp.appState.notificationLabels;
                    ArrayList<String> sourceList = new ArrayList<>(activity.conditionLabels.keySet());

                    activity.selectedMenuIndex = -1;

                    for (int f = 0; f < activity.conditionLabels.size(); f++) {
                        if (sourceList.get(f).equals(activity.editedFilter.filterType)) {
                            activity.selectedMenuIndex = f;
                            break;
                        }
                    }


                    // The another_rule type depends on feedTags, not on the subscription list.
                    boolean hasTags = (InoReaderApp.appState.feedTags.size() > 0) ? true : false;
                    boolean hasFolders = false;
                    boolean hasTag = false;
                    boolean hasActiveSearch = false;
                    boolean hasSubs = false;


                    // Each entry counts for one category at most. A label starting with feed/
                    // counts as a subscription before its thumbnail is checked.
                    for (ArticleState arts : InoReaderApp.appState.subscriptionList) {
                        if (arts.label.startsWith("feed/"))
                            hasSubs = true;
                        else if (arts.thumbnail.equals("folder"))
                            hasFolders = true;
                        else if (arts.thumbnail.equals("tag"))
                            hasTag = true;
                        else if (arts.thumbnail.equals("active_search"))
                            hasActiveSearch = true;
                    }


                    // A null value means enabled; the menu-item branch treats only DISABLED as
                    // blocked.
                    disabledStates.put("subscription", (hasSubs) ? null : "DISABLED");
                    disabledStates.put("folder", (hasFolders) ? null : "DISABLED");
                    disabledStates.put("tags", (hasTag) ? null : "DISABLED");
                    disabledStates.put("active_searches", (hasActiveSearch) ? null : "DISABLED");
                    disabledStates.put("another_rule", (hasTags) ? null : "DISABLED");

                    activity.showMenu();
                } else if (actionIndex == ActionTags.TRIGGER_TARGET) {
                    // Target menu: fieldMenuItems is rebuilt for the current type. Keys are ids
                    // and values are display names, and the current target is preselected.
                    pendingValues.clear();
                    activity.selectedMenuIndex = -1;

                    // ind counts only the entries added, so it matches the item's position in the
                    // menu. It stays -1 when the current id is not listed.
                    if (activity.editedFilter.filterType.equals("folder")) {
                        int ind = 0;
                        for (ArticleState art : InoReaderApp.appState.subscriptionList) {
                            if (art.thumbnail.equals("folder")) {
                                pendingValues.put(art.label, art.link);
                                if (activity.editedFilter.filter.id.equals(art.label))
                                    activity.selectedMenuIndex = ind;

                                ind++;
                            }
                        }
                    } else if (activity.editedFilter.filterType.equals("subscription")) {
                        int ind = 0;
                        for (ArticleState art : InoReaderApp.appState.subscriptionList) {
                            if (art.label.startsWith("feed/")) {
                                pendingValues.put(art.label, art.link);
                                if (activity.editedFilter.filter.id.equals(art.label))
                                    activity.selectedMenuIndex = ind;

                                ind++;
                            }
                        }
                    } else if (activity.editedFilter.filterType.equals("active_searches")) {
                        int ind = 0;
                        for (ArticleState art : InoReaderApp.appState.subscriptionList) {
                            if (art.thumbnail.equals("active_search")) {
                                pendingValues.put(art.label, art.link);
                                if (activity.editedFilter.filter.id.equals(art.label))
                                    activity.selectedMenuIndex = ind;

                                ind++;
                            }
                        }
                    } else if (activity.editedFilter.filterType.equals("tags")) {
                        int ind = 0;
                        for (ArticleState art : InoReaderApp.appState.subscriptionList) {
                            if (art.thumbnail.equals("tag")) {
                                pendingValues.put(art.label, art.link);
                                if (activity.editedFilter.filter.id.equals(art.label))
                                    activity.selectedMenuIndex = ind;

                                ind++;
                            }
                        }
                    } else if (activity.editedFilter.filterType.equals("another_rule")) {
                        int ind = 0;
                        for (FilterRule rule : InoReaderApp.appState.feedTags) {
                            pendingValues.put(rule.id, rule.name);
                            if (activity.editedFilter.filter.id.equals(rule.id))
                                activity.selectedMenuIndex = ind;

                            ind++;
                        }
                    }

                    // Storing this map makes the menu-item branch treat the next choice as a
                    // target pick.
                    activity.conditionLabels = pendingValues;

                    activity.showMenu();

                } else if (actionIndex == ActionTags.MATCH_ALL) {
                    // Sets the scope, then fills the all button with the theme link colour and
                    // clears the any button's background. The any branch does the reverse.
                    activity.editedFilter.matchScope = "all";

                    // The helper is given the link colour, the drawable and 20, and its return
                    // value is used as the corner radius.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], drawable, 20));
                    activity.matchAllButton.setBackground(drawable);
                    activity.matchAllButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);

                    activity.matchAnyButton.setBackground(null);
                    activity.matchAnyButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                } else if (actionIndex == ActionTags.MATCH_ANY) {
                    activity.editedFilter.matchScope = "any";

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], drawable, 20));
                    activity.matchAnyButton.setBackground(drawable);
                    activity.matchAnyButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);

                    activity.matchAllButton.setBackground(null);
                    activity.matchAllButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                } else if (actionIndex == ActionTags.MATCH_FIELD) {
                    // The parent row's tag is the condition index. It is stored in conditionIndex
                    // so the later menu-item tap updates the same condition.
                    FilterCondition targetCondition = activity.editedFilter.conditions.get((int) (((View) v.getParent()).getTag()));
                    activity.conditionIndex = (int) (((View) v.getParent()).getTag());

                    activity.conditionLabels = InoReaderApp.appState.ruleFieldLabels;

                    // The mentions field is greyed out in the field menu, so tapping it does
                    // nothing.
                    disabledStates.put("mentions", "DISABLED");

                    ArrayList<String> sourceList = new ArrayList<String>(activity.conditionLabels.keySet());

                    activity.selectedMenuIndex = -1;

                    for (int f = 0; f < activity.conditionLabels.size(); f++) {
                        if (sourceList.get(f).equals(targetCondition.matchField)) {
                            activity.selectedMenuIndex = f;
                            break;
                        }
                    }

                    activity.showMenu();
                } else if (actionIndex == ActionTags.MATCH_TYPE) {
                    FilterCondition targetCondition = activity.editedFilter.conditions.get((int) (((View) v.getParent()).getTag()));
                    activity.conditionIndex = (int) (((View) v.getParent()).getTag());

                    activity.conditionLabels = InoReaderApp.appState.operatorLabels;

                    ArrayList<String> sourceList = new ArrayList<String>(activity.conditionLabels.keySet());

                    activity.selectedMenuIndex = -1;

                    for (int f = 0; f < activity.conditionLabels.size(); f++) {
                        if (sourceList.get(f).equals(targetCondition.matchType)) {
                            activity.selectedMenuIndex = f;
                            break;
                        }
                    }

                    activity.showMenu();
                } else if (actionIndex == ActionTags.ACTION_TYPE) {     // ACTION LABELS
                    PendingAction targetAction = activity.editedFilter.actions.get((int) ((View) v.getParent()).getTag());
                    activity.menuMode = (int) ((View) v.getParent()).getTag();

                    activity.conditionLabels = InoReaderApp.appState.actionLabels;

                    ArrayList<String> sourceList = new ArrayList<String>(activity.conditionLabels.keySet());

                    activity.selectedMenuIndex = -1;

                    for (int f = 0; f < activity.conditionLabels.size(); f++) {
                        if (sourceList.get(f).equals(targetAction.action)) {
                            activity.selectedMenuIndex = f;
                            break;
                        }
                    }

                    activity.showMenu();
                } else if (actionIndex == ActionTags.ACTION_BUTTON) {   // ACTION ASSIGN/TAG and BROADCAST
                    PendingAction targetAction = activity.editedFilter.actions.get((int) ((View) v.getParent()).getTag());
                    activity.menuMode = (int) ((View) v.getParent()).getTag();

                    // Second-level menu for a tag or broadcast action, built into
                    // operatorMenuItems. Other action types get an empty menu.
                    mutableValuesB.clear();
                    activity.selectedMenuIndex = -1;

                    // add_tag is always first and preselected, so tags start at position 1 and ind
                    // starts at 1 to match.
                    if (targetAction.action.equals("assign_tag")) {
                        activity.selectedMenuIndex = 0;
                        mutableValuesB.put("add_tag", activity.getString(R.string.text_add_new_tag));
                        int ind = 1;
                        for (ArticleState art : InoReaderApp.appState.subscriptionList) {
                            if (art.thumbnail.equals("tag")) {
                                mutableValuesB.put(art.label, art.link);
                                if (targetAction.streamId.equals(art.label))
                                    activity.selectedMenuIndex = ind;

                                ind++;
                            }
                        }
                    } else if (targetAction.action.equals("broadcast")) {
                        // The stream id is split on bars with any spaces around them. For example
                        // 2|17|note gives three parts, and the third becomes the item id.
                        List<String> parts = Arrays.asList(targetAction.streamId.split("\\s*\\|\\s*"));
                        int ind = 0;


                        // Ids with fewer parts, such as the default 1|0 followed by an empty item
                        // part, leave itemId unchanged.
                        if (parts.size() == 3)
                            targetAction.itemId = parts.get(2);


                        // The two fixed keys are preselected by prefix; teams can override this in
                        // the loop below.
                        if (targetAction.streamId.startsWith("0|0"))
                            activity.selectedMenuIndex = 0;
                        else if (targetAction.streamId.startsWith("1|0"))
                            activity.selectedMenuIndex = 1;

                        // Two fixed entries take positions 0 and 1, so teams start at position 2
                        // and ind counts along with them.
                        mutableValuesB.put("0|0", activity.getString(R.string.social_public_label));
                        ind++;
                        mutableValuesB.put("1|0", activity.getString(R.string.social_private_label));
                        ind++;

                        // Each team key is 2| followed by the team id, and a matching prefix in
                        // the stream id preselects that team.
                        for (InoTeam info : InoReaderApp.appState.account.teams) {
                            mutableValuesB.put("2|" + info.id, info.name);

                            if (targetAction.streamId.startsWith("2|" + info.id))
                                activity.selectedMenuIndex = ind;

                            ind++;
                        }
                    }

                    activity.conditionLabels = mutableValuesB;

                    activity.showMenu();
                } else if (actionIndex == ActionTags.CONNECT_BUTTON) {     // ACTION CONNECTION SETTINGS
                    Logger2.log("EDIT_FILTER", "BUTTON CONNECT TAP");

                    // menuMode is recorded even though the connect flow below uses only the action
                    // type.
                    PendingAction targetAction = activity.editedFilter.actions.get((int) ((View) v.getParent()).getTag());
                    activity.menuMode = (int) ((View) v.getParent()).getTag();

                    // Each supported action type opens its own connection dialog; any other type
                    // does nothing.
                    if (targetAction.action.equals("to_pocket")) {
                        InoReaderApp.appState.showPocketDialog(activity.activity);
                    } else if (targetAction.action.equals("to_instapaper")) {
                        InoReaderApp.appState.sendToInstapaper(activity.activity);
                    } else if (targetAction.action.equals("to_evernote")) {
                        InoReaderApp.appState.showEvernoteDialog(activity.activity);
                    } else if (targetAction.action.equals("to_onenote")) {
                        InoReaderApp.appState.showOnenoteDialog(activity.activity);
                    } else if (targetAction.action.equals("to_dropbox")) {
                        InoReaderApp.appState.showDropboxDialog(activity.activity);
                    } else if (targetAction.action.equals("to_googledrive")) {
                        InoReaderApp.appState.showGdriveDialog(activity.activity);
                    }
                } else if (actionIndex == ActionTags.ADD_CONDITION) {  // ADD CONDITION BUTTON
                    // New conditions start with default field and operator keys and empty text, so
                    // validation asks for text before moving on.
                    FilterCondition newCond = new FilterCondition();
                    newCond.matchField = "title_or_content";
                    newCond.matchType = "match";
                    activity.editedFilter.conditions.add(newCond);

                    // The first condition redraws the whole of step 2. Later ones refresh the
                    // adapter and post a runnable to the list, so it runs after the list has
                    // handled the change.
                    if (activity.editedFilter.conditions.size() < 2)
                        activity.showStep2();
                    else {
                        activity.conditionsAdapter.notifyDataSetChanged();
                        activity.conditionsList.post(new RuleEditListRunnable(this, 2));
                    }
                }


        }
    }
}
