/*
 * Shows one stored filtering rule as read-only details and lets the user run it on the server or
 * open the editor. The rule is taken from the shared data manager's rule list at its selected
 * index, which is checked in onCreateView and again in showInfo. showInfo rebuilds every detail
 * row, both when the views are first set up and on each resume. Running the rule goes through a
 * confirmation dialog; a background thread then sends the request and posts the parsed reply to
 * the main thread, which shows either an error toast or a summary dialog. The action bar title, up
 * arrow and menu icons are tinted to the current theme.
 */
package com.obroto.inoreader.rules;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoRule;
import com.obroto.inoreader.inotypes.InoRuleAction;
import com.obroto.inoreader.inotypes.InoRuleCondition;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;

import np.NPFog;

import org.json.JSONObject;

/**
 * Implements AppActionListener so the hosting activity can forward theme changes and action bar
 * taps to it; only the tap does anything here.
 */
public class RuleInfoFragment extends Fragment implements AppActionListener {
    /**
     * Scroll view wrapping layoutContainer; onActionBarTap scrolls it back to the top.
     */
    ScrollView scrollContainer;
    /**
     * Holds the detail rows that showInfo clears and rebuilds, in display order from the rule name
     * down to the last action.
     */
    LinearLayout layoutContainer;

    /**
     * Rule being shown. showInfo re-reads it from the data manager's list, and confirming the run
     * dialog runs whichever rule it holds at that moment.
     */
    InoRule inoRule;

    Button  buttonRunRule;
    Button  buttonEditRule;

    //
    // AppActionListener interface
    //
    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onActionBarTap() {
        // Tapping the action bar brings the rule details back to the top with an animated scroll.
        scrollContainer.smoothScrollTo(0,0);
    }


    /**
     * Looks up the views inside the inflated layout, styles both buttons with rounded solid
     * backgrounds in the theme colours, attaches their click handlers and then fills the detail
     * list. It must run after onCreateView has inflated the layout, since every lookup goes
     * through the given view.
     */
    void initViews(View view) {

        RelativeLayout layoutMain = (RelativeLayout) view.findViewById(NPFog.d(2089481753));
        layoutMain.setBackgroundColor( Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        scrollContainer = (ScrollView) view.findViewById(NPFog.d(2089481847));
        this.layoutContainer = (LinearLayout) view.findViewById(NPFog.d(2089481663));

        buttonRunRule = (Button) view.findViewById(NPFog.d(2089480204));
        buttonEditRule = (Button) view.findViewById(NPFog.d(2089480248));

        // Each button gets its own GradientDrawable with its own colour. The 5 dp corner radius is
        // converted to pixels for the screen density.
        GradientDrawable btnRunDrawable = new GradientDrawable();
        btnRunDrawable.setColor( Colors.CONTENT_ACTIVE_GREEN_COLOR[Colors.currentTheme]); // Changes this drawbale to use a single color instead of a gradient
        btnRunDrawable.setCornerRadius( UIutils.dp2px(5));
        buttonRunRule.setBackground( btnRunDrawable);

        buttonRunRule.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        buttonRunRule.setText(getString(NPFog.d(2090071040)));
        // Running asks for confirmation first rather than sending the request straight away.
        buttonRunRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performRunRule();
            }
        });

        GradientDrawable btnEditDrawable = new GradientDrawable();
        btnEditDrawable.setColor( Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]); // Changes this drawbale to use a single color instead of a gradient
        btnEditDrawable.setCornerRadius( UIutils.dp2px(5));
        buttonEditRule.setBackground( btnEditDrawable);

        buttonEditRule.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        buttonEditRule.setText(getString(NPFog.d(2090071423)));
        buttonEditRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rule editor and passes the no_dim extra on tablets. The transition
                // animations are replaced right after startActivity, because
                // overridePendingTransition only applies to the transition just started.
                Intent intent = new Intent( getActivity(), RuleEditActivity.class);
                if( InoReaderApp.isTablet) intent.putExtra("no_dim", true);
                startActivity(intent);
                ( getActivity()).overridePendingTransition(R.anim.dialog_back_in, R.anim.dialog_front_out);
            }
        });

        // Fills the rows once here. onResume calls showInfo again, which is why showInfo clears
        // the container before adding rows.
        showInfo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, which adds the menu and restyles the
        // action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate( NPFog.d(2089415095), container, false);
        view.setBackgroundColor( Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        // A stale or out-of-range selected index closes the hosting activity instead of reading
        // past the end of the list. initViews still runs in that case, and showInfo's own index
        // check returns before any rule is read.
        if( InoReaderApp.dataManager.rules_item_idx < 0 || InoReaderApp.dataManager.rules_item_idx >= InoReaderApp.dataManager.mListInoRules.size())
            getActivity().finish();
        else
            inoRule = InoReaderApp.dataManager.mListInoRules.get(InoReaderApp.dataManager.rules_item_idx);

        initViews(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i("INOREADER", "RuleInfoFragment onConfigurationChanged");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu( menu, inflater);
        // The menu items are added first so that the loop below can tint their icons.
        inflater.inflate(R.menu.menu_edit_rule_info, menu);

        //
        // Customize Action Bar
        //
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The cast requires the host to be an AppCompatActivity that has a support action bar.
        ActionBar mActionBar = activity.getSupportActionBar();

        // set background and show back arrow
        mActionBar.setBackgroundDrawable(new ColorDrawable( Colors.TOPBAR_COLOR[Colors.currentTheme]));
        mActionBar.setDisplayHomeAsUpEnabled( true);

        // change arrow icon to theme color
        try {
            // If loading or tinting the arrow throws, the exception is swallowed and the default
            // up indicator stays.
            Drawable upArrow = getResources().getDrawable(NPFog.d(2089153042));
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource. SRC_IN keeps the icon's shape and replaces its colour.
            upArrow.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            mActionBar.setHomeAsUpIndicator(upArrow);
        }
        catch(Exception e)
        {
        }

        // change icons color
        for( int i=0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            // Items that have no icon are skipped.
            if (drawable != null) {
                drawable.mutate().setColorFilter( Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
                item.setIcon(drawable);
            }
        }

        // set title
        Spannable text = new SpannableString(getResources().getString(NPFog.d(2090071098)));
        // The span runs from 0 to the title's length, so every character takes the top bar text
        // colour.
        text.setSpan(new ForegroundColorSpan( Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mActionBar.setTitle(text);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads and redraws the rule on every resume, so any change to the shared rule list
        // shows up when the user comes back to this screen.
        showInfo();

    }

    /**
     * Builds the confirmation message by joining four localised strings with single spaces and
     * shows it in a dialog using the theme's dialog style. Confirming runs the rule held in
     * inoRule at that moment. The negative button has no listener, so it only dismisses the
     * dialog.
     */
    void performRunRule() {
        String text = getString(NPFog.d(2090070780)) + " " + getString(NPFog.d(2090070737)) + " " + getString(NPFog.d(2090071200)) + " " + getString(NPFog.d(2090071401));

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
        dialog.setTitle(null);
        dialog.setMessage(text);
        dialog.setPositiveButton( getResources().getString(NPFog.d(2090070340)), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                runRule( inoRule);
            }
        });
        dialog.setNegativeButton( getResources().getString(NPFog.d(2090070395)), null);
        dialog.show();
    }

    /**
     * Sends the run request for the given rule on a worker thread and keeps a progress indicator
     * up until the reply is handled on the main thread. One-element arrays carry the response text
     * and the status holder out of the anonymous Runnable, since captured locals must be
     * effectively final but the contents of an array can still change.
     */
    void runRule( final InoRule rule) {
        final String[] jString = new String[1];
        final int[] status = new int[1];
        UIutils.showProgress(getActivity());
        // CANNOT be executed on UI thread
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The rule id is appended to the API base URL as the id query parameter. Any
                    // exception here is swallowed and leaves jString[0] null, which the
                    // main-thread step then reports as an error.
                    String req = InoReaderApp.apiBaseUrl + String.format("rules/run?id=%s", rule.id);
                    NetRequests netRequests = new NetRequests();
                    jString[0] = netRequests.sendUrlRetStatus( InoReaderApp.dataManager.userKey, req, status);
                }
                catch( Exception e){
                }

                // Everything below touches views and dialogs, so it is posted to the main thread
                // handler instead of running on the worker thread.
                InoReaderApp.mainHandler.post(new Runnable() {
                    public void run() {
                        // The progress indicator is hidden first, so it goes away whatever the
                        // outcome.
                        UIutils.hideProgress(getActivity());

                        boolean ok = true;
                        String error_msg = null, toast_msg = null;
                        int total = 0, matches = 0;
                        double time = 0;
                        try {
                            // Keeps only the text from the first '{' to the last '}', so anything
                            // wrapped around the JSON object in the response is dropped before
                            // parsing.
                            int json_start = jString[0].indexOf("{");
                            int json_end = jString[0].lastIndexOf("}");
                            String jstr = jString[0].substring(json_start, json_end+1);

                            JSONObject json = new JSONObject( jstr);
                            // Any status other than the exact string Success counts as a failure,
                            // including a missing or null status. The server's error_msg is shown
                            // if present, otherwise a generic message.
                            if( json.isNull("status") || !json.getString("status").equals("Success")) {
                                ok = false;
                                if( json.isNull("error_msg") == false) {
                                    error_msg = json.getString("error_msg");
                                }
                                else {
                                    error_msg = "Unknown error";
                                }
                            }
                            else
                            {
                                // Each figure falls back to zero when its field is absent or null,
                                // so a Success reply with no numbers still produces a summary
                                // showing zeros.
                                total = 0;
                                if( json.isNull("total") == false)
                                    total = json.getInt("total");
                                matches = 0;
                                if( json.isNull("matches") == false)
                                    matches = json.getInt("matches");
                                time = 0.0;
                                if( json.isNull("time") == false)
                                    time = json.getDouble("time");
                            }
                        }
                        catch( Exception e){
                            // also covers a failed request (no response) or a response without JSON
                            ok = false;
                            error_msg = "Processing exception";
                        }

                        // check error
                        if( error_msg != null) {
                            // Any error, whether reported by the server or raised while parsing,
                            // is shown as a red toast instead of the summary dialog.
                            InoToast.show( null, error_msg, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                        }
                        else if( ok && isAdded()) {
                            toast_msg = String.format( getString(NPFog.d(2090071202)), ""+total)+"\n";
                            // The match rate is matches over total as a percentage with one
                            // decimal; for example, 50 matches out of 200 gives 25.0. When total
                            // is 0 the rate is "0.0", which avoids a division by zero.
                            toast_msg += String.format( getString(NPFog.d(2090071453)), "" + matches, (total > 0 ? String.format( "%.1f", (float)matches / (float)total * 100f) : "0.0"))+"\n";
                            // Run time is shown to two decimals; for example, 0.456 becomes 0.46.
                            toast_msg += String.format( getString(NPFog.d(2090071074)), String.format( "%.2f", time));
                            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                            dialog.setTitle( getString(NPFog.d(2090071047)));
                            dialog.setMessage(toast_msg);
                            // The OK listener is empty, so pressing it only closes the dialog.
                            dialog.setPositiveButton( getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialog.create().show();
                        }
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Rebuilds the detail list in this order: name, what the rule applies to, a separator, the
     * conditions heading with one row per condition, another separator, then the actions heading
     * with one row per action. It returns early and leaves the existing rows in place when the
     * selected index is out of range or the stored rule is null.
     */
    void showInfo()
    {
        if( InoReaderApp.dataManager.rules_item_idx < 0 || InoReaderApp.dataManager.rules_item_idx >= InoReaderApp.dataManager.mListInoRules.size()) {
            return;
        }
        inoRule = InoReaderApp.dataManager.mListInoRules.get(InoReaderApp.dataManager.rules_item_idx);
        if( inoRule == null) {
            return;
        }

        // Clearing first stops the calls from initViews and onResume from stacking duplicate rows.
        layoutContainer.removeAllViews();

        //
        // rule name
        //
        TextView text_name = new TextView( getActivity().getApplicationContext());
        text_name.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        UIutils.setMargins( text_name, UIutils.dp2px(18), UIutils.dp2px(20), UIutils.dp2px(18), 0);
        text_name.setTypeface(null, Typeface.BOLD);
        text_name.setTextSize( 28);
        text_name.setTextColor( Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        text_name.setText( inoRule.name);

        layoutContainer.addView(text_name);

        //
        // rule apply to field
        //
        TextView text_apply = new TextView( getActivity().getApplicationContext());
        text_apply.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        UIutils.setMargins( text_apply, UIutils.dp2px(18), UIutils.dp2px(24), UIutils.dp2px(18), 0);
        text_apply.setTypeface(null, Typeface.BOLD);
        text_apply.setTextSize( 18);
        text_apply.setTextColor( Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // A filter type with no label in the dictionary shows as an empty string. The filter's
        // title, when present, follows after one space.
        String str1 = InoReaderApp.dataManager.dictFilterType.get(inoRule.filterType) == null ? "" : InoReaderApp.dataManager.dictFilterType.get(inoRule.filterType);
        String str2 = ( MiscUtils.isNullOrEmpty( inoRule.filterId.title)) ? "" : (" " + inoRule.filterId.title);
        text_apply.setText( str1 + str2);

        layoutContainer.addView(text_apply);

        //
        // top separator
        //
        LinearLayout separator = new LinearLayout( getActivity().getApplicationContext());
        // The separator is a full-width view 1 dp tall whose background colour draws the line.
        separator.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,UIutils.dp2px(1)));
        UIutils.setMargins( separator, 0, UIutils.dp2px(18), 0, 0);
        separator.setBackgroundColor( Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        layoutContainer.addView(separator);

        //
        // Condition title
        //
        TextView text_title = new TextView( getActivity().getApplicationContext());
        text_title.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        UIutils.setMargins( text_title, UIutils.dp2px(18), UIutils.dp2px(18), UIutils.dp2px(18), 0);
        text_title.setTypeface(null, Typeface.BOLD);
        text_title.setTextSize( 15);
        text_title.setTextColor( Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        // With no conditions, or with a match scope other than all or any, the generic condition
        // heading is used. Otherwise the heading says whether all or any of the conditions must
        // match.
        if( inoRule.conditions.size() == 0) {
            text_title.setText(getString(R.string.stit_condition));
        } else if( inoRule.matchScope.equals("all")) {
            text_title.setText(getString(NPFog.d(2090071444)));
        } else if( inoRule.matchScope.equals("any")) {
            text_title.setText(getString(NPFog.d(2090071441)));
        } else {
            text_title.setText( getString(R.string.stit_condition));
        }
        layoutContainer.addView(text_title);

        //
        // Condition condition(s) list
        //
        for( InoRuleCondition cond: inoRule.conditions) {
            // A field that is missing from dictMatchField gives an empty label rather than the
            // text "null".
            String _tmp1 = InoReaderApp.dataManager.dictMatchField.get(cond.matchField) != null ? InoReaderApp.dataManager.dictMatchField.get(cond.matchField) : "";
            String _tmp3 = "";

            // For these text-like fields the row reads: field label, match type label, then the
            // match text. For any other field only the field label is shown, and the bold part is
            // empty.
            if (cond.matchField.equals("title") || cond.matchField.equals("content") || cond.matchField.equals("author") || cond.matchField.equals("url_no_domain") || cond.matchField.equals("title_or_content") || cond.matchField.equals("url") || cond.matchField.equals("list_rss_cat") || cond.matchField.equals("language")) {
                _tmp1 = _tmp1 + " " + InoReaderApp.dataManager.dictMatchType.get(cond.matchType);
                _tmp3 = cond.matchText;
                if( cond.matchField.equals("language")) {
                    // Language conditions show the name looked up from the stored code rather than
                    // the raw code.
                    _tmp3 = InoReaderApp.dataManager.dictSupportedLanguages.get(cond.matchText);
                }
            }

            // The single space between the label and the value is the gap that the bold span
            // skips.
            String str = _tmp1 +" "+ _tmp3;

            Spannable text = new SpannableString( str);
            // The label is drawn normal and the value bold. For example, if the label part were 14
            // characters, the normal span would cover 0 to 14 and the bold span would run from 15
            // to the end. With an empty value the bold span starts and ends at the string's
            // length.
            text.setSpan(new TextAppearanceSpan( "sans-serif", Typeface.NORMAL, UIutils.dp2px(15), null, null), 0, _tmp1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            text.setSpan(new TextAppearanceSpan( "sans-serif", Typeface.BOLD, UIutils.dp2px(15), null, null), _tmp1.length() + 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            TextView text_cond = new TextView( getActivity().getApplicationContext());
            text_cond.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            UIutils.setMargins( text_cond, UIutils.dp2px(18), UIutils.dp2px(18), UIutils.dp2px(18), 0);
            text_cond.setTextColor( Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            text_cond.setText( text);

            layoutContainer.addView( text_cond);
        }

        //
        // bottom separator
        //
        separator = new LinearLayout( getActivity().getApplicationContext());
        separator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,UIutils.dp2px( 1)));
        UIutils.setMargins( separator, 0, UIutils.dp2px(18), 0, 0);
        separator.setBackgroundColor( Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        layoutContainer.addView( separator);

        //
        // Actions(s) title
        //
        text_title = new TextView( getActivity().getApplicationContext());
        text_title.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        UIutils.setMargins( text_title, UIutils.dp2px(18),UIutils.dp2px(18), UIutils.dp2px(18), 0);
        text_title.setTypeface(null, Typeface.BOLD);
        text_title.setTextSize( 15);
        text_title.setTextColor( Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        // With no actions a different heading is shown, and the loop below adds no rows.
        if( inoRule.actions.size() == 0) {
            text_title.setText(getString(NPFog.d(2090071550)));
        } else {
            text_title.setText(getString(NPFog.d(2090071120)));
        }
        layoutContainer.addView(text_title);

        //
        // Action action(s) list
        //
        for( InoRuleAction act: inoRule.actions)
        {
            TextView text_act = new TextView( getActivity().getApplicationContext());
            text_act.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            UIutils.setMargins(text_act, UIutils.dp2px( 18), UIutils.dp2px(18), UIutils.dp2px(18), 0);
            text_act.setTextColor( Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            // Tag assignments show the action label in normal weight followed by the tag name in
            // bold. Every other action type shows only its label.
            if( act.type.equals("assign_tag"))
            {
                str1 = InoReaderApp.dataManager.dictActionType.get(act.type);
                // The tag name is the text after the last slash in params. For example, params
                // ending in "/News" shows News; params with no slash show an empty name.
                str2 = (act.params.contains("/") ? act.params.substring(act.params.lastIndexOf('/')+1) : "");
                String str = str1 + " " + str2;
                Spannable text = new SpannableString(str);
                text.setSpan(new TextAppearanceSpan( "sans-serif", Typeface.NORMAL, UIutils.dp2px(15), null, null), 0, str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                text.setSpan(new TextAppearanceSpan( "sans-serif", Typeface.BOLD, UIutils.dp2px(15), null, null), str1.length() + 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                text_act.setText( text);
            }
            else {
                // Plain actions use a normal 15 sp typeface for the whole label.
                text_act.setTypeface(null, Typeface.NORMAL);
                text_act.setTextSize(15);
                text_act.setText(InoReaderApp.dataManager.dictActionType.get(act.type));
            }
            layoutContainer.addView( text_act);
        }
    }
}
