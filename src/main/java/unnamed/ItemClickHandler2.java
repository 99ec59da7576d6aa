/*
 * Handles taps inside list rows, and the action code chosen at construction decides what a tap
 * does. Code 0 opens a tag's articles, 1 positions and shows the row's more menu, and 2 forwards
 * to the host's total-articles handler. Any other code starts a background tag edit behind a
 * progress indicator. Opening a tag resets the shared reader session and swaps the main content
 * for a new ArticlesFragment carrying the new ids. It then finds the tag's place in the navigation
 * list, stores it in the shared cursor and broadcasts a refresh.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.listviews.InoListView;

import java.util.Vector;

public final class ItemClickHandler2 implements View.OnClickListener {

    /**
     * Supplies the host fragment that every branch acts on.
     */
    public final MultiModeListAdapter holder;

    public final int action;

    public ItemClickHandler2(final MultiModeListAdapter holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {

        // Every case casts holder.host to DialogContext and does nothing if it is not active.
        // The view tag must be an Integer index.
        switch (action) {
            case 0:
                final DialogContext tagListFragment = (DialogContext) holder.host;
                if (ErrorLogger.isFragmentActive(tagListFragment)) {
                    final int intValue = (int) view.getTag();
                    Logger3.debug("FEEDAPP", "itemClick " + intValue);
                    // While the menu is open, a tap only closes it.
                    if (tagListFragment.menuMore.getVisibility() == View.VISIBLE) {
                        tagListFragment.hideMenuMore();
                        return;
                    }

                    // Clears the selection, paging continuation, last link and article list first,
                    // so nothing from the previous stream carries over into the new one.
                    InoReaderApp.appState.selectedIndex = -1;
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.lastItemLink = "";
                    InoReaderApp.appState.articleList.clear();

                    // The folder id is a fixed stream id. The tag's label becomes the article id,
                    // and its link becomes the stream title.
                    InoReaderApp.appState.currentFeedId = "state/com.google/library";
                    // intValue must be a valid index into tags.
                    InoReaderApp.appState.currentArticleId = ((ArticleState) InoReaderApp.appState.tags.get(intValue)).label;
                    InoReaderApp.appState.currentStreamTitle = ((ArticleState) InoReaderApp.appState.tags.get(intValue)).link;
                    InoReaderApp.appState.currentStreamUrl = "";
                    InoReaderApp.appState.draftTags = "";
                    InoReaderApp.appState.isPremium = false;
                    InoReaderApp.appState.searchQuery = "";
                    InoReaderApp.appState.searchApplied = false;

                    InoReaderApp.openArticlesRequested = true;
                    final Fragment updatedFragment = new ArticlesFragment();
                    final Bundle arguments = new Bundle();
                    arguments.putString("folder_id", InoReaderApp.appState.currentFeedId);
                    arguments.putString("item_id", InoReaderApp.appState.currentArticleId);
                    arguments.putString("item_title", InoReaderApp.appState.currentStreamTitle);
                    arguments.putString("item_url", InoReaderApp.appState.currentStreamUrl);
                    updatedFragment.setArguments(arguments);

                    final FragmentTransaction beginTransaction = tagListFragment.getActivity().getSupportFragmentManager().beginTransaction();
                    beginTransaction.replace(R.id.main_content_frame, updatedFragment);
                    // commitAllowingStateLoss lets the replace run even after the activity has
                    // saved its state, at the cost that the change can be lost if the activity is
                    // later restored.
                    beginTransaction.commitAllowingStateLoss();


                    final ReaderSession appState = InoReaderApp.appState;
                    final Vector<ArticleState> navigationItems = InoReaderApp.appState.navigationItems;
                    final ListPosition navigationCursor = InoReaderApp.appState.navigationCursor;
                    // currentFeedId was just set to a constant and currentArticleId to the tag's
                    // label, so this branch is taken only when that label is null or empty. The
                    // cursor is then reset to -1, -1.
                    if (appState.currentFeedId == null || appState.currentArticleId == null || appState.currentArticleId.isEmpty()) {
                        Logger3.log("FEEDAPP", "Item is empty!");
                        navigationCursor.left = -1;
                        navigationCursor.top = -1;
                    } else {
                        // Locate the article either as a top-level item or inside the current feed's children
                        int left = -1;
                        int top = -1;
                        int i = 0;
                    search:
                        while (i < navigationItems.size()) {
                            // A top-level match ends the search with top still -1.
                            if (navigationItems.get(i).label.equals(appState.currentArticleId)) {
                                left = i;
                                break;
                            }
                            // Items with no entry in feedArticleMap have no children to scan.
                            if (appState.feedArticleMap.get(navigationItems.get(i).label) == null) {
                                ++i;
                            } else {
                                // Children count only when the parent's label equals
                                // currentFeedId. For example, if item 2 has that label and its
                                // child 4 has the article id, the cursor becomes left 2, top 4.
                                for (int j = 0; j < ((Vector) appState.feedArticleMap.get(navigationItems.get(i).label)).size(); ++j) {
                                    if (navigationItems.get(i).label.equals(appState.currentFeedId) && ((ArticleState) ((Vector) appState.feedArticleMap.get(navigationItems.get(i).label)).get(j)).label.equals(appState.currentArticleId)) {
                                        left = i;
                                        top = j;
                                        break search;
                                    }
                                }
                                // A match exits through the labelled break, so reaching here means
                                // no child matched, left is still -1 and the loop moves to the
                                // next item.
                                if (left == -1) {
                                    ++i;
                                }

                            }
                        }
                        // If nothing matched, both stay -1.
                        navigationCursor.left = left;
                        navigationCursor.top = top;
                    }

                    // Sent last, after the cursor is stored, so receivers see the updated session.
                    ErrorLogger.sendBroadcast("com.obroto.inoreader.REFRESH_ITEMS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                    return;
                }
                break;

            case 1:
                final DialogContext tagListFragment2 = (DialogContext) holder.host;
                if (ErrorLogger.isFragmentActive(tagListFragment2)) {
                    final int intValue2 = (int) view.getTag();
                    Logger3.debug("FEEDAPP", "moreClick " + intValue2);
                    // The view tag is an adapter index, and adding the header count turns it into
                    // a list position. For example, tag 5 with one header gives position 6.
                    final int n2 = intValue2 + tagListFragment2.tagList.getHeaderViewsCount();
                    final InoListView tagList = tagListFragment2.tagList;
                    final int encodePosition = tagList.getFirstVisiblePosition();
                    // Last visible position is the first visible position plus the child count
                    // minus one. For example, first 4 with 6 children gives 9.
                    final int n3 = encodePosition + tagList.getChildCount() - 1;
                    View encodePositionInView = null;
                    // Only visible rows have a child view, at index position minus first visible.
                    // Position 6 with first 4 is child 2. Off-screen rows leave the menu
                    // untouched.
                    if (n2 >= encodePosition && n2 <= n3) {
                        encodePositionInView = tagList.getChildAt(n2 - encodePosition);
                    }
                    if (encodePositionInView != null) {
                        final float n4 = encodePositionInView.getY();
                        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tagListFragment2.menuMore.getLayoutParams();
                        // Places the menu 42 dp below the row's top edge and 16 dp in from the
                        // right.
                        layoutParams.setMargins(0, AppUtils2.dpToPx(42.0f) + (int)n4, AppUtils2.dpToPx(16.0f), 0);
                        tagListFragment2.menuMore.setLayoutParams(layoutParams);
                        // Copies the row's index onto the menu, replacing any index from a row it
                        // was opened for earlier.
                        tagListFragment2.menuMore.setTag(view.getTag());
                        // Fades in over 150 ms only when hidden. An already visible menu just
                        // moves to the new row.
                        if (tagListFragment2.menuMore.getVisibility() != View.VISIBLE) {
                            tagListFragment2.menuMore.setVisibility(View.VISIBLE);
                            tagListFragment2.menuMore.setAlpha(0.0f);
                            tagListFragment2.menuMore.animate().alpha(1.0f).setDuration(150L).setListener(null);
                        }
                    }
                    return;
                }
                break;
            case 2:
                final DialogContext tagListFragment3 = (DialogContext) holder.host;
                if (ErrorLogger.isFragmentActive(tagListFragment3)) {
                    tagListFragment3.onTotalArticlesClick((int) view.getTag());
                    return;
                }
                break;
            default:
                final DialogContext tagListFragment4 = (DialogContext) holder.host;
                if (ErrorLogger.isFragmentActive(tagListFragment4)) {
                    final int intValue4 = (int) view.getTag();
                    Logger3.debug("FEEDAPP", "pinClick " + intValue4);
                    final ArticleState feedEntry = (ArticleState) InoReaderApp.appState.tags.get(intValue4);
                    // Each one-element array serves as a mutable holder, starting as null and -1.
                    final String[] array2 = {null};
                    final int[] array3 = {-1};
                    AppUtils2.showProgress(tagListFragment4.getActivity());
                    new Thread(new TagEditTask(tagListFragment4, feedEntry, array2, array3, 0)).start();
                }
                // Unlike the other cases, this return runs whether or not the host is active, and
                // either way onClick ends here.
                return;

        }


    }
}
