/*
 * Shows the streams in InoReaderApp.appState as an expandable drawer list and opens the one picked
 * by resetting the shared current-stream fields and replacing main_content_frame. The groups come
 * from navigationItems, and feedArticleMap holds each group label's Vector of children.
 * navigationCursor holds the shared selection: left is the group index, and top is the child index
 * or -1 for the group row. Loads run as AsyncTasks or threads guarded by appState.isRefreshing,
 * and local broadcasts are registered in onCreateView. onCreateView must run first, since it
 * creates listView, both adapters, fragmentManager and the header and footer views that most
 * methods use.
 */
package com.obroto.inoreader.fragments;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.SettingsListActivity;
import com.obroto.inoreader.components.NavigationDrawerSwipeRefreshLayout;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.listviews.AnimatedExpandableListView;
import com.obroto.inoreader.rules.RulesActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Vector;

import unnamed.ErrorLogger;
import unnamed.MultiAdapter;
import unnamed.PopupClickListener;
import unnamed.DialogButtonListener3;
import unnamed.DrawerToggle;
import unnamed.DialogButtonListener;
import androidx.fragment.app.FragmentManager;
import unnamed.ArticlesFragment;
import unnamed.SectionBuilderTask;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.DialogClickListener2;
import unnamed.DrawerToggleRunnable;
import unnamed.ArticleImageLoader;
import unnamed.UnreadCountsTask;
import unnamed.ItemLongClickListener;
import androidx.appcompat.app.ActionBar;
import unnamed.DiscoverFragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.ExpandableAdapter;
import unnamed.AppUtils2;
import unnamed.UiHelper;
import unnamed.NetworkTask;
import unnamed.ThemeColors;
import unnamed.Logger2;
import unnamed.UserProfile;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ItemClickDispatcher;
import unnamed.KeyEventListener;
import unnamed.ReaderUtils;
import unnamed.SortSettings;
import unnamed.ArticleTextUtils;
import unnamed.NavigationDrawerClickListener;
import unnamed.UpgradeDialog;
import unnamed.ScrollListener;
import com.obroto.inoreader.dialogs.LimitExceededDialog;
import unnamed.GroupClickListener;
import unnamed.ArticleState;
import unnamed.ChildClickListener;
import unnamed.LoggedUsersAdapter;
import unnamed.ExpandState;
import unnamed.DialogContext;
import unnamed.GroupExpandListener;
import unnamed.GroupCollapseListener;
import unnamed.ArticlesLoadTask;
import unnamed.ReviewPrompt;
import unnamed.BroadcastHandler;
import unnamed.RenameClickListener;

/**
 * Receives hardware keys through handleKeyEvent because it implements KeyEventListener. Much of
 * the state it reads and writes lives in the static InoReaderApp.appState, not in these fields.
 * Any other code that writes navigationItems, feedArticleMap or navigationCursor therefore changes
 * what this drawer shows and opens.
 */
public class NavigationDrawerFragment extends Fragment implements KeyEventListener {
    /**
     * Static, so it is shared by every instance. Each onCreateView replaces it with a new
     * borderless, transparent dialog that back presses and outside touches cannot cancel.
     */
    public static Dialog progressDialog;
    /**
     * Static list that each onCreateView resets to a new empty ArrayList.
     */
    public static ArrayList cachedGroups;
    /**
     * The header and footer views below are looked up once in onCreateView. updateHeader,
     * updateFooter, applyTheme and updateThemeRows dereference them without null checks, so those
     * methods need the view to have been created first.
     */
    public RoundedImageView userImage;
    public TextView userNameView;
    public TextView userEmailView;
    public ImageView dropImage;
    public LinearLayout userProfileLayout;
    public LinearLayout dropUserLayout;
    public ListView loggedUsersList;
    public LoggedUsersAdapter loggedUsersAdapter;
    public ViewGroup footerView;
    public LinearLayout serviceStatusLayout;
    public LinearLayout contactSupportLayout;
    public LinearLayout settingsLayout;
    public LinearLayout themesLayout;
    public ImageView themeLightImage;
    public ImageView themeDarkImage;
    public ImageView themeAutoImage;
    public LinearLayout amoledLayout;
    /**
     * Checked by updateThemeRows, which changes the AMOLED row's visibility directly only when
     * this is null or has ended, so a running animation is not cut short.
     */
    public Animation amoledAnimation;
    public RelativeLayout accountLayout;
    public TextView accountTypeView;
    public TextView accountValidView;
    public TextView accountSubscriptionsView;
    public Button upgradeButton;
    public int pendingIndex;
    /**
     * Receiver for the fifteen local actions registered in onCreateView. It is unregistered in
     * onDestroy, and also before a new one is made when the view is created again.
     */
    public BroadcastHandler broadcastHandler;
    /**
     * Read without a null check in onOptionsItemSelected, which toggles the DrawerLayout held by
     * this toggle rather than the drawerLayout field.
     */
    public DrawerToggle drawerToggle;
    public LocalBroadcastManager broadcastSender;
    public FrameLayout rootLayout;
    /**
     * Not assigned anywhere in this class. While it is null, isDrawerOpen reports false and
     * openDrawer, closeDrawerDelayed and setDrawerEnabled do nothing.
     */
    public DrawerLayout drawerLayout;
    public NavigationDrawerSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Flat positions in this list count the header view as row 0 and end with the footer, so the
     * first group row is at flat position 1 at the earliest.
     */
    public AnimatedExpandableListView listView;
    /**
     * True once onCreate has been handed a saved instance state.
     */
    public boolean hasSavedState;
    /**
     * Read from the default shared preferences key navigation_drawer_learned, false when the key
     * is unset.
     */
    public boolean drawerLearned;
    public String savedTitle;
    /**
     * The activity's support FragmentManager, set in onCreateView and used by each transaction
     * that swaps main_content_frame.
     */
    public FragmentManager fragmentManager;
    /**
     * The ExpandableAdapter built in onCreateView; the open methods, refreshCounts and applyTheme
     * redraw the drawer rows through it.
     */
    public ExpandableAdapter listAdapter;
    public int pendingPosition;
    /**
     * Saved to and restored from the bundle key selected_navigation_drawer_position; it stays 0
     * when there is no saved state.
     */
    public int selectedPosition = 0;
    /**
     * Stays -1 until openChildItem records the group index of the child it opened.
     */
    public int focusedGroup = -1;
    // The drawer list's last scroll state (ScrollListener kind 9)
    public int scrollState = 0;
    /**
     * Counter task started in mode 1 by loadNavigationItems through the default execute call.
     */
    public UnreadCountsTask unreadCountsTask = null;
    /**
     * Started by loadInoItems on the thread-pool executor.
     */
    public ArticlesLoadTask articlesLoadTask = null;
    /**
     * Counter task started in mode 0 by loadCountersOnce on the thread-pool executor, so it can
     * run alongside other AsyncTasks.
     */
    public UnreadCountsTask countersTask = null;
    /**
     * URL of the picture last handed to the image loader. updateHeader compares against it so that
     * an unchanged URL is not fetched again; no non-empty URL matches the initial empty value.
     */
    public String lastPictureUrl = "";
    public boolean refreshPending = false;
    public boolean reloadPending = false;
    public boolean highlightersRefreshed = false;
    /** The stream a HIGHLIGHT_ITEM broadcast asked the drawer to point at. */
    public String highlightItemId = "";

    /** The items read from the database have come: until the server's list arrives the drawer shows them. */
    public final void onItemsLoaded() {
        // Only an empty list is filled. Database items are therefore never appended to a list that
        // already holds entries, and a second call adds nothing.
        if (InoReaderApp.appState.subscriptionList.isEmpty()) {
            InoReaderApp.appState.subscriptionList.addAll(InoReaderApp.appState.dbItems);
        }
    }

    /** The user header and the footer (subscription count, limits) show the freshly loaded account and list. */
    public final void notifyChanged() {
        // Each of the two calls has its own catch, so an exception while filling the header does
        // not stop the footer from updating.
        updateHeader();
        updateFooter();
    }

    /** The subscription list could not be loaded: the pull-to-refresh spinner stops and the drawer keeps what it had. */
    public final void onSyncFailed() {
        // The null check allows a call before the view exists. setRefreshing(false) runs only
        // while the spinner is actually showing.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Rebuilds the tree from whatever subscriptionList holds now, passing false for
        // resetGroupCache.
        refreshTree(false);
    }

    /** Checks and scrolls to the drawer row of highlightItemId (a group or a folder's child). */
    public final void highlightItem() {
        // Groups are scanned in order, and each group row is tested before its children, so the
        // first match wins and a group match focuses the group row with child -1. Children are
        // looked up in feedArticleMap under the group's label, and a group with no entry is
        // skipped. Example: when highlightItemId equals the third child of group 5, this calls
        // setFocusedItem(5, 2), which expands group 5 if it is collapsed. With no match, nothing
        // is checked or scrolled.
        for (int group = 0; group < InoReaderApp.appState.navigationItems.size(); group++) {
            ArticleState groupItem = (ArticleState) InoReaderApp.appState.navigationItems.get(group);
            if (groupItem.label.equals(highlightItemId)) {
                setFocusedItem(group, -1);
                return;
            }
            Vector children = (Vector) InoReaderApp.appState.feedArticleMap.get(groupItem.label);
            for (int child = 0; children != null && child < children.size(); child++) {
                if (((ArticleState) children.get(child)).label.equals(highlightItemId)) {
                    setFocusedItem(group, child);
                    return;
                }
            }
        }
    }

    /** Redraws the drawer rows so they show the current unread counts. */
    public final void refreshCounts() {
        // Null until onCreateView builds the adapter, so a call before that is a no-op.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends every entry of appState.systemDividers to target, keeping their order.
     */
    public static void addSystemDividers(Vector target) {
        target.addAll(InoReaderApp.appState.systemDividers);
    }

    /**
     * Builds the fixed top of the tree from the system items. When sortSettings.hasLimitedFeeds is
     * set, it also adds a synthetic entry of type -31, which openGroup answers with
     * showLimitExceededPopup.
     */
    public static void addSystemItems(Vector target) {
        target.addAll(InoReaderApp.appState.systemItems);
        if (InoReaderApp.appState.sortSettings.hasLimitedFeeds) {
            target.add(new ArticleState(-31, "user_defined", InoReaderApp.appContext.getResources().getString(R.string.text_limited_feeds), "", ""));
        }
        // Index 2 is absolute within target. It names the third system item only when target was
        // empty on entry, and target must then hold at least three entries or get(2) throws. That
        // entry's priority takes totalUnreadCount unless settings.starCount is on, and its starred
        // flag tracks whether the starred source exists.
        if (!InoReaderApp.settings.starCount) {
            ((ArticleState) target.get(2)).priority = InoReaderApp.appState.totalUnreadCount;
        }
        ((ArticleState) target.get(2)).starred = InoReaderApp.appState.hasSource("state/com.google/starred");
    }

    /**
     * Hands a snapshot of the tree inputs to a background SectionBuilderTask thread: a new Vector
     * holding the current subscriptionList elements, a copy of sortOrder, and empty containers for
     * the task to fill. Because the task gets its own Vector, items added to or removed from
     * subscriptionList during the build do not reach this run.
     */
    public final void refreshTree(boolean resetGroupCache) {
        Vector subscriptions = new Vector<>(InoReaderApp.appState.subscriptionList);
        Vector sections = new Vector<>();
        LinkedHashMap categories = new LinkedHashMap<>();
        String sortOrder = new String(InoReaderApp.appState.sortOrder);
        // Remember which groups are expanded so the rebuilt tree can restore them
        LinkedHashMap expandedGroups = new LinkedHashMap<>();
        // Expansion is keyed by each group's link, not its label, and is recorded only for indices
        // the adapter already has. Two groups with the same link share one entry, and the later
        // group's state wins.
        for (int i = 0; i < InoReaderApp.appState.navigationItems.size(); i++) {
            if (i < listView.getExpandableListAdapter().getGroupCount()) {
                expandedGroups.put(((ArticleState) InoReaderApp.appState.navigationItems.get(i)).link, listView.isGroupExpanded(i));
            }
        }
        // The one-element arrays are mutable holders that the task can update in place. The build
        // runs on a new thread, not on the UI thread.
        new Thread(new SectionBuilderTask(this, subscriptions, sortOrder, sections, new String[]{""}, new int[]{0}, categories, expandedGroups, resetGroupCache)).start();
    }

    /**
     * Resets the article and selection state, then shows the discover screen. The item is passed
     * on as pendingDeepLink; openGroup passes null.
     */
    public final void openDiscover(String item) {
        InoReaderApp.appState.selectedIndex = -1;
        InoReaderApp.appState.streamContinuation = "";
        InoReaderApp.appState.lastItemLink = "";
        InoReaderApp.appState.articleList.clear();
        InoReaderApp.appState.currentFeedId = "";
        InoReaderApp.appState.currentArticleId = "state/com.google/discover";
        InoReaderApp.appState.currentStreamTitle = getString(R.string.text_discover);
        InoReaderApp.appState.currentStreamUrl = "";
        InoReaderApp.appState.draftTags = "";
        InoReaderApp.appState.isPremium = false;
        InoReaderApp.appState.searchQuery = "";
        InoReaderApp.appState.searchApplied = false;
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.pendingDeepLink = item;
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state. The change is then lost if that saved state is later restored.
        FragmentTransaction f = fragmentManager.beginTransaction();
        f.replace(R.id.main_content_frame, fragment);
        f.commitAllowingStateLoss();
    }

    /**
     * Shows the dialog only while the activity is alive and an account with a plan is loaded;
     * otherwise it does nothing.
     */
    public final void showLimitExceededPopup() {
        Logger2.debug("INOREADER", "showLimitExceededPopup");
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            UserProfile account = InoReaderApp.appState.account;
            if (account != null && account.plan != null) {
                LimitExceededDialog analytics = new LimitExceededDialog();
                SortSettings sortSettings = InoReaderApp.appState.sortSettings;
                // The first argument is LimitExceeded when feedCount is strictly greater than
                // feedLimit, and FeedsDeactivated otherwise. The second is Upgrade for the plans
                // Free and Supporter, and ContactSupport for any other plan. Example: another plan
                // with 120 feeds over a limit of 100 gives LimitExceeded and ContactSupport, while
                // 100 of 100 on Free gives FeedsDeactivated and Upgrade.
                analytics.show(activity, sortSettings.feedCount > sortSettings.feedLimit ? "LimitExceeded" : "FeedsDeactivated", !account.plan.equals("Free") && !InoReaderApp.appState.account.plan.equals("Supporter") ? "ContactSupport" : "Upgrade");
            }
        }
    }

    /**
     * A blank name opens the settings list screen; any other name is turned into a tab index for
     * SettingsActivity.
     */
    public final void openSettingsTab(String tabName) {
        if (ArticleTextUtils.isBlank(tabName)) {
            Intent startupIntent = new Intent(getActivity().getApplicationContext(), SettingsListActivity.class);
            getActivity().startActivity(startupIntent);
            getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            return;
        }
        Intent startupIntent;
        // Names are matched exactly and case-sensitively, from profile at index 0 up to about at
        // index 5. Example: notifications starts SettingsActivity with TAB_INDEX 2, while Profile
        // or any unknown name leaves the intent null and nothing starts.
        if (tabName.equals("profile")) {
            startupIntent = new Intent(getActivity().getApplicationContext(), SettingsActivity.class);
            startupIntent.putExtra("TAB_INDEX", 0);
        } else if (tabName.equals("interface")) {
            startupIntent = new Intent(getActivity().getApplicationContext(), SettingsActivity.class);
            startupIntent.putExtra("TAB_INDEX", 1);
        } else if (tabName.equals("notifications")) {
            startupIntent = new Intent(getActivity().getApplicationContext(), SettingsActivity.class);
            startupIntent.putExtra("TAB_INDEX", 2);
        } else if (tabName.equals("miscellaneous")) {
            startupIntent = new Intent(getActivity().getApplicationContext(), SettingsActivity.class);
            startupIntent.putExtra("TAB_INDEX", 3);
        } else if (tabName.equals("pro-features")) {
            startupIntent = new Intent(getActivity().getApplicationContext(), SettingsActivity.class);
            startupIntent.putExtra("TAB_INDEX", 4);
        } else if (tabName.equals("about")) {
            startupIntent = new Intent(getActivity().getApplicationContext(), SettingsActivity.class);
            startupIntent.putExtra("TAB_INDEX", 5);
        } else {
            startupIntent = null;
        }
        if (startupIntent != null) {
            // Only the tab screens get BACK_HIDDEN; the settings list started for a blank name
            // goes without it. Both paths use the same enter and exit animations.
            startupIntent.putExtra("BACK_HIDDEN", true);
            getActivity().startActivity(startupIntent);
            getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        }
    }

    /**
     * Performs the same reset as openDiscover but targets the tag list stream and shows a
     * DialogContext. That is the fragment type openChildItem looks for before opening the tag list
     * again.
     */
    public final void openTagList() {
        InoReaderApp.appState.selectedIndex = -1;
        InoReaderApp.appState.streamContinuation = "";
        InoReaderApp.appState.lastItemLink = "";
        InoReaderApp.appState.articleList.clear();
        InoReaderApp.appState.currentFeedId = "";
        InoReaderApp.appState.currentArticleId = "state/com.google/tag/list";
        InoReaderApp.appState.currentStreamTitle = getString(R.string.text_discover);
        InoReaderApp.appState.currentStreamUrl = "";
        InoReaderApp.appState.draftTags = "";
        InoReaderApp.appState.isPremium = false;
        InoReaderApp.appState.searchQuery = "";
        InoReaderApp.appState.searchApplied = false;
        DialogContext fragment = new DialogContext();
        FragmentTransaction f = fragmentManager.beginTransaction();
        f.replace(R.id.main_content_frame, fragment);
        f.commitAllowingStateLoss();
    }

    /**
     * Fills the footer from appState.account: labels, theme rows, the upgrade button or separator,
     * plan type, validity date and subscription usage. Everything runs inside one try, so an
     * exception such as a null account is logged and the remaining rows keep their old contents.
     */
    public final void updateFooter() {
        try {
            ((TextView) serviceStatusLayout.findViewById(R.id.text_service_status)).setText(getResources().getString(R.string.menu_item_service_status));
            ((TextView) contactSupportLayout.findViewById(R.id.text_contact_support)).setText(getResources().getString(R.string.menu_item_contact_support));
            ((TextView) settingsLayout.findViewById(R.id.text_settings)).setText(getResources().getString(R.string.menu_item_settings));
            updateThemeRows(false);
            // Free plans show the upgrade button and hide the separator; every other plan does the
            // reverse.
            if (InoReaderApp.appState.isFreePlan()) {
                ((LinearLayout) accountLayout.findViewById(R.id.separator_account)).setVisibility(View.GONE);
                upgradeButton.setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) accountLayout.findViewById(R.id.separator_account)).setVisibility(View.VISIBLE);
                upgradeButton.setVisibility(View.GONE);
            }
            accountTypeView.setVisibility(View.VISIBLE);
            String validUntil = "";
            // Only non-free plans get a validity text. For Free it stays empty, and the
            // valid-until row is hidden further down.
            if (!InoReaderApp.appState.isFreePlan()) {
                String timestamp = InoReaderApp.appState.account.accountTypeValidUntil;
                if (timestamp != null && timestamp.length() != 0) {
                    try {
                        // accountTypeValidUntil holds seconds since the epoch and is scaled to
                        // milliseconds. Example: 86400 becomes 86400000 ms and reads 2 January
                        // 1970 when the default zone is UTC. Zero, a negative value, an empty or
                        // null string, or text that is not a number all show the infinity sign
                        // instead.
                        if (Long.parseLong(InoReaderApp.appState.account.accountTypeValidUntil) > 0L) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(Long.parseLong(InoReaderApp.appState.account.accountTypeValidUntil) * 1000L);
                            String month = new SimpleDateFormat("MMMM").format(calendar.getTime());
                            validUntil = calendar.get(Calendar.DAY_OF_MONTH) + " " + month + " " + calendar.get(Calendar.YEAR);
                        } else {
                            validUntil = "\u221e";
                        }
                    } catch (NumberFormatException e) {
                        validUntil = "\u221e";
                    }
                } else {
                    validUntil = "\u221e";
                }
            }
            accountTypeView.setText(getResources().getString(R.string.account_type) + ": " + InoReaderApp.appState.account.accountType);
            if (validUntil.length() > 0) {
                accountValidView.setVisibility(View.VISIBLE);
                accountValidView.setText(getResources().getString(R.string.account_valid_until) + " " + validUntil);
            } else {
                accountValidView.setVisibility(View.GONE);
            }
            // Both numbers are parsed in one try. If the limit fails it stays 0 and the row is
            // hidden. If only the count fails, the limit is kept and the count falls back to 0,
            // although the text still shows the raw count string.
            int subscriptionLimit = 0;
            int subscriptionCount;
            try {
                subscriptionLimit = Integer.parseInt(InoReaderApp.appState.account.subscriptionsLimit);
                subscriptionCount = Integer.parseInt(InoReaderApp.appState.account.subscriptionsCount);
            } catch (NumberFormatException e) {
                subscriptionCount = 0;
            }
            if (subscriptionLimit > 0) {
                String limitText;
                // A limit of 999999 or more is shown as the unlimited text instead of the number.
                if (subscriptionLimit >= 999999) {
                    limitText = getResources().getString(R.string.text_unlimited);
                } else {
                    limitText = InoReaderApp.appState.account.subscriptionsLimit;
                }
                accountSubscriptionsView.setVisibility(View.VISIBLE);
                accountSubscriptionsView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                // Below the limit the text is plain; at or over the limit the count is colored
                // red.
                if (subscriptionCount < subscriptionLimit) {
                    accountSubscriptionsView.setText(getResources().getString(R.string.item_subscriptions) + ": " + InoReaderApp.appState.account.subscriptionsCount + " / " + limitText);
                    return;
                }
                // Limit reached: highlight the subscription count in red
                String text = getResources().getString(R.string.item_subscriptions) + ": " + InoReaderApp.appState.account.subscriptionsCount + " / " + limitText;
                SpannableString spannable = new SpannableString(text);
                // The span starts right after the label and colon and covers as many characters as
                // the count string has. Example: count 100 at limit 100 gives a text ending in 100
                // / 100, with the first 100 in red.
                spannable.setSpan(new ForegroundColorSpan(Color.RED),
                        (getResources().getString(R.string.item_subscriptions) + ": ").length(),
                        (getResources().getString(R.string.item_subscriptions) + ": ").length() + InoReaderApp.appState.account.subscriptionsCount.length(), 0);
                accountSubscriptionsView.setText(spannable, TextView.BufferType.SPANNABLE);
                return;
            }
            accountSubscriptionsView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("updateFooter excpetion: "), "INOREADER");
        }
    }

    /**
     * Refreshes the drawer header from appState. Any exception is swallowed without a log, so a
     * failing step silently leaves the later steps undone.
     */
    public final void updateHeader() {
        try {
            // Picks one of two drawables depending on whether the accounts drop-down is currently
            // visible.
            dropImage.setImageResource(dropUserLayout.getVisibility() == View.VISIBLE ? 2131165582 : 2131165581);

            // A null name or email leaves the previous text in place.
            if (InoReaderApp.appState.userName != null) {
                userNameView.setText(InoReaderApp.appState.userName);
            }
            if (InoReaderApp.appState.userEmail != null) {
                userEmailView.setText(InoReaderApp.appState.userEmail);
            }
            // The picture is requested only when the URL is non-empty and differs from the one
            // loaded last, so repeated header refreshes do not reload the same image.
            if (InoReaderApp.appState.userPictureUrl != null && !InoReaderApp.appState.userPictureUrl.isEmpty() && !InoReaderApp.appState.userPictureUrl.equals(lastPictureUrl)) {
                lastPictureUrl = InoReaderApp.appState.userPictureUrl;
                if (!lastPictureUrl.isEmpty()) {
                    ArticleImageLoader.loadImage(lastPictureUrl, userImage);
                }
            }
            // Sizes the accounts list to one 56 dp row more than loggedUsers holds, converted to
            // pixels. Example: two accounts at density 2.0 give 3 × 56 × 2 = 336 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((InoReaderApp.appState.loggedUsers.size() + 1) * 56 * getActivity().getResources().getDisplayMetrics().density));
            loggedUsersList.setLayoutParams(params);

            loggedUsersAdapter.notifyDataSetChanged();

            ((TextView) dropUserLayout.findViewById(R.id.text_add_account)).setText("+ " + getResources().getString(R.string.menu_item_add_user));

            ((TextView) dropUserLayout.findViewById(R.id.text_add_account)).setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            // The add-account label gets an outline with a transparent fill, 2 dp corners and a 1
            // dp border in the theme's link color.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.TRANSPARENT);
            gradientDrawable.setCornerRadius(AppUtils2.dpToPx(2.0f));
            gradientDrawable.setStroke(AppUtils2.dpToPx(1.0f), ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            ((TextView) dropUserLayout.findViewById(R.id.text_add_account)).setBackground(gradientDrawable);
        } catch (Exception ex) {
        }
    }

    /**
     * The title is the feed's link field, the same field renameSubscription puts in its text box.
     * Yes passes the feed to PopupClickListener with kind 1; this class uses kind 0 for folder
     * deletion and kind 2 for mark-all-read.
     */
    public final void confirmUnsubscribe(ArticleState feed) {
        String title = InoReaderApp.appState.phoneEventTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
        builder.setTitle(feed.link);
        builder.setMessage(getResources().getString(R.string.folder_unsubscribe_question));
        builder.setPositiveButton(getResources().getString(R.string.button_Yes), new PopupClickListener(feed, 1));
        builder.setNegativeButton(getResources().getString(R.string.button_No), new DialogButtonListener(28));
        builder.show();
    }

    public final void confirmDeleteFolder(ArticleState feed) {
        String title = InoReaderApp.appState.phoneEventTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
        builder.setTitle(getResources().getString(R.string.main_delete));
        // The message is the question, then the folder's link in quotes, then its thumbnail field.
        // Example: link News with thumbnail folder gives the question followed by "News" folder ?
        builder.setMessage(getResources().getString(R.string.main_delete_folder_question) + " \"" + feed.link + "\" " + feed.thumbnail + " ?");
        builder.setPositiveButton(getResources().getString(R.string.button_Yes), new PopupClickListener(feed, 0));
        builder.setNegativeButton(getResources().getString(R.string.button_No), new DialogButtonListener3(0));
        builder.show();
    }

    /**
     * Starts a counters load unless appState.isRefreshing shows one already running; in that case
     * it returns false, and otherwise true. The flag is set before the network check, so
     * loadInoItems is also blocked until the flag is cleared.
     */
    public final boolean loadCountersOnce() {
        if (!InoReaderApp.appState.isRefreshing) {
            Logger2.debug("INOREADER", "=== GetInoCounters");
            InoReaderApp.appState.isRefreshing = true;
            // Offline, loadNavigationItems runs instead. It clears isRefreshing when data is
            // already initialized; otherwise it starts a mode-1 counts task and leaves the flag
            // set.
            if (InoReaderApp.isNetworkConnected()) {
                countersTask = new UnreadCountsTask(this, 0);
                // The thread-pool executor lets this run in parallel with other AsyncTasks instead
                // of queueing behind them on the default serial executor.
                countersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                return true;
            }
            loadNavigationItems();
            return true;
        }
        return false;
    }

    /**
     * Acts only when settings.keyboardShortcuts is on, and every branch acts on ACTION_DOWN. Any
     * listed key is still reported as consumed, including its ACTION_UP and presses that change
     * nothing, because those paths fall through to the final return true. Other keys return false,
     * and so does any exception, which is logged first.
     */
    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        if (InoReaderApp.settings.keyboardShortcuts) {
            try {
                int keyCode = event.getKeyCode();
                int action = event.getAction();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        // Moves the check one flat row down unless the current row is already the
                        // last one. Scrolling happens only when the new row sits on or past the
                        // first or last visible row. Example: with rows 10 to 20 visible, moving
                        // from 19 to 20 hits the edge and calls setSelection(20).
                        int position = findCheckedPosition();
                        Logger2.debug("INOREADER", "Tree DOWN:" + position);
                        if (position >= 0 && position < listView.getCount() - 1) {
                            listView.setItemChecked(position + 1, true);
                            if ((position + 1) <= listView.getFirstVisiblePosition() || (position + 1) >= listView.getLastVisiblePosition()) {
                                listView.setSelection(position + 1);
                                return true;
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        int position = findCheckedPosition();
                        Logger2.debug("INOREADER", "Tree UP:" + position);
                        // The position > 0 test keeps the check from moving above row 0.
                        if (position > 0 && position < listView.getCount()) {
                            listView.setItemChecked(position - 1, true);
                            if ((position - 1) <= listView.getFirstVisiblePosition() || (position - 1) >= listView.getLastVisiblePosition()) {
                                listView.setSelection(position - 1);
                                return true;
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        int position = findCheckedPosition();
                        Logger2.debug("INOREADER", "Tree LEFT:" + position);
                        if (position >= 0) {
                            // Converts the flat row into a packed group/child position. Header and
                            // footer rows are neither the group type nor the child type, so they
                            // fall through with no action.
                            long position2 = listView.getExpandableListPosition(position);
                            // Left only collapses an expanded group row; on a child row or a
                            // collapsed group it does nothing.
                            if (ExpandableListView.getPackedPositionType(position2) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                int groupPosition = ExpandableListView.getPackedPositionGroup(position2);
                                if (listView.isGroupExpanded(groupPosition)) {
                                    listView.collapseGroup(groupPosition);
                                    listView.smoothScrollToPosition(position);
                                    return true;
                                }
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        int position = findCheckedPosition();
                        Logger2.debug("INOREADER", "Tree RIGHT:" + position);
                        if (position >= 0) {
                            long position2 = listView.getExpandableListPosition(position);
                            if (ExpandableListView.getPackedPositionType(position2) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                int groupPosition = ExpandableListView.getPackedPositionGroup(position2);
                                // Right only expands a collapsed group, using expandGroup with its
                                // animate flag set.
                                if (!listView.isGroupExpanded(groupPosition)) {
                                    listView.expandGroup(groupPosition, true);
                                    listView.smoothScrollToPosition(position);
                                    return true;
                                }
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        int position = findCheckedPosition();
                        Logger2.debug("INOREADER", "Tree ENTER:" + position);
                        if (position >= 0) {
                            long position2 = listView.getExpandableListPosition(position);
                            if (ExpandableListView.getPackedPositionType(position2) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                int groupPosition = ExpandableListView.getPackedPositionGroup(position2);
                                // The group opens through openGroup with expandingOnly false, so a
                                // folder with children opens its stream instead of toggling.
                                if (groupPosition >= 0 && groupPosition < InoReaderApp.appState.navigationItems.size()) {
                                    openGroup(groupPosition, false);
                                    return true;
                                }
                            } else if (ExpandableListView.getPackedPositionType(position2) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                int groupPosition = ExpandableListView.getPackedPositionGroup(position2);
                                int childPosition = ExpandableListView.getPackedPositionChild(position2);
                                // The child index is checked against the group's child Vector. If
                                // feedArticleMap has no entry for that label, the size call throws
                                // and the outer catch returns false.
                                if (groupPosition >= 0 && groupPosition < InoReaderApp.appState.navigationItems.size() && childPosition >= 0 && childPosition < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label)).size()) {
                                    openChildItem(groupPosition, childPosition);
                                    return true;
                                }
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_D) {
                    // Shift+D: unsubscribe feed or delete folder
                    if (action == KeyEvent.ACTION_DOWN && event.isShiftPressed()) {
                        int position = findCheckedPosition();
                        Logger2.debug("INOREADER", "Tree ENTER:" + position);
                        if (position >= 0) {
                            long position2 = listView.getExpandableListPosition(position);
                            if (ExpandableListView.getPackedPositionType(position2) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                int groupPosition = ExpandableListView.getPackedPositionGroup(position2);
                                if (groupPosition >= 0 && groupPosition < InoReaderApp.appState.navigationItems.size()) {
                                    ArticleState currentArticle = (ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition);
                                    // A feed/ prefix means unsubscribe, and /label/ anywhere in
                                    // the label means folder deletion. Other rows, such as system
                                    // items, get no dialog, but the key still counts as consumed.
                                    if (currentArticle.label.startsWith("feed/")) {
                                        confirmUnsubscribe(currentArticle);
                                        return true;
                                    } else if (currentArticle.label.contains("/label/")) {
                                        confirmDeleteFolder(currentArticle);
                                        return true;
                                    }
                                }
                            } else if (ExpandableListView.getPackedPositionType(position2) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                int groupPosition = ExpandableListView.getPackedPositionGroup(position2);
                                int childPosition = ExpandableListView.getPackedPositionChild(position2);
                                if (groupPosition >= 0 && groupPosition < InoReaderApp.appState.navigationItems.size() && childPosition >= 0 && childPosition < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label)).size()) {
                                    ArticleState currentArticle = (ArticleState) ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label)).get(childPosition);
                                    if (currentArticle.label.startsWith("feed/")) {
                                        confirmUnsubscribe(currentArticle);
                                        return true;
                                    } else if (currentArticle.label.contains("/label/")) {
                                        confirmDeleteFolder(currentArticle);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_R) {
                    // Shift+R: rename feed or folder
                    if (action == KeyEvent.ACTION_DOWN && event.isShiftPressed()) {
                        int position = findCheckedPosition();
                        Logger2.debug("INOREADER", "Tree ENTER:" + position);
                        if (position >= 0) {
                            long position2 = listView.getExpandableListPosition(position);
                            if (ExpandableListView.getPackedPositionType(position2) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                                int groupPosition = ExpandableListView.getPackedPositionGroup(position2);
                                if (groupPosition >= 0 && groupPosition < InoReaderApp.appState.navigationItems.size()) {
                                    ArticleState currentArticle = (ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition);
                                    // The same label test picks renameSubscription for feeds or
                                    // renameFolder for folders.
                                    if (currentArticle.label.startsWith("feed/")) {
                                        renameSubscription(currentArticle);
                                        return true;
                                    } else if (currentArticle.label.contains("/label/")) {
                                        renameFolder(currentArticle);
                                        return true;
                                    }
                                }
                            } else if (ExpandableListView.getPackedPositionType(position2) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                                int groupPosition = ExpandableListView.getPackedPositionGroup(position2);
                                int childPosition = ExpandableListView.getPackedPositionChild(position2);
                                if (groupPosition >= 0 && groupPosition < InoReaderApp.appState.navigationItems.size() && childPosition >= 0 && childPosition < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label)).size()) {
                                    ArticleState currentArticle = (ArticleState) ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label)).get(childPosition);
                                    if (currentArticle.label.startsWith("feed/")) {
                                        renameSubscription(currentArticle);
                                        return true;
                                    } else if (currentArticle.label.contains("/label/")) {
                                        renameFolder(currentArticle);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return false;
                }
                return true;
            } catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("NavigationDrawerFragment keyDispatched exception: "), "INOREADER");
                return false;
            }
        }
        return false;
    }

    /**
     * Opens the child at groupPosition/childPosition. The return value is inverted compared with
     * openGroup: false after a valid child was handled, and true when the indices do not name a
     * child of a group that has an entry in feedArticleMap.
     */
    public final boolean openChildItem(int groupPosition, int childPosition) {
        if (InoReaderApp.appState.navigationItems != null && groupPosition < InoReaderApp.appState.navigationItems.size()
                && InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label) != null
                && childPosition < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label)).size()) {
            try {
                // With settings.showUpdated on, this inspects the row the cursor still points at:
                // if that group (top < 0) or that child has a priority below 1,
                // appState.isConnected is set true. It must run before the cursor is overwritten
                // below. Any exception in this check is ignored.
                if (InoReaderApp.settings.showUpdated && InoReaderApp.appState.navigationCursor.left >= 0 && InoReaderApp.appState.navigationCursor.left < InoReaderApp.appState.navigationItems.size()) {
                    if (InoReaderApp.appState.navigationCursor.top < 0) {
                        if (((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).priority < 1) {
                            InoReaderApp.appState.isConnected = true;
                        }
                    } else {
                        if (InoReaderApp.appState.navigationCursor.top < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).size()) {
                            if (((ArticleState) ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).get(InoReaderApp.appState.navigationCursor.top)).priority < 1) {
                                InoReaderApp.appState.isConnected = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // The cursor now names this child, and findCheckedPosition falls back to it when no
            // row is checked.
            InoReaderApp.appState.navigationCursor.left = groupPosition;
            InoReaderApp.appState.navigationCursor.top = childPosition;
            InoReaderApp.appState.selectedIndex = -1;
            InoReaderApp.appState.isSummarized = false;
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.lastItemLink = "";
            InoReaderApp.appState.articleScrollY = 0;
            InoReaderApp.appState.draftTags = "";
            InoReaderApp.appState.isPremium = false;
            InoReaderApp.appState.searchQuery = "";
            InoReaderApp.appState.searchApplied = false;
            ArticleState group = (ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition);
            Vector children = (Vector) InoReaderApp.appState.feedArticleMap.get(group.label);
            ArticleState child = (ArticleState) children.get(childPosition);
            // Clearing totalCount drops the child's mark. The feed branch below also clears the
            // group's mark once none of its children is marked.
            child.totalCount = 0;
            // Labels are matched with endsWith, so the same stream id picks the same branch
            // whatever leading user part it has. Each article branch resets the stream state and
            // fills folder_id, item_id, item_title and item_url from the group label and the
            // child's label, link and author. It then sets reloadArticleList, swaps in a new
            // ArticlesFragment and schedules the drawer to close.
            if (child.label.endsWith("state/com.google/annotated")) {
                Logger2.debug("INOREADER", "Annotade click");
                InoReaderApp.appState.selectedIndex = -1;
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.currentFeedId = group.label;
                InoReaderApp.appState.currentArticleId = child.label;
                InoReaderApp.appState.currentStreamTitle = child.link;
                InoReaderApp.appState.currentStreamUrl = child.author;
                InoReaderApp.appState.draftTags = "";
                InoReaderApp.appState.isPremium = false;
                InoReaderApp.appState.searchQuery = "";
                InoReaderApp.appState.searchApplied = false;
                InoReaderApp.reloadArticleList = true;

                ArticlesFragment articlesFragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                articlesFragment.setArguments(args);
                FragmentTransaction f = fragmentManager.beginTransaction();
                f.replace(R.id.main_content_frame, articlesFragment);
                f.commitAllowingStateLoss();
                closeDrawerDelayed();
            } else if (child.label.endsWith("state/com.google/recently-read")) {
                Logger2.debug("INOREADER", "Recently read click");
                InoReaderApp.appState.selectedIndex = -1;
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.currentFeedId = group.label;
                InoReaderApp.appState.currentArticleId = child.label;
                InoReaderApp.appState.currentStreamTitle = child.link;
                InoReaderApp.appState.currentStreamUrl = child.author;
                InoReaderApp.appState.draftTags = "";
                InoReaderApp.appState.isPremium = false;
                InoReaderApp.appState.searchQuery = "";
                InoReaderApp.appState.searchApplied = false;
                InoReaderApp.reloadArticleList = true;

                ArticlesFragment articlesFragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                articlesFragment.setArguments(args);
                FragmentTransaction f = fragmentManager.beginTransaction();
                f.replace(R.id.main_content_frame, articlesFragment);
                f.commitAllowingStateLoss();
                closeDrawerDelayed();
            } else if (child.label.endsWith("state/com.google/saved-web-pages")) {
                Logger2.debug("INOREADER", "Saved web pages click");
                InoReaderApp.appState.selectedIndex = -1;
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.currentFeedId = group.label;
                InoReaderApp.appState.currentArticleId = child.label;
                InoReaderApp.appState.currentStreamTitle = child.link;
                InoReaderApp.appState.currentStreamUrl = child.author;
                InoReaderApp.appState.draftTags = "";
                InoReaderApp.appState.isPremium = false;
                InoReaderApp.appState.searchQuery = "";
                InoReaderApp.appState.searchApplied = false;
                InoReaderApp.reloadArticleList = true;

                ArticlesFragment articlesFragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                articlesFragment.setArguments(args);
                FragmentTransaction f = fragmentManager.beginTransaction();
                f.replace(R.id.main_content_frame, articlesFragment);
                f.commitAllowingStateLoss();
                closeDrawerDelayed();
            } else if (child.label.endsWith("state/com.google/tag/list")) {
                Logger2.debug("INOREADER", "Tag list click");
                // Nothing happens when a DialogContext is already in main_content_frame, so the
                // tag list is not opened twice. Offline, an OK-only message dialog is shown
                // instead, and the drawer stays open.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof DialogContext)) {
                    if (!InoReaderApp.isNetworkConnected()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                        builder.setTitle(getResources().getString(R.string.articles_message));
                        builder.setMessage(getResources().getString(R.string.articles_available_online_mode));
                        builder.setPositiveButton(getResources().getString(R.string.button_OK), new DialogButtonListener3(6));
                        builder.create().show();
                    } else {
                        openTagList();
                        closeDrawerDelayed();
                    }
                }
            } else if (child.label.equals("state/com.google/tags")
                    || child.label.equals("state/com.google/searches")
                    || child.thumbnail.equals("tag")
                    || child.thumbnail.equals("active_search")) {
                // Tags and searches, matched by label or by thumbnail, open with a blank
                // currentStreamUrl instead of child.author.
                InoReaderApp.appState.selectedIndex = -1;
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.currentFeedId = group.label;
                InoReaderApp.appState.currentArticleId = child.label;
                InoReaderApp.appState.currentStreamTitle = child.link;
                InoReaderApp.appState.currentStreamUrl = "";
                InoReaderApp.appState.draftTags = "";
                InoReaderApp.appState.isPremium = false;
                InoReaderApp.appState.searchQuery = "";
                InoReaderApp.appState.searchApplied = false;
                InoReaderApp.reloadArticleList = true;

                ArticlesFragment articlesFragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                articlesFragment.setArguments(args);
                FragmentTransaction f = fragmentManager.beginTransaction();
                f.replace(R.id.main_content_frame, articlesFragment);
                f.commitAllowingStateLoss();
                closeDrawerDelayed();
            } else if (child.label.startsWith("feed/")) {
                InoReaderApp.appState.selectedIndex = -1;
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.currentFeedId = group.label;
                InoReaderApp.appState.currentArticleId = child.label;
                InoReaderApp.appState.currentStreamTitle = child.link;
                InoReaderApp.appState.currentStreamUrl = child.author;
                InoReaderApp.appState.draftTags = "";
                InoReaderApp.appState.isPremium = false;
                InoReaderApp.appState.searchQuery = "";
                InoReaderApp.appState.searchApplied = false;
                InoReaderApp.reloadArticleList = true;

                ArticlesFragment articlesFragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                articlesFragment.setArguments(args);
                FragmentTransaction f = fragmentManager.beginTransaction();
                f.replace(R.id.main_content_frame, articlesFragment);
                f.commitAllowingStateLoss();
                closeDrawerDelayed();

                // Clear the group's mark when none of its children is still marked
                int marked = 0;
                // Example: children with totalCount 0, 1, 0 set marked to 1, so the group keeps
                // its mark; children that are all at 0 clear the group's totalCount and redraw the
                // rows.
                int tracker = 0;
                while (tracker < children.size()) {
                    if (((ArticleState) children.get(tracker)).totalCount == 1) {
                        marked = 1;
                    }
                    tracker++;
                }
                if (marked == 0) {
                    group.totalCount = 0;
                    if (listAdapter != null) {
                        Logger2.debug("ZZZ", "NOTIFY DATA SET CHANGED 3");
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
            // The checked row, the focused group and the redraw apply to every valid child, even
            // one whose label matched no branch and opened nothing, such as the tag list while
            // offline.
            int childFlatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            listView.setItemChecked(childFlatPosition, true);
            focusedGroup = groupPosition;
            Logger2.debug("ZZZ", "NOTIFY DATA SET CHANGED 4");
            listAdapter.notifyDataSetChanged();
            return false;
        }
        return true;
    }

    /**
     * Handles a click or Enter on a group row and reports whether it was handled. groupPosition
     * must index navigationItems, because its type is read before any check; handleKeyEvent checks
     * the range before calling.
     */
    public final boolean openGroup(int groupPosition, boolean expandingOnly) {
        ErrorLogger.logInt(groupPosition, "OpenGroup: ", "INOREADER");
        int type = ((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).type;
        // Types -21 and -54 are consumed with no action, and -31 is the synthetic limited-feeds
        // entry. Types -55 and -56 start the rules and highlighters screens with the same
        // transition used for settings.
        if (type == -21) {
            return true;
        } else if (type == -31) { // Limited feeds item
            showLimitExceededPopup();
            return true;
        } else if (type == -54) {
            return true;
        } else if (type == -55) {
            Logger2.debug("INOREADER", "Rules click");
            Intent rulesIntent = new Intent(getActivity(), RulesActivity.class);
            startActivity(rulesIntent);
            getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            return true;
        } else if (type == -56) {
            Logger2.debug("INOREADER", "Highlighters click");
            Intent highlightersIntent = new Intent(getActivity(), HighlightersActivity.class);
            startActivity(highlightersIntent);
            getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            return true;
        } else if (expandingOnly && listAdapter.getChildrenCount(groupPosition) > 0 || type == -10) {
            if (listView.isGroupExpanded(groupPosition)) {
                // Group is expanded: collapse it, animated only when its row is visible
                int pos = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                // When the group row lies outside the visible children, or its bottom reaches the
                // list's bottom edge, the group collapses at once without animation. A pos of -1
                // skips these checks and goes on to the animated collapse.
                if (pos != -1) {
                    int showPos = pos - listView.getFirstVisiblePosition();
                    if (showPos < 0 || showPos >= listView.getChildCount()) {
                        listView.collapseGroup(groupPosition);
                        return true;
                    }
                    if (listView.getChildAt(showPos).getBottom() >= listView.getBottom()) {
                        listView.collapseGroup(groupPosition);
                        return true;
                    }
                }
                // The collapse animation starts from the first visible child when the top visible
                // row belongs to this group, and from child 0 otherwise. Example: if the list is
                // scrolled so the top row is child 4 of this group, firstChildPosition becomes 4;
                // if the top row belongs to another group, it becomes 0.
                long firstVisibleFlatPosition = listView.getExpandableListPosition(listView.getFirstVisiblePosition());
                int firstVisibleChildPosition = ExpandableListView.getPackedPositionChild(firstVisibleFlatPosition);
                int firstVisibleGroupPosition = ExpandableListView.getPackedPositionGroup(firstVisibleFlatPosition);
                int position = firstVisibleChildPosition == -1 || firstVisibleGroupPosition != groupPosition ? 0 : firstVisibleChildPosition;
                ExpandState state = listView.animatedAdapter.getGroupState(groupPosition);
                state.animating = true;
                state.firstChildPosition = position;
                state.expanding = false;
                // notifyDataSetChanged makes the animated adapter pick up the new ExpandState. The
                // collapse is left to that animation, with no collapseGroup call on this path.
                listView.animatedAdapter.notifyDataSetChanged();
                listView.isGroupExpanded(groupPosition);
                return true;
            }
            // Group is collapsed: expand it
            if (groupPosition == ((ExpandableAdapter) listView.animatedAdapter).groupCount - 1) {
                listView.expandGroup(groupPosition, true);
                return true;
            }
            int pos = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
            // A visible group row whose bottom reaches the list's bottom edge expands at once,
            // with dummyHeight set to -1 and no animation state.
            if (pos != -1) {
                int showPos = pos - listView.getFirstVisiblePosition();
                if (showPos < listView.getChildCount() && listView.getChildAt(showPos).getBottom() >= listView.getBottom()) {
                    listView.animatedAdapter.getGroupState(groupPosition).dummyHeight = -1;
                    listView.expandGroup(groupPosition);
                    return true;
                }
            }
            ErrorLogger.logInt(groupPosition, "startExpandAnimation: ", "ZZZ");
            // Otherwise the expand animation is set up from child 0, the adapter is redrawn, and
            // only then is the group expanded.
            ExpandState state = listView.animatedAdapter.getGroupState(groupPosition);
            state.animating = true;
            state.firstChildPosition = 0;
            state.expanding = true;
            listView.animatedAdapter.notifyDataSetChanged();
            listView.expandGroup(groupPosition);
            return true;
        } else if (expandingOnly) {
            return false;
        } else if (listAdapter.getChildrenCount(groupPosition) > 0) {
            try {
                if (InoReaderApp.settings.showUpdated && InoReaderApp.appState.navigationCursor.left >= 0 && InoReaderApp.appState.navigationCursor.left < InoReaderApp.appState.navigationItems.size()) {
                    if (InoReaderApp.appState.navigationCursor.top < 0) {
                        if (((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).priority < 1) {
                            InoReaderApp.appState.isConnected = true;
                        }
                    } else {
                        if (InoReaderApp.appState.navigationCursor.top < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).size()) {
                            if (((ArticleState) ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).get(InoReaderApp.appState.navigationCursor.top)).priority < 1) {
                                InoReaderApp.appState.isConnected = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("OpenGroup exception: "), "INOREADER");
            }
            InoReaderApp.appState.navigationCursor.left = groupPosition;
            InoReaderApp.appState.navigationCursor.top = -1;
            try {
                ((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).totalCount = 0;
                for (int j = 0; j < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).size(); j++) {
                    ((ArticleState) ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).get(j)).totalCount = 0;
                }
                if (listAdapter != null) {
                    Logger2.debug("ZZZ", "NOTIFY DATA SET CHANGED 1.5");
                    listAdapter.notifyDataSetChanged();
                }
                ArticleState group = (ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left);
                InoReaderApp.appState.currentFeedId = group.label;
                InoReaderApp.appState.currentArticleId = group.label;
                InoReaderApp.appState.currentStreamTitle = group.link;
                InoReaderApp.appState.currentStreamUrl = "";
                InoReaderApp.appState.selectedIndex = -1;
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleScrollY = 0;
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.draftTags = "";
                InoReaderApp.appState.isPremium = false;
                InoReaderApp.appState.searchQuery = "";
                InoReaderApp.appState.searchApplied = false;
                InoReaderApp.reloadArticleList = true;

                ArticlesFragment articlesFragment = new ArticlesFragment();
                Bundle args = new Bundle();
                args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                args.putString("item_id", InoReaderApp.appState.currentArticleId);
                args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                articlesFragment.setArguments(args);
                FragmentTransaction f = fragmentManager.beginTransaction();
                f.replace(R.id.main_content_frame, articlesFragment);
                // This path uses commit(), which throws if the activity state is already saved.
                // The catch logs that, and the method still returns true, as it does after any
                // exception here.
                f.commit();

                closeDrawerDelayed();

                int groupFlatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                listView.setItemChecked(groupFlatPosition, true);
                return true;
            } catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("OpenGroup exception: "), "INOREADER");
            }
            return true;
        }
        // Groups without children, other than type -10, end up here. The row is checked first, the
        // showUpdated check runs on the old cursor, then the cursor moves and only this group's
        // mark is cleared.
        int groupFlatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
        listView.setItemChecked(groupFlatPosition, true);
        try {
            if (InoReaderApp.settings.showUpdated && InoReaderApp.appState.navigationCursor.left >= 0 && InoReaderApp.appState.navigationCursor.left < InoReaderApp.appState.navigationItems.size()) {
                if (InoReaderApp.appState.navigationCursor.top < 0) {
                    if (((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).priority < 1) {
                        InoReaderApp.appState.isConnected = true;
                    }
                } else {
                    if (InoReaderApp.appState.navigationCursor.top < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).size()) {
                        if (((ArticleState) ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).get(InoReaderApp.appState.navigationCursor.top)).priority < 1) {
                            InoReaderApp.appState.isConnected = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("OpenGroup exception: "), "INOREADER");
        }
        InoReaderApp.appState.navigationCursor.left = groupPosition;
        InoReaderApp.appState.navigationCursor.top = -1;
        ArticleState group = (ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition);
        group.totalCount = 0;
        if (listAdapter != null) {
            Logger2.debug("ZZZ", "NOTIFY DATA SET CHANGED 2");
            listAdapter.notifyDataSetChanged();
        }
        InoReaderApp.appState.isSummarized = false;
        InoReaderApp.appState.streamContinuation = "";
        InoReaderApp.appState.lastItemLink = "";
        InoReaderApp.appState.articleScrollY = 0;
        InoReaderApp.appState.draftTags = "";
        InoReaderApp.appState.isPremium = false;
        InoReaderApp.appState.searchQuery = "";
        InoReaderApp.appState.searchApplied = false;
        // Discover opens only when it is not already showing, but the drawer closes in both cases.
        if (group.label.endsWith("state/com.google/discover")) {
            Logger2.debug("INOREADER", "Discover click");
            if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof DiscoverFragment)) {
                openDiscover(null);
            }
            closeDrawerDelayed();
        } else if (group.label.endsWith("state/com.google/root")) {
            Logger2.debug("INOREADER", "All articles click");
            // All articles clears the mark on every subscription and on navigationItems index 0,
            // in addition to the group itself.
            for (int i = 0; i < InoReaderApp.appState.subscriptionList.size(); i++) {
                InoReaderApp.appState.subscriptionList.get(i).totalCount = 0;
            }
            ((ArticleState) InoReaderApp.appState.navigationItems.get(0)).totalCount = 0;
            InoReaderApp.appState.selectedIndex = -1;
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.lastItemLink = "";
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.appState.currentFeedId = group.label;
            InoReaderApp.appState.currentArticleId = group.label;
            InoReaderApp.appState.currentStreamTitle = group.link;
            InoReaderApp.appState.currentStreamUrl = group.author;
            InoReaderApp.appState.draftTags = "";
            InoReaderApp.appState.isPremium = false;
            InoReaderApp.appState.searchQuery = "";
            InoReaderApp.appState.searchApplied = false;
            InoReaderApp.reloadArticleList = true;

            ArticlesFragment articlesFragment = new ArticlesFragment();
            Bundle args = new Bundle();
            args.putString("folder_id", InoReaderApp.appState.currentFeedId);
            args.putString("item_id", InoReaderApp.appState.currentArticleId);
            args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
            args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
            articlesFragment.setArguments(args);
            FragmentTransaction f = fragmentManager.beginTransaction();
            f.replace(R.id.main_content_frame, articlesFragment);
            f.commitAllowingStateLoss();
            closeDrawerDelayed();
        } else if (group.label.endsWith("state/com.google/starred")) {
            Logger2.debug("INOREADER", "Starred click");
            InoReaderApp.appState.selectedIndex = -1;
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.lastItemLink = "";
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.appState.currentFeedId = group.label;
            InoReaderApp.appState.currentArticleId = group.label;
            InoReaderApp.appState.currentStreamTitle = group.link;
            InoReaderApp.appState.currentStreamUrl = group.author;
            InoReaderApp.appState.draftTags = "";
            InoReaderApp.appState.isPremium = false;
            InoReaderApp.appState.searchQuery = "";
            InoReaderApp.appState.searchApplied = false;
            InoReaderApp.reloadArticleList = true;

            ArticlesFragment articlesFragment = new ArticlesFragment();
            Bundle args = new Bundle();
            args.putString("folder_id", InoReaderApp.appState.currentFeedId);
            args.putString("item_id", InoReaderApp.appState.currentArticleId);
            args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
            args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
            articlesFragment.setArguments(args);
            FragmentTransaction f = fragmentManager.beginTransaction();
            f.replace(R.id.main_content_frame, articlesFragment);
            f.commitAllowingStateLoss();
            closeDrawerDelayed();
        } else if (group.label.endsWith("state/com.google/saved-web-pages")) {
            Logger2.debug("INOREADER", "Saved web pages click");
            InoReaderApp.appState.selectedIndex = -1;
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.lastItemLink = "";
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.appState.currentFeedId = group.label;
            InoReaderApp.appState.currentArticleId = group.label;
            InoReaderApp.appState.currentStreamTitle = group.link;
            InoReaderApp.appState.currentStreamUrl = group.author;
            InoReaderApp.appState.draftTags = "";
            InoReaderApp.appState.isPremium = false;
            InoReaderApp.appState.searchQuery = "";
            InoReaderApp.appState.searchApplied = false;
            InoReaderApp.reloadArticleList = true;

            ArticlesFragment articlesFragment = new ArticlesFragment();
            Bundle args = new Bundle();
            args.putString("folder_id", InoReaderApp.appState.currentFeedId);
            args.putString("item_id", InoReaderApp.appState.currentArticleId);
            args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
            args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
            articlesFragment.setArguments(args);
            FragmentTransaction f = fragmentManager.beginTransaction();
            f.replace(R.id.main_content_frame, articlesFragment);
            f.commitAllowingStateLoss();
            closeDrawerDelayed();
        } else if (!group.label.startsWith("feed/")
                && !group.label.startsWith("user/-/team/")
                && !group.label.equals("user/-/state/com.google/broadcast")
                && !group.label.startsWith("user/-/channel/")) {
            if (group.label.contains("/label/")) {
                if (group.thumbnail.equals("folder")) {
                    InoReaderApp.appState.isSummarized = false;
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.lastItemLink = "";
                    InoReaderApp.appState.navigationCursor.left = groupPosition;
                    InoReaderApp.appState.selectedIndex = -1;
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.lastItemLink = "";
                    InoReaderApp.appState.articleList.clear();
                    InoReaderApp.appState.currentFeedId = group.label;
                    InoReaderApp.appState.currentArticleId = group.label;
                    InoReaderApp.appState.currentStreamTitle = group.link;
                    InoReaderApp.appState.currentStreamUrl = group.author;
                    InoReaderApp.appState.draftTags = "";
                    InoReaderApp.appState.isPremium = false;
                    InoReaderApp.appState.searchQuery = "";
                    InoReaderApp.appState.searchApplied = false;
                    InoReaderApp.reloadArticleList = true;

                    ArticlesFragment articlesFragment = new ArticlesFragment();
                    Bundle args = new Bundle();
                    args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                    args.putString("item_id", InoReaderApp.appState.currentArticleId);
                    args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                    args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                    articlesFragment.setArguments(args);
                    FragmentTransaction f = fragmentManager.beginTransaction();
                    f.replace(R.id.main_content_frame, articlesFragment);
                    f.commitAllowingStateLoss();
                    closeDrawerDelayed();
                } else if (group.thumbnail.equals("tag") || group.thumbnail.equals("active_search")) {
                    InoReaderApp.appState.isSummarized = false;
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.lastItemLink = "";
                    InoReaderApp.appState.navigationCursor.left = groupPosition;
                    InoReaderApp.appState.selectedIndex = -1;
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.lastItemLink = "";
                    InoReaderApp.appState.articleList.clear();
                    InoReaderApp.appState.currentFeedId = group.label;
                    InoReaderApp.appState.currentArticleId = group.label;
                    InoReaderApp.appState.currentStreamTitle = group.link;
                    InoReaderApp.appState.currentStreamUrl = group.author;
                    InoReaderApp.appState.draftTags = "";
                    InoReaderApp.appState.isPremium = false;
                    InoReaderApp.appState.searchQuery = "";
                    InoReaderApp.appState.searchApplied = false;
                    InoReaderApp.reloadArticleList = true;

                    ArticlesFragment articlesFragment = new ArticlesFragment();
                    Bundle args = new Bundle();
                    args.putString("folder_id", InoReaderApp.appState.currentFeedId);
                    args.putString("item_id", InoReaderApp.appState.currentArticleId);
                    args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                    args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                    articlesFragment.setArguments(args);
                    FragmentTransaction f = fragmentManager.beginTransaction();
                    f.replace(R.id.main_content_frame, articlesFragment);
                    f.commitAllowingStateLoss();
                    closeDrawerDelayed();
                }
            }
        } else {
            // Feed, team, broadcast and channel streams open directly, with the group's author as
            // the stream URL.
            InoReaderApp.appState.navigationCursor.left = groupPosition;
            InoReaderApp.appState.selectedIndex = -1;
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.lastItemLink = "";
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.appState.currentFeedId = group.label;
            InoReaderApp.appState.currentArticleId = group.label;
            InoReaderApp.appState.currentStreamTitle = group.link;
            InoReaderApp.appState.currentStreamUrl = group.author;
            InoReaderApp.appState.draftTags = "";
            InoReaderApp.appState.isPremium = false;
            InoReaderApp.appState.searchQuery = "";
            InoReaderApp.appState.searchApplied = false;
            InoReaderApp.reloadArticleList = true;

            ArticlesFragment articlesFragment = new ArticlesFragment();
            Bundle args = new Bundle();
            args.putString("folder_id", InoReaderApp.appState.currentFeedId);
            args.putString("item_id", InoReaderApp.appState.currentArticleId);
            args.putString("item_title", InoReaderApp.appState.currentStreamTitle);
            args.putString("item_url", InoReaderApp.appState.currentStreamUrl);
            articlesFragment.setArguments(args);
            FragmentTransaction f = fragmentManager.beginTransaction();
            f.replace(R.id.main_content_frame, articlesFragment);
            f.commitAllowingStateLoss();
            closeDrawerDelayed();
        }
        return true;
    }

    /**
     * Asks for a new subscription name in a single-line box. The box is prefilled with the feed's
     * link field and fully selected on focus. OK hands the box and the item to RenameClickListener
     * with kind 0; renameFolder uses kind 1.
     */
    public final void renameSubscription(ArticleState sourceItem) {
        String subscription_id = InoReaderApp.appState.phoneEventTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
        builder.setTitle(getResources().getString(R.string.folder_rename_subscription));
        builder.setMessage(getResources().getString(R.string.folder_rename_subscription_question));

        final EditText input = new EditText(getActivity());
        input.setSingleLine();
        input.setText(sourceItem.link);
        input.setSelectAllOnFocus(true);
        input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        builder.setView(AppUtils2.wrapWithPadding(input));

        // Set up the buttons
        builder.setPositiveButton(getResources().getString(R.string.button_OK), new RenameClickListener(this, input, sourceItem, 0));
        builder.setNegativeButton(getResources().getString(R.string.button_Cancel), new DialogButtonListener(29));

        // Styling is applied to the dialog that show() returns; an AlertDialog only has its
        // buttons once it has been created or shown.
        AppUtils2.styleDialogButtons(builder.show());
    }

    public final void renameFolder(ArticleState folder) {
        String phoneEventTitle = InoReaderApp.appState.phoneEventTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
        builder.setTitle(getResources().getString(R.string.main_rename));
        builder.setMessage(getResources().getString(R.string.main_rename_folder_question));

        final EditText input = new EditText(getActivity());
        input.setSingleLine();
        input.setText(folder.link);
        input.setSelectAllOnFocus(true);
        input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        builder.setView(AppUtils2.wrapWithPadding(input));

        // Set up the buttons
        builder.setPositiveButton(getResources().getString(R.string.button_OK), new RenameClickListener(this, input, folder, 1));
        builder.setNegativeButton(getResources().getString(R.string.button_Cancel), new DialogButtonListener3(2));

        AppUtils2.styleDialogButtons(builder.show());

        // The redraw and refreshTree run as soon as the dialog appears, before the user answers.
        // They therefore rebuild the tree from the data as it was before the rename.
        Logger2.debug("ZZZ", "NOTIFY DATA SET CHANGED 8");
        listAdapter.notifyDataSetChanged();

        refreshTree(false);
    }

    /**
     * Hands InoReaderApp.pendingAction to MainActivity only when the activity is alive and its
     * instanceNumber equals MainActivity.instanceCounter, so an older activity instance that is
     * still around does not act on it. A null or empty pendingAction does nothing.
     */
    public final void checkPendingAction() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && activity.instanceNumber == MainActivity.instanceCounter) {
            String action = InoReaderApp.pendingAction;
            if (action != null && !action.isEmpty()) {
                activity.handlePendingAction();
            }
        }
    }

    /**
     * Posts DrawerToggleRunnable kind 1 to run 350 ms later. Nothing is posted when drawerLayout
     * is null or the drawer is not open.
     */
    public final void closeDrawerDelayed() {
        if (drawerLayout != null && isDrawerOpen()) {
            drawerLayout.postDelayed(new DrawerToggleRunnable(this, 1), 350L);
        }
    }

    /**
     * Only Pro accounts load the filter summary. Other accounts get the FilterProUpgrade dialog
     * when an activity is attached, and nothing otherwise.
     */
    public final void loadFilterSummary(ArticleState label) {
        if (!InoReaderApp.appState.isProAccount()) {
            if (getActivity() != null) {
                new UpgradeDialog().showUpgradeDialog(getActivity(), "FilterProUpgrade");
            }
            return;
        }
        ArrayList outputList = new ArrayList<>();
        // Single-element int arrays act as counters that the NetworkTask thread can update in
        // place. The progress indicator is shown before that thread starts.
        int[] counters = new int[1];
        int[] pending = new int[1];
        int[] completed = new int[1];
        AppUtils2.showProgress(getActivity());
        new Thread(new NetworkTask(this, counters, pending, completed, outputList, label)).start();
    }

    /**
     * Uses the same guard as loadCountersOnce and returns false while appState.isRefreshing is
     * set. Online, it starts an ArticlesLoadTask on the thread pool; offline, it falls back to
     * loadNavigationItems.
     */
    public final boolean loadInoItems() {
        if (!InoReaderApp.appState.isRefreshing) {
            Logger2.debug("INOREADER", "getInoItems");
            InoReaderApp.appState.isRefreshing = true;
            if (InoReaderApp.isNetworkConnected()) {
                articlesLoadTask = new ArticlesLoadTask(this);
                articlesLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                return true;
            }
            loadNavigationItems();
            return true;
        }
        return false;
    }

    /**
     * Once InoReaderApp.dataInitialized is set, this only ends the refresh by clearing
     * isRefreshing and stopping the spinner. Before that point it starts a mode-1 counts task with
     * execute, which uses AsyncTask's default serial executor. swipeRefreshLayout is read without
     * a check, so the view must already exist.
     */
    public final void loadNavigationItems() {
        if (InoReaderApp.dataInitialized) {
            InoReaderApp.appState.isRefreshing = false;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        unreadCountsTask = new UnreadCountsTask(this, 1);
        unreadCountsTask.execute(new String[0]);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the ActionBar.
        setHasOptionsMenu(true);
    }

    /**
     * Fails fast with a ClassCastException when the host is not a MainActivity. checkPendingAction
     * and sendMarkAllAsRead cast getActivity() to that type.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            MainActivity callbacks = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * Only logs; nothing is rebuilt on a configuration change.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.debug("INOREADER", "NavigationDrawerFragment onConfigurationChanged");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the drawer.
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);

        // A non-null bundle means the fragment is being recreated, so the saved drawer position is
        // restored and hasSavedState is set.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            hasSavedState = true;
        }
    }

    /**
     * Styles the action bar and tints the menu icons with the current theme colors.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Logger2.debug("INOREADER", "=====NavigationDrawerFragment onCreateOptionsMenu");
        if (getActivity() != null) {
            // Assumes the host has a support action bar, which gets painted in the theme's primary
            // color.
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            supportActionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue()));
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            try {
                // mutate() gives this drawable its own state, so the color filter does not tint
                // other uses of the same resource. If anything here fails, the default up
                // indicator stays.
                Drawable upArrowDrawable = getResources().getDrawable(2131166117);
                upArrowDrawable.mutate().setColorFilter(ThemeColors.focusColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                supportActionBar.setHomeAsUpIndicator(upArrowDrawable);
            } catch (Exception ignored) {
            }
            if (menu != null) {
                // Tints whatever items the menu holds at this point, one icon at a time, with the
                // theme's focus color.
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    Drawable drawable = menuItem.getIcon();
                    if (drawable != null) {
                        drawable.mutate().setColorFilter(ThemeColors.focusColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                        menuItem.setIcon(drawable);
                    }
                }
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Builds the drawer in a fixed order: root, swipe layout, list, header, footer, adapter
        // and listeners, first load, broadcast receiver, progress dialog and theme. The header and
        // footer views must exist before updateHeader and updateFooter run on them.
        rootLayout = (FrameLayout) layoutInflater.inflate(R.layout.fragment_navigation_drawer, viewGroup, false);
        rootLayout.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);

        // A fresh map is created each time the view is built. The adapter created below keeps a
        // reference to this same object, so assigning a new map to appState.feedArticleMap later
        // would leave the adapter reading the old one.
        InoReaderApp.appState.feedArticleMap = new LinkedHashMap<>();

        swipeRefreshLayout = (NavigationDrawerSwipeRefreshLayout) rootLayout.findViewById(R.id.refresh_main_list);
        // The swipe layout gets whatever drawerLayout holds at this moment, which may be null.
        swipeRefreshLayout.drawerLayout = drawerLayout;
        int progressViewEndOffset = swipeRefreshLayout.getProgressViewEndOffset();
        // Moves the spinner's resting point 28 dp below its default. Example: density 3.0 and a
        // default end offset of 200 px give 84 + 200 = 284 px.
        swipeRefreshLayout.setProgressViewEndTarget(false, (int) (getActivity().getResources().getDisplayMetrics().density * 28) + progressViewEndOffset);
        swipeRefreshLayout.setClipToPadding(false);
        swipeRefreshLayout.setOnRefreshListener(new MultiAdapter(28, this));

        listView = (AnimatedExpandableListView) rootLayout.findViewById(R.id.main_list);
        listView.setClipToPadding(false);
        // Group indicators are drawn between 0 and 80 dp from the left edge.
        listView.setIndicatorBounds(0, (int) (getActivity().getResources().getDisplayMetrics().density * 80.0F));
        // Single choice mode is what makes setItemChecked and isItemChecked work.
        // findCheckedPosition, the key handling and the open methods rely on those calls.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnScrollListener(new ScrollListener(9, this));

        final LayoutInflater listInflater = getActivity().getLayoutInflater();
        ViewGroup userHeaderView = (ViewGroup) listInflater.inflate(R.layout.list_header, listView, false);
        // Added as a non-selectable header before setAdapter, which older platform versions
        // require for header views; it occupies flat position 0.
        listView.addHeaderView(userHeaderView, null, false);
        userImage = (RoundedImageView) userHeaderView.findViewById(R.id.user_image);
        userNameView = (TextView) userHeaderView.findViewById(R.id.user_name);
        userEmailView = (TextView) userHeaderView.findViewById(R.id.user_email);
        dropImage = (ImageView) userHeaderView.findViewById(R.id.image_drop);
        userProfileLayout = (LinearLayout) userHeaderView.findViewById(R.id.ll_user_profile);
        userProfileLayout.setOnClickListener(new NavigationDrawerClickListener(this, 0));
        dropUserLayout = (LinearLayout) userHeaderView.findViewById(R.id.ll_drop_user);
        LinearLayout addAccountLayout = (LinearLayout) userHeaderView.findViewById(R.id.ll_add_account);
        addAccountLayout.setOnClickListener(new NavigationDrawerClickListener(this, 1));
        loggedUsersList = (ListView) userHeaderView.findViewById(R.id.list_logged_users);
        loggedUsersList.setOnItemClickListener(new ItemClickDispatcher(9, this));
        Activity activity = getActivity();
        LoggedUsersAdapter usersAdapter = new LoggedUsersAdapter();
        usersAdapter.context = activity;
        // The adapter shares the appState.loggedUsers list itself, so later changes to that list
        // appear after notifyDataSetChanged.
        usersAdapter.users = InoReaderApp.appState.loggedUsers;
        LoggedUsersAdapter.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loggedUsersAdapter = usersAdapter;
        loggedUsersList.setAdapter(usersAdapter);
        loggedUsersAdapter.notifyDataSetChanged();
        // updateHeader uses loggedUsersAdapter, so this call must stay after the adapter is
        // assigned.
        updateHeader();

        footerView = (ViewGroup) listInflater.inflate(R.layout.list_footer, listView, false);
        // The footer is not selectable. updateFooter below fills it once all its views have been
        // found.
        listView.addFooterView(footerView, null, false);
        serviceStatusLayout = (LinearLayout) footerView.findViewById(R.id.ll_service_status);
        serviceStatusLayout.setOnClickListener(new NavigationDrawerClickListener(this, 2));
        contactSupportLayout = (LinearLayout) footerView.findViewById(R.id.ll_contact_support);
        contactSupportLayout.setOnClickListener(new NavigationDrawerClickListener(this, 3));
        settingsLayout = (LinearLayout) footerView.findViewById(R.id.ll_settings);
        settingsLayout.setOnClickListener(new NavigationDrawerClickListener(this, 4));
        accountLayout = (RelativeLayout) footerView.findViewById(R.id.rl_account);
        accountTypeView = (TextView) accountLayout.findViewById(R.id.text_account_type);
        accountValidView = (TextView) accountLayout.findViewById(R.id.text_account_valid);
        accountSubscriptionsView = (TextView) accountLayout.findViewById(R.id.text_account_subscriptions);
        upgradeButton = (Button) accountLayout.findViewById(R.id.button_upgrade);
        upgradeButton.setText(getResources().getString(R.string.str_become_a_pro));
        upgradeButton.setOnClickListener(new NavigationDrawerClickListener(this, 5));
        themesLayout = (LinearLayout) footerView.findViewById(R.id.ll_themes);
        LinearLayout themeAutoLayout = (LinearLayout) themesLayout.findViewById(R.id.ll_theme_auto);
        // The automatic theme choice is shown only on API 29 (Android 10) and later.
        themeAutoLayout.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? View.VISIBLE : View.GONE);
        themeLightImage = (ImageView) themesLayout.findViewById(R.id.image_theme_light);
        themeDarkImage = (ImageView) themesLayout.findViewById(R.id.image_theme_dark);
        themeAutoImage = (ImageView) themesLayout.findViewById(R.id.image_theme_auto);
        amoledLayout = (LinearLayout) footerView.findViewById(R.id.ll_amoled);
        // One listener with kind 6 serves the three theme images and the AMOLED row.
        NavigationDrawerClickListener themeClickListener = new NavigationDrawerClickListener(this, 6);
        themeLightImage.setOnClickListener(themeClickListener);
        themeDarkImage.setOnClickListener(themeClickListener);
        themeAutoImage.setOnClickListener(themeClickListener);
        amoledLayout.setOnClickListener(themeClickListener);
        updateFooter();

        fragmentManager = getActivity().getSupportFragmentManager();

        Activity adapterContext = getActivity();
        Vector navigationItems = InoReaderApp.appState.navigationItems;
        LinkedHashMap feedArticleMap = InoReaderApp.appState.feedArticleMap;
        // The adapter is wired field by field. It shares appState.navigationItems and
        // feedArticleMap, stores the group count seen now, and uses the display density for sizes.
        // Nothing in this class updates groupCount after this point, yet openGroup compares
        // against it to find the last group.
        ExpandableAdapter adapter = new ExpandableAdapter();
        adapter.groupStates = new SparseArray<>();
        adapter.density = 0.0F;
        adapter.groupCache = new LinkedHashMap<>();
        adapter.activity = adapterContext;
        adapter.groups = navigationItems;
        adapter.groupCount = navigationItems.size();
        adapter.childrenMap = feedArticleMap;
        adapter.density = adapterContext.getResources().getDisplayMetrics().density;
        ExpandableAdapter.inflater = (LayoutInflater) adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        new GradientDrawable().setShape(GradientDrawable.OVAL);
        // The circle drawable handed to the adapter is an oval with a transparent fill and a 2 dp
        // ring in the surface text color.
        GradientDrawable circleDrawable = new GradientDrawable();
        adapter.circleDrawable = circleDrawable;
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(Color.TRANSPARENT);
        circleDrawable.setStroke(AppUtils2.dpToPx(2.0F), ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        listAdapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(1, this));

        cachedGroups = new ArrayList<>();
        listView.setOnGroupExpandListener(new GroupExpandListener());
        listView.setOnGroupCollapseListener(new GroupCollapseListener(this));

        // register for floating context menu callbacks
        registerForContextMenu(listView);

        // Starts the first load. It returns false and starts nothing if a refresh is already
        // marked as running.
        loadInoItems();

        // Drops a receiver left from an earlier view, so only one handler gets each broadcast.
        if (broadcastSender != null && broadcastHandler != null) {
            broadcastSender.unregisterReceiver(broadcastHandler);
        }
        broadcastHandler = new BroadcastHandler(10, this);
        broadcastSender = LocalBroadcastManager.getInstance(getActivity());
        // Fifteen in-app actions are routed to BroadcastHandler kind 10. LocalBroadcastManager
        // delivers only broadcasts sent inside this process.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obroto.inoreader.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.obroto.inoreader.REFRESH_ITEMS");
        intentFilter.addAction("com.obroto.inoreader.RELOAD_ITEMS");
        intentFilter.addAction("com.obroto.inoreader.RELOAD_COUNTERS");
        intentFilter.addAction("com.obroto.inoreader.RELOAD_ITEMS_ARTICLES");
        intentFilter.addAction("com.obroto.inoreader.DB_ITEMS_LOADED");
        intentFilter.addAction("com.obroto.inoreader.HIGHLIGHT_ITEM");
        intentFilter.addAction("com.obroto.inoreader.SHOW_LIMIT_EXCEEDED_POPUP");
        intentFilter.addAction("com.obroto.inoreader.SHOW_PLAN_POPUP");
        intentFilter.addAction("com.obroto.inoreader.SHOW_RULES");
        intentFilter.addAction("com.obroto.inoreader.SHOW_HIGHLIGHTERS");
        intentFilter.addAction("com.obroto.inoreader.SHOW_SERVICE_STATUS");
        intentFilter.addAction("com.obroto.inoreader.SHOW_CONTACT_SUPPORT");
        intentFilter.addAction("com.obroto.inoreader.SHOW_SETTINGS");
        intentFilter.addAction("com.obroto.inoreader.SHOW_DISCOVER");
        // The receiver is registered here and unregistered in onDestroy or when the view is created again.
        broadcastSender.registerReceiver(broadcastHandler, intentFilter);

        // Progress Dialog
        Activity dialogContext = getActivity();
        // The static dialog is replaced each time the view is created. Its window background is
        // set twice, and the ColorDrawable set last is the one in effect.
        progressDialog = new Dialog(dialogContext, android.R.style.Theme_DeviceDefault_Dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.remove_border, null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(view);
        progressDialog.setCancelable(false);

        // Passing false applies the theme without animating the AMOLED row.
        applyTheme(false);

        return rootLayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver from onCreateView when both references exist.
        if (broadcastSender != null & broadcastHandler != null) {
            broadcastSender.unregisterReceiver(broadcastHandler);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button, while the toggle's drawer indicator is enabled, toggles the drawer
        // through the DrawerLayout held by drawerToggle. drawerToggle must be non-null, because it
        // is read before item is checked. Any other item goes to the superclass.
        DrawerLayout toggleDrawer = drawerToggle.drawerLayout;
        if (item != null && item.getItemId() == android.R.id.home && drawerToggle.drawerIndicatorEnabled) {
            if (toggleDrawer.isDrawerVisible(Gravity.START)) {
                toggleDrawer.closeDrawer(Gravity.START);
            } else {
                toggleDrawer.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores selectedPosition under the key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    /**
     * Returns the flat position of the checked row, scanning every row from the top. When no row
     * is checked it falls back to navigationCursor. A group cursor (top -1) gives that group's
     * flat position; a child cursor gives the child's flat position only if its group is expanded.
     * Example: with nothing checked and the cursor at group 3, the result is group 3's flat
     * position, which is at least 1 because of the header.
     */
    public final int findCheckedPosition() {
        try {
            // To find checked position in the list
            for (int i = 0; i < listView.getCount(); i++) {
                if (listView.isItemChecked(i)) {
                    return i;
                }
            }

            // Nothing checked: fall back to the current navigation cursor
            if (InoReaderApp.appState.navigationCursor.top == -1) {
                if (InoReaderApp.appState.navigationCursor.left >= 0 && InoReaderApp.appState.navigationCursor.left < InoReaderApp.appState.navigationItems.size()) {
                    return listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(InoReaderApp.appState.navigationCursor.left));
                }
                return -1;
            }
            if (InoReaderApp.appState.navigationCursor.left < 0 || InoReaderApp.appState.navigationCursor.left >= InoReaderApp.appState.navigationItems.size()) {
                return -1;
            }
            if (InoReaderApp.appState.navigationCursor.top < 0 || InoReaderApp.appState.navigationCursor.top >= ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(InoReaderApp.appState.navigationCursor.left)).label)).size()) {
                return -1;
            }
            if (listView.isGroupExpanded(InoReaderApp.appState.navigationCursor.left)) {
                return listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(InoReaderApp.appState.navigationCursor.left, InoReaderApp.appState.navigationCursor.top));
            }
            // A child of a collapsed group has no visible row, so the check is cleared and -1 is
            // returned.
            listView.setItemChecked(-1, true);
            return -1;
        } catch (Exception ex) {
        }
        return -1;
    }

    /**
     * True only when drawerLayout exists and its start-side drawer is open.
     */
    public final boolean isDrawerOpen() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                return true;
            }
        }
        return false;
    }

    public final void showFolderMenu(ArticleState groupItem) {
        UiHelper.showFolderMenu(getActivity(), groupItem);
    }

    /**
     * Offline, it only shows a message. With settings.confirmMarkAllRead on, Yes passes the item
     * to PopupClickListener with kind 2; with it off, sendMarkAllAsRead runs at once.
     */
    public final void confirmMarkAllRead(ArticleState groupItem) {
        if (!InoReaderApp.isNetworkConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
            builder.setTitle(getResources().getString(R.string.articles_message));
            builder.setMessage(getResources().getString(R.string.articles_available_online_mode));
            builder.setPositiveButton(getResources().getString(R.string.button_OK), new DialogButtonListener3(4));
            builder.create().show();
            return;
        }
        if (InoReaderApp.settings.confirmMarkAllRead) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
            builder.setTitle(getResources().getString(R.string.articles_confirm));
            builder.setMessage(getResources().getString(R.string.articles_mark_all_articles_as_read));
            builder.setNegativeButton(getResources().getString(R.string.button_No), new DialogButtonListener3(3));
            builder.setPositiveButton(getResources().getString(R.string.button_Yes), new PopupClickListener(groupItem, 2));
            builder.create().show();
            return;
        }
        sendMarkAllAsRead(groupItem);
    }

    /**
     * Opens the start drawer only when drawerLayout exists and the drawer is not already open.
     */
    public final void openDrawer() {
        if (drawerLayout != null && !isDrawerOpen()) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Marks a stream read in local state and sends the matching request through ReaderUtils. It
     * also updates the article list on screen when that list shows this stream, then rebuilds the
     * tree.
     */
    public final void sendMarkAllAsRead(ArticleState groupItem) {
        // Reset before anything else, so it stays 0 even if the rest of the method fails.
        ReviewPrompt.sameArticleOpens = 0;
        try {
            Logger2.debug("INOREADER", "sendMarkAllAsRead: " + groupItem.label);
            int position_counter = 0;
            int lastMatch = -1;
            // For a non-label item, the loop stops at the first subscription with the same label
            // and leaves position_counter on it. For a label, meaning one containing /label/, it
            // scans the whole list. Subscriptions with the same label get priority 0 and become
            // lastMatch. Subscriptions holding an entry whose label equals the item's link also
            // get priority 0 but do not become lastMatch. After a full scan, position_counter
            // takes lastMatch.
            while (true) {
                if (position_counter >= InoReaderApp.appState.subscriptionList.size()) {
                    // When nothing matched, lastMatch is still -1, so no entry is stamped
                    // below.
                    position_counter = lastMatch;
                    break;
                }
                if (groupItem.label.equals(InoReaderApp.appState.subscriptionList.get(position_counter).label)) {
                    InoReaderApp.appState.subscriptionList.get(position_counter).priority = 0;
                    if (!groupItem.label.contains("/label/")) {
                        break;
                    }
                    lastMatch = position_counter;
                }
                if (groupItem.label.contains("/label/")) {
                    for (int j = 0; j < InoReaderApp.appState.subscriptionList.get(position_counter).entries.size(); j++) {
                        if (((InoCategory) InoReaderApp.appState.subscriptionList.get(position_counter).entries.get(j)).label.equals(groupItem.link)) {
                            InoReaderApp.appState.subscriptionList.get(position_counter).priority = 0;
                        }
                    }
                }
                position_counter++;
            }
            Logger2.debug("INOREADER", "sendMarkAllAsRead position_counter: " + position_counter);

            // lastSyncTime is in seconds. The stamped timestamp is in microseconds: the
            // millisecond clock times 1000, rounded to a long. Example: a clock reading of 1000 ms
            // gives 1000000.
            InoReaderApp.appState.lastSyncTime = System.currentTimeMillis() / 1000L;
            double newestItemTimestampUsec = System.currentTimeMillis() * 1000.0;
            // Only a found subscription is stamped. Example: a feed at index 4 breaks the loop
            // with 4, so subscriptionList[4] gets the timestamp. A label matched at index 7 and
            // found inside the entries of 2 and 5 zeroes the priority of 2, 5 and 7 but stamps
            // only 7.
            if (position_counter >= 0 && position_counter < InoReaderApp.appState.subscriptionList.size()) {
                InoReaderApp.appState.subscriptionList.get(position_counter).timestamp = Math.round(newestItemTimestampUsec);
                InoReaderApp.appState.subscriptionList.get(position_counter).priority = 0;
            }

            // The order of tests matters: feed/ first, then the all-articles suffix, then /label/,
            // then tags and searches. Any other stream is marked locally, but no request is sent
            // for it.
            if (groupItem.label.startsWith("feed/")) {
                ReaderUtils.markFeedAsRead(groupItem.author);
            } else if (groupItem.label.endsWith("state/com.google/root")) {
                ReaderUtils.markAllAsRead();
            } else if (groupItem.label.contains("/label/")) {
                ReaderUtils.markLabelAsRead(groupItem.link);
            } else if (groupItem.label.endsWith("state/com.google/tag/list") || groupItem.label.endsWith("state/com.google/tags")) {
                ReaderUtils.markTagsAsRead();
            } else if (groupItem.label.endsWith("state/com.google/searches")) {
                ReaderUtils.markSearchesAsRead();
            }

            androidx.fragment.app.Fragment fragment = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
            // When the articles list on screen shows this exact stream, every loaded article gets
            // category_readed 1 and the list is redrawn, so it matches without a reload.
            if (fragment instanceof ArticlesFragment && groupItem.label.equals(InoReaderApp.appState.currentArticleId)) {
                for (int m = 0; m < InoReaderApp.appState.articleList.size(); m++) {
                    InoReaderApp.appState.articleList.get(m).category_readed = 1;
                }
                ((ArticlesFragment) fragment).articleAdapter.notifyDataSetChanged();
            }

            refreshTree(false);
        } catch (ArrayIndexOutOfBoundsException exception) {
            Logger2.error("INOREADER", "SendMarkAll exception: " + exception.toString());
        } catch (Exception exception) {
            ErrorLogger.logException(exception, new StringBuilder("SendMarkAll exception: "), "INOREADER");
        }
    }

    /**
     * Enabling unlocks the drawer. Disabling first schedules the delayed close and then locks the
     * drawer closed.
     */
    public final void setDrawerEnabled(boolean enabled) {
        if (drawerLayout != null) {
            if (enabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                return;
            }
            closeDrawerDelayed();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Checks, and if needed scrolls to, a group row (childPosition -1) or a child row.
     * Out-of-range indices give flat position -1. For a child of a collapsed group, the group is
     * expanded first and the existing check is cleared before the child's row is checked.
     */
    public final void setFocusedItem(int groupPosition, int childPosition) {
        try {
            Logger2.debug("INOREADER", "setFocusedItem:[" + groupPosition + "][" + childPosition + "]");
            int flatPosition;
            if (childPosition == -1) {
                if (groupPosition >= 0 && groupPosition < InoReaderApp.appState.navigationItems.size()) {
                    flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                } else {
                    flatPosition = -1;
                }
            } else if (groupPosition < 0 || groupPosition >= InoReaderApp.appState.navigationItems.size() || childPosition < 0) {
                flatPosition = -1;
            } else if (childPosition >= ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label)).size()) {
                flatPosition = -1;
            } else if (listView.isGroupExpanded(groupPosition)) {
                flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            } else {
                listView.expandGroup(groupPosition);
                flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                listView.setItemChecked(-1, true);
            }
            Logger2.debug("INOREADER", "setFocusedItem:[" + groupPosition + "][" + childPosition + "][" + flatPosition + "]");
            listView.setItemChecked(flatPosition, true);
            // Scrolls only when the row is on or past the first or last visible row, placing it
            // half the list height from the top over 100 ms. Example: in a 1200 px tall list the
            // row ends up 600 px from the top.
            if (flatPosition >= 0 && (flatPosition <= listView.getFirstVisiblePosition() || flatPosition >= listView.getLastVisiblePosition())) {
                listView.smoothScrollToPositionFromTop(flatPosition, listView.getHeight() / 2, 100);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("setFocusedItem exception: "), "INOREADER");
            // On any failure the check is cleared, and a failure while clearing it is ignored.
            try {
                listView.setItemChecked(-1, true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Resolves the row the same way as setFocusedItem but never checks it, apart from clearing the
     * check when a group has to be expanded. A row at or past the visible edges is scrolled to the
     * middle and the method returns; otherwise the rows are only redrawn.
     */
    public final void setSelectedItem(int groupPosition, int childPosition) {
        try {
            Logger2.debug("INOREADER", "SetSelectedItem:[" + groupPosition + "][" + childPosition + "]");
            int flatPosition;
            if (childPosition == -1) {
                if (groupPosition >= 0 && groupPosition < InoReaderApp.appState.navigationItems.size()) {
                    flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                } else {
                    flatPosition = -1;
                }
            } else if (groupPosition < 0 || groupPosition >= InoReaderApp.appState.navigationItems.size() || childPosition < 0) {
                flatPosition = -1;
            } else if (childPosition >= ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupPosition)).label)).size()) {
                flatPosition = -1;
            } else if (listView.isGroupExpanded(groupPosition)) {
                flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            } else {
                listView.expandGroup(groupPosition);
                flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                listView.setItemChecked(-1, true);
            }
            Logger2.debug("INOREADER", "SetSelectedItem:[" + groupPosition + "][" + childPosition + "][" + flatPosition + "]");
            if (flatPosition >= 0 && (flatPosition <= listView.getFirstVisiblePosition() || flatPosition >= listView.getLastVisiblePosition())) {
                listView.smoothScrollToPositionFromTop(flatPosition, listView.getHeight() / 2, 100);
                return;
            }
            Logger2.debug("ZZZ", "NOTIFY DATA SET CHANGED 1");
            listAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("setSelectedItem exception: "), "INOREADER");
            try {
                listView.setItemChecked(-1, true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reloads appState's system items for the current activity, then recolors every header and
     * footer view from the ThemeColors arrays indexed by currentTheme. It redraws both lists and
     * leaves the theme picker to updateThemeRows. Everything sits in one try, so an exception, for
     * example before onCreateView has found the views, is logged and the rest is skipped.
     */
    public final void applyTheme(boolean animate) {
        try {
            InoReaderApp.appState.loadSystemItems(getActivity());
            rootLayout.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
            ThemeColors.setScrollbarThumb(listView, ThemeColors.mutedColors[ThemeColors.currentTheme]);
            userProfileLayout.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
            dropUserLayout.setBackgroundColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
            userNameView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            userEmailView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            dropImage.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ((TextView) dropUserLayout.findViewById(R.id.text_add_account)).setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            footerView.setBackgroundColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
            serviceStatusLayout.setBackgroundColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
            ((ImageView) serviceStatusLayout.findViewById(R.id.image_service_status)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ((TextView) serviceStatusLayout.findViewById(R.id.text_service_status)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            // The service status, contact support and settings rows each get a pressed background
            // built from the scrim color over the input color.
            ThemeColors.setPressedBackground(serviceStatusLayout, ThemeColors.scrimColors[ThemeColors.currentTheme], ThemeColors.inputColors[ThemeColors.currentTheme]);
            ((ImageView) contactSupportLayout.findViewById(R.id.image_contact_support)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ((TextView) contactSupportLayout.findViewById(R.id.text_contact_support)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ThemeColors.setPressedBackground(contactSupportLayout, ThemeColors.scrimColors[ThemeColors.currentTheme], ThemeColors.inputColors[ThemeColors.currentTheme]);
            ((ImageView) settingsLayout.findViewById(R.id.image_settings)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ((TextView) settingsLayout.findViewById(R.id.text_settings)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ThemeColors.setPressedBackground(settingsLayout, ThemeColors.scrimColors[ThemeColors.currentTheme], ThemeColors.inputColors[ThemeColors.currentTheme]);
            accountLayout.setBackgroundColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
            accountTypeView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            accountValidView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            accountSubscriptionsView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

            ((LinearLayout) accountLayout.findViewById(R.id.separator_account)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

            // The upgrade button is a filled rounded rectangle: link color, 5 dp corners and light
            // text.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            gradientDrawable.setCornerRadius(AppUtils2.dpToPx(5.0f));
            upgradeButton.setBackground(gradientDrawable);
            upgradeButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());

            loggedUsersAdapter.notifyDataSetChanged();

            Logger2.debug("ZZZ", "NOTIFY DATA SET CHANGED 5");
            listAdapter.notifyDataSetChanged();
            ((TextView) footerView.findViewById(R.id.text_themes)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            updateThemeRows(animate);

            // Posts DrawerToggleRunnable kind 2 to run 500 ms later.
            rootLayout.postDelayed(new DrawerToggleRunnable(this, 2), 500L);
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("NavigationDrawerFragment setTheme exception: "), "INOREADER");
        }
    }

    /**
     * Recolors the theme picker, picks its images and sets the AMOLED row's visibility. It has no
     * try of its own, so it needs the footer views from onCreateView; updateFooter and applyTheme
     * call it inside their own try blocks.
     */
    public final void updateThemeRows(boolean animate) {
        themesLayout.setBackgroundColor(ThemeColors.inputColors[ThemeColors.currentTheme]);

        amoledLayout.setBackgroundColor(ThemeColors.inputColors[ThemeColors.currentTheme]);
        ((TextView) amoledLayout.findViewById(R.id.text_dark)).setText(getResources().getString(R.string.menu_item_amoled_optimized));
        ((TextView) amoledLayout.findViewById(R.id.text_dark)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((ImageView) amoledLayout.findViewById(R.id.image_dark)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

        ((TextView) themesLayout.findViewById(R.id.text_theme_light)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) themesLayout.findViewById(R.id.text_theme_dark)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) themesLayout.findViewById(R.id.text_theme_auto)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());

        // Each of the three images chooses between two drawables depending on whether currentTheme
        // is 0, with a different pair used when the automatic theme is on.
        if (InoReaderApp.settings.flagThemeAuto) {
            themeLightImage.setImageResource(ThemeColors.currentTheme == 0 ? 2131165455 : 2131165454);
            themeDarkImage.setImageResource(ThemeColors.currentTheme != 0 ? 2131165802 : 2131165803);
            themeAutoImage.setImageResource(ThemeColors.currentTheme == 0 ? 2131165352 : 2131165351);
        } else {
            themeLightImage.setImageResource(ThemeColors.currentTheme == 0 ? 2131165456 : 2131165454);
            themeDarkImage.setImageResource(ThemeColors.currentTheme != 0 ? 2131165804 : 2131165803);
            themeAutoImage.setImageResource(ThemeColors.currentTheme == 0 ? 2131165350 : 2131165349);
        }

        // The AMOLED row is shown only with the automatic theme or app theme 1
        if (!InoReaderApp.settings.flagThemeAuto && InoReaderApp.settings.appTheme != 1) {
            ((ImageView) amoledLayout.findViewById(R.id.image_dark)).setImageResource(2131166231);
            // With animation, a visible row is left to DrawerToggleRunnable kind 4, posted 10 ms
            // later, and the method returns without touching the row's visibility.
            if (animate && amoledLayout.getVisibility() == View.VISIBLE) {
                amoledLayout.postDelayed(new DrawerToggleRunnable(this, 4), 10L);
                return;
            }
            // Without animation the row is hidden at once, unless amoledAnimation is still
            // running, so the change does not cut into it.
            if (amoledAnimation == null || amoledAnimation.hasEnded()) {
                amoledLayout.setVisibility(View.GONE);
            }
        } else {
            ((ImageView) amoledLayout.findViewById(R.id.image_dark)).setImageResource(InoReaderApp.settings.flagThemeAmoled ? 2131166229 : 2131166231);
            // The AMOLED image reflects flagThemeAmoled. With animation, a hidden row is left to
            // DrawerToggleRunnable kind 3, posted 10 ms later.
            if (animate && amoledLayout.getVisibility() != View.VISIBLE) {
                amoledLayout.postDelayed(new DrawerToggleRunnable(this, 3), 10L);
                return;
            }
            // The row is shown at once only when no AMOLED animation is in progress.
            if (amoledAnimation == null || amoledAnimation.hasEnded()) {
                amoledLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
