/*
 * Builds the rows of a list that edits a set of conditions: one row per InoRuleCondition in the
 * shared Vector, then a single footer row with an add button. Each condition row shows its match
 * field. When the host activity's isConditionWithValue accepts the condition, the row also shows a
 * match type and either a language picker or a text box, and edits to the text box are written
 * straight back into the condition object. Taps on the field, type, language and add controls
 * carry Constants tags and go to the host's contentButtonTap, so controls get listeners only when
 * the host is a RuleEditActivity or a FilterEditActivity. Swiping a row to the right removes its
 * condition from the Vector after a short delay and redraws the list. A non-empty inputError on a
 * condition is drawn as a red outline and tooltip each time its row is built, and dismissing the
 * tooltip clears it.
 */
package com.obroto.inoreader.rules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.Constants;
import com.obroto.inoreader.inotypes.InoRuleCondition;
import com.obroto.inoreader.swipelist.SimpleSwipeListener;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.tooltips.SimpleTooltip;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;

import java.util.Vector;

public class ConditionsAdapter extends BaseAdapter {

    /**
     * The host activity. Its runtime type decides which contentButtonTap and isConditionWithValue
     * each row uses. A host of any other type gets condition rows with no click listeners and a
     * footer button with none.
     */
    private Activity activity;
    private LayoutInflater inflater=null;
    /**
     * The conditions being edited, held by the same reference the caller passed in. Text edits and
     * swipe deletions change this Vector in place, so the caller sees them without any copy-back
     * step.
     */
    private Vector<InoRuleCondition> data;

    public ConditionsAdapter(final Activity a, Vector<InoRuleCondition> d) {
        activity = a;
        data = d;
        // The inflater is fetched once here and reused for every row, the footer and the blank
        // fallback view.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The extra position is the footer. With an empty Vector the count is 1 and only the add
        // button shows.
        return data.size()+1;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the condition. Code that needs the condition must index
        // into the Vector.
        return position;
    }

    public long getItemId(int position) {
        // IDs are plain positions, so they shift whenever a condition is removed.
        return position;
    }

    /**
     * convertView is never reused: every call inflates a fresh view. Positions below data.size()
     * become condition rows, and the one position equal to data.size() becomes the footer.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // An exception anywhere while building a row is logged, and a blank view is returned in
        // place of the row.
        try {
            View view;
            if (position < data.size()) {
                final InoRuleCondition rc = data.get(position);
                // The view is inflated with no parent. Because it is always new, each call
                // attaches fresh listeners bound to the current rc, and no listener from an
                // earlier row can carry over.
                view = inflater.inflate(R.layout.conditions_item, null);
                // set index
                view.findViewById(R.id.ItemCondition).setTag(position);
                // colors
                view.findViewById(R.id.ItemCondition).setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                Colors.setColorSelector(view.findViewById(R.id.LayoutField), Colors.SELECTOR_COLOR[Colors.currentTheme],Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                // One contentButtonTap listener serves the field, type, language and add controls,
                // so each control's tag is how the host tells which one was tapped.
                view.findViewById(R.id.LayoutField).setTag(Constants.TAG_BUT_MATCH_FIELD);
                ((TextView) view.findViewById(R.id.TextField)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ((TextView) view.findViewById(R.id.TextField)).setText(InoReaderApp.dataManager.dictMatchField.get(rc.matchField));
                ((ImageView) view.findViewById(R.id.imageView2)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                // imageView3 is the separator in front of the type section. It gets hidden below
                // when the condition takes no value.
                view.findViewById(R.id.imageView3).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

                // The two host types are checked in order. The Rule branch and the Filter branch
                // set up the same controls, with the language case handled only in the Rule
                // branch.
                if (activity instanceof  RuleEditActivity) {
                    view.findViewById(R.id.LayoutField).setOnClickListener(((RuleEditActivity) this.activity).contentButtonTap);
                    // The host decides whether this condition needs a type and a value. If it does
                    // not, only the field section stays visible.
                    if (((RuleEditActivity) activity).isConditionWithValue(rc)) {
                        // type
                        Colors.setColorSelector(view.findViewById(R.id.LayoutType), Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        view.findViewById(R.id.LayoutType).setTag(Constants.TAG_BUT_MATCH_TYPE);
                        view.findViewById(R.id.LayoutType).setOnClickListener(((RuleEditActivity) this.activity).contentButtonTap);
                        ((TextView) view.findViewById(R.id.TextType)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        ((TextView) view.findViewById(R.id.TextType)).setText(InoReaderApp.dataManager.dictMatchType.get(rc.matchType));
                        ((ImageView) view.findViewById(R.id.imageView)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                        view.findViewById(R.id.imageView4).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
                        // edit box
                        EditText editBox = (EditText) view.findViewById(R.id.EditText);
                        LinearLayout langLayout = (LinearLayout) view.findViewById(R.id.LayoutLang);
                        // A "language" field takes its value from a picker instead of free text.
                        // rc.matchText is then a key into dictSupportedLanguages, and the
                        // looked-up name is what the row displays.
                        if (rc.matchField.equals("language")) {
                            editBox.setVisibility(View.GONE);
                            langLayout.setVisibility(View.VISIBLE);
                            Colors.setColorSelector(view.findViewById(R.id.LayoutValue), Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                            // The language row gets its own tag, so the host can open a language
                            // choice rather than a type or field choice.
                            view.findViewById(R.id.LayoutValue).setTag(Constants.TAG_BUT_MATCH_LANG);
                            view.findViewById(R.id.LayoutValue).setOnClickListener(((RuleEditActivity) this.activity).contentButtonTap);
                            ((TextView) view.findViewById(R.id.TextValue)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                            ((TextView) view.findViewById(R.id.TextValue)).setText(InoReaderApp.dataManager.dictSupportedLanguages.get(rc.matchText));
                            ((ImageView) view.findViewById(R.id.imageView5)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                        } else {
                            // Both visibilities are set explicitly, so the edit box shows and the
                            // language picker stays hidden no matter what the layout file defaults
                            // to.
                            langLayout.setVisibility(View.GONE);
                            editBox.setVisibility(View.VISIBLE);
                            // editGD is the normal background. It is kept in a local so the error
                            // tooltip's dismiss listener can put it back after the red outline.
                            GradientDrawable editGD = new GradientDrawable();
                            editGD.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
                            editGD.setCornerRadius(UIutils.dp2px(3));
                            editBox.setBackground(editGD);
                            editBox.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                            // value
                            editBox.setText(rc.matchText);
                            // rc.matchText changes only on an editor action or on focus loss, not
                            // on each keystroke. Returning false leaves the action unconsumed, so
                            // the keyboard's default handling still runs.
                            editBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    rc.matchText = v.getText().toString();
                                    return false;
                                }
                            });
                            // Focus loss catches edits that end without an editor action, such as
                            // tapping another row.
                            editBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus) {
                                        rc.matchText = ((EditText) v).getText().toString();
                                    }
                                }
                            });
                            // input err?
                            if (!MiscUtils.isNullOrEmpty(rc.inputError)) {
                                // The error look has a 4 dp radius and a 1 dp MAGIC_RED stroke,
                                // against 3 dp and no stroke for editGD. It replaces the normal
                                // background until the tooltip is dismissed.
                                GradientDrawable gdError = new GradientDrawable();
                                gdError.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
                                gdError.setCornerRadius(UIutils.dp2px(4));
                                gdError.setStroke(UIutils.dp2px(1), Colors.MAGIC_RED[Colors.currentTheme]);
                                editBox.setBackground(gdError);

                                // The tooltip is shown again every time getView rebuilds this row
                                // while inputError is non-empty. Paddings are dp times display
                                // density: 16 dp at the sides and 6 dp at top and bottom. For
                                // example, density 2 gives 32 px and 12 px.
                                new SimpleTooltip.Builder(activity)
                                        .anchorView(editBox)
                                        .text(rc.inputError)
                                        .gravity(Gravity.TOP)
                                        .backgroundColor(Colors.MAGIC_RED[Colors.currentTheme])
                                        .arrowColor(Colors.MAGIC_RED[Colors.currentTheme])
                                        .textColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme])
                                        .paddingLeft(activity.getResources().getDisplayMetrics().density * 16)
                                        .paddingRight(activity.getResources().getDisplayMetrics().density * 16)
                                        .paddingTop(activity.getResources().getDisplayMetrics().density * 6)
                                        .paddingBottom(activity.getResources().getDisplayMetrics().density * 6)
                                        .arrowWidth(UIutils.dp2px(12))
                                        .arrowHeight(UIutils.dp2px(6))
                                        .dismissOnOutsideTouch(true)
                                        .dismissOnInsideTouch(true)
                                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                            @Override
                                            public void onDismiss(SimpleTooltip tooltip) {
                                                // Clearing inputError stops the tooltip from coming
                                                // back on the next redraw. Restoring editGD on the
                                                // anchor removes the red stroke.
                                                rc.inputError = "";
                                                tooltip.getAnchorView().setBackground(editGD);
                                            }
                                        })
                                        .onClickListener(new SimpleTooltip.OnClickListener() {

                                            // A tap on the tooltip asks the host to show the
                                            // keyboard for the anchored edit box.
                                            @Override
                                            public void onClick(SimpleTooltip tooltip) {
                                                // focus to the field with err
                                                ((RuleEditActivity) activity).showKeyboard(tooltip.getAnchorView());
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        }
                    } else {
                        // For a condition without a value, the separators, the type section and
                        // the value section are all hidden, so the row shows only the match field.
                        view.findViewById(R.id.imageView3).setVisibility(View.GONE);
                        view.findViewById(R.id.LayoutType).setVisibility(View.GONE);
                        view.findViewById(R.id.imageView4).setVisibility(View.GONE);
                        view.findViewById(R.id.LayoutValue).setVisibility(View.GONE);
                    }
                } else if (activity instanceof  FilterEditActivity) {
                    // Same setup as the Rule branch, except the language check is absent. Every
                    // condition with a value gets a free-text edit box here.
                    view.findViewById(R.id.LayoutField).setOnClickListener(((FilterEditActivity) this.activity).contentButtonTap);
                    if (((FilterEditActivity) this.activity).isConditionWithValue(rc)) {
                        Colors.setColorSelector(view.findViewById(R.id.LayoutType), Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        view.findViewById(R.id.LayoutType).setTag(Constants.TAG_BUT_MATCH_TYPE);
                        view.findViewById(R.id.LayoutType).setOnClickListener(((FilterEditActivity) this.activity).contentButtonTap);
                        ((TextView) view.findViewById(R.id.TextType)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        ((TextView) view.findViewById(R.id.TextType)).setText(InoReaderApp.dataManager.dictMatchType.get(rc.matchType));
                        ((ImageView) view.findViewById(R.id.imageView)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                        view.findViewById(R.id.imageView4).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
                        // edit box
                        EditText editBox = (EditText) view.findViewById(R.id.EditText);
                        // Same normal background as in the Rule branch, and it is restored the
                        // same way when the tooltip is dismissed.
                        GradientDrawable editGD = new GradientDrawable();
                        editGD.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
                        editGD.setCornerRadius(UIutils.dp2px(3));
                        editBox.setBackground(editGD);
                        editBox.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                        // value
                        editBox.setText(rc.matchText);
                        // As in the Rule branch, text goes into rc.matchText on an editor action
                        // or on focus loss.
                        editBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                rc.matchText = v.getText().toString();
                                return false;
                            }
                        });
                        editBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    rc.matchText = ((EditText) v).getText().toString();
                                }
                            }
                        });
                        // input err?
                        if (!MiscUtils.isNullOrEmpty(rc.inputError)) {
                            // The error outline and tooltip match the Rule branch, except that a
                            // tooltip tap calls FilterEditActivity.showKeyboard.
                            GradientDrawable gdError = new GradientDrawable();
                            gdError.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
                            gdError.setCornerRadius(UIutils.dp2px(4));
                            gdError.setStroke(UIutils.dp2px(1), Colors.MAGIC_RED[Colors.currentTheme]);
                            editBox.setBackground(gdError);

                            new SimpleTooltip.Builder(activity)
                                    .anchorView(editBox)
                                    .text(rc.inputError)
                                    .gravity(Gravity.TOP)
                                    .backgroundColor(Colors.MAGIC_RED[Colors.currentTheme])
                                    .arrowColor(Colors.MAGIC_RED[Colors.currentTheme])
                                    .textColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme])
                                    .paddingLeft(activity.getResources().getDisplayMetrics().density * 16)
                                    .paddingRight(activity.getResources().getDisplayMetrics().density * 16)
                                    .paddingTop(activity.getResources().getDisplayMetrics().density * 6)
                                    .paddingBottom(activity.getResources().getDisplayMetrics().density * 6)
                                    .arrowWidth(UIutils.dp2px(12))
                                    .arrowHeight(UIutils.dp2px(6))
                                    .dismissOnOutsideTouch(true)
                                    .dismissOnInsideTouch(true)
                                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                        @Override
                                        public void onDismiss(SimpleTooltip tooltip) {
                                            // Clearing the error here stops the tooltip from
                                            // reappearing when notifyDataSetChanged redraws the
                                            // list.
                                            rc.inputError = "";
                                            tooltip.getAnchorView().setBackground(editGD);
                                        }
                                    })
                                    .onClickListener(new SimpleTooltip.OnClickListener() {

                                        @Override
                                        public void onClick(SimpleTooltip tooltip) {
                                            // focus to the field with err
                                            ((FilterEditActivity) activity).showKeyboard(tooltip.getAnchorView());
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    } else {
                        // Hides the type and value sections for a filter condition without a
                        // value, the same as in the Rule branch.
                        view.findViewById(R.id.imageView3).setVisibility(View.GONE);
                        view.findViewById(R.id.LayoutType).setVisibility(View.GONE);
                        view.findViewById(R.id.imageView4).setVisibility(View.GONE);
                        view.findViewById(R.id.LayoutValue).setVisibility(View.GONE);
                    }
                }

                // ==== SWIPE ====
                final SwipeLayout swipeRow = (SwipeLayout) view.findViewById(R.id.swipeRow);
                // Drag edges and listeners are reset before the delete edge is added, so a row has
                // at most one swipe listener and no edge unless the check below passes.
                swipeRow.paralaxEffect = true;
                swipeRow.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeRow.clearDragEdge();
                swipeRow.removeAllSwipeListener();
                // Rules can delete any condition by swiping. Filters can do so only while more
                // than one condition exists. For example, a filter holding one condition draws
                // that row with no drag edge, so it cannot be swiped away.
                if ((activity instanceof  RuleEditActivity)|| (data.size() > 1)) {
                    // right view
                    swipeRow.addDrag(SwipeLayout.DragEdge.Right, view.findViewById(R.id.SwipeLayoutDismissRight));

                    ((ImageView) swipeRow.findViewById(R.id.RightDismissIcon)).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
                    ((ImageView) swipeRow.findViewById(R.id.RightDismissIcon)).setImageResource(R.drawable.ic_rule_delete_24);
                    ((ImageView) swipeRow.findViewById(R.id.RightDismissIcon)).setBackgroundColor(Colors.MAGIC_FIRE[Colors.currentTheme]);

                    // Only onOpen acts. onActionStart and onActionStop just log, and onClose and
                    // onStartOpen do nothing.
                    swipeRow.addSwipeListener(new SimpleSwipeListener() {
                        @Override
                        public void onActionStart(SwipeLayout layout) {
                            Log.i("INOREADER", "=== SWIPE onActionStart: ");
                        }

                        @Override
                        public void onActionStop(SwipeLayout layout) {
                            Log.i("INOREADER", "=== SWIPE onActionStop: ");
                        }

                        @Override
                        public void onClose(SwipeLayout layout) {
                        }

                        @Override
                        public void onOpen(SwipeLayout layout, String with) {
                            android.util.Log.i("INOREADER", "=== SWIPE OPENED: " + with);
                            // The row is closed at once, so it slides back before the delayed
                            // removal runs.
                            layout.close();
                            if (with != null) {
                                // Only a right drag edge was added, so "LeftSwipeView" has nothing
                                // to do and falls through.
                                if (with.equals("LeftSwipeView")) {
                                } else if (with.equals("RightSwipeView")) {
                                    try {
                                        // The removal is posted to the main handler 250 ms later
                                        // instead of running inside the swipe callback.
                                        // notifyDataSetChanged then rebuilds every row, which
                                        // re-numbers the positions and re-applies the
                                        // more-than-one check.
                                        InoReaderApp.mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The list may have changed during the 250 ms
                                                // delay, so the swiped condition itself is looked
                                                // up again before removing.
                                                if (data.contains(rc)) {
                                                    // Vector.remove(Object) removes the first element
                                                    // equal to rc, which is the condition captured when
                                                    // this row was built.
                                                    data.remove(rc);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        }, 250);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                        @Override
                        public void onStartOpen(SwipeLayout layout) {
                        }
                    });
                    swipeRow.close(true,false);
                }

            } else {
                // view footer
                view = inflater.inflate(R.layout.rule_footer_item, null);
                // The footer is a flat text button: transparent background, accent-colored text,
                // and the label in its own case rather than all caps.
                Button butFooter = view.findViewById(R.id.ButtonListFooter);
                butFooter.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                // TextView.setTextSize(float) takes scaled pixels, so the label is 14 sp.
                butFooter.setTextSize(14);
                butFooter.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                butFooter.setAllCaps(false);
                // The visible label is "+ " followed by the contentAdd string resource.
                butFooter.setText("+ " + activity.getString(R.string.contentAdd));
                butFooter.setBackgroundColor(Color.TRANSPARENT);
                // tag
                butFooter.setTag(Constants.TAG_BUT_ADD_CONDITION);
                // Adding a condition is left to the host, found through the TAG_BUT_ADD_CONDITION
                // tag. The host is expected to add to the Vector and refresh the adapter.
                if (activity instanceof  RuleEditActivity) {
                    butFooter.setOnClickListener(((RuleEditActivity) this.activity).contentButtonTap);
                } else if (activity instanceof  FilterEditActivity) {
                    butFooter.setOnClickListener(((FilterEditActivity) this.activity).contentButtonTap);
                }
            }
            // Reached for both a condition row and the footer. The blank view below is used only
            // after an exception.
            return view;

        } catch (Exception e) {
            // The exception text is logged and then the method falls through to the blank row.
            Log.e("INOREADER", "ConditionsAdapter getView exception: " + e.toString());
        }
        // A blank row keeps the list drawable when one row fails to build, at the cost of that row
        // showing nothing.
        return inflater.inflate(R.layout.small_blank, null);
    }

}
