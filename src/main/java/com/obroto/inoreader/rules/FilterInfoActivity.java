/*
 * Shows a read-only summary of one content filter rule, taken from the shared
 * InoReaderApp.appState.feedTags list at the index held in appState.maxArticleCount, with Delete
 * and Edit buttons at the bottom. onCreate applies the locale, theme and system-bar colors, checks
 * the index, styles the toolbar and buttons, then calls populateRules. populateRules rebuilds the
 * scroll content from the rule: title, keep or remove action, match mode line, and one line per
 * condition. onResume repeats the index check and the rebuild, so the screen shows the rule as it
 * stands in the shared list each time the activity returns to the foreground. Back and the toolbar
 * up arrow both finish with the same exit animation.
 */
package com.obroto.inoreader.rules;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import androidx.appcompat.app.ActionBar;
import unnamed.AppUtils2;
import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import unnamed.FilterInfoClickListener;
import unnamed.Callback;
import unnamed.ErrorLogger;
import unnamed.FilterCondition;
import unnamed.FilterRule;
import unnamed.LocaleWrapper;
import unnamed.TouchDispatcher;
import unnamed.ThemeColors;
import unnamed.ViewUtils2;

public class FilterInfoActivity extends AppCompatActivity implements Callback
{
    //UI
    public Toolbar toolbar;
    public RelativeLayout filterInfoLayout;
    public ScrollView scrollContainer;
    public LinearLayout containerLayout;
    public Button leftButton;
    public Button rightButton;

    //data
    public String subscriptionId;
    /**
     * The rule being shown; reassigned from appState.feedTags in onCreate and on every onResume,
     * and only read here.
     */
    public FilterRule rule;
    /**
     * Points at this activity; set at the start of onCreate and passed to appState.loadLabels.
     */
    public FilterInfoActivity self;


    @Override
    public final void attachBaseContext(Context base)
    {
        Context wrappedContext = base;

        // An empty language setting leaves the base context unwrapped, so the device locale
        // applies; otherwise the context is wrapped for the chosen language before any resource is
        // read.
        if (InoReaderApp.settings.language.length() > 0)
            wrappedContext = LocaleWrapper.wrap(base, InoReaderApp.settings.language);

        super.attachBaseContext(wrappedContext);
    }


    //Callback interface
    @Override
    public final void scrollToTop()
    {
        // Forwards only when the fragment in R.id.fragment_frame also implements Callback; an
        // empty frame or another fragment type makes the call do nothing.
        Fragment cFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_frame);

        if (cFrag instanceof Callback)
        {
            ((Callback) cFrag).scrollToTop();
        }
    }


    //Callback interface
    @Override
    public final void onThemeChanged()
    {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The locale from settings is forced onto the resources before the theme and layout are
        // loaded, so the strings and views below resolve in that locale.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        self = this;

        // setTheme has to run before super.onCreate and setContentView for the inflated layout to
        // use it; neither theme has a built-in action bar, which lets the Toolbar be installed as
        // the support action bar further down.
        if (InoReaderApp.isTablet)
        {
            setTheme(R.style.full_screen_dialog_activity);
        }
        else
        {
            setTheme(R.style.AppThemeNoActionBar);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_info);

        Window window = getWindow();

        // Below API 35 the bars are painted directly: the translucent flag is cleared so the
        // status bar color takes effect, and the light-status-bar bit is cleared before the
        // theme's own flags are ORed in so an earlier light setting cannot linger.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

            int vis = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(vis | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);

            window.setNavigationBarColor(Color.BLACK);
        }
        else
        {
            // On API 35 and later both bars use the primary color and the layout flags let content
            // extend under them; only theme 0 asks for light bars with dark icons.
            window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

            int flags = ThemeColors.currentTheme == 0
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            getWindow().getDecorView().setSystemUiVisibility(flags);

            // Because the layout now reaches under the bars, window insets arriving at the content
            // view are handed to ActivityInsetsListener.
            findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 9));
        }

        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        subscriptionId = getIntent().getStringExtra("subscription_id");

        // The selected rule index lives in appState.maxArticleCount; with three rules only 0, 1
        // and 2 pass, and any other value, such as -1, finishes the activity and returns before
        // any view lookup or use of rule.
        int selectedRuleIdx = InoReaderApp.appState.maxArticleCount;

        if ((selectedRuleIdx >= 0) && (selectedRuleIdx < InoReaderApp.appState.feedTags.size()))
            rule = InoReaderApp.appState.feedTags.get(InoReaderApp.appState.maxArticleCount);
        else
        {
            this.finish(); //invalid
            return;
        }

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setOnTouchListener(new TouchDispatcher(9, this));
        // Once installed as the support action bar, the toolbar's up arrow arrives in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        String title = getString(R.string.context_menu_label_filter);

        ActionBar ahelper = getSupportActionBar();

        ahelper.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));

        // Zero elevation removes the shadow between the toolbar and the content below.
        ahelper.setElevation(0.0f);

        ahelper.setDisplayHomeAsUpEnabled(true);

        try
        {
            // mutate gives this drawable its own state, so the color filter does not reach other
            // users of the same arrow resource; if loading or tinting throws, the default up
            // indicator stays.
            Drawable d = getResources().getDrawable(R.drawable.top_back_arrow_icon);
            d.mutate().setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);

            ahelper.setHomeAsUpIndicator(d);
        }
        catch (Exception e){}

        SpannableString spannableString = new SpannableString(title);
        // The span covers the whole title so its color comes from the current theme's link color
        // instead of the toolbar's default text color.
        spannableString.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ahelper.setTitle(spannableString);

        // Runs before populateRules, which reads appState.ruleFieldLabels and
        // appState.operatorLabels when building the condition lines.
        InoReaderApp.appState.loadLabels(self);

        filterInfoLayout = (RelativeLayout) findViewById(R.id.filter_info_rl);

        leftButton = (Button)findViewById(R.id.button_left);
        rightButton = (Button)findViewById(R.id.button_right);

        scrollContainer = (ScrollView) findViewById(R.id.scroll_container);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);

        filterInfoLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        //left button

        GradientDrawable temp = new GradientDrawable();

        float cornerRadius = ViewUtils2.tintDrawableAndMeasure(ThemeColors.redColors[ThemeColors.currentTheme], temp, 5.0f);

        temp.setCornerRadius(cornerRadius);

        leftButton.setBackground(temp);
        leftButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);


        leftButton.setText(getString(R.string.text_delete_filter));

        // The two buttons use the same listener class and differ only in the second argument, 0
        // here for delete and 1 for edit below.
        leftButton.setOnClickListener(new FilterInfoClickListener(this, 0));

        //right button(Edit)

        temp = new GradientDrawable();

        // A new GradientDrawable is made for the edit button because reusing one instance for both
        // would let this second color repaint the delete button too.
        cornerRadius = ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], temp, 5.0f);

        temp.setCornerRadius(cornerRadius);

        rightButton.setBackground(temp);
        rightButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);

        rightButton.setText(getString(R.string.text_edit_filter));

        rightButton.setOnClickListener(new FilterInfoClickListener(this, 1));

        // First build of the content; onResume, which follows onCreate, builds it once more.
        populateRules();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true without adding items keeps the options menu empty; the up arrow is the
        // only item handled.
        return true;
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent evt)
    {
        // The home key starts the launcher's main activity in a new task and does not finish this
        // activity, which stays behind it.
        if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true; //event handled
        }

        return super.onKeyDown(keyCode, evt);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent evt)
    {
        // overridePendingTransition is called after finish so the given animations apply to this
        // closing transition.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            finish();
            this.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            return true;
        }

        return super.onKeyUp(keyCode, evt);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            // The up arrow reuses the back path; passing a null event is fine because onKeyUp
            // returns for KEYCODE_BACK without reading it.
            case android.R.id.home:
                //forward to keyup handler
                onKeyUp(KeyEvent.KEYCODE_BACK, null);
                return true; //handled
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Re-reads the rule from the shared list on every resume; an out-of-range index finishes
        // the activity, while populateRules still runs with the rule set earlier.
        int selectedRuleIdx = InoReaderApp.appState.maxArticleCount;

        if ((selectedRuleIdx >= 0) && (selectedRuleIdx < InoReaderApp.appState.feedTags.size()))
            rule = InoReaderApp.appState.feedTags.get(InoReaderApp.appState.maxArticleCount);
        else
        {
            this.finish(); //invalid
        }

        populateRules();
    }

    /**
     * Builds, in order, the bold title, the action line, a 1dp divider, the match mode heading and
     * one text line per condition, all as views created in code inside containerLayout and colored
     * from the current theme.
     */
    public final void populateRules()
    {
        filterInfoLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        scrollContainer.setVisibility(View.VISIBLE);

        // Clearing first keeps the calls from both onCreate and onResume from stacking a second
        // copy of every line.
        containerLayout.removeAllViews(); //reset

        //filter title
        TextView title = new TextView(getApplicationContext());
        int titleParams = ErrorLogger.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, title,18.0f);
        AppUtils2.setViewMargins(title, titleParams, AppUtils2.dpToPx(20.0f), AppUtils2.dpToPx(18.0f), 0);

        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(28.0f);
        title.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        title.setText(rule.title);

        containerLayout.addView(title);

        //filter action
        String action = "";
        String type = "";

        // filterMode 1 means keep only matching articles. Any other value is shown as a remove
        // (mute) filter.
        if (rule.filterMode == 1)
        {
            action = getString(R.string.text_keep_only_articles);
            type = "(" + getString(R.string.text_permit_filter) + ")";
        }
        else
        {
            action = getString(R.string.storage_remove);
            type = "(" + getString(R.string.text_mute_filter) + ")";
        }

        // Action and type are joined with one space and the spans below skip it: with a
        // 6-character action the bold span covers 0 to 6 and the normal span runs from 7 to the
        // end.
        String fullAction = action + " " + type;

        SpannableString ssText = new SpannableString(fullAction);

        ssText.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(18.0f), null, null), 0, action.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssText.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, AppUtils2.dpToPx(18.0f), null, null), action.length() + 1, fullAction.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        TextView specificAction = new TextView(getApplicationContext());
        int lp = ErrorLogger.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, specificAction,18.0f);
        AppUtils2.setViewMargins(specificAction, lp, AppUtils2.dpToPx(24.0f), AppUtils2.dpToPx(18.0f), 0);

        specificAction.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        specificAction.setText(ssText);

        containerLayout.addView(specificAction);

        //divider
        LinearLayout divider = new LinearLayout(getApplicationContext());

        // A strip 1dp tall with an 18dp top margin separates the action line from the match
        // section.
        RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1.0f));
        divider.setLayoutParams(dlp);

        AppUtils2.setViewMargins(divider, 0, AppUtils2.dpToPx(18.0f), 0, 0);

        divider.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

        containerLayout.addView(divider);

        //match section
        TextView matchSection = new TextView(getApplicationContext());
        int msLp = ErrorLogger.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, matchSection,18.0f);
        AppUtils2.setViewMargins(matchSection, msLp, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);

        matchSection.setTypeface(null, Typeface.BOLD);
        matchSection.setTextSize(18.0f);
        matchSection.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        // With no conditions the heading always reads unconditional whatever conditionMode holds;
        // with conditions only the exact strings "all" and "any" get their own labels and anything
        // else falls back to unconditional.
        if (rule.conditions.size() == 0)
        {
            matchSection.setText(getString(R.string.text_match_unconditionally));
        }
        else
        {
            if (rule.conditionMode.equals("all"))
                matchSection.setText(getString(R.string.text_match_all_conditions));
            else if (rule.conditionMode.equals("any"))
                matchSection.setText(getString(R.string.text_match_any_condition));
            else
                matchSection.setText(getString(R.string.text_match_unconditionally)); //default
        }

        containerLayout.addView(matchSection);

        for (FilterCondition condition : rule.conditions)
        {
            String field = "";
            String value = "";
            String fullText = "";

            // A matchField with no entry in ruleFieldLabels leaves the label empty, so the line
            // starts with the separating space.
            if (InoReaderApp.appState.ruleFieldLabels.get(condition.matchField) != null)
            {
                field = InoReaderApp.appState.ruleFieldLabels.get(condition.matchField);
            }

            //text fields also show the operator and the matched text
            if ((condition.matchField.equals("title")) || (condition.matchField.equals("content")) || (condition.matchField.equals("author")) || (condition.matchField.equals("url_no_domain")) || (condition.matchField.equals("title_or_content")) || (condition.matchField.equals("url")) || (condition.matchField.equals("list_rss_cat")))
            {
                // Text fields show label, space, operator label and then the matched text; other
                // fields show only the label followed by a trailing space.
                field = field + " " + InoReaderApp.appState.operatorLabels.get(condition.matchType);
                value = condition.matchText;
            }

            // Worked example: a 5-character field label and a 7-character operator label make
            // field 13 characters long, so the normal span covers 0 to 13 and the bold span covers
            // the matched text from 14 to the end; an empty value gives an empty bold span at
            // fullText.length().
            fullText = field + " " + value;

            SpannableString ss = new SpannableString(fullText);

            ss.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, AppUtils2.dpToPx(15.0f), null, null), 0, field.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(15.0f), null, null), field.length() + 1, fullText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            TextView savedTxt = new TextView(getApplicationContext());
            int svlp = ErrorLogger.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, savedTxt, 18.0f);
            AppUtils2.setViewMargins(savedTxt, svlp, AppUtils2.dpToPx(18.0f), AppUtils2.dpToPx(18.0f), 0);

            savedTxt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            savedTxt.setText(ss);

            containerLayout.addView(savedTxt);
        }
    }
}
