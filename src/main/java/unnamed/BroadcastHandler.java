/*
 * Routes the app's custom broadcasts to whichever screen, fragment or application object
 * registered this receiver. The constructor fixes an integer kind and an untyped target, and
 * onReceive switches on kind, casts target to the type that case expects, then compares the intent
 * action with string constants. Each match calls the target's own reload, refresh or navigation
 * methods. Many branches read and write shared static state: the InoReaderApp session in appState,
 * its settings and network flags, the toast fields in CollectionsHelper and the UpgradeDialog
 * guard. Two branches build UI inline, the connection-regained toast and the plan dialog. Kind and
 * target must agree, or the cast throws ClassCastException once a broadcast reaches it.
 */
package unnamed;

import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.rules.RulesActivity;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.userlanding.TopicActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

// One receiver class shared by many screens; "kind" selects which target handles the broadcast.
public final class BroadcastHandler extends BroadcastReceiver {
    /**
     * Chooses the switch case in onReceive. Kinds 1, 2, 3, 5 to 13, 16 and 17 have their own case,
     * and any other value falls to the default branch, which treats target as a TopicActivity. No
     * case checks target's type before casting, so the caller must pair each kind with the right
     * object.
     */
    public final int kind;
    /**
     * The object that broadcasts act on. It is held as Object so one receiver class can serve
     * unrelated screens. The field is final, so this receiver keeps a strong reference to the
     * target for as long as the receiver itself is reachable.
     */
    public final Object target;

    /**
     * Dispatch has two levels: kind picks the target type and action strings pick the work. Any
     * action that the chosen case does not test is ignored without a log line, apart from the
     * unconditional logs in the comments, drawer and default cases.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Every branch calls intent.getAction().equals(...), so intents routed to them must carry an action.
        switch (kind) {
            // Article list. TREE_UPDATED and MARK_ALL_CONFIRMATION end with their own break. Every
            // other action goes through one if/else chain that ends at the shared break at the
            // bottom of this case.
            case 1: {
                ArticlesFragment fragment = (ArticlesFragment) target;
                if (intent.getAction().equals("com.obroto.inoreader.TREE_UPDATED")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: TREE_UPDATED");
                    // The next unread item is cached on the fragment and also feeds the load-more
                    // decision just below. It is computed before the null check on swipeLayout, so
                    // it is refreshed even when the layout does not exist yet.
                    final ArticleState lastVisibleItem = fragment.nextUnreadItem = InoReaderApp.appState.findNextUnreadItem();
                    final SwipeToLoadLayout swipeLayout = fragment.swipeLayout;
                    if (swipeLayout != null) {

                        // All four conditions must hold for load-more to be on: a summarized
                        // session, an articlesFilter of exactly 1, a next unread item, and
                        // hasEmail() returning true. For example, a summarized session with filter
                        // 0 turns load-more off even when unread items remain.
                        swipeLayout.setLoadMoreEnabled((InoReaderApp.appState.isSummarized && InoReaderApp.settings.articlesFilter == 1 &&
                                lastVisibleItem != null && InoReaderApp.appState.hasEmail()));
                    }
                    // Runs whether or not swipeLayout exists, so the tag filter is reloaded on
                    // every tree update.
                    fragment.loadTagFilter();
                    break;
                }
                // Nothing happens unless gotoNextUnread is 1 and no search results are shown.
                // Otherwise the fragment stays on the current section.
                if (intent.getAction().equals("com.obroto.inoreader.MARK_ALL_CONFIRMATION")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: MARK_ALL_CONFIRMATION");
                    if (InoReaderApp.settings.markAllBehaviour == 1 && !InoReaderApp.appState.searchApplied) {
                        Logger2.log("INOREADER", "== GOTO NEXT UNREAD SECTION: [" + InoReaderApp.appState.currentFeedId + "][" + InoReaderApp.appState.currentArticleId + "]");
                        // Both tasks are cancelled with cancel(false), which does not interrupt a
                        // running background body but makes AsyncTask call onCancelled instead of
                        // onPostExecute. Their fields are nulled so that no later check sees them
                        // as still in flight.
                        final AsyncTask currentFetchTask = fragment.currentFetchTask;
                        if (currentFetchTask != null) {
                            currentFetchTask.cancel(false);
                            fragment.currentFetchTask = null;
                        }
                        final AsyncTask currentTask = fragment.currentTask;
                        if (currentTask != null) {
                            currentTask.cancel(false);
                            fragment.currentTask = null;
                        }
                        // Full-content mode and the last item link are reset, and the fragment's
                        // loading flag is cleared, before the session tries to advance. The new
                        // section therefore starts from plain list state when getArticles(true)
                        // runs below.
                        ReaderSession appState = InoReaderApp.appState;
                        appState.isFullContent = false;
                        appState.lastItemLink = "";
                        fragment.isLoading = false;
                        // When there is no next item, the session falls back to the root stream.
                        // left/top = -1 means no drawer row, selectedIndex = -1 means no
                        // selection, and readPosition 0 matches the now-empty articleList.
                        if (!appState.advanceToNextItem()) {
                            ReaderSession readerSession = InoReaderApp.appState;
                            ListPosition viewPosition = readerSession.navigationCursor;
                            viewPosition.left = -1;
                            viewPosition.top = -1;
                            readerSession.currentFeedId = "state/com.google/root";
                            readerSession.currentArticleId = "state/com.google/root";
                            // The title is read from the fragment's resources, so the fragment
                            // must be attached to a context when this broadcast arrives.
                            readerSession.currentStreamTitle = fragment.getResources().getString(R.string.item_all_articles);
                            ReaderSession readerSession2 = InoReaderApp.appState;
                            readerSession2.currentStreamUrl = "";
                            readerSession2.isSummarized = false;
                            readerSession2.isFullContent = false;
                            readerSession2.streamContinuation = "";
                            readerSession2.articleScrollY = 0;
                            readerSession2.draftTags = "";
                            readerSession2.isPremium = false;
                            readerSession2.articleList.clear();
                            ReaderSession readerSession3 = InoReaderApp.appState;
                            readerSession3.readPosition = 0;
                            readerSession3.selectedIndex = -1;
                        }
                        // After the fallback, currentStreamTitle holds the localized all-articles
                        // string, and that string becomes the empty-list text.
                        fragment.emptyText.setText(InoReaderApp.appState.currentStreamTitle);
                        // The order here matters. The title bar is updated first, then
                        // getArticles(true) loads the new section, then the adapter is notified so
                        // rows from the old section are redrawn. Last, a DeferredRunnable with
                        // code 14 is posted to the list view's message queue, so it runs after the
                        // work already queued there.
                        fragment.updateTitleBar(false);
                        fragment.getArticles(true);
                        fragment.articleAdapter.notifyDataSetChanged();
                        fragment.listView.post(new DeferredRunnable(fragment, 14));
                    } else {
                        Logger2.log("INOREADER", "== STAY ON THE SAME SECTION");
                    }
                    break;
                }
                // Only redraws existing rows from current data and starts no fetch. The null check
                // covers broadcasts that arrive before the adapter is created.
                if (intent.getAction().equals("com.obroto.inoreader.REFRESH_ARTICLES")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: REFRESH_ARTICLES");
                    final ArticlesAdapter articleAdapter = fragment.articleAdapter;
                    if (articleAdapter != null) {
                        articleAdapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.REFRESH_ART_HIGHLIGHTERS")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: REFRESH_ART_HIGHLIGHTERS");
                    // The article list is copied before the thread starts, so the worker iterates
                    // its own snapshot while the UI thread may change articleList. The worker gets
                    // this receiver rather than the fragment, together with code 10.
                    // highlightsPending is set after start(), so the worker may already be running
                    // when the flag becomes true.
                    final ArrayList list = new ArrayList(InoReaderApp.appState.articleList);
                    new Thread(new MultiTaskRunnable(this, list, 10, false)).start();
                    fragment.highlightsPending = true;
                } else if (intent.getAction().equals("com.obroto.inoreader.RELOAD_ARTICLES")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: RELOAD_ARTICLES");
                    // Paging state is reset before the fetch: the summary flag, the continuation
                    // token, the last item link and the scroll offset. With that state cleared,
                    // getArticles(true) starts from the top of the stream instead of continuing
                    // from where it was.
                    ReaderSession readerSession = InoReaderApp.appState;
                    readerSession.isSummarized = false;
                    readerSession.streamContinuation = "";
                    readerSession.lastItemLink = "";
                    readerSession.articleScrollY = 0;
                    fragment.getArticles(true);
                } else if (intent.getAction().equals("com.obroto.inoreader.CONNECTIVITY_CHANGE")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: CONNECTIVITY_CHANGE");
                    // Offline mode is turned off only when the network is reported connected. The
                    // loop then looks for any article with visual >= 0. If none is found, which
                    // includes an empty list, and the list view exists, the stream reloads from
                    // the start. For example, three articles that all have visual -1 cause a
                    // reload, but a single article with visual 0 stops it.
                    if (InoReaderApp.isNetworkConnected()) {
                        InoReaderApp.appState.offlineMode = false;
                        boolean b = false;
                        for (int i = 0; i < InoReaderApp.appState.articleList.size(); ++i) {
                            if (InoReaderApp.appState.articleList.get(i).visual >= 0) {
                                b = true;
                                break;
                            }
                        }
                        if (fragment.listView != null && !b) {
                            ReaderSession readerSession = InoReaderApp.appState;
                            readerSession.isSummarized = false;
                            readerSession.streamContinuation = "";
                            readerSession.lastItemLink = "";
                            readerSession.articleScrollY = 0;
                            fragment.getArticles(true);
                        }
                    }
                    // Headers are updated on every connectivity broadcast, connected or not, once
                    // the list view exists.
                    if (fragment.listView != null) {
                        fragment.updateHeaders(false);
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.OFFLINE_SYNC")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: OFFLINE_SYNC");
                    // Only the progress of the fragment's current feed is shown here. With no
                    // current feed, this action only writes a log line.
                    if (fragment.currentFeed != null) {
                        Logger2.log("INOREADER", "OFLLINE ITEM PERCENTAGE: " + fragment.currentFeed.percent);
                        fragment.updateLoadingState(fragment.currentFeed);
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.COUNTERS_CHANGED")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: COUNTERS_CHANGED");
                    fragment.updateUnreadCount();
                } else if (intent.getAction().equals("com.obroto.inoreader.TOAST_SHOW")) {
                    // Lifts the floating mark-all button above a toast: y = parent height - button
                    // height - bottom margin - TOAST_POS_Y. For example, a parent of 1000, a
                    // button of 150, a margin of 40 and an extra of 200 give y = 610. Without the
                    // extra, the default 0 gives 810, the button's resting spot. The layout params
                    // must be MarginLayoutParams or the cast throws.
                    if (InoReaderApp.settings.floatingMarkAll && fragment.actionButton2.getVisibility() == View.VISIBLE) {
                        final float n = ((View) fragment.actionButton2.getParent()).getHeight();
                        ((View) fragment.actionButton2.getParent()).getTop();
                        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragment.actionButton2.getLayoutParams();
                        final int intExtra = intent.getIntExtra("TOAST_POS_Y", 0);
                        final View actionButton2 = fragment.actionButton2;
                        actionButton2.setY(n - actionButton2.getHeight() - layoutParams.bottomMargin - intExtra);
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.TOAST_HIDE")) {
                    if (InoReaderApp.settings.floatingMarkAll && fragment.actionButton2.getVisibility() == View.VISIBLE) {
                        // Uses the same formula, but only when neither toast helper still has a
                        // shown toast view. With two toasts up, hiding one leaves the button where
                        // it is. With TOAST_POS_Y absent, the default 0 puts the button back at
                        // its resting y.
                        if ((ToastUtil.toastView == null || !ToastUtil.toastShown) && (Toaster.toastView == null || !Toaster.toastShown)) {
                            final float n2 = ((View) fragment.actionButton2.getParent()).getHeight();
                            ((View) fragment.actionButton2.getParent()).getTop();
                            final ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) fragment.actionButton2.getLayoutParams();
                            final int intExtra2 = intent.getIntExtra("TOAST_POS_Y", 0);
                            final View actionButton3 = fragment.actionButton2;
                            actionButton3.setY(n2 - actionButton3.getHeight() - layoutParams2.bottomMargin - intExtra2);
                        }
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.CHECK_NEW_ARTICLES")) {
                    // No logging and no state reset here: the fragment's loadMoreArticles decides
                    // what to fetch.
                    fragment.loadMoreArticles();
                }
                break;
            }
            // The cast sits inside the action check, so other actions never touch target.
            // markSubscribedFrom is always called from index 0, so each subscription change
            // rechecks every catalog row.
            case 2:
                if (intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    Logger2.log("INOREADER", "Broadcast receive: RELOAD_ITEMS");
                    CatalogFragment hostCatalog = (CatalogFragment) target;
                    hostCatalog.markSubscribedFrom(0);
                    break;
                }
                break;
            case 3: {
                CommentsActivity activity = (CommentsActivity) target;
                Logger2.log("INOREADER", "CommentsActivity Broadcast receive: " + intent.getAction());
                // HIGHLIGHT_COMMENT arrives as a string and is parsed with Integer.parseInt. A
                // value that is not numeric throws NumberFormatException out of onReceive before
                // fetchComments runs. When the extra is missing, highlightCommentId keeps its
                // previous value.
                if (intent.getAction().equals("com.obroto.inoreader.COMMENTS_RELOAD")) {
                    if (intent.getStringExtra("HIGHLIGHT_COMMENT") != null) {
                        activity.highlightCommentId = Integer.parseInt(intent.getStringExtra("HIGHLIGHT_COMMENT"));
                    }
                    activity.fetchComments();
                }
                break;
            }
            case 5: {
                // Edit-subscriptions list. Only ITEMS_UPDATED is handled, and a single pending
                // deletion suppresses exactly one rebuild.
                EditSubscriptionsFragment subscriptionsFragment = (EditSubscriptionsFragment) target;
                if (intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    Logger2.log("INOREADER", "Broadcast receive: RELOAD_ITEMS");
                    final SubscriptionAdapter adapter = subscriptionsFragment.adapter;
                    // itemDeleted skips exactly one ITEMS_UPDATED and clears itself. The else
                    // branch also runs when adapter is null, and it reads adapter again after
                    // populateItems().
                    if (adapter != null && adapter.itemDeleted) {
                        adapter.itemDeleted = false;
                    } else {
                        subscriptionsFragment.populateItems();
                        // populateItems() must leave adapter non-null, because
                        // notifyDataSetChanged_ is called on the field right after it without a
                        // check.
                        subscriptionsFragment.adapter.notifyDataSetChanged_();
                    }
                }
                break;
            }
            case 6:
                if (intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    Logger2.log("INOREADER", "Broadcast receive: RELOAD_ITEMS");
                    FeedListFragment fragment6 = (FeedListFragment) target;
                    // Every subscription change reloads the feed list from index 0, whatever
                    // changed.
                    fragment6.reloadFrom(0);
                    break;
                }
                break;
            case 7:
                if (intent.getAction().equals("com.obroto.inoreader.RELOAD_HIGHLIGHTERS")) {
                    Logger2.log("INOREADER", "Broadcast receive: RELOAD_HIGHLIGHTERS");
                    ((HighlightersActivity) target).updateEmptyState();
                    break;
                }
                break;
            case 8: {
                // activity8.feedEntry must be non-null when ITEMS_UPDATED arrives, because its
                // label is read on every pass of the loop below.
                InfoActivity activity8 = (InfoActivity) target;
                if (intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    Logger2.log("INOREADER", "Broadcast receive: ITEMS_UPDATED");
                    // The match is by label, and only the first match counts. The fresh entry
                    // replaces feedEntry and its details are fetched again. With no match, the
                    // old entry stays and nothing is fetched. Every entry's label must be
                    // non-null.
                    for (int i = 0; i < InoReaderApp.appState.subscriptionList.size(); i++) {
                        ArticleState entry = InoReaderApp.appState.subscriptionList.get(i);
                        if (entry.label.equals(activity8.feedEntry.label)) {
                            activity8.feedEntry = entry;
                            // The details are fetched right after the swap, so the fetch sees the
                            // fresh entry from subscriptionList rather than the stale one.
                            activity8.fetchSubscriptionDetails();
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case 9: {
                // Application-level handler. On each connectivity broadcast it may drain queued
                // offline work, always processes pending purchases, and may show a
                // connection-regained toast.
                final InoReaderApp inoReaderApp = (InoReaderApp) target;
                if (intent.getAction().equals("com.obroto.inoreader.CONNECTIVITY_CHANGE")) {
                    Logger2.log("INOREADER", "InoReaderApp Broadcast receive: CONNECTIVITY_CHANGE");
                    // The retry flag is cleared before the worker starts, so a second broadcast
                    // arriving meanwhile does not start another drain thread.
                    if (InoReaderApp.offlineRetryPending && InoReaderApp.isNetworkConnected()) {
                        InoReaderApp.offlineRetryPending = false;
                        new FeedWorkerThread("offline-msg-drain").start();
                    }
                    // Runs on every connectivity broadcast, connected or not, and before the toast
                    // logic, so the early breaks below never skip it.
                    inoReaderApp.processPendingPurchases();
                    // This variable first holds the connection state as 0 or 1. Once the state is
                    // recorded, it is reused as the toast background colour.
                    int toastIconColor = 0;
                    if (InoReaderApp.isNetworkConnected()) {
                        toastIconColor = 1;
                    }
                    // A networkConnected of -1 means no state has been recorded yet. The first
                    // broadcast only records the current state and shows no toast. After that, a
                    // toast appears only when the state changes, and only for a 0 to 1 change
                    // (connection regained). A 1 to 0 change is recorded silently.
                    if (InoReaderApp.networkConnected == -1) {
                        InoReaderApp.networkConnected = toastIconColor;
                        break;
                    }
                    if (InoReaderApp.networkConnected == toastIconColor) {
                        break;
                    }
                    InoReaderApp.networkConnected = toastIconColor;
                    if (toastIconColor == 1) {
                        // All three colours come from parallel theme arrays indexed by
                        // currentTheme: the white entry tints the icon, the primary entry colours
                        // the text, and the secondary entry fills the background.
                        int i = ThemeColors.whiteColors[ThemeColors.currentTheme];
                        String msh = inoReaderApp.getString(R.string.text_1090);
                        int toastIconColor2 = ThemeColors.primaryColors[ThemeColors.currentTheme];
                        toastIconColor = ThemeColors.secondaryColors[ThemeColors.currentTheme];
                        ViewUtils2.setTextOnTarget("TOAST SHOW: ", msh, "TTT");
                        // toastActivity is reset first, so when there is no current activity no
                        // stale reference is left. A toast already on screen is torn down before
                        // the new one is built: its pending hide task is unposted and its view is
                        // removed from its parent. At most one toast view from this helper is
                        // therefore attached at a time.
                        CollectionsHelper.toastActivity = null;
                        Activity currentActivity = InoReaderApp.currentActivity;
                        if (currentActivity != null) {
                            CollectionsHelper.toastActivity = currentActivity;
                            CollectionsHelper.toastContainer = (ViewGroup) currentActivity.findViewById(android.R.id.content);
                            if (CollectionsHelper.toastView != null) {
                                if (CollectionsHelper.hideTask != null) {
                                    CollectionsHelper.toastView.removeCallbacks((Runnable) CollectionsHelper.hideTask);
                                }
                                ((ViewGroup) CollectionsHelper.toastView.getParent()).removeView(CollectionsHelper.toastView);
                                CollectionsHelper.toastView = null;
                                CollectionsHelper.hideTask = null;
                            }
                            final View inflate;
                            // The layout is inflated with a null parent, so the layout_ attributes
                            // on its root are ignored. The FrameLayout params set below are the
                            // only ones that apply.
                            CollectionsHelper.toastView = (RelativeLayout) (inflate = CollectionsHelper.toastActivity.getLayoutInflater().inflate(R.layout.toast_img_layout, (ViewGroup) null));
                            final View viewById = (RelativeLayout) inflate.findViewById(R.id.toast_content);
                            viewById.setBackgroundColor(toastIconColor);
                            // The outline provider created with code 11, together with
                            // clipToOutline, shapes the content box. The same background colour
                            // goes on both the box and the text so their edges match.
                            viewById.setOutlineProvider(new OutlineProvider(11));
                            viewById.setClipToOutline(true);
                            final TextView textView = (TextView) CollectionsHelper.toastView.findViewById(R.id.toast_text);
                            textView.setBackgroundColor(toastIconColor);
                            textView.setTextColor(toastIconColor2);
                            textView.setText((CharSequence) msh);
                            final ImageView imageView = (ImageView) CollectionsHelper.toastView.findViewById(R.id.toast_image);
                            imageView.setImageResource(R.drawable.ic_toast_network_ok);
                            imageView.setColorFilter(i);
                            // Full width, anchored to the bottom centre.
                            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            CollectionsHelper.toastContainer.addView(CollectionsHelper.toastView, (ViewGroup.LayoutParams) layoutParams);
                            CollectionsHelper.toastView.setOnClickListener((View.OnClickListener) new ConsumeClickListener(7));
                            // bottomInset is refreshed only on VANILLA_ICE_CREAM and later, and
                            // only when the root window insets are available. Otherwise the value
                            // stored earlier stays.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && CollectionsHelper.toastContainer != null && CollectionsHelper.toastContainer.getRootWindowInsets() != null) {
                                CollectionsHelper.bottomInset = CollectionsHelper.toastContainer.getRootWindowInsets().getSystemWindowInsetBottom();
                            }
                            // The toast starts at y = parent height, just below the visible area
                            // of its container. If the container has not been laid out yet, that
                            // height is 0 and the toast starts at the top.
                            final float n3 = ((View) CollectionsHelper.toastView.getParent()).getHeight();
                            CollectionsHelper.toastView.setVisibility(View.VISIBLE);
                            CollectionsHelper.toastView.setY(n3);
                            CollectionsHelper.toastView.setTag((Object) "1");
                            // The animator runs 0 to 100 over 250 ms with ease-in-out.
                            // ToastSlideListener, created with code 1, turns each value into the
                            // toast's movement.
                            final ValueAnimator setDuration = ValueAnimator.ofInt(new int[] { 0, 100 }).setDuration(250L);
                            setDuration.addUpdateListener((ValueAnimator.AnimatorUpdateListener) new ToastSlideListener(1));
                            (CollectionsHelper.toastAnimator = new AnimatorSet()).play(setDuration);
                            CollectionsHelper.toastAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            CollectionsHelper.toastAnimator.start();
                            // The hide task is kept in a static field as well as posted for 3000
                            // ms. That lets the next toast unpost it before removing the old view.
                            CollectionsHelper.hideTask = new AppTask(12);
                            CollectionsHelper.toastView.postDelayed((Runnable) CollectionsHelper.hideTask, 3000L);
                        } else {
                            // With no current activity the toast is skipped, but the new
                            // connection state was already recorded above, so the toast will not
                            // be retried for this change.
                            Logger2.log("ZZZ", "InoToast CAN NOT FIND ACTIVITY");
                        }
                        break;
                    }
                }
                break;
            }
            case 10: {
                // Navigation drawer. It handles item and counter reloads, highlights, popups and
                // navigation to other screens. Nearly every data action ends in
                // refreshTree(false).
                NavigationDrawerFragment navFragment = (NavigationDrawerFragment) target;
                Logger2.log("INOREADER",  "NavigationDrawerFragment Broadcast receive: "+intent.getAction());
                if( intent.getAction().equals("com.obroto.inoreader.DB_ITEMS_LOADED") )
                {
                    // onItemsLoaded runs before refreshTree, so the tree is rebuilt after the
                    // fragment has handled the loaded items.
                    navFragment.onItemsLoaded();
                    navFragment.refreshTree(false);
                }
                else if( intent.getAction().equals("com.obroto.inoreader.REFRESH_ITEMS") )
                {
                    navFragment.refreshTree(false);
                } else if( intent.getAction().equals("com.obroto.inoreader.CONNECTIVITY_CHANGE") ||
                        intent.getAction().equals("com.obroto.inoreader.RELOAD_ITEMS")) {
                    navFragment.refreshTree(false);
                    // The session flag is set only when a load of the items is already running. This code never
                    // clears it.
                    if (!navFragment.loadInoItems()) {
                        InoReaderApp.appState.isSubscribed = true;
                    }
                }
                else if( intent.getAction().equals("com.obroto.inoreader.RELOAD_COUNTERS") )
                {
                    navFragment.refreshTree(false);
                    // The session flag is set only when a load of the counters is already running. This code never
                    // clears it.
                    if (!navFragment.loadCountersOnce())
                    {
                        InoReaderApp.appState.isFocused = true;
                    }

                }
                else if( intent.getAction().equals("com.obroto.inoreader.RELOAD_ITEMS_ARTICLES") )
                {
                    // Same as RELOAD_ITEMS, except reloadPending is set first, before the tree
                    // refresh and the load attempt.
                    navFragment.reloadPending = true;
                    navFragment.refreshTree(false);
                    if (!navFragment.loadInoItems())
                    {
                        InoReaderApp.appState.isSubscribed = true;
                    }
                }
                else if( intent.getAction().equals("com.obroto.inoreader.HIGHLIGHT_ITEM") )
                {
                    // A broadcast without item_id does nothing. Otherwise the id is stored on the
                    // fragment before highlightItem() is called.
                    if(intent.getStringExtra("item_id")!=null)
                    {
                        navFragment.highlightItemId = intent.getStringExtra("item_id");
                        navFragment.highlightItem();
                    }
                }
                else if( intent.getAction().equals("com.obroto.inoreader.SHOW_LIMIT_EXCEEDED_POPUP") )
                {
                    navFragment.showLimitExceededPopup();
                }
                else if( intent.getAction().equals("com.obroto.inoreader.SHOW_PLAN_POPUP") )
                {
                    Logger2.log("INOREADER",  "showPlanPopup");
                    // The dialog needs a live activity. A detached fragment returns null, and
                    // showing a dialog on a finishing or destroyed activity fails with a window
                    // token error.
                    Activity activity = navFragment.getActivity();
                    if(activity!=null && !activity.isFinishing() && !activity.isDestroyed())
                    {
                        UpgradeDialog upgradeDialog = new UpgradeDialog();
                        UserProfile userInfo = InoReaderApp.appState.account;
                        // planEnd and planSwitch must be non-null, because both are read with
                        // isEmpty() and equals() below. The chain further down tests the current
                        // and pending plan in pairs: pro_trial, then pro, supporter, enterprise,
                        // team and student, with currentPlan before pendingPlan within each pair.
                        // The first match wins.
                        String currentPlan = userInfo.planEnd;
                        upgradeDialog.upgradeType = currentPlan;
                        String pendingPlan = userInfo.planSwitch;
                        // This is a static guard set before the dialog is built. While it stays
                        // true, further SHOW_PLAN_POPUP broadcasts build nothing and send no
                        // request. Dismissing the dialog clears it.
                        if (!UpgradeDialog.enabled)
                        {
                            UpgradeDialog.enabled = true;
                            upgradeDialog.activity = activity;
                            // Reported only when the guard lets a new dialog be built, so repeated
                            // broadcasts while the dialog is open are not reported again.
                            ReviewPrompt.reportSessionUpsell("plan dialog");
                            Boolean[] requestResult = {Boolean.FALSE};
                            // Report an expired or switched plan to the server
                            String planParams = null;
                            // currentPlan takes precedence: when both plans are non-empty, only
                            // plan_end is sent. When both are empty, no request thread starts, and
                            // the dialog is still built.
                            if (!currentPlan.isEmpty())
                            {
                                planParams = "plan_end=" + ReaderSession.urlEncode("");
                            }
                            else if (!pendingPlan.isEmpty())
                            {
                                planParams = "plan_switch=" + ReaderSession.urlEncode("");
                            }
                            if (planParams != null)
                            {
                                new Thread(new TaskRunnable(planParams, requestResult, 10, false)).start();
                            }
                            // requestWindowFeature is called before setContentView, which Android
                            // requires. The views are looked up only after show(), once the
                            // content is in place. A layout missing any of these ids would give
                            // null and throw at its first use.
                            upgradeDialog.dialog = new Dialog(upgradeDialog.activity, R.style.full_screen_dialog);
                            upgradeDialog.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                            upgradeDialog.dialog.getWindow().setDimAmount(0.5F);
                            upgradeDialog.dialog.requestWindowFeature(1);
                            upgradeDialog.dialog.getWindow().getAttributes().gravity = 17;
                            upgradeDialog.dialog.setContentView(R.layout.plan_dlg);
                            upgradeDialog.dialog.show();
                            View menuView = (ScrollView) upgradeDialog.dialog.findViewById(R.id.sv_menu_action_plan);
                            GradientDrawable menuBackground = new GradientDrawable();
                            // tintDrawableAndMeasure takes a theme colour, the drawable and a
                            // size. Its return value becomes the corner radius of the menu
                            // background.
                            menuBackground.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme], menuBackground, 5.0F));
                            menuView.setBackground(menuBackground);
                            ImageView closeImage = (ImageView) upgradeDialog.dialog.findViewById(R.id.img_close);
                            ImageView planImage = (ImageView) upgradeDialog.dialog.findViewById(R.id.img_plan);
                            ImageView planStatusImage = (ImageView) upgradeDialog.dialog.findViewById(R.id.img_plan_status);
                            TextView planText = (TextView) upgradeDialog.dialog.findViewById(R.id.tv_plan);
                            TextView actionTitle = (TextView) upgradeDialog.dialog.findViewById(R.id.tv_action_title);
                            Button actionButton = (Button) upgradeDialog.dialog.findViewById(R.id.button_action);
                            Button laterButton = (Button) upgradeDialog.dialog.findViewById(R.id.button_later);
                            TextView footerText = (TextView) upgradeDialog.dialog.findViewById(R.id.tv_action_footer);
                            closeImage.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
                            Integer[] accentColors = ThemeColors.linkColors;
                            planText.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                            Integer[] titleColors = ThemeColors.surfaceTextColors;
                            actionTitle.setTextColor(titleColors[ThemeColors.currentTheme].intValue());
                            laterButton.setTextColor(titleColors[ThemeColors.currentTheme].intValue());
                            laterButton.setBackgroundColor(0);
                            Integer[] footerColors = ThemeColors.mutedColors;
                            footerText.setTextColor(footerColors[ThemeColors.currentTheme].intValue());
                            // The active and expired button backgrounds are both filled with the
                            // link colour and differ only by instance. The outline background is
                            // transparent with a 1 dp stroke in the muted colour and is used by
                            // the enterprise and team ended-plan branches. The two badge
                            // backgrounds use the error red and the badge colour.
                            GradientDrawable activeButtonBackground = new GradientDrawable();
                            activeButtonBackground.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], activeButtonBackground, 5.0F));
                            GradientDrawable expiredButtonBackground = new GradientDrawable();
                            expiredButtonBackground.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], expiredButtonBackground, 5.0F));
                            GradientDrawable outlineButtonBackground = new GradientDrawable();
                            outlineButtonBackground.setColor(0);
                            outlineButtonBackground.setCornerRadius(AppUtils2.dpToPx(5.0F));
                            outlineButtonBackground.setStroke(AppUtils2.dpToPx(1.0F), footerColors[ThemeColors.currentTheme].intValue());
                            GradientDrawable expiredBadgeBackground = new GradientDrawable();
                            expiredBadgeBackground.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.errorRedColors[ThemeColors.currentTheme], expiredBadgeBackground, 2.0F));
                            GradientDrawable trialBadgeBackground = new GradientDrawable();
                            trialBadgeBackground.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.badgeColors[ThemeColors.currentTheme], trialBadgeBackground, 2.0F));
                            laterButton.setText(R.string.text_maybe_later);
                            footerText.setText(R.string.text_info_acc_biling);
                            // The currentPlan branches describe an ended plan: an expired title
                            // and a buy, renew or contact-support button, with the later button
                            // left visible. The pendingPlan branches describe a plan just switched
                            // to: a congratulation and an OK button, with the later button hidden.
                            // For example, planEnd "" with planSwitch "team" skips the current and
                            // pending pro_trial, pro, supporter and enterprise tests and lands on
                            // the pending team branch. When nothing matches, only the later and
                            // footer texts set above differ from the layout.
                            if (currentPlan.equals("pro_trial"))
                            {
                                // Only the two pro_trial branches keep planText visible as a badge
                                // and hide the status image instead. The other branches hide
                                // planText but still set its background.
                                planStatusImage.setVisibility(8);
                                planImage.setImageResource(ThemeColors.secondaryMenuDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.listDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(expiredBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(expiredButtonBackground);
                                planText.setText(R.string.text_trial_expired);
                                actionTitle.setText(String.format(upgradeDialog.activity.getString(R.string.text_free_trial_expired), "Pro")
                                        + " " + String.format(upgradeDialog.activity.getString(R.string.text_subscribe_to_s_features), "Pro"));
                                actionButton.setText(String.format(upgradeDialog.activity.getString(R.string.text_buy_s), "Inoreader Pro"));
                            }
                            else if (pendingPlan.equals("pro_trial"))
                            {
                                planStatusImage.setVisibility(8);
                                planImage.setImageResource(ThemeColors.secondaryMenuDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.navDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(trialBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(activeButtonBackground);
                                planText.setText(R.string.text_trial);
                                actionTitle.setText(upgradeDialog.activity.getString(R.string.text_congratulations) + " "
                                        + String.format(upgradeDialog.activity.getString(R.string.text_your_s_pland_has_been), "Inoreader Pro trial"));
                                actionButton.setText("OK, Let\u2019s start");
                                laterButton.setVisibility(8);
                            }
                            else if (currentPlan.equals("pro"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.secondaryMenuDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.listDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(expiredBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(expiredButtonBackground);
                                actionTitle.setText(String.format(upgradeDialog.activity.getString(R.string.text_plan_expired), "Pro")
                                        + " " + String.format(upgradeDialog.activity.getString(R.string.text_subscribe_to_s_features), "Pro"));
                                actionButton.setText(R.string.text_renew);
                            }
                            else if (pendingPlan.equals("pro"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.secondaryMenuDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.navDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(trialBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(activeButtonBackground);
                                actionTitle.setText(upgradeDialog.activity.getString(R.string.text_congratulations) + " "
                                        + String.format(upgradeDialog.activity.getString(R.string.text_your_s_pland_has_been), "Inoreader Pro"));
                                actionButton.setText("OK, Let\u2019s start");
                                laterButton.setVisibility(8);
                            }
                            else if (currentPlan.equals("supporter"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.dropdownDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.listDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(expiredBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(expiredButtonBackground);
                                actionTitle.setText(String.format(upgradeDialog.activity.getString(R.string.text_plan_expired), "Supporter")
                                        + " " + String.format(upgradeDialog.activity.getString(R.string.text_subscribe_to_s_features), "Supporter"));
                                actionButton.setText(String.format(upgradeDialog.activity.getString(R.string.text_buy_s), "Inoreader Pro"));
                            }
                            else if (pendingPlan.equals("supporter"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.dropdownDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.navDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(trialBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(activeButtonBackground);
                                actionTitle.setText(upgradeDialog.activity.getString(R.string.text_congratulations) + " "
                                        + String.format(upgradeDialog.activity.getString(R.string.text_your_s_pland_has_been), "Inoreader Supporter"));
                                actionButton.setText("OK, Let\u2019s start");
                                laterButton.setVisibility(8);
                            }
                            else if (currentPlan.equals("enterprise"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.pagerDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.listDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(expiredBadgeBackground);
                                // Enterprise and team ended plans get the outline button with
                                // title-coloured text and a contact-support action, instead of a
                                // filled buy or renew button.
                                actionButton.setTextColor(titleColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(outlineButtonBackground);
                                actionTitle.setText(String.format(upgradeDialog.activity.getString(R.string.text_plan_expired), "Enterprise")
                                        + " " + String.format(upgradeDialog.activity.getString(R.string.text_subscribe_to_s_features), "Enterprise"));
                                actionButton.setText(R.string.menu_item_contact_support);
                            }
                            else if (pendingPlan.equals("enterprise"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.pagerDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.navDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(trialBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(activeButtonBackground);
                                actionTitle.setText(upgradeDialog.activity.getString(R.string.text_congratulations) + " "
                                        + String.format(upgradeDialog.activity.getString(R.string.text_your_s_pland_has_been), "Inoreader Enterprise"));
                                actionButton.setText("OK, Let\u2019s start");
                                laterButton.setVisibility(8);
                            }
                            else if (currentPlan.equals("team"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.sidebarDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.listDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(expiredBadgeBackground);
                                actionButton.setTextColor(titleColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(outlineButtonBackground);
                                actionTitle.setText(String.format(upgradeDialog.activity.getString(R.string.text_plan_expired), "Team")
                                        + " " + String.format(upgradeDialog.activity.getString(R.string.text_subscribe_to_s_features), "Team"));
                                actionButton.setText(R.string.menu_item_contact_support);
                            }
                            else if (pendingPlan.equals("team"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.sidebarDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.navDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(trialBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(activeButtonBackground);
                                actionTitle.setText(upgradeDialog.activity.getString(R.string.text_congratulations) + " "
                                        + String.format(upgradeDialog.activity.getString(R.string.text_your_s_pland_has_been), "Inoreader Team"));
                                actionButton.setText("OK, Let\u2019s start");
                                laterButton.setVisibility(8);
                            }
                            else if (currentPlan.equals("student"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.bottomBarDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.listDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(expiredBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(expiredButtonBackground);
                                actionTitle.setText(String.format(upgradeDialog.activity.getString(R.string.text_plan_expired), "Student")
                                        + " " + String.format(upgradeDialog.activity.getString(R.string.text_subscribe_to_s_features), "Student"));
                                actionButton.setText(String.format(upgradeDialog.activity.getString(R.string.text_buy_s), "Inoreader Pro"));
                            }
                            else if (pendingPlan.equals("student"))
                            {
                                planText.setVisibility(8);
                                planImage.setImageResource(ThemeColors.bottomBarDrawableIds[ThemeColors.currentTheme]);
                                planStatusImage.setImageResource(ThemeColors.navDrawableIds[ThemeColors.currentTheme]);
                                planText.setBackground(trialBadgeBackground);
                                actionButton.setTextColor(accentColors[ThemeColors.currentTheme].intValue());
                                actionButton.setBackground(activeButtonBackground);
                                actionTitle.setText(upgradeDialog.activity.getString(R.string.text_congratulations) + " "
                                        + String.format(upgradeDialog.activity.getString(R.string.text_your_s_pland_has_been), "Inoreader Student"));
                                actionButton.setText("OK, Let\u2019s start");
                                laterButton.setVisibility(8);
                            }
                            // One listener class serves five controls, told apart by code: 0 for
                            // the action button, 1 for later, 2 for the close image, 3 for the
                            // wrapper layout and 4 for dismissal.
                            actionButton.setOnClickListener(new PlanDialogClickListener(upgradeDialog, 0));
                            laterButton.setOnClickListener(new PlanDialogClickListener(upgradeDialog, 1));
                            closeImage.setOnClickListener(new PlanDialogClickListener(upgradeDialog, 2));
                            ((RelativeLayout) upgradeDialog.dialog.findViewById(R.id.rl_menu_wrapper))
                                    .setOnClickListener(new PlanDialogClickListener(upgradeDialog, 3));
                            upgradeDialog.dialog.setOnDismissListener(new PlanDialogClickListener(upgradeDialog, 4));
                        }
                    }
                }
                else if( intent.getAction().equals("com.obroto.inoreader.SHOW_RULES") )
                {
                    // getActivity() is called twice without a null check, so the fragment must be
                    // attached when this broadcast arrives. The same holds for SHOW_HIGHLIGHTERS.
                    navFragment.startActivity(new Intent(navFragment.getActivity(), RulesActivity.class));
                    navFragment.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                }
                else if( intent.getAction().equals("com.obroto.inoreader.SHOW_HIGHLIGHTERS") )
                {
                    navFragment.startActivity(new Intent(navFragment.getActivity(), HighlightersActivity.class));
                    navFragment.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                }
                else if( intent.getAction().equals("com.obroto.inoreader.SHOW_SERVICE_STATUS") )
                {
                    // Simulates a tap on the drawer row so its own click handler does the work,
                    // and the result matches a real tap.
                    navFragment.serviceStatusLayout.performClick();
                }
                else if( intent.getAction().equals("com.obroto.inoreader.SHOW_CONTACT_SUPPORT") )
                {
                    navFragment.contactSupportLayout.performClick();
                }
                else if( intent.getAction().equals("com.obroto.inoreader.SHOW_SETTINGS") )
                {
                    // The sub_settings and discover extras are passed on as they are, null
                    // included, to the fragment's methods.
                    navFragment.openSettingsTab(intent.getStringExtra("sub_settings"));
                }
                else if( intent.getAction().equals("com.obroto.inoreader.SHOW_DISCOVER") )
                {
                    navFragment.openDiscover(intent.getStringExtra("discover"));
                }
                break;
            }
            case 11: {
                // Article pager activity. It refreshes icon state, pages, the comments inside the
                // current web view, and offline progress.
                PageActivity activity11 = (PageActivity) target;
                if (intent.getAction().equals("com.obroto.inoreader.PAGER_REFRESH_ART_STATE")) {
                    Logger2.log("INOREADER", "PageActivity broadcast receive: PAGER_REFRESH_ART_STATE");
                    // Icons are recomputed for the session's selected index, not for any index
                    // carried by the intent.
                    activity11.updateIconStates(InoReaderApp.appState.selectedIndex);
                } else if (intent.getAction().equals("com.obroto.inoreader.PAGER_REFRESH_ARTICLES")) {
                    Logger2.log("INOREADER", "PageActivity broadcast receive: REFRESH_ARTICLES");
                    if(activity11.pagerAdapter!=null)
                    {
                        activity11.pagerAdapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW")) {
                    Logger2.log("INOREADER", "PgaeFragment Broadcast receive: PAGER_REFRESH_WEBVIEW");
                    // The page for the selected index must exist and have a web view before
                    // anything is refreshed. The selected article's comments are sorted in place,
                    // so the session's list stays in that order afterwards, and sorting needs its
                    // elements to be Comparable.
                    if (activity11.pageViews.get(InoReaderApp.appState.selectedIndex) != null)
                    {
                        if (activity11.pageViews.get(InoReaderApp.appState.selectedIndex).webView != null)
                        {
                            ContentFragment page = activity11.pageViews.get(InoReaderApp.appState.selectedIndex);
                            try {
                                Logger2.log("INOREADER", "=== refreshWebview BEGIN");
                                ReaderSession readerSession = InoReaderApp.appState;
                                Collections.sort(readerSession.articleList.get(readerSession.selectedIndex).inoComments);
                                String commentsJson = page.buildCommentsHtml(InoReaderApp.appState.selectedIndex);
                                WebView webView = page.webView;
                                if (webView != null) {
                                    // Each single quote in the comments HTML becomes a double
                                    // quote, so the string can sit inside the single-quoted
                                    // JavaScript argument. For example, class='a' is sent as
                                    // class="a". loadUrl with a javascript: URL runs
                                    // updateComments inside the loaded page.
                                    webView.loadUrl("javascript:updateComments('" + commentsJson.replace('\'', '"') + "')");
                                }
                                // A Handler created with no arguments binds to the current
                                // thread's looper. The task with code 6 for this page runs 100 ms
                                // later on that looper.
                                new Handler().postDelayed(new AppTask(page, 6), 100L);
                            } catch (Exception e) {
                                ErrorLogger.logException(e, new StringBuilder("refreshWebview exception: "), "INOREADER");
                            }
                            Logger2.log("INOREADER", "=== refreshWebview END");
                        }
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.OFFLINE_SYNC")) {
                    Logger2.log("INOREADER", "PgaeFragment Broadcast receive: OFFLINE_SYNC");
                    // Progress is looked up by the session's current article id. When nothing is
                    // found, or the item has finished, nothing starts.
                    OfflineItem offlineItem17 = InoReaderApp.appState.getOfflineItem(InoReaderApp.appState.currentArticleId);
                    if (offlineItem17 != null ) {
                        Logger2.log("INOREADER", "OFLLINE ITEM PERCENTAGE: " + offlineItem17.percent);
                        if( !offlineItem17.finished )
                        {
                            // pendingFlag stops a second cleaner from starting while it stays
                            // true, and this code never clears it. With sort order 0, the
                            // timestamp is that of the first article when its visual is >= 0, and
                            // 0 otherwise, including for an empty list.
                            if(InoReaderApp.settings.articlesSortOrder == 0 && !activity11.pendingFlag)
                            {
                                activity11.pendingFlag = true;
                                long latestTimestampUsec = 0;
                                if(InoReaderApp.settings.articlesSortOrder == 0)
                                {
                                    latestTimestampUsec = 0;
                                    if (InoReaderApp.appState.articleList.size() > 0 && InoReaderApp.appState.articleList.get(0).visual >= 0)
                                    {
                                        latestTimestampUsec = InoReaderApp.appState.articleList.get(0).timestampUsec;
                                    }
                                }
                                else
                                {
                                    latestTimestampUsec = InoReaderApp.appState.getLastVisibleTimestamp().longValue();
                                }

                                new ReferenceQueueCleaner(activity11, 2, latestTimestampUsec).start();
                            }
                        }
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.REFRESH_ART_HIGHLIGHTERS")) {
                    Logger2.log("INOREADER", "PageActivity broadcast receive: REFRESH_ART_HIGHLIGHTERS");
                    if(activity11.pagerAdapter!=null)
                    {
                        activity11.pagerAdapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.COMMENTS_RELOAD")) {
                    // A static call that is independent of this activity's fields, so it runs even
                    // when the pager is not set up.
                    ReaderUtils.loadComments();
                }
                break;
            }
            case 12: {
                // Pager fragment. It handles the same page, web view and offline actions as the
                // pager activity, on its own fields.
                PageFragment fragment = (PageFragment) target;
                if (intent.getAction().equals("com.obroto.inoreader.PAGER_REFRESH_ARTICLES")) {
                    Logger2.log("INOREADER", "PageFragment broadcast receive: REFRESH_ARTICLES");
                    if(fragment.pagerAdapter!=null)
                    {
                        fragment.pagerAdapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW")) {
                    Logger2.log("INOREADER", "PgaeFragment Broadcast receive: PAGER_REFRESH_WEBVIEW");
                    // Same steps as the pager activity's web view refresh, but through webViews,
                    // and the delayed task is created with code 8 instead of 6.
                    if (fragment.webViews.get(InoReaderApp.appState.selectedIndex) != null)
                    {
                        if (fragment.webViews.get(InoReaderApp.appState.selectedIndex).webView != null)
                        {
                            ContentFrameFragment page = fragment.webViews.get(InoReaderApp.appState.selectedIndex);
                            try {
                                Logger2.log("INOREADER", "=== refreshWebview BEGIN");
                                ReaderSession readerSession = InoReaderApp.appState;
                                Collections.sort(readerSession.articleList.get(readerSession.selectedIndex).inoComments);
                                String commentsJson = page.buildCommentsHtml(InoReaderApp.appState.selectedIndex);
                                WebView webView = page.webView;
                                if (webView != null) {
                                    webView.loadUrl("javascript:updateComments('" + commentsJson.replace('\'', '"') + "')");
                                }
                                new Handler().postDelayed(new AppTask(page, 8), 100L);
                            } catch (Exception e) {
                                ErrorLogger.logException(e, new StringBuilder("refreshWebview exception: "), "INOREADER");
                            }
                            Logger2.log("INOREADER", "=== refreshWebview END");
                        }
                    }
                } else if (intent.getAction().equals("com.obroto.inoreader.OFFLINE_SYNC")) {
                    Logger2.log("INOREADER", "PgaeFragment Broadcast receive: OFFLINE_SYNC");
                    OfflineItem offlineItem = InoReaderApp.appState.getOfflineItem(InoReaderApp.appState.currentArticleId);
                    if (offlineItem != null ) {
                        Logger2.log("INOREADER", "OFLLINE FOLDER PERCENTAGE: " + offlineItem.percent);
                        if( !offlineItem.finished )
                        {
                            // dirty plays the role pendingFlag plays in the activity: once set it
                            // blocks further cleaners, and this code never clears it. The
                            // timestamp rule is the same: the first article's timestamp when its
                            // visual is >= 0, else 0.
                            if(InoReaderApp.settings.articlesSortOrder==0 && !fragment.dirty)
                            {
                                fragment.dirty = true;
                                long lastVisibleTimestamp = 0;
                                if (InoReaderApp.appState.articleList.size() > 0 && InoReaderApp.appState.articleList.get(0).visual >= 0)
                                {
                                    lastVisibleTimestamp = InoReaderApp.appState.articleList.get(0).timestampUsec;
                                }
                                new ReferenceQueueCleaner(fragment, 3, lastVisibleTimestamp).start();
                            }
                        }
                    }
                }
                break;
            }
            case 13:
                if (intent.getAction().equals("com.obroto.inoreader.RELOAD_RULES")) {
                    Logger2.log("INOREADER", "Broadcast receive: RELOAD_RULES");
                    ((RulesFragment) target).loadRules();
                    break;
                }
                break;
            case 16: {
                // Discover search: subscriptions changed, so the rows and cards of feeds now
                // subscribed show as followed.
                DiscoverSearchActivity searchActivity = (DiscoverSearchActivity) target;
                if (intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    // Matching compares each subscription's author with the feed's xmlUrl, and a
                    // match only ever sets subscribedForFeed to true. Every result must be a
                    // CategoriesChild and every author non-null. The work is results times
                    // subscriptions comparisons, so 20 results and 300 subscriptions make up to
                    // 6000 equals calls.
                    for (Object row : searchActivity.results) {
                        CategoriesChild feed = (CategoriesChild) row;
                        for (ArticleState sub : InoReaderApp.appState.subscriptionList) {
                            if (sub.author.equals(feed.xmlUrl)) {
                                feed.subscribedForFeed = true;
                                break;
                            }
                        }
                    }
                    // Both adapters are notified because the same result rows back the list view
                    // and the cards.
                    searchActivity.resultsAdapter.notifyDataSetChanged();
                    searchActivity.cardsAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 17: {
                // Discover home: subscriptions changed, so the rows are bound again with the new
                // followed state.
                DiscoverFragment discoverFragment = (DiscoverFragment) target;
                if (intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    discoverFragment.listAdapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                // Every kind without its own case lands here, so target must be a TopicActivity
                // for such a kind. The cast of items to Vector<CategoriesChild> is unchecked: an
                // element of another type throws ClassCastException when the loop reads it.
                TopicActivity activityC = (TopicActivity) target;
                Logger2.log("INOREADER", "NavigationDrawerFragment Broadcast receive: " + intent.getAction());
                if( intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED") )
                {
                    for (CategoriesChild tag : (Vector<CategoriesChild>) activityC.items)
                    {
                        activityC.markSubscribed(tag);
                    }

                    // Notified once after all items are marked, not once per item.
                    activityC.adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Stores the pair without checking it. Which kind goes with which target type is decided only
     * by the casts in onReceive.
     */
    public BroadcastHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
