/*
 * Binds a rule's pending actions to list rows and adds one trailing row that holds an add-action
 * button. getView inflates a fresh layout for each row and uses action.action to decide which of
 * the selector button and the text field appear and what they show. Every colour comes from a
 * ThemeColors array indexed by the current theme. Row controls pass clicks to the activity's
 * shared stepClickHandler and are told apart by ActionTags tags. A non-blank action.tag is shown
 * as an error popup through showError, which keeps one popup per action object in a map and
 * dismisses the popup it replaces.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.swipelist.SwipeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class RuleActionAdapter extends BaseAdapter {
    /**
     * getCount and getView read inflater, activity and actions without null checks, and nothing in
     * this class assigns them, so they need to be set before the list asks for rows.
     */
    public LayoutInflater inflater;
    public RuleEditActivity activity;
    /**
     * A raw Vector whose elements getView casts to PendingAction; a row's position is its index
     * here.
     */
    public Vector actions;
    /**
     * Keys are compared by identity, so each PendingAction object gets its own entry even when two
     * actions hold equal values; showError replaces an action's entry on every call.
     */
    private final Map<PendingAction, PopupTouchState> shownErrors = new IdentityHashMap<>();

    @Override
    public final int getCount() {
        // The extra row after the actions is the add button: 3 actions give 4 rows, with position
        // 3 as the button, and an empty Vector still shows the button.
        return this.actions.size() + 1;
    }

    @Override
    public final Object getItem(int p1) {
        // Returns the boxed position rather than the PendingAction; getItemId also returns the
        // position.
        return Integer.valueOf(p1);
    }

    @Override
    public final long getItemId(int p1) {
        return p1;
    }

    /**
     * Inflates a new view on every call and ignores convertView, so no state from an earlier row
     * carries over.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Vector actions = this.actions;
        LayoutInflater inflater = this.inflater;
        RuleEditActivity activity = this.activity;
        try {
            // Positions below the action count bind an action row; every other position falls
            // through to the add button.
            if (position < actions.size()) {
                PendingAction action = (PendingAction) actions.get(position);
                View view = inflater.inflate(R.layout.item_list_action, null);
                // The content area carries its row position as its tag.
                view.findViewById(R.id.action_content).setTag(Integer.valueOf(position));
                View content = view.findViewById(R.id.action_content);
                Integer[] surfaceColors = ThemeColors.surfaceColors;
                content.setBackgroundColor(surfaceColors[ThemeColors.currentTheme]);
                View actionType = view.findViewById(R.id.ll_action_type);
                Integer[] buttonColors = ThemeColors.linkColors;
                ThemeColors.setPressedBackground(actionType, buttonColors[ThemeColors.currentTheme], surfaceColors[ThemeColors.currentTheme]);
                // The type row, selector button, connect button and add button all share
                // activity.stepClickHandler and differ only by their ActionTags tag.
                view.findViewById(R.id.ll_action_type).setTag(Integer.valueOf(ActionTags.ACTION_TYPE));
                view.findViewById(R.id.ll_action_type).setOnClickListener(activity.stepClickHandler);
                TextView actionTypeText = (TextView) view.findViewById(R.id.tv_action_type);
                Integer[] textColors = ThemeColors.surfaceTextColors;
                actionTypeText.setTextColor(textColors[ThemeColors.currentTheme].intValue());
                ((TextView) view.findViewById(R.id.tv_action_type)).setText((CharSequence) InoReaderApp.appState.actionLabels.get(action.action));
                ((ImageView) view.findViewById(R.id.icon_action_type)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                view.findViewById(R.id.ll_line_action_type).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                // Every optional section starts hidden; each branch below shows only the parts it
                // needs.
                view.findViewById(R.id.ll_line_action_type).setVisibility(View.GONE);
                view.findViewById(R.id.ll_action_button).setVisibility(View.GONE);
                view.findViewById(R.id.ll_line_action_button).setVisibility(View.GONE);
                view.findViewById(R.id.ll_action_text).setVisibility(View.GONE);
                view.findViewById(R.id.ll_line_action_button).setVisibility(View.GONE);
                // Actions with both a selector button and a text field
                boolean withButtonAndText = action.action.equals("assign_tag") && ArticleTextUtils.isBlank(action.streamId)
                        || action.action.equals("broadcast");
                // Stays empty unless a tag path is split below.
                String tagName = "";
                // The branches are tried in order. A blank-stream assign_tag lands here and a
                // non-blank one in the next branch, and the external and unavailable checks see
                // only the remaining kinds. An action that matches none of them keeps only the
                // type selector.
                if (withButtonAndText) {
                    view.findViewById(R.id.ll_line_action_type).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_action_button).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_line_action_button).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_action_text).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_line_action_button).setVisibility(View.VISIBLE);
                    // The label defaults to the raw streamId and is overwritten below according to
                    // the action kind.
                    String buttonText = action.streamId;
                    String text;
                    String hint;
                    if (action.action.equals("assign_tag")) {
                        if (action.streamId.contains("/")) {
                            String streamId = action.streamId;
                            tagName = streamId.substring(streamId.lastIndexOf('/') + 1);
                        }
                        // Inside this branch an assign_tag stream id is blank, so the button shows
                        // the add-tag prompt and the field holds the new tag name from itemId.
                        buttonText = ArticleTextUtils.isBlank(action.streamId) ? activity.getString(R.string.text_add_tag) : tagName;
                        text = action.itemId;
                        hint = activity.getString(R.string.text_new_tag_name);
                    } else if (action.action.equals("broadcast")) {
                        // Splits on pipes and drops the surrounding whitespace, e.g. "2 | 17 |
                        // hello" gives ["2", "17", "hello"].
                        List info = Arrays.asList(action.streamId.split("\\s*\\|\\s*"));
                        if (info.size() >= 3) {
                            // A first part of "0" selects the public label and "1" the private
                            // label; any other value searches the teams for one whose id equals
                            // the second part, e.g. "17" above.
                            if (((String) info.get(0)).equals("0")) {
                                buttonText = activity.getString(R.string.social_public_label);
                            } else if (!((String) info.get(0)).equals("1")) {
                                ArrayList labels = InoReaderApp.appState.account.teams;
                                int size = labels.size();
                                for (int i = 0; i < size; i++) {
                                    InoTeam label = (InoTeam) labels.get(i);
                                    // The loop stops at the first team whose id matches; when no
                                    // team matches, the button keeps the raw streamId.
                                    if (label.id.equals(info.get(1))) {
                                        buttonText = label.name;
                                        break;
                                    }
                                }
                            } else {
                                buttonText = activity.getString(R.string.social_private_label);
                            }
                            // The note is the third part, and binding also copies it back into
                            // action.itemId, so displaying the row changes the action object.
                            text = (String) info.get(2);
                            action.itemId = text;
                            hint = activity.getString(R.string.text_broadcast_note_optional);
                        } else {
                            text = "";
                            hint = "";
                        }
                    } else {
                        text = "";
                        hint = "";
                    }
                    ThemeColors.setPressedBackground(view.findViewById(R.id.ll_action_button), ThemeColors.linkColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    view.findViewById(R.id.ll_action_button).setTag(Integer.valueOf(ActionTags.ACTION_BUTTON));
                    view.findViewById(R.id.ll_action_button).setOnClickListener(activity.stepClickHandler);
                    TextView actionButtonText = (TextView) view.findViewById(R.id.tv_action_button);
                    Integer[] buttonTextColors = ThemeColors.surfaceTextColors;
                    actionButtonText.setTextColor(buttonTextColors[ThemeColors.currentTheme].intValue());
                    ((TextView) view.findViewById(R.id.tv_action_button)).setText(buttonText);
                    ((ImageView) view.findViewById(R.id.icon_action_button)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                    view.findViewById(R.id.ll_line_action_button).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                    // The input gets a rounded 3 dp box filled with the theme's input colour;
                    // boxBg is kept because the error popup's dismiss listener receives it.
                    EditText etText = (EditText) view.findViewById(R.id.et_action_text);
                    GradientDrawable boxBg = new GradientDrawable();
                    Integer[] inputColors = ThemeColors.inputColors;
                    boxBg.setColor(inputColors[ThemeColors.currentTheme].intValue());
                    boxBg.setCornerRadius(AppUtils2.dpToPx(3.0F));
                    etText.setBackground(boxBg);
                    etText.setTextColor(buttonTextColors[ThemeColors.currentTheme].intValue());
                    etText.setText(text);
                    etText.setHint(hint);
                    // The field carries two tags: the plain tag marks it as the action text field,
                    // and the btn_tag key records the row position.
                    etText.setTag(Integer.valueOf(ActionTags.ACTION_TEXT));
                    etText.setTag(R.id.btn_tag, Integer.valueOf(position));
                    // Both listeners are built with 0 here and with 1 in the external-action
                    // branch.
                    etText.setOnEditorActionListener(new EditorActionHandler2(this, 0));
                    etText.setOnFocusChangeListener(new ActionFocusListener(this, 0));
                    // A non-blank action.tag holds the error message to show; the field switches
                    // to a 4 dp box with a 1 dp stroke in the theme's error red.
                    if (!ArticleTextUtils.isBlank(action.tag)) {
                        // Highlight the field and show the error in a popup
                        GradientDrawable errorBg = new GradientDrawable();
                        errorBg.setColor(inputColors[ThemeColors.currentTheme].intValue());
                        errorBg.setCornerRadius(AppUtils2.dpToPx(4.0F));
                        int strokeWidth = AppUtils2.dpToPx(1.0F);
                        Integer[] errorColors = ThemeColors.errorRedColors;
                        errorBg.setStroke(strokeWidth, errorColors[ThemeColors.currentTheme].intValue());
                        etText.setBackground(errorBg);
                        PopupBuilder popup = new PopupBuilder(activity);
                        popup.anchorView = etText;
                        popup.text = action.tag;
                        // The popup is placed above the field.
                        popup.gravity = Gravity.TOP;
                        popup.arrowColor = errorColors[ThemeColors.currentTheme];
                        popup.textColor = errorColors[ThemeColors.currentTheme];
                        popup.backgroundColor = ThemeColors.secondaryColors[ThemeColors.currentTheme];
                        // Padding is dp scaled by display density, so density 2.0 gives 32 px on
                        // the sides and 12 px at the top and bottom.
                        popup.paddingLeft = activity.getResources().getDisplayMetrics().density * 16.0F;
                        popup.paddingRight = activity.getResources().getDisplayMetrics().density * 16.0F;
                        popup.paddingTop = activity.getResources().getDisplayMetrics().density * 6.0F;
                        popup.paddingBottom = activity.getResources().getDisplayMetrics().density * 6.0F;
                        popup.arrowWidth = AppUtils2.dpToPx(12.0F);
                        popup.arrowHeight = AppUtils2.dpToPx(6.0F);
                        // The dismiss listener receives the plain boxBg, not the error background,
                        // together with the action.
                        popup.dismissListener = new StrokedBackgroundBinder(action, boxBg);
                        popup.clickListener = new MultiRoleHolder(4, this);
                        // showError dismisses any popup already open for this action before it
                        // shows this one.
                        showError(action, popup);
                    }
                } else if (action.action.equals("assign_tag") && !ArticleTextUtils.isBlank(action.streamId)
                        || action.action.equals("translate_article")
                        || action.action.equals("create_summary")) {
                    // Shows the selector button without a text field; the button label is derived
                    // from streamId according to the action kind.
                    view.findViewById(R.id.ll_line_action_type).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_action_button).setVisibility(View.VISIBLE);
                    String buttonText = action.streamId;
                    if (action.action.equals("assign_tag")) {
                        if (action.streamId.contains("/")) {
                            String streamId = action.streamId;
                            // For example, "a/b/News" shows "News"; an id without a slash is shown
                            // whole.
                            buttonText = streamId.substring(streamId.lastIndexOf('/') + 1);
                        }
                    } else if (action.action.equals("translate_article")) {
                        // Looks up a display name for the stored language code; when no name
                        // exists, the raw streamId stays.
                        String language = InoReaderApp.appState.languageNames.get(action.streamId);
                        if (language != null) {
                            buttonText = language;
                        }
                    } else if (action.action.equals("create_summary") && InoReaderApp.appState.account.intelligencePrompts != null) {
                        int i = 0;
                        try {
                            for (; i < InoReaderApp.appState.account.intelligencePrompts.length(); i++) {
                                JSONObject prompt = InoReaderApp.appState.account.intelligencePrompts.getJSONObject(i);
                                // Prompt ids are ints compared as strings, so id 42 matches
                                // streamId "42"; the first match supplies the name.
                                String promptId = String.valueOf(prompt.getInt("id"));
                                if (action.streamId.equals(promptId)) {
                                    buttonText = prompt.getString("name");
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            // fall back to the stored id
                        }
                    }
                    // Uses the same pressed background, tag and click handler as the selector
                    // button in the first branch.
                    ThemeColors.setPressedBackground(view.findViewById(R.id.ll_action_button), ThemeColors.linkColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    view.findViewById(R.id.ll_action_button).setTag(Integer.valueOf(ActionTags.ACTION_BUTTON));
                    view.findViewById(R.id.ll_action_button).setOnClickListener(activity.stepClickHandler);
                    ((TextView) view.findViewById(R.id.tv_action_button)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                    ((TextView) view.findViewById(R.id.tv_action_button)).setText(buttonText);
                    ((ImageView) view.findViewById(R.id.icon_action_button)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                    view.findViewById(R.id.ll_line_action_button).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                } else if (RuleEditActivity.isExternalAction(action)) {
                    // Shows the text field and both divider lines but no selector button.
                    view.findViewById(R.id.ll_line_action_type).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_action_text).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ll_line_action_button).setVisibility(View.VISIBLE);
                    String hint;
                    String text;
                    if (action.action.equals("to_email")) {
                        // Only the address before the first pipe is edited. Without a pipe the
                        // whole stored value is shown.
                        int separator = action.streamId.indexOf("|");
                        // For example, "name|rest" shows "name".
                        text = separator >= 0 ? action.streamId.substring(0, separator) : action.streamId;
                        hint = activity.getString(R.string.text_enter_recipient_address);
                    } else if (action.action.equals("push_mobile")) {
                        // push_mobile, trigger_webhook and add_note edit the whole streamId and
                        // differ only in their hint; any other external kind shows an empty field.
                        text = action.streamId;
                        hint = activity.getString(R.string.text_prefix_optional);
                    } else if (action.action.equals("trigger_webhook")) {
                        text = action.streamId;
                        hint = activity.getString(R.string.text_webhook_URL);
                    } else if (action.action.equals("add_note")) {
                        text = action.streamId;
                        hint = activity.getString(R.string.text_note);
                    } else {
                        text = "";
                        hint = "";
                    }
                    EditText etText = (EditText) view.findViewById(R.id.et_action_text);
                    GradientDrawable boxBg = new GradientDrawable();
                    Integer[] inputColors = ThemeColors.inputColors;
                    boxBg.setColor(inputColors[ThemeColors.currentTheme].intValue());
                    boxBg.setCornerRadius(AppUtils2.dpToPx(3.0F));
                    etText.setBackground(boxBg);
                    // The text colour reuses the surface text colours read for the type label
                    // earlier.
                    etText.setTextColor(textColors[ThemeColors.currentTheme].intValue());
                    etText.setText(text);
                    etText.setHint(hint);
                    etText.setTag(Integer.valueOf(ActionTags.ACTION_TEXT));
                    etText.setTag(R.id.btn_tag, Integer.valueOf(position));
                    etText.setOnEditorActionListener(new EditorActionHandler2(this, 1));
                    etText.setOnFocusChangeListener(new ActionFocusListener(this, 1));
                    // Uses the same error box and popup settings as the first branch.
                    if (!ArticleTextUtils.isBlank(action.tag)) {
                        GradientDrawable errorBg = new GradientDrawable();
                        errorBg.setColor(inputColors[ThemeColors.currentTheme].intValue());
                        errorBg.setCornerRadius(AppUtils2.dpToPx(4.0F));
                        int strokeWidth = AppUtils2.dpToPx(1.0F);
                        Integer[] errorColors = ThemeColors.errorRedColors;
                        errorBg.setStroke(strokeWidth, errorColors[ThemeColors.currentTheme].intValue());
                        etText.setBackground(errorBg);
                        PopupBuilder popup = new PopupBuilder(activity);
                        popup.anchorView = etText;
                        popup.text = action.tag;
                        popup.gravity = Gravity.TOP;
                        popup.arrowColor = errorColors[ThemeColors.currentTheme];
                        popup.textColor = errorColors[ThemeColors.currentTheme];
                        popup.backgroundColor = ThemeColors.secondaryColors[ThemeColors.currentTheme];
                        popup.paddingLeft = activity.getResources().getDisplayMetrics().density * 16.0F;
                        popup.paddingRight = activity.getResources().getDisplayMetrics().density * 16.0F;
                        popup.paddingTop = activity.getResources().getDisplayMetrics().density * 6.0F;
                        popup.paddingBottom = activity.getResources().getDisplayMetrics().density * 6.0F;
                        popup.arrowWidth = AppUtils2.dpToPx(12.0F);
                        popup.arrowHeight = AppUtils2.dpToPx(6.0F);
                        popup.dismissListener = new StrokedBackgroundBinder(action, boxBg);
                        popup.clickListener = new MultiRoleHolder(4, this);
                        showError(action, popup);
                    }
                } else if (RuleEditActivity.isUnavailableAction(action)) {
                    // Shows only the button area, turned into an outlined connect prompt with a
                    // transparent fill and a 1 dp stroke in the theme's link colour; its icon is
                    // hidden at the end of the branch.
                    view.findViewById(R.id.ll_action_button).setVisibility(View.VISIBLE);
                    View connectButton = (LinearLayout) view.findViewById(R.id.ll_action_button);
                    ThemeColors.setPressedBackground(connectButton, buttonColors[ThemeColors.currentTheme], surfaceColors[ThemeColors.currentTheme]);
                    // Tagged CONNECT_BUTTON instead of ACTION_BUTTON, but it still goes to the
                    // shared click handler.
                    connectButton.setTag(Integer.valueOf(ActionTags.CONNECT_BUTTON));
                    connectButton.setOnClickListener(activity.stepClickHandler);
                    GradientDrawable boxBg = new GradientDrawable();
                    boxBg.setColor(0);
                    boxBg.setCornerRadius(AppUtils2.dpToPx(1.0F));
                    int strokeWidth = AppUtils2.dpToPx(1.0F);
                    Integer[] linkColors = ThemeColors.linkColors;
                    boxBg.setStroke(strokeWidth, linkColors[ThemeColors.currentTheme].intValue());
                    TextView connectText = (TextView) view.findViewById(R.id.tv_action_button);
                    connectText.setPadding(0, AppUtils2.dpToPx(8.0F), 0, AppUtils2.dpToPx(8.0F));
                    connectText.setGravity(Gravity.CENTER);
                    connectText.setTextColor(linkColors[ThemeColors.currentTheme].intValue());
                    connectText.setText(activity.getString(R.string.text_click_here_to_connect));
                    connectText.setBackground(boxBg);
                    // An error here turns both the outline and the text to error red.
                    if (!ArticleTextUtils.isBlank(action.tag)) {
                        GradientDrawable errorBg = new GradientDrawable();
                        errorBg.setColor(0);
                        errorBg.setCornerRadius(AppUtils2.dpToPx(1.0F));
                        int errorStrokeWidth = AppUtils2.dpToPx(1.0F);
                        Integer[] errorColors = ThemeColors.errorRedColors;
                        errorBg.setStroke(errorStrokeWidth, errorColors[ThemeColors.currentTheme].intValue());
                        connectText.setBackground(errorBg);
                        connectText.setTextColor(errorColors[ThemeColors.currentTheme].intValue());
                        PopupBuilder popup = new PopupBuilder(activity);
                        popup.anchorView = connectText;
                        popup.text = action.tag;
                        popup.gravity = Gravity.TOP;
                        popup.arrowColor = errorColors[ThemeColors.currentTheme];
                        popup.textColor = errorColors[ThemeColors.currentTheme];
                        popup.backgroundColor = ThemeColors.secondaryColors[ThemeColors.currentTheme];
                        popup.paddingLeft = activity.getResources().getDisplayMetrics().density * 16.0F;
                        popup.paddingRight = activity.getResources().getDisplayMetrics().density * 16.0F;
                        popup.paddingTop = activity.getResources().getDisplayMetrics().density * 6.0F;
                        popup.paddingBottom = activity.getResources().getDisplayMetrics().density * 6.0F;
                        popup.arrowWidth = AppUtils2.dpToPx(12.0F);
                        popup.arrowHeight = AppUtils2.dpToPx(6.0F);
                        // The dismiss listener also receives connectText, whose text colour was
                        // changed; the click listener is a binder built from only the action and
                        // the plain box.
                        popup.dismissListener = new StrokedBackgroundBinder(action, boxBg, connectText);
                        popup.clickListener = new StrokedBackgroundBinder(action, boxBg);
                        showError(action, popup);
                    }
                    ((ImageView) view.findViewById(R.id.icon_action_button)).setVisibility(View.GONE);
                }
                // Each action row can be swiped from its right edge to reveal right_wrapper; the
                // drag edges and swipe listeners are cleared before this row's own are added.
                SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.item_action_swipe);
                swipeLayout.clickToClose = true;
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeLayout.clearDragEdge();
                swipeLayout.removeAllSwipeListener();
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, view.findViewById(R.id.right_wrapper));
                ((ImageView) swipeLayout.findViewById(R.id.remove_img)).setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
                ((ImageView) swipeLayout.findViewById(R.id.remove_img)).setImageResource(2131165457);
                ((ImageView) swipeLayout.findViewById(R.id.remove_img)).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                // The remove listener receives the adapter and this row's position.
                swipeLayout.addSwipeListener(new SwipeRemoveListener(this, position, 0));
                // Rows always start closed when they are bound.
                swipeLayout.close(false, false);
                return view;
            }
            // The add row is a borderless button with 14 sp medium sans-serif text in the link
            // colour, labelled with the add-action string prefixed by "+ ".
            View view = inflater.inflate(R.layout.item_button_add, null);
            Button addButton = (Button) view.findViewById(R.id.button_add);
            addButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            addButton.setTextSize(14.0F);
            addButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            addButton.setAllCaps(false);
            addButton.setText("+ " + activity.getString(R.string.text_add_action));
            addButton.setBackgroundColor(0);
            addButton.setTag(Integer.valueOf(ActionTags.ADD_ACTION));
            addButton.setOnClickListener(activity.stepClickHandler);
            return view;
        } catch (Exception e) {
            // Any exception while binding, for example a failed cast, gives an empty row instead
            // of breaking the list.
            return inflater.inflate(R.layout.item_empty, null);
        }
    }

    /**
     * Builds the popup, stores it as this action's current popup and shows the stored one.
     */
    private void showError(PendingAction action, PopupBuilder popup) {
        // The popup still open from an earlier bind closes without clearing the error.
        PopupTouchState open = shownErrors.put(action, popup.build());
        if (open != null) {
            open.dismissListener = null;
            open.dismiss();
        }
        // Reads back the popup that was just stored, so the newly built popup is the one shown.
        shownErrors.get(action).show();
    }
}
