/*
 * Every color is taken from a ThemeColors array indexed by currentTheme while onCreateView builds
 * the screen. The list adapter is given the shared pendingFolders vector itself, and loadRules
 * hands its work to a RulesDownloadTask on a new thread. The listeners are small helper objects
 * (DialogOwner, TopicHolder, TouchDispatcher, BroadcastHandler, AnimatorEndListener), each built
 * with this fragment and a number. The first visible row is written to a hosting RulesActivity in
 * onStop and scrolled back to in onResume, and a reload flagged before the view exists runs once
 * the view is built.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.rules.RulesActivity;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Shows the rules in InoReaderApp.appState.pendingFolders. It adds pull-to-refresh, a popup menu of
 * per-rule actions, and upgrade prompts that are shown or hidden depending on whether the account
 * is premium.
 */
public class RulesFragment extends Fragment implements Callback {

    /**
     * Popup that holds the four rule actions. It starts GONE, and hideMoreMenu only animates it
     * while it is VISIBLE.
     */
    public LinearLayout moreMenu;
    /**
     * Floating add button whose background is the border_circle drawable filled with the current
     * link color.
     */
    public ImageButton addButton;

    /**
     * Rows of the popup. All four share one DialogOwner listener and the same text, background and
     * pressed colors.
     */
    public TextView logView;
    public TextView runView;
    public TextView editView;
    public TextView deleteView;

    /**
     * Stays null until onCreateView runs. onResume, onStop and scrollToTop use it, so they depend
     * on the view having been created.
     */
    public InoListView rulesList = null;
    public SwipeToLoadLayout swipeLayout = null;
    /**
     * Its items are the shared pendingFolders vector, and onResume checks a saved index against
     * their size.
     */
    public MultiModeListAdapter rulesAdapter = null;
    /**
     * Empty-state panel with the image, the title, the subtitle and the upgrade button.
     */
    public ScrollView emptyRulesView;
    public Button upgradeButton;
    /**
     * Banner drawn on the dark error color, with its own upgrade button.
     */
    public LinearLayout upgradeInfoLayout;
    public TextView upgradeInfoText;
    public Button upgradeInfoButton;
    public FrameLayout listFrame;

    /**
     * Reload request kept until the view exists. onCreateView consumes it.
     */
    public boolean pendingReload = false;

    /**
     * Both stay null until the first onCreateView. onDestroyView only unregisters when both are
     * set.
     */
    public LocalBroadcastManager broadcastManager;
    public BroadcastHandler reloadReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment is not asked for options, and onCreateOptionsMenu would never
        // build the toolbar menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.info("INOREADER", "RulesFragment onConfigurationChanged");
        // hideMoreMenu returns at once when the popup is not VISIBLE, so this only fades an open
        // popup.
        hideMoreMenu();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_rules, container, false);
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        final RelativeLayout rulesRl = rootView.findViewById(R.id.rules_rl);
        rulesRl.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);


        //floating button for new rule
        addButton = rootView.findViewById(R.id.but_add_new);

        //shown only for premium accounts
        addButton.setVisibility(InoReaderApp.appState.isProAccount() ? View.VISIBLE : View.GONE);

        addButton.setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        // On tablets the button gets a 2 dp elevation scaled by the screen density. At density
        // 2.625 that is 5.25, which the int cast truncates to 5 px.
        if ( InoReaderApp.isTablet ) {
            addButton.setElevation((int) (2 * this.getResources().getDisplayMetrics().density));
        }
        addButton.setImageResource(R.drawable.ic_add_);
        addButton.setContentDescription("Add");

        OutlineProvider provider = new OutlineProvider(14);
        addButton.setOutlineProvider(provider);

        addButton.setBackgroundColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
        addButton.setBackgroundResource(R.drawable.border_circle);
        // The cast requires border_circle to inflate to a GradientDrawable, whose fill is then set
        // to the link color.
        final GradientDrawable border = (GradientDrawable) addButton.getBackground();
        border.setColor(ThemeColors.linkColors[ThemeColors.currentTheme]);


        // Each control's DialogOwner gets a different second argument: 0 here, 1 for the
        // empty-state upgrade button, 2 for the banner button and 3 for the popup rows.
        addButton.setOnClickListener(new DialogOwner(this,0));


        emptyRulesView = rootView.findViewById(R.id.empty_rules);
        emptyRulesView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        final ImageView img_empty_rules = emptyRulesView.findViewById(R.id.img_empty_rules);
        img_empty_rules.setImageResource(ThemeColors.rulesEmptyDrawableIds[ThemeColors.currentTheme]);
        ((TextView) emptyRulesView.findViewById(R.id.tv_empty_rules_title)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) emptyRulesView.findViewById(R.id.tv_empty_rules_title)).setText(getString(R.string.menu_item_rules));
        ((TextView) emptyRulesView.findViewById(R.id.tv_empty_rules_subtitle)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) emptyRulesView.findViewById(R.id.tv_empty_rules_subtitle)).setText(getString(R.string.text_exec_actions_based) + " " + getString(R.string.text_you_can_automatically));
        upgradeButton = emptyRulesView.findViewById(R.id.button_upgrade);
        // The opposite test from the add button: only non-pro accounts see this upgrade button.
        upgradeButton.setVisibility(InoReaderApp.appState.isProAccount() ? View.GONE : View.VISIBLE);
        upgradeButton.setText(getString(R.string.menu_item_update_plan));
        GradientDrawable upgradeDrawable = new GradientDrawable();
        upgradeDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], upgradeDrawable, 5));
        upgradeButton.setBackground(upgradeDrawable);
        upgradeButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        upgradeButton.setOnClickListener(new DialogOwner(this,1));

        upgradeInfoLayout = rootView.findViewById(R.id.ll_upgrade_info);
        upgradeInfoText = rootView.findViewById(R.id.tv_upgrade_info);
        upgradeInfoButton = rootView.findViewById(R.id.button_upgrade_info);
        upgradeInfoLayout.setBackgroundColor(ThemeColors.errorDarkColors[ThemeColors.currentTheme]);
        upgradeInfoText.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        upgradeInfoText.setText(getString(R.string.text_you_have_reached_rules));
        GradientDrawable upgradeInfoButtonDrawable = new GradientDrawable();
        upgradeInfoButtonDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.errorDarkColors[ThemeColors.currentTheme], upgradeInfoButtonDrawable, 3));
        // Adds a 1 dp outline in the light text color around the banner button.
        upgradeInfoButtonDrawable.setStroke(AppUtils2.dpToPx(1), ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        upgradeInfoButton.setBackground(upgradeInfoButtonDrawable);
        upgradeInfoButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        upgradeInfoButton.setText(getString(R.string.menu_item_update_plan));
        upgradeInfoButton.setOnClickListener(new DialogOwner(this,2));

        listFrame = rootView.findViewById(R.id.frame_list_rules);

        rulesList = rootView.findViewById(R.id.swipe_target);

        rulesList.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        // Single choice mode lets at most one row be checked at a time.
        rulesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ThemeColors.setScrollbarThumb(rulesList, ThemeColors.mutedColors[ThemeColors.currentTheme]);

        Vector rulesSet = InoReaderApp.appState.pendingFolders;
        MultiModeListAdapter adapter = new MultiModeListAdapter(1);
        adapter.inflater = null;
        adapter.host = this;
        // The adapter keeps a reference to the shared vector, not a copy of it.
        adapter.items = rulesSet;
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        adapter.inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rulesAdapter = adapter;

        rulesList.setAdapter(adapter);



        swipeLayout = (SwipeToLoadLayout)rootView.findViewById(R.id.content_list);

        // The cast assumes the layout's header view is a SwipeRefreshHeaderView. Its pull,
        // refreshing and release labels come from string resources.
        SwipeRefreshHeaderView refreshViewg = (SwipeRefreshHeaderView )swipeLayout.headerView;
        refreshViewg.pullLabel = getString(R.string.pull_to_refresh_pull_label);
        refreshViewg.refreshingLabel = getString(R.string.pull_to_refresh_refreshing_label);
        refreshViewg.releaseLabel = getString(R.string.pull_to_refresh_release_label);
        refreshViewg.completeLabel = "";
        swipeLayout.setRefreshEnabled(true);
        // A pull to refresh goes to TopicHolder(4, this), and load-more at the bottom is turned
        // off.
        swipeLayout.setOnRefreshListener(new TopicHolder(4,this));
        swipeLayout.setLoadMoreEnabled(false);


        // Touches on the list go to TouchDispatcher(17, this).
        rulesList.setOnTouchListener(new TouchDispatcher(17,this));




        moreMenu = (LinearLayout) rootView.findViewById(R.id.menu_more);
        moreMenu.setVisibility(View.GONE);

        logView = rootView.findViewById(R.id.tv_rule_log);
        runView = rootView.findViewById(R.id.tv_rule_run);
        editView = rootView.findViewById(R.id.tv_rule_edit);
        deleteView = rootView.findViewById(R.id.tv_rule_delete);

        GradientDrawable menuDrawable = new GradientDrawable();
        menuDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme], menuDrawable, 3));
        moreMenu.setBackground(menuDrawable);
        // Clipping to the outline keeps the row backgrounds inside the rounded corners of the
        // popup's background.
        moreMenu.setClipToOutline(true);

        logView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        runView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        editView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        deleteView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        logView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        runView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        editView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        deleteView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        // Pressed rows show the link color over the surface color.
        ThemeColors.setPressedBackgroundWithFade(logView, ThemeColors.linkColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
        ThemeColors.setPressedBackgroundWithFade(runView, ThemeColors.linkColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
        ThemeColors.setPressedBackgroundWithFade(editView, ThemeColors.linkColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
        ThemeColors.setPressedBackgroundWithFade(deleteView, ThemeColors.linkColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);

        // One listener instance serves all four rows.
        final DialogOwner menuClickListener = new DialogOwner(this, 3);
        logView.setOnClickListener(menuClickListener);
        runView.setOnClickListener(menuClickListener);
        editView.setOnClickListener(menuClickListener);
        deleteView.setOnClickListener(menuClickListener);


        // The receiver is registered every time the view is created, and onDestroyView
        // unregisters it, so a reload sent while another screen is on top is not missed.
        reloadReceiver = new BroadcastHandler(13,this);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with exactly this action reach reloadReceiver.
        intentFilter.addAction("com.obroto.inoreader.RELOAD_RULES");
        broadcastManager.registerReceiver(reloadReceiver, intentFilter);
        // This must run after swipeLayout is assigned, because loadRules reads
        // swipeLayout. The flag is cleared first, so the pending reload runs only once.
        if (pendingReload) {
            pendingReload = false;
            loadRules();
        }



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void onResume() {
        super.onResume();

        //Restore the index
        if (getActivity() instanceof RulesActivity) {
            int index = ((RulesActivity)getActivity()).index;
            // A saved index below 0, or at or above the item count, is ignored. With 10 rules, an
            // index of 10 or of -1 leaves the list where it is, and with no rules nothing is
            // restored.
            if (index < 0 || index >= rulesAdapter.items.size()) {
                return;
            }
            // Places that row 6 dp below the top edge of the list.
            rulesList.setSelectionFromTop(index, AppUtils2.dpToPx(6));
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        //Save the index
        if (getActivity() instanceof RulesActivity) {
            // Saves the adapter position of the first visible row, which onResume scrolls back to.
            int index = rulesList.getFirstVisiblePosition();
            View v = rulesList.getChildAt(index);
            int top = (v == null) ? 0 : v.getTop();

            ((RulesActivity)getActivity()).index = index;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both references are null if onCreateView never ran, and then nothing is unregistered.
        if (broadcastManager != null & reloadReceiver != null) {
            broadcastManager.unregisterReceiver(reloadReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to other handlers, such as the activity.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_rules, menu);
        // The cast requires the host to be an AppCompatActivity. Its action bar gets the toolbar
        // color and an up arrow.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.toolbarColors[ThemeColors.currentTheme]));
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            Drawable upIndicator = getResources().getDrawable(2131165595);
            // mutate gives this drawable its own state, so the tint does not reach other users of
            // the same resource.
            upIndicator.mutate().setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(upIndicator);
        } catch (Exception e) {
            // keep the default up indicator
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final Drawable drawable = item.getIcon();
            // Items without an icon are skipped, and each icon is tinted to the surface text
            // color.
            if (drawable != null) {
                drawable.mutate().setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                item.setIcon(drawable);
            }
        }
        SpannableString title = new SpannableString(getResources().getString(R.string.menu_item_rules));
        // The span covers the whole title.
        title.setSpan(new ForegroundColorSpan(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(title);
    }


    public void hideMoreMenu() {
        if (moreMenu.getVisibility() != View.VISIBLE) {
            return;
        }
        // Fades to transparent over 150 ms. What happens when the fade ends is left to
        // AnimatorEndListener(11, this).
        moreMenu.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorEndListener(11,this));
    }


    /**
     * Returns at once. The download runs in a RulesDownloadTask on a new Thread, and each call
     * starts another thread.
     */
    public void loadRules() {

        LinkedHashMap map = new LinkedHashMap<>();
        LinkedHashMap map2 = new LinkedHashMap<>();


        final ArrayList resultsarray = new ArrayList<>();
        // One-element arrays serve as mutable int holders that the task can write to.
        final int[] results = {0};
        final int[] results2 = {0};
        final int[] lastupdate = {0};

        // The progress indicator is shown only when the swipe layout is not refreshing.
        if (!swipeLayout.isRefreshing())
            AppUtils2.showProgress(getActivity());

        Thread thread = new Thread(new RulesDownloadTask(this,map,map2,results,results2,lastupdate,resultsarray));
        thread.start();

    }


    @Override
    public void scrollToTop() {
        rulesList.smoothScrollToPosition(0);
    }

    @Override
    public void onThemeChanged() {
    }

}
