/*
 * Shows one filter rule, the FilterRule at the shared session's selectedFeedIndex in
 * pendingFolders, with buttons to run or edit it. onCreateView inflates the layout, styles both
 * buttons and fills the list. onResume fills it again, and each fill clears the container first.
 * Each fill lays out, in order: the title, the filter label, a divider, the match-scope line, one
 * line per condition, a divider, the actions header and one line per action. Colors come from
 * ThemeColors arrays indexed by ThemeColors.currentTheme.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.Iterator;

public class RuleInfoFragment extends Fragment implements Callback {
    public Button editButton;
    public LinearLayout entriesLL;
    public ScrollView entriesWrapper;
    public Button runButton;
    /**
     * Refreshed from the shared session on each fill; it keeps its previous value when the index
     * is out of range.
     */
    public FilterRule selectedRule;

    /**
     * Works only after onCreateView, which assigns entriesWrapper.
     */
    @Override
    public final void scrollToTop() {
        this.entriesWrapper.smoothScrollTo(0, 0);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Logger2.log("INOREADER", "RuleInfoFragment onConfigurationChanged");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without this call onCreateOptionsMenu would not run, so the tinted action bar and menu
        // would not be set up.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_rule_info, viewGroup, false);
        Integer[] numArr = ThemeColors.surfaceColors;
        inflate.setBackgroundColor(numArr[ThemeColors.currentTheme].intValue());
        ReaderSession readerSession = InoReaderApp.appState;
        int i = readerSession.selectedFeedIndex;
        // An index outside pendingFolders finishes the host activity. The view is still inflated
        // and returned, and populateRuleInfo returns early on the same check, leaving the list
        // empty.
        if (i >= 0 && i < readerSession.pendingFolders.size()) {
            ReaderSession readerSession2 = InoReaderApp.appState;
            this.selectedRule = (FilterRule) readerSession2.pendingFolders.get(readerSession2.selectedFeedIndex);
        } else {
            getActivity().finish();
        }
        ((RelativeLayout) inflate.findViewById(R.id.rule_info_rl)).setBackgroundColor(numArr[ThemeColors.currentTheme].intValue());
        this.entriesWrapper = (ScrollView) inflate.findViewById(R.id.scroll_container);
        this.entriesLL = (LinearLayout) inflate.findViewById(R.id.ll_container);
        this.runButton = (Button) inflate.findViewById(R.id.button_run_rule);
        this.editButton = (Button) inflate.findViewById(R.id.button_edit_rule);
        // Each button gets its own GradientDrawable, with the corner radius that
        // tintDrawableAndMeasure returns for the link color and 5.0.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gradientDrawable, 5.0f));
        this.runButton.setBackground(gradientDrawable);
        this.runButton.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        this.runButton.setText(getString(R.string.text_run_rule));
        // The integer tells the shared RuleInfoClickListener which button it serves: 0 for run
        // here, 1 for edit below.
        this.runButton.setOnClickListener(new RuleInfoClickListener(this, 0));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gradientDrawable2, 5.0f));
        this.editButton.setBackground(gradientDrawable2);
        this.editButton.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        this.editButton.setText(getString(R.string.text_edit_rule));
        this.editButton.setOnClickListener(new RuleInfoClickListener(this, 1));
        // Filling here and again in onResume adds no duplicate rows, since populateRuleInfo
        // empties entriesLL before adding views.
        populateRuleInfo();
        return inflate;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_fragment_rule_info, menu);
        ActionBar appBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The action bar takes the theme's primary color; the up arrow, icons and title take the
        // secondary color.
        appBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue()));
        appBar.setDisplayHomeAsUpEnabled(true);
        // Any exception while loading or tinting the back arrow is ignored, and the default up
        // indicator stays.
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.action_back) ;
            // mutate() gives this drawable its own state, so the color filter doesn't tint other
            // users of the same resource.
            drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            appBar.setHomeAsUpIndicator(drawable);
        } catch (Exception unused) {
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            // Items without an icon are left untouched.
            if (icon != null) {
                icon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
        // Title is the rule label string, colored by the span below.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.text_rule));
        // The color also covers text inserted at either end.
        spannableString.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue()), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        appBar.setTitle(spannableString);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false leaves every selection, including the up button, to other handlers such
        // as the activity.
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilding on resume shows any change to the rule in the shared session made while the
        // fragment was away.
        populateRuleInfo();
    }

    /**
     * Rebuilds the rule summary in entriesLL, in display order, from the rule at the session's
     * selectedFeedIndex; nothing changes when the index is out of range.
     */
    public final void populateRuleInfo() {
        ReaderSession readerSession = InoReaderApp.appState;
        int i = readerSession.selectedFeedIndex;
        if (i >= 0 && i < readerSession.pendingFolders.size()) {
            ReaderSession readerSession2 = InoReaderApp.appState;
            this.selectedRule = (FilterRule) readerSession2.pendingFolders.get(readerSession2.selectedFeedIndex);
        } else {
            return;
        }
        FilterRule filterRule = this.selectedRule;
        // A null entry in pendingFolders also leaves the current views in place.
        if (filterRule == null) {
            return;
        }
        this.entriesLL.removeAllViews();
        TextView textView = new TextView(getActivity().getApplicationContext());
        AppUtils2.setViewMargins(textView, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, 18.0f), AppUtils2.dpToPx(20.0f), AppUtils2.dpToPx(18.0f), 0);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(28.0f);
        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        textView.setText(this.selectedRule.title);
        this.entriesLL.addView(textView);
        TextView textView2 = new TextView(getActivity().getApplicationContext());
        AppUtils2.setViewMargins(textView2, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, 18.0f), AppUtils2.dpToPx(24.0f), AppUtils2.dpToPx(18.0f), 0);
        textView2.setTypeface(null, Typeface.BOLD);
        textView2.setTextSize(18.0f);
        textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        StringBuilder sb = new StringBuilder();
        // The line is the filter label looked up by filterType, or empty when missing, followed by
        // the filter title after a space unless the title is blank. Label Feed with title News
        // reads "Feed News"; with a blank title it is just "Feed".
        sb.append(InoReaderApp.appState.notificationLabels.get(this.selectedRule.filterType) == null ? "" : InoReaderApp.appState.notificationLabels.get(this.selectedRule.filterType));
        sb.append(ArticleTextUtils.isBlank((String) this.selectedRule.filter.title) ? "" : " " + ((String) this.selectedRule.filter.title));
        textView2.setText(sb.toString());
        this.entriesLL.addView(textView2);
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        // Divider: full width, 1 dp high, in the theme's scrim color.
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f)));
        AppUtils2.setViewMargins(linearLayout, 0, AppUtils2.dpToPx(18.0f), 0, 0);
        linearLayout.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        this.entriesLL.addView(linearLayout);
        TextView textView3 = new TextView(getActivity().getApplicationContext());
        AppUtils2.setViewMargins(textView3, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView3, 18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        textView3.setTypeface(null, Typeface.BOLD);
        textView3.setTextSize(15.0f);
        textView3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // No conditions always reads as unconditional, whatever matchScope holds; a scope other
        // than "all" or "any" falls back to the same text.
        if (this.selectedRule.conditions.size() == 0) {
            textView3.setText(getString(R.string.text_match_unconditionally));
        } else if (this.selectedRule.matchScope.equals("all")) {
            textView3.setText(getString(R.string.text_match_all_conditions));
        } else if (this.selectedRule.matchScope.equals("any")) {
            textView3.setText(getString(R.string.text_match_any_condition));
        } else {
            textView3.setText(getString(R.string.text_match_unconditionally));
        }
        this.entriesLL.addView(textView3);
        Iterator<FilterCondition> it = this.selectedRule.conditions.iterator();
        while (it.hasNext()) {
            FilterCondition next = it.next();
            StringBuilder sb2 = new StringBuilder();
            // Each condition line starts with its field label from ruleFieldLabels, or empty when
            // missing.
            sb2.append(InoReaderApp.appState.ruleFieldLabels.get(next.matchField) == null ? "" : InoReaderApp.appState.ruleFieldLabels.get(next.matchField));
            String sb3 = sb2.toString();
            String str = "";
            // Only these nine fields add an operator label and a value. For any other field, str
            // stays empty and the line is the label plus a trailing space.
            if (next.matchField.equals("title") || next.matchField.equals("content") || next.matchField.equals("author") || next.matchField.equals("url_no_domain") || next.matchField.equals("title_or_content") || next.matchField.equals("url") || next.matchField.equals("list_rss_cat") || next.matchField.equals("language") || next.matchField.equals("mentions")) {
                sb3 = (sb3 + " ") + InoReaderApp.appState.operatorLabels.get(next.matchType);
                if (next.matchField.equals("language")) {
                    // Languages are shown through languageNames and mentions through
                    // getTextToMatch; other fields show matchText as stored.
                    str = InoReaderApp.appState.languageNames.get(next.matchText);
                } else if (next.matchField.equals("mentions")) {
                    str = next.getTextToMatch();
                } else {
                    str = next.matchText;
                }
            }
            String str2 = (sb3 + " ") + str;
            SpannableString spannableString = new SpannableString(str2);
            // The normal span covers label and operator; the value span starts one past them to
            // skip the space. For example, sb3 "Title contains" (14 chars) with str "foo" gives
            // normal 0 to 14 and value 15 to 18.
            spannableString.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, AppUtils2.dpToPx(15.0f), null, null), 0, sb3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (next.matchField.equals("mentions") && str.length() > 0) {
                // A non-empty mention gets an EntityTagSpan with SPAN_EXCLUSIVE_EXCLUSIVE, so
                // text typed at its edges stays outside it.
                // Everything else is set in bold.
                spannableString.setSpan(new EntityTagSpan(((AppCompatActivity) getActivity()), next.mention), sb3.length() + 1, str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // When str is empty this span has zero length.
                spannableString.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(15.0f), null, null), sb3.length() + 1, str2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            TextView textView4 = new TextView(getActivity().getApplicationContext());
            AppUtils2.setViewMargins(textView4, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView4, 18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
            textView4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            textView4.setText(spannableString);
            this.entriesLL.addView(textView4);
        }
        LinearLayout linearLayout2 = new LinearLayout(getActivity().getApplicationContext());
        linearLayout2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f)));
        AppUtils2.setViewMargins(linearLayout2, 0, AppUtils2.dpToPx(18.0f), 0, 0);
        linearLayout2.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        this.entriesLL.addView(linearLayout2);
        TextView textView5 = new TextView(getActivity().getApplicationContext());
        AppUtils2.setViewMargins(textView5, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView5, 18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
        textView5.setTypeface(null, Typeface.BOLD);
        textView5.setTextSize(15.0f);
        textView5.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // An empty action list gets the no-action text; otherwise this line introduces the action
        // lines.
        if (this.selectedRule.actions.size() == 0) {
            textView5.setText(getString(R.string.text_no_action));
        } else {
            textView5.setText(getString(R.string.text_then_complete_the_following_actions));
        }
        this.entriesLL.addView(textView5);
        Iterator<PendingAction> it2 = this.selectedRule.actions.iterator();
        while (it2.hasNext()) {
            PendingAction next2 = it2.next();
            TextView textView6 = new TextView(getActivity().getApplicationContext());
            AppUtils2.setViewMargins(textView6, ErrorLogger.applyLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView6, 18.0f), AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);
            textView6.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            // assign_tag shows its label in normal weight, then in bold the streamId text after
            // the last '/' (char 47). For example, "a/b/Work" gives Work; an id without '/' shows
            // only the label and a space.
            if (next2.action.equals("assign_tag")) {
                String str3 = InoReaderApp.appState.actionLabels.get(next2.action);
                String substring = next2.streamId.contains("/") ? next2.streamId.substring(next2.streamId.lastIndexOf(47) + 1) : "";
                String str4 = str3 + " " + substring;
                SpannableString spannableString2 = new SpannableString(str4);
                spannableString2.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, AppUtils2.dpToPx(15.0f), null, null), 0, str3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString2.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(15.0f), null, null), str3.length() + 1, str4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView6.setText(spannableString2);
            } else {
                // Other actions show only their label from actionLabels, as plain 15 sp text.
                textView6.setTypeface(null, Typeface.NORMAL);
                textView6.setTextSize(15.0f);
                textView6.setText((CharSequence) InoReaderApp.appState.actionLabels.get(next2.action));
            }
            this.entriesLL.addView(textView6);
        }
    }

    /**
     * Theme colors are read only when views are built in onCreateView and populateRuleInfo, so
     * nothing is redone here.
     */
    @Override
    public final void onThemeChanged() {
    }
}
