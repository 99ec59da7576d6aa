/*
 * Shows the account's filtering rules in a list, with pull-to-refresh, an add button, an empty
 * screen with an upgrade offer, a limit banner, and a popup menu per row for log, run, edit and
 * delete. getRules fetches the rules on a worker thread and parses them into locals. A main-thread
 * post then copies them into the shared InoReaderApp.dataManager list, its language maps and its
 * limits, and sets which views are visible. changeRuleState, deleteRule and runRule follow the
 * same thread-then-post pattern and report through toasts or dialogs. The popup remembers its row
 * index as the tag on menuMore, and a local RELOAD_RULES broadcast triggers getRules again.
 */
package com.obroto.inoreader.rules;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.dialogs.UpgradeDialog;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoRule;
import com.obroto.inoreader.inotypes.InoRuleAction;
import com.obroto.inoreader.inotypes.InoRuleCondition;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the rule list. As an AppActionListener, an action bar tap scrolls the list to
 * the top, and a theme change does nothing because colors are read only while the views are built.
 */
public class RulesFragment extends Fragment implements AppActionListener {

    LinearLayout llUpgradeInfo;
    TextView tvUpgradeInfo;
    Button butUpgradeInfo;
    LinearLayout menuMore;
    TextView moreViewLog;
    TextView moreRunRule;
    TextView moreEditRule;
    TextView moreDeleteRule;
    /**
     * When true as onCreateView runs, the rules are fetched once and the flag is reset to false,
     * so a later view rebuild does not fetch again unless it is set anew.
     */
    public boolean loadRules = false;
    FrameLayout flRulesList;
    InoListView listRules;
    RulesAdapter adapterRules;
    SwipeToLoadLayout swipeToLoadLayout;
    ImageButton butAddNew;
    ScrollView svEmptyRules;
    Button butUpgrade;

    /**
     * Local receiver that refreshes the list when another screen sends the RELOAD_RULES action; it
     * is kept so onDestroy can unregister it.
     */
    private BroadcastReceiver bReceiver;
    private LocalBroadcastManager bManager;

    /**
     * Inflates and themes the layout, wires every view through initViews, registers the reload
     * receiver and optionally starts the first load. initViews must run before getRules, because
     * getRules reads swipeToLoadLayout at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_rules, container, false);

        // Colors arrays are indexed by the current theme number; the same lookup is used for every
        // themed color in this class.
        v.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);

        initViews(v);

        // register receiver
        bReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("com.obroto.inoreader.RELOAD_RULES")) {
                    Log.i("INOREADER", "Broadcast receive: RELOAD_RULES");
                    getRules();
                }
            }
        };

        // LocalBroadcastManager delivers only in-process broadcasts, so only this app can trigger
        // the reload.
        bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.obroto.inoreader.RELOAD_RULES");
        bManager.registerReceiver(bReceiver, intentFilter);

        // Check if we need to load rules
        // first load
        if (loadRules)
        {
            // Cleared before loading, so a second onCreateView for the same fragment does not
            // repeat the request.
            loadRules = false;
            getRules();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is never called, and the action bar
        // would not be themed.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_actions, menu);

        // The cast assumes the host is an AppCompatActivity; the action bar gets the theme's top
        // bar color and an up arrow.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted to the top bar text color. Any failure while loading or tinting
        // it is ignored, and the default indicator stays.
        try {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same resource.
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(upArrow);
        }catch (Exception ex){
        }

        // Every inflated menu icon is tinted the same way; items without an icon are skipped.
        for (int i=0; i<menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }

        // The title is a span over the whole string, so its color follows the theme instead of the
        // action bar style.
        Spannable text = new SpannableString(getResources().getString(R.string.rules_title));
        text.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(text);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i("INOREADER", "RulesFragment onConfigurationChanged");
        // The popup's top margin was computed from a row's position before the configuration
        // change, so it is closed rather than left in the wrong place.
        hideMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the scroll position that onStop saved in RulesActivity, but only when that
        // index still exists in the adapter. The row is placed 6 dp below the top, not at the
        // saved pixel offset.
        if (getActivity() instanceof RulesActivity) {
            int position = ((RulesActivity)getActivity()).firstVisbleItem;
            if (position >= 0 && position < adapterRules.getCount()) {
                listRules.setSelectionFromTop(position, UIutils.dp2px(6.0f));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getActivity() instanceof RulesActivity) {
            // Saves the first visible row and its top edge in the hosting RulesActivity, so
            // onStart can restore the scroll when the fragment comes back.
            int firstItemPosition = listRules.getFirstVisiblePosition();
            // child indexes are relative to the first visible row
            View v = listRules.getChildAt(0);
            ((RulesActivity)getActivity()).listRulesScrollOffset = v != null ? v.getTop() : 0;
            ((RulesActivity)getActivity()).firstVisbleItem = firstItemPosition;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister broadcast receiver
        if(bManager != null & bReceiver != null) {
            bManager.unregisterReceiver(bReceiver);
        }
    }

    @Override
    public void onActionBarTap() {
        // Tapping the action bar scrolls back to the first rule with animation.
        listRules.smoothScrollToPosition(0);
    }

    @Override
    public void onThemeChanged() {
    }

    /**
     * Finds, themes and wires every view of the inflated layout. Colors are read from
     * Colors.currentTheme only here, so a theme change shows only after the views are rebuilt.
     * Also creates the adapter over the shared rule list.
     */
    void initViews(View view){
        RelativeLayout rlRootLayout = (RelativeLayout)view.findViewById(R.id.rlRootLayout);
        rlRootLayout.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);

        butAddNew = (ImageButton)view.findViewById(R.id.ibAdd);
        // Only professional users see the add button. The empty screen's upgrade button below uses
        // the opposite test, so exactly one of the two is offered.
        butAddNew.setVisibility(InoReaderApp.dataManager.isProfessionalUser() ? View.VISIBLE : View.GONE);
        butAddNew.setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        if (InoReaderApp.isTablet) {
            // On tablets the button gets an elevation of 2 dp, converted to pixels by the screen
            // density; for example 4 px on a density-2 screen.
            butAddNew.setElevation((int) (getResources().getDisplayMetrics().density * 2.0f));
        }
        butAddNew.setImageResource(R.drawable.inobutton_add);
        butAddNew.setContentDescription("Add");

        // oval outline
        ViewOutlineProvider outlineProvider=new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                try {
                    int iWidth = view.getWidth();
                    outline.setOval(0, 0, iWidth, iWidth);
                } catch (Exception ex) {
                    // empty
                }
            }
        };
        butAddNew.setOutlineProvider(outlineProvider);

        butAddNew.setBackgroundColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        // setBackgroundResource replaces the color set just above. The next cast needs this
        // resource to inflate as a GradientDrawable (a shape); any other drawable type would throw
        // ClassCastException here.
        butAddNew.setBackgroundResource(R.drawable.transparent_fab_background);
        ((GradientDrawable) butAddNew.getBackground()).setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        butAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "Add new click");

                // A new rule is allowed only while the rule count is below the account limit,
                // which getRules sets. For example, with a limit of 10 and 10 rules the upgrade
                // dialog opens instead. Before the first load, or after a failed one, the limit is
                // 0, so every tap opens the dialog.
                if (InoReaderApp.dataManager.mListInoRules.size() < InoReaderApp.dataManager.accountMaxRules) {
                    // For a new rule, the index -1 and a fresh InoRule in ruleEdit are the shared
                    // state left for RuleEditActivity. The edit option below stores a row index
                    // instead.
                    InoReaderApp.dataManager.rules_item_idx = -1;
                    InoReaderApp.dataManager.ruleEdit = new InoRule();
                    InoReaderApp.dataManager.ruleEdit.filterType = "all_articles";
                    Intent intent = new Intent(getActivity(), RuleEditActivity.class);
                    if (InoReaderApp.isTablet) {
                        // The extra is added only on tablets; phones start the editor without it.
                        intent.putExtra("no_dim", true);
                    }

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    new UpgradeDialog().show(getActivity(), "RuleOverUpgrade");
                }
            }
        });

        svEmptyRules = (ScrollView)view.findViewById(R.id.svEmptyRules);
        svEmptyRules.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        ImageView iv = (ImageView)svEmptyRules.findViewById(R.id.ivUpgradeEmpty);
        iv.setImageResource(Colors.rules_empty[Colors.currentTheme]);
        TextView tv = (TextView)svEmptyRules.findViewById(R.id.tvTitle);
        tv.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        tv.setText(getString(R.string.rules_title));
        tv = (TextView)svEmptyRules.findViewById(R.id.tvMessage);
        tv.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        // The empty screen's message joins two string resources with a space.
        tv.setText(getString(R.string.no_rules_message) + " " + getString(R.string.upgrade_nopro_line3));

        butUpgrade = (Button) svEmptyRules.findViewById(R.id.butUpgrade);
        butUpgrade.setVisibility(InoReaderApp.dataManager.isProfessionalUser() ? View.GONE : View.VISIBLE);
        butUpgrade.setText(getString(R.string.upgrade_now));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        gradientDrawable.setCornerRadius(UIutils.dp2px(5));
        butUpgrade.setBackground(gradientDrawable);
        butUpgrade.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        butUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "Upgrade click");

                Intent intent;
                intent = new Intent(getActivity(), UpgradeActivity.class);
                startActivity(intent);
            }
        });

        // Banner shown by getRules once the rule count reaches the account limit, with its own
        // upgrade button.
        llUpgradeInfo = (LinearLayout)view.findViewById(R.id.llAddRuleInfo);
        tvUpgradeInfo = (TextView)view.findViewById(R.id.tvUpgradeInfo);
        butUpgradeInfo = (Button)view.findViewById(R.id.butUpgradeInfo);

        llUpgradeInfo.setBackgroundColor(Colors.MAGIC_FIRE[Colors.currentTheme]);
        tvUpgradeInfo.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        tvUpgradeInfo.setText(getString(R.string.rules_num_limit_exceeded));

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Colors.MAGIC_FIRE[Colors.currentTheme]);
        gradientDrawable.setCornerRadius(UIutils.dp2px(3));
        gradientDrawable.setStroke(UIutils.dp2px(1), Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        butUpgradeInfo.setBackground(gradientDrawable);
        butUpgradeInfo.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        butUpgradeInfo.setText(getString(R.string.upgrade_now));
        butUpgradeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getActivity(), UpgradeActivity.class);
                startActivity(intent);
            }
        });

        // Container of the list. getRules and deleteRule switch between it and svEmptyRules.
        flRulesList = (FrameLayout)view.findViewById(R.id.flRulesList);

        listRules = (InoListView)view.findViewById(R.id.listRules);

        listRules.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);
        listRules.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // ATENTION: set scrollbar color
        listRules.scrollBarColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
        Colors.setScrollBarColor(listRules, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

        // The adapter gets the shared rule list. Every change to that list in this class is
        // followed by notifyDataSetChanged.
        adapterRules = new RulesAdapter(this, InoReaderApp.dataManager.mListInoRules);
        listRules.setAdapter(adapterRules);

        swipeToLoadLayout = (SwipeToLoadLayout)view.findViewById(R.id.swipeToLoadLayout);
        // Sets the pull header texts for each stage. The release text uses the same
        // pull_to_refresh string as the swipe text, and the complete text is empty.
        SwipeRefreshHeaderView hv = (SwipeRefreshHeaderView)swipeToLoadLayout.headerView();
        hv.textSwipeToRefresh = getString(R.string.pull_to_refresh);
        hv = (SwipeRefreshHeaderView)swipeToLoadLayout.headerView();
        hv.textReleaseToRefresh = getString(R.string.pull_to_refresh);
        hv = (SwipeRefreshHeaderView)swipeToLoadLayout.headerView();
        hv.textRefreshing = getString(R.string.refreshing);
        hv = (SwipeRefreshHeaderView)swipeToLoadLayout.headerView();
        hv.textComplete = "";
        swipeToLoadLayout.setRefreshEnabled(true);
        // Pulling down reloads the rules. getRules skips the progress dialog during a pull,
        // because the header already shows progress, and its main-thread post ends the refresh.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRules();
            }

            @Override
            public void onPrepare() {
            }
        });

        swipeToLoadLayout.setLoadMoreEnabled(false);

        // While the popup is open, any touch on the list closes it and is consumed, so it neither
        // scrolls nor selects a row. menuMore is assigned only below, which is fine because the
        // listener runs only on later touches.
        listRules.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(menuMore.getVisibility() == View.VISIBLE) {
                    hideMenu();
                    return true;
                }

                return false;
            }
        });

        menuMore = (LinearLayout)view.findViewById(R.id.llMenuMore);
        // The popup starts hidden; moreClick positions it and shows it.
        menuMore.setVisibility(View.GONE);

        moreViewLog = (TextView)view.findViewById(R.id.tvOptionViewLog);
        moreRunRule = (TextView)view.findViewById(R.id.tvOptionRun);
        moreEditRule = (TextView)view.findViewById(R.id.tvOptionEdit);
        moreDeleteRule = (TextView)view.findViewById(R.id.tvOptionDelete);

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        gradientDrawable.setCornerRadius(UIutils.dp2px(3));

        menuMore.setBackground(gradientDrawable);
        // Clipping to the rounded outline keeps the four options' own background colors inside the
        // rounded corners.
        menuMore.setClipToOutline(true);

        moreViewLog.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        moreRunRule.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        moreEditRule.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        moreDeleteRule.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        moreViewLog.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        moreRunRule.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        moreEditRule.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        moreDeleteRule.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        Colors.setColorSelector(moreViewLog, Colors.SELECTOR_COLOR[Colors.currentTheme],
                Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);
        Colors.setColorSelector(moreRunRule, Colors.SELECTOR_COLOR[Colors.currentTheme],
                Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);
        Colors.setColorSelector(moreEditRule, Colors.SELECTOR_COLOR[Colors.currentTheme],
                Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);
        Colors.setColorSelector(moreDeleteRule, Colors.SELECTOR_COLOR[Colors.currentTheme],
                Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);

        // tap on menu item
        View.OnClickListener listenerMore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "moreButtonClick");

                // which button was clicked
                if(menuMore.getTag() != null && (Integer)menuMore.getTag() < InoReaderApp.dataManager.mListInoRules.size()) {
                    // The rule object is captured here, so the run and delete dialogs act on this
                    // object whatever the list holds when OK is pressed.
                    final InoRule rule = InoReaderApp.dataManager.mListInoRules.get((Integer)menuMore.getTag());
                    if (v == moreViewLog) { // open rule log
                        // The log screen gets the rule's id and replaces the fragment in the
                        // activity container, sliding in from the right.
                        RuleLogFragment info = new RuleLogFragment();
                        info.ruleId = InoReaderApp.dataManager.mListInoRules.get((Integer)menuMore.getTag()).id;
                        FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
                        tr.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        tr.replace(R.id.container, info).commit();
                    } else if (v == moreRunRule) { // run rule
                        // Confirmation text made of four string resources joined by single spaces.
                        String message = getString(R.string.run_rule_confirm1) + " " + getString(R.string.run_rule_confirm2) + " " +
                                getString(R.string.run_rule_confirm3) + " " + getString(R.string.run_rule_confirm4);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                        builder.setTitle(null);
                        builder.setMessage(message);
                        builder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The rule is the one chosen when the dialog opened, even if the
                                // list has been reloaded since.
                                runRule(rule);
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.button_cancel), null);
                        builder.show();
                    } else if (v == moreEditRule) { // edit rule
                        // For editing, only the row index is stored, and ruleEdit is left as it
                        // is. The add button instead stores -1 and a new InoRule.
                        InoReaderApp.dataManager.rules_item_idx = (Integer)menuMore.getTag();
                        Intent intent = new Intent(getActivity(), RuleEditActivity.class);
                        if (InoReaderApp.isTablet) {
                            intent.putExtra("no_dim", true);
                        }

                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (v == moreDeleteRule) { // delete rule
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                        builder.setTitle(getResources().getString(R.string.delete_confirm_title) + "?");
                        // The delete dialog shows the rule's name as its message and the
                        // translated delete title followed by a question mark.
                        builder.setMessage(rule.name);
                        builder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteRule(rule);
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.button_cancel), null);
                        builder.show();
                    }
                }

                // Runs for every option, so the popup closes while any dialog or screen opens, and
                // also when the index was invalid.
                hideMenu();
            }
        };

        moreViewLog.setOnClickListener(listenerMore);
        moreRunRule.setOnClickListener(listenerMore);
        moreEditRule.setOnClickListener(listenerMore);
        moreDeleteRule.setOnClickListener(listenerMore);

    }

    /**
     * A row tap while the popup is closed stores pos as the shared rules_item_idx and opens
     * RuleInfoFragment in place of this fragment with the popup animation. While the popup is
     * open, the tap only closes it.
     */
    public void itemClick(int pos)
    {
        Log.d("INOREADER", "itemClick " + pos);

        if(menuMore.getVisibility() != View.VISIBLE) {

            InoReaderApp.dataManager.rules_item_idx = pos;

            RuleInfoFragment info = new RuleInfoFragment();
            FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
            tr.setCustomAnimations(R.anim.popup_appear, R.anim.popup_disappear);
            tr.replace(R.id.container, info).commit();

        }else{
            hideMenu();
        }
    }

    /**
     * pos must be a valid index into the shared rule list, or get throws. The request itself runs
     * in changeRuleState.
     */
    public void ruleStateChanged(int pos)
    {
        Log.d("INOREADER", "ruleStateChanged " + pos);

        InoRule rule = InoReaderApp.dataManager.mListInoRules.get(pos);

        changeRuleState(rule);

    }

    /**
     * Places the popup just below the tapped row. Its top margin is the row's y plus 40 dp and its
     * right margin is 12 dp; for example, a row at y = 300 px on a density-2 screen gives 300 + 80
     * = 380 px. The y is relative to the list, so the placement assumes the list starts at the top
     * of the root layout. Rows not on screen open nothing.
     */
    public void moreClick(int pos)
    {
        Log.d("INOREADER", "moreClick " + pos);

        View v = getViewByPosition(pos, listRules);
        if(v != null) {
            float y = v.getY();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menuMore.getLayoutParams();
            int marginTop = (int)y + UIutils.dp2px(40);
            params.setMargins(0, marginTop, UIutils.dp2px(12), 0);
            menuMore.setLayoutParams(params);
            // The tag keeps the row index for the option listener in initViews.
            menuMore.setTag(pos);

            showMenu();
        }

    }

    /**
     * Converts an adapter position into the on-screen child view, since a ListView only holds
     * views for visible rows. With the first visible row at 5 and 4 children, positions 5 to 8 map
     * to children 0 to 3, so 7 gives child 2 and 9 gives null.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Fades the popup in over 150 ms from full transparency. Clearing the listener matters because
     * a view's animator keeps the last listener; without this, hideMenu's end callback would also
     * run after the fade-in and hide the popup again.
     */
    void showMenu(){

        if(menuMore.getVisibility() != View.VISIBLE) {
            menuMore.setVisibility(View.VISIBLE);
            menuMore.setAlpha(0.0f);
            menuMore.animate().alpha(1.0f).setDuration(150).setListener(null);
        }
    }

    /**
     * Fades the popup out over 150 ms and sets it to GONE only when the fade ends. Until then it
     * still counts as visible, so taps during the fade keep being treated as closing it.
     */
    void hideMenu(){
        if(menuMore.getVisibility() == View.VISIBLE) {
            menuMore.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    menuMore.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fetches all rules, supported languages and account limits, then publishes them on the main
     * thread. Results go into locals and one-element arrays because the anonymous runnables can
     * only capture effectively final variables, while the arrays let them pass values out. Each
     * call starts its own thread, so overlapping calls can run at once, and the last post to run
     * decides what is shown.
     */
    void getRules() {
        final ArrayList<InoRule> items = new ArrayList<>();
        final int accountMaxRules[] = new int[1];
        final int accountMaxRuleConditions[] = new int[1];
        final int accountMaxRuleActions[] = new int[1];
        final boolean loaded[] = new boolean[1];
        final LinkedHashMap<String, String> dictSupportedLanguages = new LinkedHashMap<>();
        final LinkedHashMap<String, String> dictSupportedLanguagesTranslate = new LinkedHashMap<>();

        // During a pull-to-refresh the header shows progress, so the progress dialog is shown only
        // for other loads.
        if(!swipeToLoadLayout.isRefreshing()) {
            UIutils.showProgress(getActivity());
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject jo;

                try {
                    String urlStr = InoReaderApp.apiBaseUrl + "rules/get";

                    NetRequests httpPost = new NetRequests();

                    // A null result skips all parsing. The post below then keeps the list and the
                    // language maps, and sets the limits to 0.
                    jo = httpPost.postJSONToUrl(urlStr, null);

                    // result ok
                    if (jo != null) {
                        if (!jo.isNull("supported-languages")) { // languages list for "spell check" condition
                            // Each entry maps a language code to its name; entries missing either
                            // field are skipped. The LinkedHashMap keeps the server's order, and a
                            // repeated code keeps its first position but takes the later name.
                            JSONArray ja = jo.getJSONArray("supported-languages");
                            for (int i=0; i<ja.length(); i++) {
                                JSONObject jolng = ja.getJSONObject(i);
                                if (!jolng.isNull("code") && !jolng.isNull("name")) {
                                    dictSupportedLanguages.put(jolng.getString("code"), jolng.getString("name"));
                                }
                            }
                        }

                        if (!jo.isNull("supported-languages-translate")) { // languages list for "translate" and "language detect" condition
                            // Same parsing as above, but the display text comes from the "label"
                            // field instead of "name".
                            JSONArray ja = jo.getJSONArray("supported-languages-translate");
                            for (int i=0; i<ja.length(); i++) {
                                JSONObject jolng = ja.getJSONObject(i);
                                if (!jolng.isNull("code") && !jolng.isNull("label")) {
                                    dictSupportedLanguagesTranslate.put(jolng.getString("code"), jolng.getString("label"));
                                }
                            }
                        }

                        if (!jo.isNull("max_limits")) { // rules limits
                            // Each limit that is missing or null stays 0 and is still copied into
                            // dataManager by the post below.
                            JSONObject jorluint = jo.getJSONObject("max_limits");

                            if (!jorluint.isNull("rules")) {
                                accountMaxRules[0] = jorluint.getInt("rules");
                            }

                            if (!jorluint.isNull("conditions")) {
                                accountMaxRuleConditions[0] = jorluint.getInt("conditions");
                            }

                            if (!jorluint.isNull("actions")) {
                                accountMaxRuleActions[0] = jorluint.getInt("actions");
                            }


                        }

                        if (!jo.isNull("rules")) {
                            // Each rule field is copied only when present and not null; otherwise
                            // the InoRule keeps its own initial value.
                            JSONArray ja = jo.getJSONArray("rules");
                            for (int i=0; i<ja.length(); i++) {
                                JSONObject jorule = ja.getJSONObject(i);
                                InoRule item = new InoRule();
                                if (!jorule.isNull("id")) {
                                    item.id = jorule.getString("id");
                                }

                                if (!jorule.isNull("name")) {
                                    item.name = jorule.getString("name");
                                }

                                if (!jorule.isNull("rule_state")) {
                                    item.ruleState = jorule.getString("rule_state");
                                }

                                if (!jorule.isNull("filter_type")) {
                                    item.filterType = jorule.getString("filter_type");
                                }

                                if (!jorule.isNull("filter_id")) {
                                    // The filter is a nested object holding the target's id and
                                    // title. getJSONObject throws JSONException if it is not an
                                    // object; that reaches the outer catch and abandons the whole
                                    // load.
                                    JSONObject joFilter = jorule.getJSONObject("filter_id");
                                    if (!joFilter.isNull("id")) {
                                        item.filterId.id = joFilter.getString("id");
                                    }

                                    if (!joFilter.isNull("title")) {
                                        item.filterId.title = joFilter.getString("title");
                                    }
                                }

                                if (!jorule.isNull("match_scope")) {
                                    item.matchScope = jorule.getString("match_scope");
                                }

                                if (!jorule.isNull("match_strict")) {
                                    item.matchStrict = jorule.getString("match_strict");
                                }

                                if (!jorule.isNull("rule_today_matches")) {
                                    // The count is read as text and parsed. A non-numeric value
                                    // throws NumberFormatException, which the inner catches do not
                                    // handle, so the whole load is abandoned and loaded stays
                                    // false.
                                    item.ruleTodayMatches = Integer.parseInt(jorule.getString("rule_today_matches"));
                                }

                                // Conditions
                                try {
                                    // Conditions and actions have their own catch blocks. If one
                                    // breaks halfway, the entries parsed so far are kept and the
                                    // rule is still added.
                                    if (!jorule.isNull("conditions")) {
                                        JSONArray jaCon = jorule.getJSONArray("conditions");

                                        for (int j = 0; j < jaCon.length(); j++) {
                                            JSONObject joCon = jaCon.getJSONObject(j);

                                            InoRuleCondition con = new InoRuleCondition();

                                            if (!joCon.isNull("condition_id")) {
                                                con.id = joCon.getString("condition_id");
                                            }

                                            if (!joCon.isNull("match_field")) {
                                                con.matchField = joCon.getString("match_field");
                                            }

                                            if (!joCon.isNull("match_type")) {
                                                con.matchType = joCon.getString("match_type");
                                            }

                                            if (!joCon.isNull("match_text")) {
                                                con.matchText = joCon.getString("match_text");
                                            }

                                            item.conditions.add(con);
                                        }
                                    }
                                } catch(JSONException e0) {

                                }

                                // Actions
                                try {
                                    if (!jorule.isNull("actions")) {
                                        JSONArray jaAct = jorule.getJSONArray("actions");

                                        for (int j = 0; j < jaAct.length(); j++) {
                                            JSONObject joAct = jaAct.getJSONObject(j);

                                            InoRuleAction act = new InoRuleAction();

                                            if (!joAct.isNull("action_id")) {
                                                act.id = joAct.getString("action_id");
                                            }

                                            if (!joAct.isNull("type")) {
                                                act.type = joAct.getString("type");
                                            }

                                            if (!joAct.isNull("params")) {
                                                act.params = joAct.getString("params");
                                            }

                                            // For these three export actions, empty params are
                                            // replaced with "0".
                                            if (act.type.equals("to_instapaper") || act.type.equals("to_evernote") ||
                                                    act.type.equals("to_onenote")) { // if account not associated, the params is empty

                                                if(act.params.isEmpty()) {
                                                    act.params = "0";
                                                }

                                            } else if (act.type.equals("add_note")) {
                                                // For notes, a leading "0|" is removed; for example
                                                // "0|read later" becomes "read later", while "1|x"
                                                // is kept as it is.
                                                if(act.params.startsWith("0|")) {
                                                    act.params = act.params.substring(2);
                                                }
                                            }

                                            item.actions.add(act);
                                        }
                                    }
                                } catch(JSONException e0) {

                                }

                                item.conditions.size();
                                item.actions.size();

                                items.add(item);
                            }

                            // sort list
                            Collections.sort(items, new Comparator<InoRule>() {
                                @Override
                                public int compare(InoRule lhs, InoRule rhs) {
                                    return lhs.name.compareToIgnoreCase(rhs.name);
                                }
                            });

                        }

                        // Set only when a response arrived and every step above completed. The
                        // post uses this flag to decide whether to replace the shared list and the
                        // language maps.
                        loaded[0] = true;
                    }

                } catch (Exception e2) {
                }

                // All results are collected into locals on the worker thread and handed to the
                // shared data manager only inside this post. The shared rule list and language
                // maps are therefore only changed on the main thread. The post also runs after any
                // exception above; the list and language maps are then kept, and the limits get
                // whatever was parsed before the failure, possibly nothing.
                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Called even when a pull-to-refresh skipped the dialog.
                        UIutils.hideProgress(getActivity());

                        if(swipeToLoadLayout.isRefreshing()) {
                            swipeToLoadLayout.setRefreshing(false);
                        }

                        // Both language maps are cleared and refilled after a complete response;
                        // a failed request keeps them. Only the translate map is saved afterwards.
                        if(loaded[0]) {
                            InoReaderApp.dataManager.dictSupportedLanguages.clear();
                            InoReaderApp.dataManager.dictSupportedLanguages.putAll(dictSupportedLanguages);
                        }

                        // Atach rule/searches/tags/folder/subscriptions name to filter. The labels come from
                        // the list's resources, which still answer once a rule has replaced this fragment.
                        for (InoRule rule : items) {
                            // A rule that filters on another rule keeps its server title when the
                            // target id is among the loaded rules. Otherwise, including when the
                            // id is empty, the title becomes the word for rule in parentheses.
                            if(rule.filterType.equals("another_rule")) {
                                if (!rule.filterId.id.isEmpty()) {
                                    boolean b = false;
                                    for (InoRule r : items) {
                                        if (r.id.equals(rule.filterId.id)) {
                                            b = true;
                                            break;
                                        }
                                    }

                                    if (b) {
                                        continue;
                                    }
                                }

                                rule.filterId.title = String.format("(%s)", listRules.getResources().getString(R.string.rule));

                            } else {
                                // Other filters keep their title when the id is found among the
                                // shared mDownloadedItems subscriptions and tags. Otherwise the
                                // four known types get their type word in parentheses; for example
                                // a "folder" filter with an unknown id shows "(Folder)" if
                                // R.string.folder reads Folder. Other types, such as
                                // "all_articles", keep whatever title they have.
                                if (!rule.filterId.id.isEmpty()) {
                                    boolean b = false;
                                    for (InoTagSubscription s : InoReaderApp.dataManager.mDownloadedItems) {
                                        if (s.id.equals(rule.filterId.id)) {
                                            b = true;
                                            break;
                                        }
                                    }

                                    if (b) {
                                        continue;
                                    }
                                }

                                if(rule.filterType.equals("subscription")) {
                                    rule.filterId.title = String.format("(%s)", listRules.getResources().getString(R.string.subscription));
                                } else if(rule.filterType.equals("active_searches")) {
                                    rule.filterId.title = String.format("(%s)", listRules.getResources().getString(R.string.search));
                                } else if(rule.filterType.equals("tags")) {
                                    rule.filterId.title = String.format("(%s)", listRules.getResources().getString(R.string.tag));
                                } else if(rule.filterType.equals("folder")) {
                                    rule.filterId.title = String.format("(%s)", listRules.getResources().getString(R.string.folder));
                                }
                            }
                        }

                        if(loaded[0]) {
                            InoReaderApp.dataManager.dictSupportedLanguagesTranslate.clear();
                            InoReaderApp.dataManager.dictSupportedLanguagesTranslate.putAll(dictSupportedLanguagesTranslate);
                            // Only the translate map is saved after the refill; the spell-check
                            // map is only kept in memory.
                            InoReaderApp.dataManager.saveSupportedLanguagesTranslate();

                            InoReaderApp.dataManager.mListInoRules.clear();
                            // The shared list is emptied and refilled rather than replaced, so
                            // code holding a reference to it sees the new rules.
                            InoReaderApp.dataManager.mListInoRules.addAll(items);
                        }

                        InoReaderApp.dataManager.accountMaxRules = accountMaxRules[0];
                        InoReaderApp.dataManager.accountMaxRuleConditions = accountMaxRuleConditions[0];
                        InoReaderApp.dataManager.accountMaxRuleActions = accountMaxRuleActions[0];

                        adapterRules.notifyDataSetChanged();

                        // show or hide add/upgrade layout
                        if(InoReaderApp.dataManager.mListInoRules.size() > 0) {
                            svEmptyRules.setVisibility(View.GONE);
                            flRulesList.setVisibility(View.VISIBLE);
                        } else {
                            svEmptyRules.setVisibility(View.VISIBLE);
                            flRulesList.setVisibility(View.GONE);
                        }

                        // The banner appears once the rule count reaches the limit. For example, 3
                        // rules under a limit of 5 hide it and 5 of 5 show it; a failed load sets
                        // the limit to 0 while keeping the rules, so any kept rule shows it.
                        if(InoReaderApp.dataManager.mListInoRules.size() > 0 && InoReaderApp.dataManager.mListInoRules.size() >= InoReaderApp.dataManager.accountMaxRules) {
                            llUpgradeInfo.setVisibility(View.VISIBLE);

                            // Professional users still see the banner text, but not its upgrade
                            // button.
                            butUpgradeInfo.setVisibility(InoReaderApp.dataManager.isProfessionalUser() ? View.GONE : View.VISIBLE);
                        } else {
                            llUpgradeInfo.setVisibility(View.GONE);
                        }
                    }

                });

            }
        }).start();
    }

    /**
     * Asks the server to switch a rule on or off. State "1" sends the deactivate request and any
     * other state sends activate. On success the local state is flipped and the full list is
     * reloaded.
     */
    void changeRuleState(final InoRule rule) {
        final String[] response = new String[1];
        final int[] rescode = new int[1];

        UIutils.showProgress(getActivity());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlParameters = String.format("id=%s", rule.id);

                    // For a rule in state "1" this builds apiBaseUrl + "rules/deactivate?id="
                    // followed by the rule id.
                    String urlStr = InoReaderApp.apiBaseUrl + String.format("rules/%s?%s", rule.ruleState.equals("1") ? "deactivate" : "activate", urlParameters);

                    NetRequests httpPost = new NetRequests();

                    // rescode is passed as a one-element array so the call can report the HTTP
                    // status back to this thread. It stays 0 if nothing writes it, for example
                    // when the request throws.
                    response[0] = httpPost.sendUrlRetStatus(InoReaderApp.dataManager.userKey, urlStr, rescode);

                } catch (Exception e2) {
                }

                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        UIutils.hideProgress(getActivity());

                        String error = null;

                        try {
                            // Only the text from the first "{" to the last "}" is parsed, so text
                            // around the JSON is ignored. A null response, or one with no braces,
                            // throws here and ends up as "Processing exception".
                            int ii = response[0].indexOf("{");
                            int jj = response[0].lastIndexOf("}");

                            String jsonString = response[0].substring(ii, jj+1);

                            JSONObject jo = new JSONObject(jsonString);

                            if(!jo.isNull("status") && jo.getString("status").equals("Success")) {
                                // The state is flipped on the existing object first, so the row
                                // shows the new state while getRules replaces the list.
                                rule.ruleState = rule.ruleState.equals("1") ? "0" : "1";
                                getRules();
                            } else if(!jo.isNull("error_msg") ) {
                                error = jo.getString("error_msg");
                            } else {
                                error = "Unknown error";
                            }

                        } catch (Exception e) {
                            // missing or invalid json
                            error = "Processing exception";
                        }

                        // Rows are redrawn from the rule objects whether or not the switch
                        // succeeded.
                        adapterRules.notifyDataSetChanged();

                        if(error != null) {
                            InoToast.show(null,
                                    error,
                                    Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                                    Colors.TOAST_COLOR_RED[Colors.currentTheme],
                                    3000);
                        }

                        // Status 429 sends a broadcast asking for an account upgrade, independent
                        // of any error toast, so both can appear.
                        if(rescode[0] == 429) { // upgrade account
                            Intent intent = new Intent("com.obroto.inoreader.UPGRARDE_ACCOUNT");
                            intent.putExtra("Action", "FilterOverUpgrade");
                            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes a rule on the server and removes it locally once the server answers 200. Unlike the
     * other calls, success depends only on the status code: the body is parsed only on failure,
     * and its message is read from "error" rather than "error_msg".
     */
    void deleteRule(final InoRule rule){
        final String[] response = new String[1];
        final int[] rescode = new int[1];

        UIutils.showProgress(getActivity());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlParameters = String.format("id=%s", rule.id);

                    String urlStr = InoReaderApp.apiBaseUrl + String.format("rules/delete?%s", urlParameters);

                    NetRequests httpPost = new NetRequests();

                    response[0] = httpPost.sendUrlRetStatus(InoReaderApp.dataManager.userKey, urlStr, rescode);

                } catch (Exception e2) {
                }

                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        UIutils.hideProgress(getActivity());

                        String error = null;

                        try {
                            // Any status other than 200, including 0 when the request threw,
                            // counts as failure; a null response then lands in the catch below.
                            if(rescode[0] != 200) {
                                int ii = response[0].indexOf("{");
                                int jj = response[0].lastIndexOf("}");

                                String jsonString = response[0].substring(ii, jj + 1);

                                JSONObject jo = new JSONObject(jsonString);

                                if (!jo.isNull("error")) {
                                    error = jo.getString("error");
                                } else {
                                    error = "Unknown error";
                                }
                            }

                        } catch (Exception e) {
                            // missing or invalid json
                            error = "Processing exception";
                        }

                        if(error != null) {
                            InoToast.show(null,
                                    error,
                                    Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                                    Colors.TOAST_COLOR_RED[Colors.currentTheme],
                                    3000);
                        } else {
                            // remove(Object) matches by equals. If a reload has replaced the list
                            // since the dialog opened, this object may no longer be in it.
                            InoReaderApp.dataManager.mListInoRules.remove(rule);
                            adapterRules.notifyDataSetChanged();

                            // show add/upgrade layout
                            if(InoReaderApp.dataManager.mListInoRules.size() == 0) {

                                // The empty screen appears at once while the list fades out over
                                // 250 ms. The list's alpha is reset to 1 after it is hidden, so a
                                // later reload that shows it again does not leave it invisible.
                                svEmptyRules.setVisibility(View.VISIBLE);
                                flRulesList.animate().alpha(0.0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        flRulesList.setVisibility(View.GONE);
                                        flRulesList.setAlpha(1.0f);
                                    }
                                });

                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the server to apply a rule now and shows a report of how many articles were scanned and
     * matched and how long it took. Failures show the server's error_msg, or a fixed text, in a
     * red toast.
     */
    void runRule(final InoRule rule){
        final String[] response = new String[1];
        final int[] rescode = new int[1];

        UIutils.showProgress(getActivity());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlParameters = String.format("id=%s", rule.id);

                    String urlStr = InoReaderApp.apiBaseUrl + String.format("rules/run?%s", urlParameters);

                    NetRequests httpPost = new NetRequests();

                    response[0] = httpPost.sendUrlRetStatus(InoReaderApp.dataManager.userKey, urlStr, rescode);

                } catch (Exception e2) {
                }

                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        UIutils.hideProgress(getActivity());

                        String error = null;
                        boolean bresult = false;
                        int total = 0;
                        int matches = 0;
                        double time = 0;

                        try {
                            int ii = response[0].indexOf("{");
                            int jj = response[0].lastIndexOf("}");

                            String jsonString = response[0].substring(ii, jj+1);

                            JSONObject jo = new JSONObject(jsonString);

                            // Only a "Success" status reaches the report, and each of total,
                            // matches and time stays 0 when missing.
                            if(!jo.isNull("status") && jo.getString("status").equals("Success")) {

                                bresult = true;

                                if(!jo.isNull("total")) {
                                    total = jo.getInt("total");
                                }

                                if(!jo.isNull("matches")) {
                                    matches = jo.getInt("matches");
                                }

                                if(!jo.isNull("time")) {
                                    time = jo.getDouble("time");
                                }

                            } else if(!jo.isNull("error_msg") ) {
                                error = jo.getString("error_msg");
                            } else {
                                error = "Unknown error";
                            }

                        } catch (Exception e) {
                            // missing or invalid json
                            error = "Processing exception";
                        }

                        String mess = "";
                        if(error != null) {
                            InoToast.show(null,
                                    error,
                                    Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                                    Colors.TOAST_COLOR_RED[Colors.currentTheme],
                                    3000);
                        } else {
                            // getString needs the fragment to be attached, so no report is shown
                            // if it was removed while the request ran.
                            if(bresult && isAdded()) {
                                mess += String.format(getString(R.string.scanned_articles), "" + total) + "\n";
                                // The match share is matches / total * 100 with one decimal; for
                                // example 25 of 200 gives "12.5". A total of 0 gives "0.0" without
                                // dividing. String.format uses the default locale, so the decimal
                                // mark may be a comma.
                                mess += String.format(getString(R.string.matched_articles), "" + matches, total > 0 ? String.format("%.1f", (float) matches / total * 100.0f) : "0.0") + "\n";
                                // The duration is shown with two decimals; for example 1.234
                                // seconds becomes "1.23".
                                mess += String.format(getString(R.string.in_seconds), "" + String.format("%.2f", time));

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                                builder.setTitle(getString(R.string.run_rule_report));
                                builder.setMessage(mess);
                                // The OK button only dismisses the report.
                                builder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                AlertDialog dialog = builder.create();

                                dialog.show();
                            }
                        }
                    }
                });
            }
        }).start();
    }

}
