/*
 * Adapter for the condition list: one row per FilterCondition in the caller's vector, plus a final
 * row holding an add-condition button. getView inflates a new row on every call and colours it
 * from the ThemeColors arrays indexed by currentTheme. It picks which controls to show from the
 * host activity's type and the condition's match field. Clicks go to the host's shared listener,
 * and an ActionTags integer on each control's tag tells the controls apart. A condition with
 * non-blank notes gets a red-stroked input and a popup above it, and shownNotes lets a rebind
 * replace that popup.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.swipelist.SwipeLayout;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

public final class ConditionsAdapter extends BaseAdapter {
    /**
     * Host screen. Click wiring casts it to RuleEditActivity or FilterEditActivity, and
     * bindMentionRow casts it to RuleEditActivity without checking, so that method must only run
     * for rule screens.
     */
    public final Activity activity;
    public LayoutInflater inflater = null;
    /**
     * The caller's vector itself is kept, not a copy, so row count and content follow whatever it
     * holds when the list asks for rows. Each element is cast to FilterCondition when bound.
     */
    public final Vector conditions;
    /**
     * Keyed by object identity rather than equals, so two conditions with equal contents still
     * track separate popups. The entry is overwritten each time a condition with notes is rebound.
     */
    private final Map<FilterCondition, PopupTouchState> shownNotes = new IdentityHashMap<>();

    public ConditionsAdapter(AppCompatActivity baseActivity, Vector matchConditions) {
        activity = baseActivity;
        conditions = matchConditions;
        // Fetched once here and reused by getView for every row.
        inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fills the mention area of a rule row in one of two states. With blank matchText it shows a
     * tappable search field; otherwise it shows a chip naming the chosen mention, with a type icon
     * and a remove button. Both states send clicks to RuleEditActivity's stepClickHandler, so the
     * host must be that class.
     */
    public final void bindMentionRow(View convertView, FilterCondition cond) {
        LinearLayout searchL = convertView.findViewById(R.id.ll_mention_search);
        LinearLayout chipRow = convertView.findViewById(R.id.ll_mention_chip_row);
        LinearLayout chipL = convertView.findViewById(R.id.ll_mention_chip);

        if (ArticleTextUtils.isBlank(cond.matchText)) {
            chipRow.setVisibility(View.GONE);
            searchL.setVisibility(View.VISIBLE);

            // The plain rounded background. It is built even when the red-stroked version ends up
            // shown, because the notes branch below hands it to BackgroundClearer.
            GradientDrawable csb = new GradientDrawable();
            csb.setCornerRadius(
                    ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], csb, 3.0F));
            searchL.setBackground(csb);

            // The tag is what lets the shared stepClickHandler tell a search tap from the other
            // controls that use the same listener.
            searchL.setTag(Integer.valueOf(ActionTags.MENTION_SEARCH));
            searchL.setContentDescription(activity.getString(R.string.text_search_mentions));
            searchL.setOnClickListener(((RuleEditActivity) activity).stepClickHandler);

            ImageView img = convertView.findViewById(R.id.img_mention_search);
            img.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

            TextView tv = convertView.findViewById(R.id.tv_mention_search_hint);
            tv.setText(activity.getString(R.string.text_search_people_companies_locations));
            // Keeps the RGB part of the theme text colour and forces alpha to 0x80, about half
            // opacity: 0xFF202020 becomes 0x80202020.
            tv.setTextColor(0x80000000 | (ThemeColors.surfaceTextColors[ThemeColors.currentTheme] & 0x00FFFFFF));

            // While notes is non-blank, every bind of this row swaps in the red-stroked background;
            // its popup replaces the one still open for the condition.
            if (!ArticleTextUtils.isBlank(cond.notes)) {
                GradientDrawable errLd = new GradientDrawable();
                errLd.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], errLd, 4.0F));
                errLd.setStroke(AppUtils2.dpToPx(1.0F), ThemeColors.errorRedColors[ThemeColors.currentTheme]);
                searchL.setBackground(errLd);

                PopupBuilder popup = new PopupBuilder(activity);
                popup.anchorView = searchL;
                popup.text = cond.notes;
                popup.gravity = Gravity.TOP;
                popup.backgroundColor = ThemeColors.errorRedColors[ThemeColors.currentTheme];
                popup.arrowColor = ThemeColors.errorRedColors[ThemeColors.currentTheme];
                popup.textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                popup.paddingLeft = activity.getResources().getDisplayMetrics().density * 16.0F;
                popup.paddingRight = activity.getResources().getDisplayMetrics().density * 16.0F;
                popup.paddingTop = activity.getResources().getDisplayMetrics().density * 6.0F;
                popup.paddingBottom = activity.getResources().getDisplayMetrics().density * 6.0F;
                popup.arrowWidth = AppUtils2.dpToPx(12.0F);
                popup.arrowHeight = AppUtils2.dpToPx(6.0F);
                // The dismiss listener receives csb, the plain background, rather than errLd. The
                // text inputs below follow the same pattern with ld.
                popup.dismissListener = new BackgroundClearer(cond, csb, 0);
                showNotes(cond, popup);
            }
        } else {
            // Chip state: the search field is hidden and the chip row shows the mention already
            // chosen.
            searchL.setVisibility(View.GONE);
            chipRow.setVisibility(View.VISIBLE);

            GradientDrawable cb = new GradientDrawable();
            cb.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], cb, 4.0F));
            chipL.setBackground(cb);

            ImageView typeImg = convertView.findViewById(R.id.img_mention_type);
            int typeResId = 0;
            // A condition without a mention object, or with a null type, leaves typeResId at 0, so
            // the icon is hidden.
            String type = cond.mention != null ? cond.mention.type : null;
            if (type != null) {
                // Upper-casing makes the match case-insensitive, so "loc" and "LOC" pick the same
                // icon. Any type other than these five keeps typeResId at 0.
                switch (type.toUpperCase()) {
                    case "LOC":   typeResId = R.drawable.ic_mehis; break;
                    case "ORG":   typeResId = R.drawable.ic_mcorp; break;
                    case "EVENT": typeResId = R.drawable.ic_mfest; break;
                    case "PER":   typeResId = R.drawable.ic_mperson; break;
                    case "PRODUCT": typeResId = R.drawable.ic_mprod; break;
                }
            }
            if (typeResId != 0) {
                typeImg.setVisibility(View.VISIBLE);
                typeImg.setImageResource(typeResId);
                typeImg.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            } else {
                typeImg.setVisibility(View.GONE);
            }

            TextView nameTv = convertView.findViewById(R.id.tv_mention_name);
            nameTv.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            nameTv.setText(cond.getTextToMatch());

            // Builds the chip's spoken description: with matched text "Acme" and a non-blank
            // typeName T, it reads "Acme, T". A blank or missing typeName adds nothing.
            String typeLabel = cond.mention != null && !ArticleTextUtils.isBlank(cond.mention.typeName)
                    ? ", " + cond.mention.typeName : "";
            chipL.setContentDescription(cond.getTextToMatch() + typeLabel);

            // The remove control also uses stepClickHandler and is told apart by its
            // MENTION_REMOVE tag.
            ImageView removeBtn = convertView.findViewById(R.id.img_mention_remove);
            removeBtn.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
            removeBtn.setTag(Integer.valueOf(ActionTags.MENTION_REMOVE));
            removeBtn.setContentDescription(activity.getString(R.string.text_remove));
            removeBtn.setOnClickListener(((RuleEditActivity) activity).stepClickHandler);
        }
    }

    /**
     * Builds the popup and stores it as the condition's open popup, then closes whatever was
     * stored before and shows the new one. Because each call replaces the entry, at most one popup
     * per condition object is tracked here.
     */
    private void showNotes(FilterCondition cond, PopupBuilder popup) {
        // The popup still open from an earlier bind closes without clearing the notes.
        PopupTouchState open = shownNotes.put(cond, popup.build());
        if (open != null) {
            // The old listener is detached before dismiss, so closing the replaced popup does not
            // run its dismiss handling.
            open.dismissListener = null;
            open.dismiss();
        }
        // This lookup returns the popup stored by the put above.
        shownNotes.get(cond).show();
    }

    /**
     * Adds one row for the add button. Three conditions give 4 rows, with position 3 as the
     * button; an empty vector still gives the single button row.
     */
    @Override
    public final int getCount() {
        return conditions.size() + 1;
    }

    /**
     * Returns the boxed position, not the FilterCondition at that position.
     */
    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Builds each row from scratch: convertView is never reused, and rows are inflated without a
     * parent. Positions below the vector size become condition rows, and the position equal to the
     * size becomes the add button. Any exception is logged and answered with the empty layout, so
     * the list always receives a view.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater private_inflater = inflater;
        Vector m_matchConditions = conditions;
        View view = null;
        try {
            int lastPosition = m_matchConditions.size();
            if (position < lastPosition) {
                FilterCondition cond = (FilterCondition) m_matchConditions.elementAt(position);
                view = private_inflater.inflate(R.layout.item_list_condition, null);
                View contentView = view.findViewById(R.id.condition_content);
                // Records the row index on the content view's tag for code that reads it back from
                // the view.
                contentView.setTag(Integer.valueOf(position));
                contentView = view.findViewById(R.id.condition_content);
                contentView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                // Gives the match-field control a stroke/surface pressed state; its MATCH_FIELD
                // tag identifies it to the shared click listener.
                ThemeColors.setPressedBackground(view
                                .findViewById(R.id.ll_match_field), ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                view.findViewById(R.id.ll_match_field).setTag(Integer.valueOf(ActionTags.MATCH_FIELD));
                TextView tvm = (TextView) view.findViewById(R.id.tv_match_field);
                tvm.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                tvm = (TextView) view.findViewById(R.id.tv_match_field);
                // The field's display label comes from the app-wide ruleFieldLabels table, keyed
                // by matchField.
                CharSequence cfield = (CharSequence) InoReaderApp.appState.ruleFieldLabels.get(cond.matchField);
                tvm.setText(cfield);
                ImageView imgvw = (ImageView) view.findViewById(R.id.icon_match_field);
                imgvw.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
                view.findViewById(R.id.ll_line_match_field).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                // Rule screens wire clicks to stepClickHandler and filter screens to
                // matchClickListener. A host of any other type gets a themed match-field row with
                // no listeners attached.
                if (activity instanceof RuleEditActivity) {
                    view.findViewById(R.id.ll_match_field).setOnClickListener(((RuleEditActivity) activity).stepClickHandler);
                    // Only conditions accepted by isTextMatchCondition show the operator and value
                    // controls. All others fall to the else branch, which hides them.
                    if (((RuleEditActivity) activity).isTextMatchCondition(cond)) {
                        ThemeColors.setPressedBackground(view
                                .findViewById(R.id.ll_match_type), ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        view.findViewById(R.id.ll_match_type).setTag(Integer.valueOf(ActionTags.MATCH_TYPE));
                        view.findViewById(R.id.ll_match_type).setOnClickListener(((RuleEditActivity) activity).stepClickHandler);
                        tvm = (TextView) view.findViewById(R.id.tv_match_type);
                        tvm.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        // The operator label is looked up by matchType in the shared
                        // operatorLabels table.
                        CharSequence cfield1 = (CharSequence) InoReaderApp.appState.operatorLabels.get(cond.matchType);
                        tvm.setText(cfield1);
                        imgvw = (ImageView) view.findViewById(R.id.icon_match_type);
                        imgvw.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
                        view.findViewById(R.id.ll_line_match_type).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

                        EditText edt = (EditText) view.findViewById(R.id.et_match_text);
                        LinearLayout subLi = (LinearLayout) view
                                .findViewById(R.id.subll_match_text);
                        LinearLayout mentionLi = (LinearLayout) view
                                .findViewById(R.id.ll_mention);
                        // Hidden by default and shown only for the mentions field. Since rows are
                        // never reused, this sets the starting state of each fresh inflate.
                        mentionLi.setVisibility(View.GONE);

                        // Chooses one of three value editors by field: "mentions" uses the mention
                        // search or chip, "language" a tappable picker row, and any other field a
                        // free-text EditText. A null matchField throws here, and the catch below
                        // swaps in the empty layout.
                        if (cond.matchField.equals("mentions")) {
                            edt.setVisibility(View.GONE);
                            subLi.setVisibility(View.GONE);
                            mentionLi.setVisibility(View.VISIBLE);
                            bindMentionRow(view, cond);
                        } else if (cond.matchField.equals("language")) {
                            edt.setVisibility(View.GONE);
                            subLi.setVisibility(View.VISIBLE);
                            ThemeColors.setPressedBackground(view
                                    .findViewById(R.id.ll_match_text), ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                            view.findViewById(R.id.ll_match_text).setTag(Integer.valueOf(ActionTags.MATCH_TEXT));
                            view.findViewById(R.id.ll_match_text).setOnClickListener(((RuleEditActivity) activity).stepClickHandler);

                            tvm = (TextView) view.findViewById(R.id.tv_match_text);
                            tvm.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                            // For language conditions, matchText holds the key, and the shown text
                            // is that key's entry in languageNames.
                            CharSequence cfield2 = (CharSequence) InoReaderApp.appState.languageNames.get(cond.matchText);
                            tvm.setText(cfield2);
                            imgvw = (ImageView) view.findViewById(R.id.icon_match_text);
                            imgvw.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

                        } else {
                            subLi.setVisibility(View.GONE);
                            edt.setVisibility(View.VISIBLE);
                            // ld is the normal input background. It is also handed to the notes
                            // dismiss listener below.
                            GradientDrawable ld = new GradientDrawable();
                            ld.setColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
                            ld.setCornerRadius(AppUtils2.dpToPx(3.0F));
                            edt.setBackground(ld);
                            edt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                            edt.setText(cond.matchText);
                            // Two separate FocusChangeHandler instances, one for the editor action
                            // and one for focus change, are both bound to this condition. The
                            // second argument is 0 on rule screens and 1 on filter screens.
                            edt.setOnEditorActionListener(new FocusChangeHandler(cond, 0));
                            edt.setOnFocusChangeListener(new FocusChangeHandler(cond, 0));

                            // Same error treatment as the mention search field: a red stroke
                            // around the input and a popup with the notes above it. The stroke
                            // repeats on every bind; the popup replaces the one still open.
                            if (!ArticleTextUtils.isBlank(cond.notes)) {
                                GradientDrawable errLd = new GradientDrawable();
                                errLd.setColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
                                errLd.setCornerRadius(AppUtils2.dpToPx(4.0F));
                                errLd.setStroke(AppUtils2.dpToPx(1.0F), ThemeColors.errorRedColors[ThemeColors.currentTheme]);
                                edt.setBackground(errLd);

                                PopupBuilder popup = new PopupBuilder(activity);
                                popup.anchorView = edt;
                                popup.text = cond.notes;
                                popup.gravity = Gravity.TOP;
                                popup.backgroundColor = ThemeColors.errorRedColors[ThemeColors.currentTheme];
                                popup.arrowColor = ThemeColors.errorRedColors[ThemeColors.currentTheme];
                                popup.textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                                popup.paddingLeft = activity.getResources().getDisplayMetrics().density * 16.0F;
                                popup.paddingRight = activity.getResources().getDisplayMetrics().density * 16.0F;
                                popup.paddingTop = activity.getResources().getDisplayMetrics().density * 6.0F;
                                popup.paddingBottom = activity.getResources().getDisplayMetrics().density * 6.0F;
                                popup.arrowWidth = AppUtils2.dpToPx(12.0F);
                                popup.arrowHeight = AppUtils2.dpToPx(6.0F);
                                popup.dismissListener = new BackgroundClearer(cond, ld, 0);
                                popup.clickListener = new MultiAdapter(12, this);
                                showNotes(cond, popup);
                            }
                        }
                    } else {
                        // Conditions without a typed value keep only the match-field control; the
                        // field's divider and the operator and value areas are hidden.
                        view.findViewById(R.id.ll_line_match_field).setVisibility(View.GONE);
                        view.findViewById(R.id.ll_match_type).setVisibility(View.GONE);
                        view.findViewById(R.id.ll_line_match_type).setVisibility(View.GONE);
                        view.findViewById(R.id.ll_match_text).setVisibility(View.GONE);
                    }
                } else if (activity instanceof FilterEditActivity) {
                    // Filter screens have no mentions or language cases: when usesFieldValue
                    // accepts the condition, the value is always edited as free text.
                    view.findViewById(R.id.ll_match_field).setOnClickListener(((FilterEditActivity) activity).matchClickListener);
                    if (((FilterEditActivity) activity).usesFieldValue(cond)) {
                        ThemeColors.setPressedBackground(view
                                .findViewById(R.id.ll_match_type), ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        view.findViewById(R.id.ll_match_type).setTag(Integer.valueOf(ActionTags.MATCH_TYPE));
                        view.findViewById(R.id.ll_match_type).setOnClickListener(((FilterEditActivity) activity).matchClickListener);
                        tvm = (TextView) view.findViewById(R.id.tv_match_type);
                        tvm.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        CharSequence cfield1 = (CharSequence) InoReaderApp.appState.operatorLabels.get(cond.matchType);
                        tvm.setText(cfield1);
                        imgvw = (ImageView) view.findViewById(R.id.icon_match_type);
                        imgvw.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
                        view.findViewById(R.id.ll_line_match_type).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        EditText edt = (EditText) view.findViewById(R.id.et_match_text);
                        GradientDrawable ld = new GradientDrawable();
                        ld.setColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
                        ld.setCornerRadius(AppUtils2.dpToPx(3.0F));
                        edt.setBackground(ld);
                        edt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        edt.setText(cond.matchText);
                        edt.setOnEditorActionListener(
                                new FocusChangeHandler(cond, 1));
                        edt.setOnFocusChangeListener(
                                new FocusChangeHandler(cond, 1));

                        // Same notes treatment as on rule screens, except that BackgroundClearer
                        // gets 1 and the popup gets a different click listener.
                        if (!ArticleTextUtils.isBlank(cond.notes)) {
                            GradientDrawable errLd = new GradientDrawable();
                            errLd.setColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
                            errLd.setCornerRadius(AppUtils2.dpToPx(4.0F));
                            errLd.setStroke(AppUtils2.dpToPx(1.0F), ThemeColors.errorRedColors[ThemeColors.currentTheme]);
                            edt.setBackground(errLd);
                            PopupBuilder popup = new PopupBuilder(activity);
                            popup.anchorView = edt;
                            popup.text = cond.notes;
                            popup.gravity = Gravity.TOP;
                            popup.backgroundColor = ThemeColors.errorRedColors[ThemeColors.currentTheme];
                            popup.arrowColor = ThemeColors.errorRedColors[ThemeColors.currentTheme];
                            popup.textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                            popup.paddingLeft = activity.getResources().getDisplayMetrics().density * 16.0F;
                            popup.paddingRight = activity.getResources().getDisplayMetrics().density * 16.0F;
                            popup.paddingTop = activity.getResources().getDisplayMetrics().density * 6.0F;
                            popup.paddingBottom = activity.getResources().getDisplayMetrics().density * 6.0F;
                            popup.arrowWidth = AppUtils2.dpToPx(12.0F);
                            popup.arrowHeight = AppUtils2.dpToPx(6.0F);
                            popup.dismissListener = new BackgroundClearer(
                                    cond, ld, 1);
                            popup.clickListener = new TypedHolder(13, this);
                            showNotes(cond, popup);
                        }
                    } else {
                        view.findViewById(R.id.ll_line_match_field).setVisibility(View.GONE);
                        view.findViewById(R.id.ll_match_type).setVisibility(View.GONE);
                        view.findViewById(R.id.ll_line_match_type).setVisibility(View.GONE);
                        view.findViewById(R.id.ll_match_text).setVisibility(View.GONE);
                    }
                }

                SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.item_condition_swipe);
                swipeLayout.clickToClose = true;
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                // Clearing drag edges and swipe listeners before adding them means the row ends
                // with at most the one right-edge drag and one listener set below, whatever the
                // inflated layout started with.
                swipeLayout.clearDragEdge();
                swipeLayout.removeAllSwipeListener();

                // Swipe-to-remove is offered for rules, or when more than one condition exists.
                boolean allowRemove = (activity instanceof RuleEditActivity)
                        || conditions.size() > 1;
                // A filter with one condition gets no right-edge drag, so its only condition
                // cannot be swiped away; a rule with one condition can be.
                if (allowRemove) {
                    swipeLayout.addDrag(SwipeLayout.DragEdge.Right, view
                            .findViewById(R.id.right_wrapper));
                    ImageView imgwv = (ImageView) swipeLayout.findViewById(R.id.remove_img);
                    imgwv.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    imgwv.setImageResource(R.drawable.ic_remove);
                    imgwv.setBackgroundColor(ThemeColors.errorRedColors[ThemeColors.currentTheme]);
                    // The listener is given the position at bind time, not the condition object.
                    swipeLayout.addSwipeListener(new SwipeRemoveListener(this, position, 2));
                    // Each new row is shown with the remove action closed.
                    swipeLayout.close(false, false);
                }
            } else {
                // The row after the last condition is the add button.
                view = private_inflater.inflate(R.layout.item_button_add, null);
                final Button b = (Button) view.findViewById(R.id.button_add);
                b.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                b.setTextSize(14.0F);
                b.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                b.setAllCaps(false);
                String addstr = activity.getString(R.string.text_add_condition);
                // For a resource text X, the button reads "+ X".
                addstr = "+ " + addstr;
                b.setText(addstr);
                b.setBackgroundColor(Color.TRANSPARENT);
                // Uses the same tag-based dispatch as the condition controls. Host types other
                // than the two checked leave the button without a listener.
                b.setTag(Integer.valueOf(ActionTags.ADD_CONDITION));
                if (activity instanceof RuleEditActivity) {
                    b.setOnClickListener(((RuleEditActivity) activity).stepClickHandler);
                } else if (activity instanceof FilterEditActivity) {
                    b.setOnClickListener(((FilterEditActivity) activity).matchClickListener);
                }
            }
            return view;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("ConditionsAdapter getView exception: "), "INOREADER");
        }
        // Fallback so that getView still returns a view after a failure.
        view = private_inflater.inflate(R.layout.item_empty, null);
        return view;
    }

}
