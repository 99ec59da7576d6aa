/*
 * Runs a four-step editor for a filter rule: name and trigger, conditions, actions, then a
 * read-only summary before saving. onCreate chooses the working rule from the shared reader
 * session, wires every view, adapter and click handler, and then draws the name step. Each
 * show*Step method sets currentStep, repaints the step indicators, and picks which of three areas
 * is visible: the scroll container, the conditions list or the actions list. Typed text reaches
 * the rule through onEditTextEndEditing, and a mention chosen on another screen comes back through
 * onActivityResult. An overlay menu is built from menuItems and menuStates by renderMenu, which
 * fades it in, and hideMenu fades it out.
 */
package com.obroto.inoreader.rules;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.listviews.InoListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import unnamed.ErrorLogger;
import unnamed.ActivityInsetsListener;
import unnamed.Callback;
import unnamed.ArticleSummary;
import unnamed.EntityTagSpan;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import unnamed.ModuleLoader;
import unnamed.RuleEditClickListener;
import unnamed.ConditionsAdapter;
import unnamed.PopupBuilder;
import unnamed.EditorActionListener;
import unnamed.MultiTaskHandler2;
import unnamed.AppUtils2;
import unnamed.FocusChangeListener;
import unnamed.Logger2;
import unnamed.ViewUtils2;
import unnamed.LocaleWrapper;
import unnamed.ActionTags;
import unnamed.FilterRule;
import unnamed.ReaderSession;
import unnamed.TouchDispatcher;
import unnamed.PendingAction;
import unnamed.ArticleTextUtils;
import unnamed.FilterCondition;
import unnamed.JsObject;
import unnamed.RuleActionAdapter;
import unnamed.GlobalLayoutListener;
import unnamed.AnimEndListener;
import unnamed.AnimatorListener;
import unnamed.ThemeColors;

/**
 * Implements Callback, which supplies scrollToTop and onThemeChanged. Every step shares one root
 * layout, one scroll container and one working rule, so each show*Step method rebuilds or hides
 * whatever the previous step left on screen.
 */
public class RuleEditActivity extends AppCompatActivity implements Callback {
    /**
     * Reference to this activity, set in onCreate. It is handed to PopupBuilder, both list
     * adapters and loadLabels wherever an activity is needed.
     */
    public RuleEditActivity activity;
    public Toolbar toolbar;
    /**
     * One of the four STEP_ constants. updateStepIndicators uses it as an index into stepViews,
     * and scrollToTop uses it to pick which list to scroll. Only the show*Step methods change it.
     */
    public int currentStep = STEP_NAME;
    public static final int STEP_NAME = 0;
    public static final int STEP_CONDITIONS = 1;
    public static final int STEP_ACTIONS = 2;
    public static final int STEP_SUMMARY = 3;
    public RelativeLayout rootLayout;
    /**
     * The four step indicators, filled in onCreate from tv_step_1 to tv_step_4. Slot i belongs to
     * the step whose STEP_ constant equals i, so the array and the constants must keep the same
     * order.
     */
    public final TextView[] stepViews = new TextView[4];
    /**
     * Holds containerLayout. It is shown for the name and summary steps, and for the conditions or
     * actions step when that list is empty.
     */
    public ScrollView scrollContainer;
    /**
     * The only container whose children are built in code. Each show*Step method that uses it
     * first calls removeAllViews, so views from the previous step never pile up.
     */
    public LinearLayout containerLayout;
    public LinearLayout conditionsLayout;
    public Button leftButton;
    public Button rightButton;
    public Button matchAllButton;
    public Button matchAnyButton;
    public JellyToggleButton matchWordsToggle;
    public InoListView conditionsList;
    /**
     * Built in onCreate over rule.conditions itself, not over a copy. Code that changes that list
     * must call notifyDataSetChanged before the rows update.
     */
    public ConditionsAdapter conditionsAdapter;
    public LinearLayout actionsLayout;
    public InoListView actionsList;
    /**
     * Built over rule.actions in the same way as the conditions adapter. It is refreshed in
     * showActionsStep and onResume.
     */
    public RuleActionAdapter actionsAdapter;
    /**
     * Overlay that holds the pick menu. It starts GONE, and renderMenu fades it in only when it is
     * not already visible.
     */
    public RelativeLayout menuLayout;
    public ScrollView menuScroll;
    public LinearLayout menuContainer;
    /**
     * Position, in menuItems order, of the one row whose check icon is visible. Any value that
     * matches no row, such as the starting -1, leaves every check icon hidden.
     */
    public int selectedMenuIndex = -1;
    /**
     * Condition index that onActivityResult uses when the returned intent has no condition_idx
     * extra.
     */
    public int lastConditionIndex = 0;
    public int selectedActionIndex;
    public boolean pendingFlag = false;
    /**
     * Copied from the from_navigation_tree intent extra in onCreate.
     */
    public boolean fromNavigationTree = false;
    /**
     * One listener shared by every control tagged with an ActionTags value: TRIGGER,
     * TRIGGER_TARGET, ADD_CONDITION, ADD_ACTION, MATCH_ALL and MATCH_ANY. The Integer tag is the
     * only thing that tells those controls apart.
     */
    public RuleEditClickListener stepClickHandler;
    /**
     * Listener for the menu rows built by renderMenu. Each row's tag holds its position in
     * menuItems.
     */
    public RuleEditClickListener itemClickHandler;
    /**
     * The session's pending entry when an existing rule is opened, and null for a new rule. Its
     * null check is what picks the "new rule" title over the "edit rule" title.
     */
    public FilterRule originalRule;
    /**
     * The rule every step edits. When a pending entry is opened, this is a separate FilterRule
     * built from that entry. Otherwise it is the very object held in appState.editedRule, so edits
     * land in the session at once.
     */
    public FilterRule rule;
    public final LinkedHashMap triggerTargetItems = new LinkedHashMap();
    public final LinkedHashMap actionParamItems = new LinkedHashMap();
    /**
     * Menu entries in insertion order. renderMenu pairs each key with its label by position, so
     * the order of insertion is the order of the rows on screen.
     */
    public LinkedHashMap menuItems = new LinkedHashMap();
    /**
     * Per-key state for menu rows, keyed like menuItems. Only the exact value "DISABLED" has an
     * effect, and a missing or blank entry leaves the row enabled.
     */
    public final LinkedHashMap menuStates = new LinkedHashMap();
    public static final int NO_ID = 0;

    /**
     * Wraps the base context in the chosen language before any resources load. When the language
     * setting has length zero, the context passes through unchanged.
     */
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap(context, InoReaderApp.settings.language) : context);
    }

    /**
     * Only the conditions and actions steps have a list, so on the name and summary steps this
     * does nothing.
     */
    @Override
    public final void scrollToTop() {
        if (currentStep == STEP_CONDITIONS) {
            conditionsList.smoothScrollToPosition(0);
        } else if (currentStep == STEP_ACTIONS) {
            actionsList.smoothScrollToPosition(0);
        }
    }

    /**
     * Left empty. Colors are read from ThemeColors each time a step's views are built, not updated
     * in place.
     */
    @Override
    public final void onThemeChanged() {
    }

    // Walks up the view hierarchy to the condition row and returns the index stored in its tag.
    public static int findConditionIndex(View view) {
        View view2 = view;
        while (view2 != null) {
            // The row must have the condition_content id and also carry an Integer tag. A view
            // with that id but some other kind of tag is passed over, and the search keeps
            // climbing.
            if (view2.getId() == R.id.condition_content && (view2.getTag() instanceof Integer)) {
                return (Integer) view2.getTag();
            }
            // The loop stops once a parent is not a View, as at the top of the hierarchy. The
            // method then returns -1, so callers must check for it before using the result as a
            // list index.
            view2 = view2.getParent() instanceof View ? (View) view2.getParent() : null;
        }
        return -1;
    }

    /**
     * True for the nine fields that take an operator and a typed value. showSummaryStep repeats
     * the same nine names inline, so a field added here must also be added there. A null
     * matchField throws NullPointerException.
     */
    public final boolean isTextMatchCondition(FilterCondition condition) {
        return condition.matchField.equals("title") || condition.matchField.equals("content") || condition.matchField.equals("author") || condition.matchField.equals("url_no_domain") || condition.matchField.equals("title_or_content") || condition.matchField.equals("url") || condition.matchField.equals("list_rss_cat") || condition.matchField.equals("language") || condition.matchField.equals("mentions");
    }

    /**
     * True for the six filter types that also name a particular target. showNameStep adds the
     * second tappable row, showing rule.filter.title, only in these cases.
     */
    public final boolean hasTargetSelection() {
        return this.rule.filterType.equals("folder") || this.rule.filterType.equals("subscription") || this.rule.filterType.equals("active_searches") || this.rule.filterType.equals("tags") || this.rule.filterType.equals("another_rule") || this.rule.filterType.equals("team_channel");
    }

    /**
     * True for the four actions whose settings are free text. onEditTextEndEditing writes that
     * text into streamId for each of them.
     */
    public static boolean isExternalAction(PendingAction pendingAction) {
        return pendingAction.action.equals("to_email") || pendingAction.action.equals("push_mobile") || pendingAction.action.equals("trigger_webhook") || pendingAction.action.equals("add_note");
    }

    /**
     * True when the action sends articles to a service the session reports as not linked. Each
     * check only raises the flag, and the last one is folded into the return. For example,
     * "to_dropbox" with hasDropboxSource() false returns true, while any action outside the seven
     * checked names returns false.
     */
    public static boolean isUnavailableAction(PendingAction pendingAction) {
        boolean z = pendingAction.action.equals("to_pocket") && !InoReaderApp.appState.hasPocketSource();
        if (pendingAction.action.equals("to_instapaper") && !InoReaderApp.appState.hasInstapaperSource()) {
            z = true;
        }
        if (pendingAction.action.equals("to_evernote") && !InoReaderApp.appState.hasEvernoteSource()) {
            z = true;
        }
        if (pendingAction.action.equals("to_onenote") && !InoReaderApp.appState.hasOnenoteSource()) {
            z = true;
        }
        if (pendingAction.action.equals("to_dropbox") && !InoReaderApp.appState.hasDropboxSource()) {
            z = true;
        }
        if (pendingAction.action.equals("to_googledrive") && !InoReaderApp.appState.hasGdriveSource()) {
            z = true;
        }
        return pendingAction.action.equals("to_raindrop") && !InoReaderApp.appState.hasRaindropSource() ? true : z;
    }

    /**
     * Draws step one: the rule name field, the trigger row and, for types that name a target, a
     * target row. Both rows are wired to stepClickHandler.
     */
    public final void showNameStep() {
        // The root background must be set before updateStepIndicators, because the inactive
        // indicators copy this color.
        this.rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        this.currentStep = STEP_NAME;
        updateStepIndicators();
        // There is no earlier step, so the back button is hidden. INVISIBLE rather than GONE keeps
        // the right button in place.
        this.leftButton.setVisibility(View.INVISIBLE);
        this.rightButton.setText(getString(R.string.text_next));
        this.scrollContainer.setVisibility(View.VISIBLE);
        this.conditionsLayout.setVisibility(View.GONE);
        this.actionsLayout.setVisibility(View.GONE);
        // Clears whatever the summary step or an empty-list step left in the shared container.
        this.containerLayout.removeAllViews();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], gradientDrawable, 4.0f));
        TextView textView = new TextView(getApplicationContext());
        AppUtils2.setViewMargins(textView, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, 18.0f), AppUtils2.dpToPx(8.0f), AppUtils2.dpToPx(18.0f), 0);
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setTextSize(14.0f);
        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        textView.setText(getString(R.string.text_rule_name));
        this.containerLayout.addView(textView);
        EditText editText = new EditText(getApplicationContext());
        editText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(40.0f)));
        AppUtils2.setViewMargins(editText, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(4.0f), AppUtils2.dpToPx(18.0f), 0);
        editText.setPadding(AppUtils2.dpToPx(12.0f), 0, AppUtils2.dpToPx(12.0f), 0);
        editText.setTypeface(null, Typeface.NORMAL);
        editText.setTextSize(14.0f);
        editText.setBackground(gradientDrawable);
        editText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        editText.setMaxLines(1);
        editText.setSingleLine();
        // The keyboard shows a Done key on this single-line field.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Shows the rule's current name. This field is rebuilt every time the step opens, so the
        // name must be stored in rule.name before another step is shown, or the typed text is
        // lost.
        editText.setText(this.rule.name);
        this.containerLayout.addView(editText);
        editText.setOnEditorActionListener(new EditorActionListener(8, this));
        editText.setOnFocusChangeListener(new FocusChangeListener(3, this));
        // A pending error message outlines the name field in the error color and shows a popup
        // above it. The dismiss listener is handed the plain background.
        if (!ArticleTextUtils.isBlank(this.rule.nameError)) {
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], gradientDrawable2, 4.0f));
            gradientDrawable2.setStroke(AppUtils2.dpToPx(1.0f), ThemeColors.errorRedColors[ThemeColors.currentTheme].intValue());
            // The red-outlined background replaces the plain one set above, but only while the
            // error message is not blank.
            editText.setBackground(gradientDrawable2);
            PopupBuilder popupBuilder = new PopupBuilder(this.activity);
            popupBuilder.anchorView = editText;
            popupBuilder.text = this.rule.nameError;
            popupBuilder.gravity = Gravity.TOP;
            popupBuilder.backgroundColor = ThemeColors.errorRedColors[ThemeColors.currentTheme];
            popupBuilder.arrowColor = ThemeColors.errorRedColors[ThemeColors.currentTheme];
            popupBuilder.textColor = ThemeColors.lightTextColors[ThemeColors.currentTheme];
            // Padding is scaled by display density. With a density of 2.0, the sides get 32 pixels
            // and the top and bottom get 12.
            popupBuilder.paddingLeft = getResources().getDisplayMetrics().density * 16.0f;
            popupBuilder.paddingRight = getResources().getDisplayMetrics().density * 16.0f;
            popupBuilder.paddingTop = getResources().getDisplayMetrics().density * 6.0f;
            popupBuilder.paddingBottom = getResources().getDisplayMetrics().density * 6.0f;
            popupBuilder.arrowWidth = AppUtils2.dpToPx(12.0f);
            popupBuilder.arrowHeight = AppUtils2.dpToPx(6.0f);
            popupBuilder.dismissListener = new JsObject(this, gradientDrawable, 2, false);
            popupBuilder.clickListener = new MultiTaskHandler2(3, this);
            popupBuilder.build().show();
        }
        TextView textView2 = new TextView(getApplicationContext());
        AppUtils2.setViewMargins(textView2, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, 18.0f), AppUtils2.dpToPx(32.0f), AppUtils2.dpToPx(18.0f), 0);
        textView2.setTypeface(null, Typeface.BOLD);
        textView2.setTextSize(24.0f);
        textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        textView2.setText(getString(R.string.text_trigger_rule_when));
        this.containerLayout.addView(textView2);
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f)));
        AppUtils2.setViewMargins(linearLayout, 0, AppUtils2.dpToPx(18.0f), 0, 0);
        linearLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        // A 1dp strip in the surface color that separates the heading from the trigger row.
        this.containerLayout.addView(linearLayout);
        LinearLayout linearLayout2 = new LinearLayout(getApplicationContext());
        linearLayout2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(50.0f)));
        linearLayout2.setPadding(AppUtils2.dpToPx(18.0f), 0, AppUtils2.dpToPx(18.0f), 0);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        ThemeColors.setPressedBackground(linearLayout2, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        TextView textView3 = new TextView(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        textView3.setLayoutParams(layoutParams);
        AppUtils2.setViewMargins(textView3, 0, 0, AppUtils2.dpToPx(8.0f), 0);
        textView3.setGravity(Gravity.CENTER_VERTICAL);
        textView3.setTypeface(null, Typeface.NORMAL);
        textView3.setTextSize(14.0f);
        textView3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // The trigger label comes from appState.notificationLabels, keyed by rule.filterType. When
        // no label exists for that key, get returns null and the row shows empty text.
        textView3.setText(InoReaderApp.appState.notificationLabels.get(this.rule.filterType));
        linearLayout2.addView(textView3);
        ImageView imageView = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 0.0f;
        imageView.setLayoutParams(layoutParams2);
        imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        imageView.setImageResource(R.drawable.ic_disclosure_indicator);
        linearLayout2.addView(imageView);
        this.containerLayout.addView(linearLayout2);
        // The TRIGGER tag is what lets the shared stepClickHandler tell this row from the other
        // tagged controls.
        linearLayout2.setTag(Integer.valueOf(ActionTags.TRIGGER));
        linearLayout2.setOnClickListener(this.stepClickHandler);
        LinearLayout linearLayout3 = new LinearLayout(getApplicationContext());
        linearLayout3.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f)));
        linearLayout3.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        this.containerLayout.addView(linearLayout3);
        // The target row appears only for filter types named in hasTargetSelection. For other
        // types the step ends after the trigger row and its divider.
        if (hasTargetSelection()) {
            LinearLayout linearLayout4 = new LinearLayout(getApplicationContext());
            linearLayout4.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(50.0f)));
            linearLayout4.setPadding(AppUtils2.dpToPx(18.0f), 0, AppUtils2.dpToPx(18.0f), 0);
            linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
            ThemeColors.setPressedBackground(linearLayout4, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            TextView textView4 = new TextView(getApplicationContext());
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams3.weight = 1.0f;
            textView4.setLayoutParams(layoutParams3);
            AppUtils2.setViewMargins(textView4, 0, 0, AppUtils2.dpToPx(8.0f), 0);
            textView4.setGravity(Gravity.CENTER_VERTICAL);
            textView4.setTypeface(null, Typeface.NORMAL);
            textView4.setTextSize(14.0f);
            textView4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            textView4.setText((String) this.rule.filter.title);
            linearLayout4.addView(textView4);
            ImageView imageView2 = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams4.weight = 0.0f;
            imageView2.setLayoutParams(layoutParams4);
            imageView2.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            imageView2.setImageResource(R.drawable.ic_disclosure_indicator);
            linearLayout4.addView(imageView2);
            this.containerLayout.addView(linearLayout4);
            // Uses the TRIGGER_TARGET tag, so the shared handler can tell this row from the
            // trigger row above it.
            linearLayout4.setTag(Integer.valueOf(ActionTags.TRIGGER_TARGET));
            linearLayout4.setOnClickListener(this.stepClickHandler);
            LinearLayout linearLayout5 = new LinearLayout(getApplicationContext());
            linearLayout5.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f)));
            linearLayout5.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            this.containerLayout.addView(linearLayout5);
        }
    }

    /**
     * Draws step two. When the rule has conditions, the prepared conditions layout is shown.
     * Otherwise an empty-state picture, text and an "add condition" button are built into the
     * scroll container.
     */
    public final void showConditionsStep() {
        // A non-empty list uses the surface color and the empty state uses the sheet color.
        // updateStepIndicators, called next, reads this background for the inactive indicators.
        this.rootLayout.setBackgroundColor(this.rule.conditions.size() > 0 ? ThemeColors.surfaceColors[ThemeColors.currentTheme] : ThemeColors.sheetColors[ThemeColors.currentTheme]);
        this.currentStep = STEP_CONDITIONS;
        updateStepIndicators();
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(getString(R.string.text_next));
        this.actionsLayout.setVisibility(View.GONE);
        // The chosen scope button gets a filled rounded background with light text, and the other
        // shows only link-colored text. A scope that is neither "any" nor "all" leaves both
        // buttons unhighlighted.
        if (this.rule.matchScope.equals("any")) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gradientDrawable, 20.0f));
            this.matchAnyButton.setBackground(gradientDrawable);
            this.matchAnyButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
            this.matchAllButton.setBackground(null);
            this.matchAllButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
        } else if (this.rule.matchScope.equals("all")) {
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gradientDrawable2, 20.0f));
            this.matchAllButton.setBackground(gradientDrawable2);
            this.matchAllButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
            this.matchAnyButton.setBackground(null);
            this.matchAnyButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
        } else {
            this.matchAllButton.setBackground(null);
            this.matchAllButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            this.matchAnyButton.setBackground(null);
            this.matchAnyButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
        }
        // The whole-words toggle is on only when matchStrict is exactly the string "1".
        this.matchWordsToggle.setChecked(this.rule.matchStrict.equals("1"), false);
        // The list is refreshed before the visibility choice, so returning to this step shows
        // conditions changed while it was hidden.
        this.conditionsAdapter.notifyDataSetChanged();
        if (this.rule.conditions.size() > 0) {
            this.conditionsLayout.setVisibility(View.VISIBLE);
            this.scrollContainer.setVisibility(View.GONE);
            // An early return leaves containerLayout as the previous step left it. It stays hidden
            // behind GONE until another step clears it.
            return;
        }
        this.conditionsLayout.setVisibility(View.GONE);
        this.scrollContainer.setVisibility(View.VISIBLE);
        this.containerLayout.removeAllViews();
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(ThemeColors.conditionsEmptyDrawableIds[ThemeColors.currentTheme]);
        this.containerLayout.addView(imageView);
        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppUtils2.setViewMargins(textView, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        textView.setTextSize(24.0f);
        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        textView.setText(getString(R.string.text_set_conditions));
        this.containerLayout.addView(textView);
        TextView textView2 = new TextView(getApplicationContext());
        textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppUtils2.setViewMargins(textView2, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        textView2.setGravity(Gravity.CENTER_HORIZONTAL);
        textView2.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textView2.setTextSize(13.0f);
        textView2.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        // The question text and the hint that an empty list matches everything are joined with one
        // space into a single line.
        textView2.setText(getString(R.string.text_which_articles_should_rule) + " " + getString(R.string.text_leave_empty_to_match_everything));
        this.containerLayout.addView(textView2);
        Button button = new Button(getApplicationContext());
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppUtils2.setViewMargins(button, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setTextSize(14.0f);
        button.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
        button.setAllCaps(false);
        button.setText("+ " + getString(R.string.text_add_condition));
        button.setBackgroundColor(0);
        this.containerLayout.addView(button);
        // The ADD_CONDITION tag is what tells the shared stepClickHandler that this button was
        // pressed.
        button.setTag(Integer.valueOf(ActionTags.ADD_CONDITION));
        button.setOnClickListener(this.stepClickHandler);
    }

    /**
     * Draws step three. It works like showConditionsStep, but over rule.actions, and the right
     * button reads "preview" because the next step is the summary.
     */
    public final void showActionsStep() {
        this.rootLayout.setBackgroundColor(this.rule.actions.size() > 0 ? ThemeColors.surfaceColors[ThemeColors.currentTheme] : ThemeColors.sheetColors[ThemeColors.currentTheme]);
        this.currentStep = STEP_ACTIONS;
        updateStepIndicators();
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(getString(R.string.text_preview));
        this.conditionsLayout.setVisibility(View.GONE);
        this.actionsAdapter.notifyDataSetChanged();
        // When actions exist, the list is shown and the method returns early, keeping the
        // empty-state views out of the container.
        if (this.rule.actions.size() > 0) {
            this.actionsLayout.setVisibility(View.VISIBLE);
            this.scrollContainer.setVisibility(View.GONE);
            return;
        }
        this.actionsLayout.setVisibility(View.GONE);
        this.scrollContainer.setVisibility(View.VISIBLE);
        this.containerLayout.removeAllViews();
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(ThemeColors.actionsEmptyDrawableIds[ThemeColors.currentTheme]);
        this.containerLayout.addView(imageView);
        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppUtils2.setViewMargins(textView, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        textView.setTextSize(24.0f);
        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        textView.setText(getString(R.string.text_set_actions));
        this.containerLayout.addView(textView);
        TextView textView2 = new TextView(getApplicationContext());
        textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppUtils2.setViewMargins(textView2, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        textView2.setGravity(Gravity.CENTER_HORIZONTAL);
        textView2.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textView2.setTextSize(13.0f);
        textView2.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        textView2.setText(getString(R.string.text_a_rule_without_actions));
        this.containerLayout.addView(textView2);
        Button button = new Button(getApplicationContext());
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AppUtils2.setViewMargins(button, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setTextSize(14.0f);
        button.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
        button.setAllCaps(false);
        button.setText("+ " + getString(R.string.text_add_action));
        button.setBackgroundColor(0);
        this.containerLayout.addView(button);
        // The ADD_ACTION tag is what tells the shared stepClickHandler that this button was
        // pressed.
        button.setTag(Integer.valueOf(ActionTags.ADD_ACTION));
        button.setOnClickListener(this.stepClickHandler);
    }

    /**
     * Draws step four as plain text views: the name, the trigger with its target, the match mode
     * with each condition, and each action. Nothing on this step can be edited.
     */
    public final void showSummaryStep() {
        this.rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        this.currentStep = STEP_SUMMARY;
        updateStepIndicators();
        this.leftButton.setVisibility(View.VISIBLE);
        // On the last step the right button reads "save rule" in place of "next".
        this.rightButton.setText(getString(R.string.text_save_rule));
        this.scrollContainer.setVisibility(View.VISIBLE);
        this.conditionsLayout.setVisibility(View.GONE);
        this.actionsLayout.setVisibility(View.GONE);
        this.containerLayout.removeAllViews();
        TextView textView = new TextView(getApplicationContext());
        AppUtils2.setViewMargins(textView, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, 18.0f), AppUtils2.dpToPx(20.0f), AppUtils2.dpToPx(18.0f), 0);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(28.0f);
        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        textView.setText(this.rule.name);
        this.containerLayout.addView(textView);
        TextView textView2 = new TextView(getApplicationContext());
        AppUtils2.setViewMargins(textView2, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, 18.0f), AppUtils2.dpToPx(24.0f), AppUtils2.dpToPx(18.0f), 0);
        textView2.setTypeface(null, Typeface.BOLD);
        textView2.setTextSize(18.0f);
        textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // Joins the trigger label with the target title, mapping a missing label to "" and adding
        // the title only when it is not blank. A label "Folder" with title "News" gives "Folder
        // News", and a blank title gives just "Folder".
        textView2.setText((InoReaderApp.appState.notificationLabels.get(this.rule.filterType) == null ? "" : InoReaderApp.appState.notificationLabels.get(this.rule.filterType)) + (ArticleTextUtils.isBlank((String) this.rule.filter.title) ? "" : " " + ((String) this.rule.filter.title)));
        this.containerLayout.addView(textView2);
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f)));
        AppUtils2.setViewMargins(linearLayout, 0, AppUtils2.dpToPx(18.0f), 0, 0);
        linearLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        this.containerLayout.addView(linearLayout);
        TextView textView3 = new TextView(getApplicationContext());
        AppUtils2.setViewMargins(textView3, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView3, 18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        textView3.setTypeface(null, Typeface.BOLD);
        textView3.setTextSize(15.0f);
        textView3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // A rule with no conditions reads as matching unconditionally, whatever its scope. A scope
        // other than "all" or "any" reads the same way.
        if (this.rule.conditions.size() == 0) {
            textView3.setText(getString(R.string.text_match_unconditionally));
        } else if (this.rule.matchScope.equals("all")) {
            textView3.setText(getString(R.string.text_match_all_conditions));
        } else if (this.rule.matchScope.equals("any")) {
            textView3.setText(getString(R.string.text_match_any_condition));
        } else {
            textView3.setText(getString(R.string.text_match_unconditionally));
        }
        this.containerLayout.addView(textView3);
        for (FilterCondition filterCondition : this.rule.conditions) {
            // Each condition line starts with its field label, or with "" when the field has no
            // label.
            String str = InoReaderApp.appState.ruleFieldLabels.get(filterCondition.matchField) != null ? InoReaderApp.appState.ruleFieldLabels.get(filterCondition.matchField) : "";
            String value = "";
            // Only the nine text fields add an operator label and a value. Every other field
            // leaves value empty, so its line is just the label plus a trailing space.
            if (filterCondition.matchField.equals("title") || filterCondition.matchField.equals("content") || filterCondition.matchField.equals("author") || filterCondition.matchField.equals("url_no_domain") || filterCondition.matchField.equals("title_or_content") || filterCondition.matchField.equals("url") || filterCondition.matchField.equals("list_rss_cat") || filterCondition.matchField.equals("language") || filterCondition.matchField.equals("mentions")) {
                str = str + " " + InoReaderApp.appState.operatorLabels.get(filterCondition.matchType);
                // The value shown depends on the field. A language field shows the language name
                // looked up by matchText, a mention field shows getTextToMatch(), and any other
                // field shows matchText as typed.
                value = filterCondition.matchField.equals("language") ? InoReaderApp.appState.languageNames.get(filterCondition.matchText) : filterCondition.matchField.equals("mentions") ? filterCondition.getTextToMatch() : filterCondition.matchText;
            }
            // The value always starts at str.length() + 1, just after the joining space. With str
            // "Title contains" (14 characters) and value "apple", fullText has 20 characters, and
            // the value span covers 15 to 20.
            String fullText = str + " " + value;
            SpannableString spannableString = new SpannableString(fullText);
            // TextAppearanceSpan takes its text size in pixels, so 15dp is converted with dpToPx
            // first.
            spannableString.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, AppUtils2.dpToPx(15.0f), null, null), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // A mention with a non-empty value is drawn as an entity tag built from
            // filterCondition.mention. Every other value is drawn in bold.
            if (filterCondition.matchField.equals("mentions") && value.length() > 0) {
                spannableString.setSpan(new EntityTagSpan(getApplicationContext(), filterCondition.mention), str.length() + 1, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(15.0f), null, null), str.length() + 1, fullText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            TextView textView4 = new TextView(getApplicationContext());
            AppUtils2.setViewMargins(textView4, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView4, 18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
            textView4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            textView4.setText(spannableString);
            this.containerLayout.addView(textView4);
        }
        LinearLayout linearLayout2 = new LinearLayout(getApplicationContext());
        linearLayout2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f)));
        AppUtils2.setViewMargins(linearLayout2, 0, AppUtils2.dpToPx(18.0f), 0, 0);
        linearLayout2.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        this.containerLayout.addView(linearLayout2);
        TextView textView5 = new TextView(getApplicationContext());
        AppUtils2.setViewMargins(textView5, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView5, 18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        textView5.setTypeface(null, Typeface.BOLD);
        textView5.setTextSize(15.0f);
        textView5.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // With no actions, the heading says so and the loop below adds nothing.
        if (this.rule.actions.size() == 0) {
            textView5.setText(getString(R.string.text_no_action));
        } else {
            textView5.setText(getString(R.string.text_then_complete_the_following_actions));
        }
        this.containerLayout.addView(textView5);
        for (PendingAction pendingAction : this.rule.actions) {
            TextView textView6 = new TextView(getApplicationContext());
            AppUtils2.setViewMargins(textView6, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView6, 18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
            textView6.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            if (pendingAction.action.equals("assign_tag")) {
                String str2 = InoReaderApp.appState.actionLabels.get(pendingAction.action);
                // Shows only the text after the last '/' in streamId. "a/b/Tech" shows "Tech", and
                // a streamId with no '/' shows an empty name.
                String str3 = pendingAction.streamId.contains("/") ? pendingAction.streamId.substring(pendingAction.streamId.lastIndexOf('/') + 1) : "";
                SpannableString spannableString2 = new SpannableString(str2 + " " + str3);
                spannableString2.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, AppUtils2.dpToPx(15.0f), null, null), 0, str2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The bold span starts one character past the label, to skip the joining space,
                // and covers exactly the tag name.
                spannableString2.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(15.0f), null, null), str2.length() + 1, str2.length() + 1 + str3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView6.setText(spannableString2);
            } else {
                textView6.setTypeface(null, Typeface.NORMAL);
                textView6.setTextSize(15.0f);
                // Every action other than assign_tag is shown as its plain label from
                // actionLabels.
                textView6.setText(InoReaderApp.appState.actionLabels.get(pendingAction.action));
            }
            this.containerLayout.addView(textView6);
        }
    }

    /**
     * Repaints all four indicators from currentStep. The current step is filled with the scrim
     * color and uses light text. The others are filled with the root layout's present color so
     * they look hollow, and all four share a 2dp scrim-colored outline.
     */
    public final void updateStepIndicators() {
        for (int i = 0; i < 4; i++) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            if (i == this.currentStep) {
                gradientDrawable.setColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
                this.stepViews[i].setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
            } else {
                // The surface color is only a fallback for when the root background is not a plain
                // ColorDrawable. Each show*Step sets a plain color before calling here, so the
                // read normally succeeds.
                int intValue = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                Drawable background = this.rootLayout.getBackground();
                if (background instanceof ColorDrawable) {
                    intValue = ((ColorDrawable) background).getColor();
                }
                gradientDrawable.setColor(intValue);
                this.stepViews[i].setTextColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
            }
            gradientDrawable.setCornerRadius(AppUtils2.dpToPx(9.0f));
            gradientDrawable.setStroke(AppUtils2.dpToPx(2.0f), ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
            this.stepViews[i].setBackground(gradientDrawable);
        }
    }

    /**
     * Rebuilds the overlay menu from menuItems, adding one 50dp row and a 1dp divider per entry.
     * The row for selectedMenuIndex shows its check icon, and rows whose key is marked DISABLED
     * are muted and cannot be tapped.
     */
    public final void renderMenu() {
        this.menuContainer.removeAllViews();
        // Key and value lists taken from the same LinkedHashMap share its insertion order, so
        // position i gives both a key and its matching label.
        ArrayList arrayList = new ArrayList(this.menuItems.keySet());
        ArrayList arrayList2 = new ArrayList(this.menuItems.values());
        for (int i = 0; i < this.menuItems.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(50.0f)));
            linearLayout.setPadding(AppUtils2.dpToPx(18.0f), 0, AppUtils2.dpToPx(18.0f), 0);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            ThemeColors.setPressedBackgroundWithFade(linearLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
            TextView textView = new TextView(getApplicationContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            textView.setLayoutParams(layoutParams);
            AppUtils2.setViewMargins(textView, 0, 0, AppUtils2.dpToPx(8.0f), 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            textView.setTextSize(14.0f);
            textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            textView.setText((String) arrayList2.get(i));
            linearLayout.addView(textView);
            ImageView imageView = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams2.weight = 0.0f;
            imageView.setLayoutParams(layoutParams2);
            imageView.setTag(1234L);
            imageView.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            imageView.setImageResource(R.drawable.ic_check_blue);
            // Every row has a check icon, but it is visible only on the row at selectedMenuIndex.
            // INVISIBLE keeps the text width the same on every row.
            imageView.setVisibility(this.selectedMenuIndex != i ? View.INVISIBLE : View.VISIBLE);
            linearLayout.addView(imageView);
            this.menuContainer.addView(linearLayout);
            // The tag is the position in menuItems, not the child index. Rows and dividers
            // alternate in menuContainer, so entry i is child 2 * i there.
            linearLayout.setTag(Integer.valueOf(i));
            linearLayout.setOnClickListener(this.itemClickHandler);
            // A disabled row loses its listener and is drawn in the muted color, but it stays in
            // the list.
            if (!ArticleTextUtils.isBlank((String) this.menuStates.get(arrayList.get(i))) && ((String) this.menuStates.get(arrayList.get(i))).equals("DISABLED")) {
                linearLayout.setEnabled(false);
                linearLayout.setOnClickListener(null);
                textView.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            }
            LinearLayout linearLayout2 = new LinearLayout(getApplicationContext());
            linearLayout2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f)));
            linearLayout2.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            this.menuContainer.addView(linearLayout2);
        }
        // The fade-in runs only when the overlay is hidden. Calling this again while the menu is
        // open rebuilds the rows without starting another fade.
        if (this.menuLayout.getVisibility() != View.VISIBLE) {
            this.menuLayout.setVisibility(View.VISIBLE);
            this.menuLayout.setAlpha(0.0f);
            this.menuLayout.animate().alpha(1.0f).setDuration(250L).setListener(new AnimEndListener(1, this));
        }
    }

    /**
     * Handles only request code 4101 with result -1 (Activity.RESULT_OK) and a non-null intent.
     * Any other result leaves the rule untouched.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 4101 && i2 == -1 && intent != null) {
            ArticleSummary mentionFromIntent;
            // A mention is built only when the mention_id extra is present. Its three article
            // counts default to 0 when their extras are absent.
            if (!intent.hasExtra("mention_id")) {
                mentionFromIntent = null;
            } else {
                mentionFromIntent = new ArticleSummary();
                mentionFromIntent.id = intent.getStringExtra("mention_id");
                mentionFromIntent.text = intent.getStringExtra("mention_text");
                mentionFromIntent.type = intent.getStringExtra("mention_type_code");
                mentionFromIntent.typeName = intent.getStringExtra("mention_type_name");
                mentionFromIntent.articles24h = intent.getIntExtra("mention_articles_24h", 0);
                mentionFromIntent.articles7d = intent.getIntExtra("mention_articles_7d", 0);
                mentionFromIntent.articles30d = intent.getIntExtra("mention_articles_30d", 0);
            }
            // The condition to update comes from the condition_idx extra, or from
            // lastConditionIndex when that extra is missing.
            int intExtra = intent.getIntExtra("condition_idx", this.lastConditionIndex);
            // Nothing changes unless a mention was returned and the index is inside
            // rule.conditions, so a negative or stale index is ignored.
            if (mentionFromIntent != null && intExtra >= 0 && intExtra < this.rule.conditions.size()) {
                FilterCondition filterCondition = this.rule.conditions.get(intExtra);
                filterCondition.mention = mentionFromIntent;
                // The condition's match text becomes the mention id, and its notes are cleared.
                // The adapter is then told to redraw the list.
                filterCondition.matchText = mentionFromIntent.id;
                filterCondition.notes = "";
                this.conditionsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the locale and theme, chooses the working rule, wires every view and handler, and ends
     * by drawing the name step. If neither the session's pending list nor editedRule supplies a
     * rule, the activity finishes before any view is wired.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        // The locale is applied to the resources before setContentView, so the inflated layout and
        // getString calls use it.
        Configuration configuration = getResources().getConfiguration();
        Configuration configuration2 = new Configuration(configuration);
        configuration2.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(configuration2, getResources().getDisplayMetrics());
        this.activity = this;
        // setTheme comes before super.onCreate so the theme applies to the window. Tablets use a
        // dialog-style theme, which the no_dim extra swaps for a variant without dimming.
        if (InoReaderApp.isTablet) {
            if (getIntent().getBooleanExtra("no_dim", false)) {
                setTheme(R.style.full_screen_dialog_activity_nodim);
            } else {
                setTheme(R.style.full_screen_dialog_activity);
            }
        } else {
            setTheme(R.style.AppThemeNoActionBar);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_rule_edit);
        Window window = getWindow();
        // Below API 35 the window draws the bar backgrounds. FLAG_TRANSLUCENT_STATUS is cleared,
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and the light-status-bar bit is cleared
        // before the theme's flags are OR-ed in. The navigation bar is opaque black.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            getWindow().getDecorView().setSystemUiVisibility((getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | ThemeColors.systemUiFlags[ThemeColors.currentTheme].intValue());
            window.setNavigationBarColor(-16777216);
        } else {
            getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            getWindow().getDecorView().setSystemUiVisibility(ThemeColors.currentTheme == 0 ? 10000 : 1792);
            findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 20));
        }
        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        this.fromNavigationTree = getIntent().getBooleanExtra("from_navigation_tree", false);
        // An index inside pendingFolders means an existing rule is being edited, so the original
        // is kept and the edits go into a new FilterRule built from it. Failing that, the
        // session's editedRule is edited directly.
        int i = InoReaderApp.appState.selectedFeedIndex;
        if (i >= 0 && i < InoReaderApp.appState.pendingFolders.size()) {
            ReaderSession readerSession = InoReaderApp.appState;
            this.originalRule = (FilterRule) readerSession.pendingFolders.get(readerSession.selectedFeedIndex);
            ReaderSession readerSession2 = InoReaderApp.appState;
            this.rule = new FilterRule((FilterRule) readerSession2.pendingFolders.get(readerSession2.selectedFeedIndex));
        } else if (InoReaderApp.appState.editedRule != null) {
            this.originalRule = null;
            this.rule = InoReaderApp.appState.editedRule;
        } else {
            // Without a rule the activity closes here. None of the fields below are set, so no
            // other method of this activity may run after this path.
            finish();
            return;
        }
        // Null condition or action lists are replaced by empty Vectors before the adapters are
        // built over them and the steps call size().
        if (this.rule.conditions == null) {
            this.rule.conditions = new Vector();
        }
        if (this.rule.actions == null) {
            this.rule.actions = new Vector();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        toolbar.setOnTouchListener(new TouchDispatcher(15, this));
        setSupportActionBar(this.toolbar);
        // The title depends only on whether originalRule was set above: "new rule" when it is
        // null, "edit rule" otherwise.
        String string = getString(this.originalRule == null ? R.string.text_new_rule : R.string.text_edit_rule);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
        actionBar.setElevation(0.0f);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // If loading or tinting the drawable fails, the exception is dropped and the toolbar keeps
        // its default up indicator.
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_navigation_menu2);
            // mutate() gives this drawable its own state, so the color filter does not reach other
            // places that use the same resource.
            drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(drawable);
        } catch (Exception unused) {
        }
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue()), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(spannableString);
        // Called before showNameStep, which with the later steps reads appState label maps such as
        // notificationLabels, ruleFieldLabels and actionLabels.
        InoReaderApp.appState.loadLabels(this.activity);
        this.stepClickHandler = new RuleEditClickListener(this, 6);
        this.itemClickHandler = new RuleEditClickListener(this, 0);
        this.rootLayout = (RelativeLayout) findViewById(R.id.rule_edit_rl);
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(8, this));
        // Fills stepViews in step order. updateStepIndicators reads all four slots, so each must
        // be set before the first show*Step call.
        this.stepViews[0] = (TextView) findViewById(R.id.tv_step_1);
        this.stepViews[1] = (TextView) findViewById(R.id.tv_step_2);
        this.stepViews[2] = (TextView) findViewById(R.id.tv_step_3);
        this.stepViews[3] = (TextView) findViewById(R.id.tv_step_4);
        this.leftButton = (Button) findViewById(R.id.button_left);
        this.rightButton = (Button) findViewById(R.id.button_right);
        this.scrollContainer = (ScrollView) findViewById(R.id.scroll_container);
        this.containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        this.conditionsLayout = (LinearLayout) findViewById(R.id.ll_conditions);
        this.matchAllButton = (Button) findViewById(R.id.button_match_all);
        this.matchAnyButton = (Button) findViewById(R.id.button_match_any);
        this.matchWordsToggle = (JellyToggleButton) findViewById(R.id.match_words_cb);
        this.conditionsList = (InoListView) findViewById(R.id.list_conditions);
        // Built only after the null check above, so the adapter is always given a list. It shares
        // that list with rule.conditions.
        this.conditionsAdapter = new ConditionsAdapter(this.activity, this.rule.conditions);
        this.conditionsList.setAdapter(this.conditionsAdapter);
        this.actionsLayout = (LinearLayout) findViewById(R.id.ll_actions);
        this.actionsList = (InoListView) findViewById(R.id.list_actions);
        // The action adapter is set up field by field. Its inflater is set to null and then
        // replaced by the system layout inflater before the adapter reaches the list.
        RuleActionAdapter ruleActionAdapter = new RuleActionAdapter();
        ruleActionAdapter.inflater = null;
        ruleActionAdapter.activity = this.activity;
        ruleActionAdapter.actions = this.rule.actions;
        ruleActionAdapter.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.actionsAdapter = ruleActionAdapter;
        this.actionsList.setAdapter(this.actionsAdapter);
        this.menuLayout = (RelativeLayout) findViewById(R.id.rule_menu_rl);
        this.menuScroll = (ScrollView) findViewById(R.id.scroll_menu);
        this.menuContainer = (LinearLayout) findViewById(R.id.ll_menu_container);
        this.rootLayout.setOnClickListener(new RuleEditClickListener(this, 1));
        this.containerLayout.setOnClickListener(new RuleEditClickListener(this, 2));
        this.rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((LinearLayout) findViewById(R.id.steps_line_ll)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        // The menu starts hidden, so the first renderMenu call fades it in.
        this.menuLayout.setVisibility(View.GONE);
        this.menuLayout.setBackgroundColor(ThemeColors.dialogColors[ThemeColors.currentTheme]);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme], gradientDrawable, 5.0f));
        this.menuScroll.setBackground(gradientDrawable);
        // Clipping to the outline keeps the menu rows inside the scroll view's rounded corners.
        this.menuScroll.setClipToOutline(true);
        this.menuLayout.setOnClickListener(new RuleEditClickListener(this, 3));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.scrimColors[ThemeColors.currentTheme], gradientDrawable2, 5.0f));
        this.leftButton.setBackground(gradientDrawable2);
        this.leftButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        this.leftButton.setText(getString(R.string.text_back));
        this.leftButton.setOnClickListener(new RuleEditClickListener(this, 4));
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        gradientDrawable3.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gradientDrawable3, 5.0f));
        this.rightButton.setBackground(gradientDrawable3);
        this.rightButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        this.rightButton.setText(getString(R.string.text_next));
        this.rightButton.setOnClickListener(new RuleEditClickListener(this, 5));
        this.conditionsLayout.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
        this.conditionsLayout.findViewById(R.id.ll_condition_head_container).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((TextView) this.conditionsLayout.findViewById(R.id.tv_head_conditions)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.conditionsLayout.findViewById(R.id.tv_head_conditions)).setText(getString(R.string.text_conditions));
        this.matchAllButton.setText(getString(R.string.text_match_all));
        this.matchAllButton.setTag(Integer.valueOf(ActionTags.MATCH_ALL));
        this.matchAllButton.setOnClickListener(this.stepClickHandler);
        this.matchAnyButton.setText(getString(R.string.text_match_any));
        this.matchAnyButton.setTag(Integer.valueOf(ActionTags.MATCH_ANY));
        this.matchAnyButton.setOnClickListener(this.stepClickHandler);
        ((TextView) this.conditionsLayout.findViewById(R.id.text_match_words)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.conditionsLayout.findViewById(R.id.text_match_words)).setText(getString(R.string.text_match_whole_words_only));
        this.conditionsLayout.findViewById(R.id.ll_line_head).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        this.matchWordsToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.matchWordsToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.matchWordsToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.matchWordsToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        // Same rule as in showConditionsStep: the toggle is on only when matchStrict is "1". Its
        // state-change listener is attached after this, so setting the starting state does not
        // reach that listener.
        this.matchWordsToggle.setChecked(this.rule.matchStrict.equals("1"), false);
        this.matchWordsToggle.setOnStateChangeListener(new ModuleLoader(2));
        ThemeColors.setScrollbarThumb(this.conditionsList, ThemeColors.mutedColors[ThemeColors.currentTheme]);
        this.actionsLayout.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
        this.actionsLayout.findViewById(R.id.ll_actions_head_container).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((TextView) this.actionsLayout.findViewById(R.id.tv_head_actions)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.actionsLayout.findViewById(R.id.tv_head_actions)).setText(getString(R.string.text_actions));
        ThemeColors.setScrollbarThumb(this.actionsList, ThemeColors.mutedColors[ThemeColors.currentTheme]);
        // Drawn last, after every view, adapter and handler above has been set.
        showNameStep();
    }

    /**
     * Returns true with no items added. Menu handling is limited to the toolbar's up button,
     * managed in onOptionsItemSelected.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // HOME starts the launcher with FLAG_ACTIVITY_NEW_TASK and the event is
        // consumed.
        if (i != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(i, keyEvent);
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return true;
    }

    @Override
    public final boolean onKeyUp(int i, KeyEvent keyEvent) {
        // BACK closes the editor and plays the custom exit animation.
        if (i != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(i, keyEvent);
        }
        finish();
        overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        return true;
    }

    /**
     * A selection with this item id is handled as a BACK key release, so it closes the editor with
     * the same exit animation. Other items go to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        // A null event is passed, which works because the BACK branch of onKeyUp never reads the
        // event.
        onKeyUp(KeyEvent.KEYCODE_BACK, null);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Refreshes the action rows every time the activity returns to the foreground, so changes made
     * to rule.actions while it was paused are shown.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.actionsAdapter.notifyDataSetChanged();
    }

    public final void showKeyboard(View view) {
        Logger2.debug("INOREADER", "showKeyboard===");
        // The keyboard is forced open. Any failure is logged and not rethrown.
        try {
            // Focus is requested before showSoftInput, which needs a focused view to receive
            // input.
            view.requestFocus();
            view.setFocusableInTouchMode(true);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "INOREADER");
        }
    }

    /**
     * Copies the text of an edited field into the working rule. The view's tag gives the kind of
     * field as an ActionTags value, and its btn_tag gives an index into conditions or actions.
     * Both tags must be Integers, and an index past the end of its list is ignored.
     */
    public final void onEditTextEndEditing(TextView textView) {
        StringBuilder sb2 = new StringBuilder("editTextEndEditing [");
        sb2.append(textView.getTag());
        sb2.append(" : ");
        sb2.append(textView.getTag(R.id.btn_tag));
        sb2.append("]");
        Logger2.debug("EDIT_RULE", sb2.toString());
        int i = ActionTags.RULE_NAME;
        int intValue = ((Integer) textView.getTag()).intValue();
        int intValue2 = ((Integer) textView.getTag(R.id.btn_tag)).intValue();
        // A RULE_NAME field stores its text as the rule name, and its index tag is read but not
        // used.
        if (intValue == i) {
            this.rule.name = textView.getText().toString();
            return;
        }
        if (intValue == ActionTags.CONDITION_TEXT) {
            if (intValue2 < this.rule.conditions.size()) {
                this.rule.conditions.get(intValue2).matchText = textView.getText().toString();
                return;
            }
            return;
        }
        if (intValue == ActionTags.ACTION_TEXT && intValue2 < this.rule.actions.size()) {
            PendingAction pendingAction = this.rule.actions.get(intValue2);
            // An assign_tag action that has no chosen streamId takes the typed text as a new tag
            // name in itemId.
            if (pendingAction.action.equals("assign_tag") && ArticleTextUtils.isBlank(pendingAction.streamId)) {
                pendingAction.itemId = textView.getText().toString();
                return;
            }
            // A broadcast streamId is split on '|', with any spaces around it removed, and rebuilt
            // with the typed text as its third part. From "a | b | old" with text "hi", itemId
            // becomes "hi" and streamId becomes "a|b|hi". With fewer than two parts, only itemId
            // changes.
            if (pendingAction.action.equals("broadcast") && !ArticleTextUtils.isBlank(pendingAction.streamId)) {
                pendingAction.itemId = textView.getText().toString();
                List asList = Arrays.asList(pendingAction.streamId.split("\\s*\\|\\s*"));
                if (asList.size() >= 2) {
                    pendingAction.streamId = String.format("%s|%s|%s", asList.get(0), asList.get(1), pendingAction.itemId);
                    return;
                }
                return;
            }
            // The typed text replaces everything before the first '|', and the rest is kept.
            // "old|rest" with text "new" gives "new|rest", and a streamId with no '|' gives
            // "new|". Empty text leaves streamId as it was.
            if (pendingAction.action.equals("to_email")) {
                String obj = textView.getText().toString();
                String str = pendingAction.streamId;
                int indexOf = str.indexOf("|");
                String substring = indexOf >= 0 ? str.substring(indexOf + 1) : "";
                if (textView.getText().toString().length() > 0) {
                    pendingAction.streamId = obj + "|" + substring;
                    return;
                }
                return;
            }
            // push_mobile, trigger_webhook and add_note each store the typed text as the whole
            // streamId, replacing the old one even when the text is empty.
            if (pendingAction.action.equals("push_mobile")) {
                pendingAction.streamId = textView.getText().toString();
                return;
            }
            if (pendingAction.action.equals("trigger_webhook")) {
                pendingAction.streamId = textView.getText().toString();
                return;
            }
            if (pendingAction.action.equals("add_note")) {
                pendingAction.streamId = textView.getText().toString();
            }
        }
    }

    /**
     * Returns at once on tablets, leaving the keyboard as it is. Elsewhere it hides the keyboard
     * for the focused view and clears that focus. Any exception is logged and not rethrown.
     */
    public final void hideKeyboard() {
        Logger2.debug("INOREADER", "hideKeyboard===");
        if (InoReaderApp.isTablet) {
            return;
        }
        try {
            getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            // Does nothing when no view has focus, because there is no window token to hide the
            // keyboard from.
            if (currentFocus != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                currentFocus.clearFocus();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("hideKeyboard exception: "), "INOREADER");
        }
    }

    /**
     * Fades the overlay menu out over 250ms, and only when it is visible. The flag and this
     * activity are passed to the animator listener set on the fade.
     */
    public final void hideMenu(boolean z) {
        if (this.menuLayout.getVisibility() == View.VISIBLE) {
            this.menuLayout.animate().alpha(0.0f).setDuration(250L).setListener(new AnimatorListener(this, z, 3));
        }
    }
}
