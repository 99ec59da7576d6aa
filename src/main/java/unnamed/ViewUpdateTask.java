/*
 * Runnable that performs one of several UI or storage actions, picked by kind, on a target object
 * with one integer argument. Kinds 10 and 11 set the launcher badge, 8 and 9 broadcast a comment
 * reload, 7 rebuilds the navigation drawer from a finished tree load, and 4 and 3 scroll lists.
 * Kind 0, or any kind without a case, deletes a search suggestion. The target's type depends on
 * the kind and is cast without checks, so the constructor's kind and target must agree.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.obroto.inoreader.services.SyncFeedsService;
import me.leolin.shortcutbadger.ShortcutBadger;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.datepicker.MaterialCalendar;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.services.SyncFeedsJobService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class ViewUpdateTask implements Runnable {
    /**
     * Picks the branch in run; see the constructor for the argument order.
     */
    public final int kind;
    public final Object target;
    /**
     * A count, comment id, list position or cache index, depending on the kind.
     */
    public final int arg;


    @Override
    public final void run() {
        int n = this.kind;
        int n2 = 0;
        int n6 = this.arg;
        Object object = this.target;
        switch (n) {
            case 11: {
                try {
                    // The badge shows arg when badge counts are enabled and 0 otherwise; for
                    // example, arg 5 with the setting off clears the badge, while the log still
                    // prints [5].
                    int count = SyncFeedsService.settings.showBadgeCount ? n6 : n2;
                    // The service is reached through the holder's target, and the log records what
                    // applyCount returned.
                    Logger2.log("INOREADER", "=== BADGE SET: " + ShortcutBadger.applyCount(((SyncFeedsJobService) ((TopicHolder) object).target).getApplicationContext(), count) + " [" + n6 + "]");
                }
                catch (Exception exception) {
                    // Failures inside the try are only logged, so this branch does not throw.
                    Logger2.log("INOREADER", "=== BADGE SET EXCEPTION: " + exception.toString());
                }
                return;
            }
            case 10: {
                try {
                    int count = SyncFeedsService.settings.showBadgeCount ? n6 : n2;
                    // Same as kind 11, except that the target is the service itself.
                    Logger2.log("INOREADER", "=== SERVICE COUNTERS BADGE SET: " + ShortcutBadger.applyCount(((SyncFeedsJobService) object).getApplicationContext(), count) + " [" + n6 + "]");
                }
                catch (Exception exception) {
                    Logger2.log("INOREADER", "=== SERVICE COUNTERS BADGE SET EXCEPTION: " + exception.toString());
                }
                return;
            }
            case 9: {
                Intent intent = new Intent("com.obroto.inoreader.COMMENTS_RELOAD");
                // The comment id travels as a string extra, for the reload receiver to highlight.
                intent.putExtra("HIGHLIGHT_COMMENT", String.valueOf(n6));
                // Kind 9 broadcasts through the owning task's context; kind 8 below uses the
                // application context.
                LocalBroadcastManager.getInstance(((CommentReplyTask) object).owner.context).sendBroadcast(intent);
                return;
            }
            case 8: {
                Intent intent = new Intent("com.obroto.inoreader.COMMENTS_RELOAD");
                intent.putExtra("HIGHLIGHT_COMMENT", String.valueOf(n6));
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                return;
            }
            // Kind 7 replaces the drawer tree with the wrapper's snapshot. It fills appState
            // before updateHeader and updateFooter, which read it, and broadcasts TREE_UPDATED last.
            case 7: {
                final SectionBuilderTask drawerWrapper = (SectionBuilderTask)object;
                NavigationDrawerFragment navigationDrawerFragment = drawerWrapper.drawer;
                try {
                    // Both collections are cleared before refilling, so the new tree replaces the
                    // last load instead of merging with it.
                    InoReaderApp.appState.treeLoading = false;
                    InoReaderApp.appState.navigationItems.clear();
                    InoReaderApp.appState.feedArticleMap.clear();
                    InoReaderApp.appState.navigationItems.addAll(drawerWrapper.viewItems);
                    InoReaderApp.appState.feedArticleMap.putAll(drawerWrapper.sectionItems);
                    ReaderSession readerSession = InoReaderApp.appState;
                    // Only the first element of each output array is used. An empty array throws
                    // here, and the catch at the end logs it and skips the rest of the update.
                    readerSession.currentTitle = drawerWrapper.outFeedIds[0];
                    readerSession.unreadCount = drawerWrapper.outFeedCounts[0];
                    Logger2.log("INOREADER", "LOOKFOR: [" + InoReaderApp.appState.currentFeedId + "][" + InoReaderApp.appState.currentArticleId + "]");
                    readerSession = InoReaderApp.appState;
                    String activeItemId;
                    // An active item is looked up only when the feed id is non-null and the
                    // article id is non-empty; otherwise the cursor resets to -1, -1.
                    if (readerSession.currentFeedId != null && (activeItemId = readerSession.currentArticleId) != null && !activeItemId.isEmpty()) {
                        int groupIndex = 0;
                        int foundGroup = -1;
                        int childIndex = -1;
                        // A group matching the active id keeps its index; a matching child stores both indexes
                        while (true) {
                            if (groupIndex < InoReaderApp.appState.navigationItems.size()) {
                                if (((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label.equals(InoReaderApp.appState.currentArticleId)) {
                                    break;
                                }
                                if (InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label) == null) {
                                    groupIndex++;
                                    continue;
                                }
                                // A child matches only inside the group whose label equals the
                                // current feed id. For example, with groups A and B, B holding x
                                // and y, feed B and article y, the result is group 1, child 1.
                                for (int index = 0; index < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label)).size(); index++) {
                                    if (((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label.equals(InoReaderApp.appState.currentFeedId)
                                            && ((ArticleState) ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label)).get(index)).label.equals(InoReaderApp.appState.currentArticleId)) {
                                        foundGroup = groupIndex;
                                        childIndex = index;
                                        break;
                                    }
                                }
                                if (foundGroup == -1) {
                                    groupIndex++;
                                    continue;
                                }
                            }
                            // Reached when a child matched, or when the scan ran past the last
                            // group, in which case foundGroup is still -1.
                            groupIndex = foundGroup;
                            break;
                        }
                        Logger2.log("INOREADER", "Active item:[" + groupIndex + "][" + childIndex + "]");
                        readerSession = InoReaderApp.appState;
                        ListPosition activePosition = readerSession.navigationCursor;
                        Vector groups = readerSession.navigationItems;
                        activePosition.left = groupIndex;
                        activePosition.top = childIndex;
                        // A group-only match takes the group's link as the stream title, and a
                        // child match takes the child's link; with no match the title is left
                        // unchanged.
                        if (groupIndex >= 0 && childIndex < 0) {
                            readerSession.currentStreamTitle = ((ArticleState) groups.get(groupIndex)).link;
                        } else if (groupIndex >= 0 && childIndex >= 0) {
                            // navigationCursor.top was just set to childIndex, so this reads the
                            // matched child.
                            readerSession.currentStreamTitle = ((ArticleState)((Vector) readerSession.feedArticleMap.get(((ArticleState) groups.get(groupIndex)).label)).get(InoReaderApp.appState.navigationCursor.top)).link;
                        }
                    } else {
                        Logger2.log("INOREADER", "Can't find active item!");
                        ListPosition activePosition = InoReaderApp.appState.navigationCursor;
                        activePosition.left = -1;
                        activePosition.top = -1;
                    }
                    Dialog dialog = NavigationDrawerFragment.progressDialog;
                    navigationDrawerFragment.updateHeader();
                    navigationDrawerFragment.updateFooter();
                    Logger2.log("ZZZ", "NOTIFY DATA SET CHANGED 9");
                    navigationDrawerFragment.listAdapter.notifyDataSetChanged();
                    // The tree is appState's, read by the drawer on screen too, also when an
                    // earlier main screen's drawer took the reload: it redraws as well.
                    MainActivity.navigationDrawerFragment.listAdapter.notifyDataSetChanged();
                    // Expansion is restored only for groups the adapter already reports, from the
                    // wrapper's map keyed by group link; a group with no entry keeps its current
                    // state.
                    for (int index = 0; index < InoReaderApp.appState.navigationItems.size(); index++) {
                        if (index < navigationDrawerFragment.listView.getExpandableListAdapter().getGroupCount()) {
                            Boolean expanded = (Boolean) drawerWrapper.labelMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(index)).link);
                            if (expanded != null) {
                                if (expanded) {
                                    navigationDrawerFragment.listView.expandGroup(index);
                                } else {
                                    navigationDrawerFragment.listView.collapseGroup(index);
                                }
                            }
                        }
                    }
                    // Single-element arrays carry the found indexes into the delayed task; both
                    // stay -1 when there is no highlight id.
                    int[] groupHolder = {-1};
                    int[] childHolder = {-1};
                    String highlightId = navigationDrawerFragment.savedTitle;
                    if (highlightId != null && !highlightId.isEmpty()) {
                        int groupIndex = 0;
                        int foundGroup = -1;
                        int childIndex = -1;
                        // Unlike the active-item scan, a child matches on its own label in any
                        // group, and the first match wins.
                        while (true) {
                            if (groupIndex < InoReaderApp.appState.navigationItems.size()) {
                                if (((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label.equals(navigationDrawerFragment.savedTitle)) {
                                    break;
                                }
                                if (InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label) != null) {
                                    for (int index = 0; index < ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label)).size(); index++) {
                                        if (((ArticleState) ((Vector) InoReaderApp.appState.feedArticleMap.get(((ArticleState) InoReaderApp.appState.navigationItems.get(groupIndex)).label)).get(index)).label.equals(navigationDrawerFragment.savedTitle)) {
                                            foundGroup = groupIndex;
                                            childIndex = index;
                                            break;
                                        }
                                    }
                                    if (foundGroup != -1) {
                                        groupIndex = foundGroup;
                                        break;
                                    }
                                }
                                groupIndex++;
                                continue;
                            }
                            // When the scan passes the last group without a match, the index
                            // becomes -1 and nothing is scheduled below.
                            groupIndex = foundGroup;
                            break;
                        }
                        Logger2.log("INOREADER", "Highlight item:[" + groupIndex + "][" + childIndex + "]");
                        groupHolder[0] = groupIndex;
                        childHolder[0] = childIndex;
                        // Cleared so that the saved highlight applies to one tree load only.
                        navigationDrawerFragment.savedTitle = null;
                    }
                    // A match schedules two tasks on the list: one at 500 ms carrying the indexes,
                    // and one at 3500 ms.
                    if (groupHolder[0] != -1) {
                        navigationDrawerFragment.listView.postDelayed(new BackgroundTask4(this, groupHolder, childHolder, 8), 500L);
                        navigationDrawerFragment.listView.postDelayed(new RemoteTaskRunner(4, this), 3500L);
                    }
                    SwipeRefreshLayout swipeRefresh = navigationDrawerFragment.swipeRefreshLayout;
                    // Stops a pull-to-refresh spinner that was left running during the reload.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // The selection follows the active item only when the wrapper asks for it,
                    // using the cursor computed above.
                    if (drawerWrapper.hideEmpty) {
                        ListPosition activePosition = InoReaderApp.appState.navigationCursor;
                        navigationDrawerFragment.setSelectedItem(activePosition.left, activePosition.top);
                    }
                    InoReaderApp.appState.getClass();
                    ReaderSession.onTreeLoaded(n6);
                    // Sent last, after appState and the drawer views are updated, so receivers see
                    // the finished tree.
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.TREE_UPDATED"));
                }
                catch (Exception exception) {
                    // Any failure in the update is logged with this prefix, and the rest of the
                    // update is skipped.
                    ErrorLogger.appendAndLog(exception, new StringBuilder("setViewItems main thread exception: "), "INOREADER");
                }
                return;
            }
            case 4: {
                ((EditSubscriptionsFragment) object).dragListView.getRecyclerView().scrollToPosition(n6);
                return;
            }
            case 3: {
                object = (CommentsActivity)((ReaderAsyncTask)object).owner;
                ((CommentsActivity) object).scrollPosition = n6;
                // If the target row is already visible (both bounds inclusive), a redraw is
                // enough; otherwise setSelection moves the list to it.
                if (((CommentsActivity) object).scrollPosition >= ((CommentsActivity) object).listView.getFirstVisiblePosition() && ((CommentsActivity) object).scrollPosition <= ((CommentsActivity) object).listView.getLastVisiblePosition()) {
                    ((CommentsActivity) object).adapter.notifyDataSetChanged();
                    return;
                }
                ((CommentsActivity) object).listView.setSelection(((CommentsActivity)object).scrollPosition);
                return;
            }
            case 0:
        }
        // Kind 0, and any kind without a case above, leaves the switch and reaches this suggestion
        // deletion.
        String[] arrstring = new String[1];
        ActivityHolder4 holder = (ActivityHolder4) object;
        SQLiteOpenHelper helper = SearchDatabaseHelper.getInstance(((ArticlesFragment) holder.target).activity2);
        // arg indexes the fragment's cached items, and the entry found there is the suggestion
        // text to delete.
        arrstring[0] = (String) ((ArticlesFragment) holder.target).cachedItems.get(n6);
        try {
            helper.getWritableDatabase().delete("FTSsearch", "suggest_text_1 = ?", arrstring);
        }
        catch (Exception exception) {}
        // Deletion errors are swallowed, so the follow-up UI task is posted to the main handler
        // either way.
        InoReaderApp.mainHandler.post(new UiTask(13, this));
    }

    /**
     * The arguments come as target, arg, kind, which differs from the field order.
     */
    public ViewUpdateTask(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }
}
