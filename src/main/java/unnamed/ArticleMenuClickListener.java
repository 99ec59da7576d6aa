/*
 * Handles one entry of the article-list options dialog. Each listener is bound to a fixed option
 * number, and a click runs the matching action on the owning ArticlesFragment or on the app-wide
 * appState, then closes the dialog. Sort choices reset shared paging and view state before
 * reloading. View-mode choices keep the first visible row in place. Per-article actions read the
 * article index from appState.selectedIndex. Numbers 0 to 27 have their own case, and every other
 * value, negative ones included, falls to the default action.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

/**
 * One instance is created per menu row, and the option number, fragment and dialog are fixed at
 * construction.
 */
public final class ArticleMenuClickListener
        implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Options 14 and 15 only close the dialog, and any number
     * outside 0 to 27 runs the default branch.
     */
    public final int menuOption;
    public final ArticlesFragment owner;
    /**
     * The menu dialog this row belongs to; every branch dismisses it before returning.
     */
    public final Dialog dialog;

    public ArticleMenuClickListener(ArticlesFragment owner, Dialog dialog, int menuOption) {
        this.menuOption = menuOption;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (menuOption) {
            // Sort option 0 stores the order, then rebuilds the list from scratch rather than
            // reordering what is already loaded.
            case 0: {
                InoReaderApp.settings.setArticlesSortOrder(0);
                // The adapter is notified right after the shared list is cleared so that it stays
                // in step with the now empty data. A ListView adapter whose data changed without
                // notification can fail on its next layout.
                InoReaderApp.appState.articleList.clear();
                owner.articleAdapter.notifyDataSetChanged();
                // These resets run before getArticles(true), so the reload starts from emptied
                // paging, scroll and content state rather than from the previous order's.
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleScrollY = 0;
                InoReaderApp.appState.isSummarized = false;
                owner.isLoading = false;
                InoReaderApp.appState.isFullContent = false;
                AppLog.info("NEWSAPP", "=== 3 ===GetArticles()");
                owner.getArticles(true);
                dialog.dismiss();
                return;
            }

            // Sort option 1 does the same reset and reload as option 0 and differs only in the
            // stored sort order and the log tag.
            case 1: {
                InoReaderApp.settings.setArticlesSortOrder(1);
                InoReaderApp.appState.articleList.clear();
                owner.articleAdapter.notifyDataSetChanged();
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleScrollY = 0;
                InoReaderApp.appState.isSummarized = false;
                owner.isLoading = false;
                InoReaderApp.appState.isFullContent = false;
                AppLog.info("NEWSAPP", "=== 4 ===GetArticles()");
                owner.getArticles(true);
                dialog.dismiss();
                return;
            }

            // Options 2, 3 and 4 pass filter numbers 0, 1 and 2 to showArticlesFilter.
            case 2: {
                owner.showArticlesFilter(0);
                dialog.dismiss();
                return;
            }

            case 3: {
                owner.showArticlesFilter(1);
                dialog.dismiss();
                return;
            }

            case 4: {
                owner.showArticlesFilter(2);
                dialog.dismiss();
                return;
            }

            case 5: {
                // The first visible position is read before the mode switch and reapplied with a
                // top offset of 0 afterwards, so the same row stays at the top. For example, row
                // 12 remains first after the switch.
                int idx = owner.listView.getFirstVisiblePosition();
                owner.switchToListMode();
                dialog.dismiss();
                owner.listView.setSelectionFromTop(idx, 0);
                return;
            }

            case 6: {
                int idx = owner.listView.getFirstVisiblePosition();
                owner.switchToGridMode();
                dialog.dismiss();
                owner.listView.setSelectionFromTop(idx, 0);
                return;
            }

            case 7: {
                int idx = owner.listView.getFirstVisiblePosition();
                owner.setListViewMode();
                dialog.dismiss();
                owner.listView.setSelectionFromTop(idx, 0);
                return;
            }

            case 8: {
                owner.setSortMode(0);
                dialog.dismiss();
                return;
            }

            case 9: {
                owner.openCurrentChannel();
                dialog.dismiss();
                return;
            }

            // Options 10 to 12 act on the article index held in appState.selectedIndex, so that
            // index must already be set when the menu is shown.
            case 10: {
                owner.markAboveAsRead(InoReaderApp.appState.selectedIndex);
                dialog.dismiss();
                return;
            }

            case 11: {
                owner.toggleReadState(InoReaderApp.appState.selectedIndex);
                dialog.dismiss();
                return;
            }

            case 12: {
                owner.markBelowAsRead(InoReaderApp.appState.selectedIndex);
                dialog.dismiss();
                return;
            }

            case 13: {
                // The index is captured now, so the Yes handler works on this article even if
                // selectedIndex changes while the confirmation is open.
                int idx = InoReaderApp.appState.selectedIndex;
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.context, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(InoReaderApp.appState.articleList.get(idx).title);
                    builder.setMessage(owner.getResources().getString(R.string.confirm_delete_saved_web_page));
                    builder.setNegativeButton(owner.getResources().getString(R.string.button_No), new DialogButtonListener3(16));
                    builder.setPositiveButton(owner.getResources().getString(R.string.button_Yes), new DialogChoiceListener(owner, idx, 1));
                    builder.create().show();
                } catch (Exception e) {
                    // the confirmation dialog is skipped if it cannot be shown
                }
                // The options dialog closes at once while the confirmation stays open on its own.
                // If get(idx) or building the dialog threw, only this close happens.
                dialog.dismiss();
                return;
            }

            // Options 14 and 15 have no action and only close the dialog.
            case 14: {
                dialog.dismiss();
                return;
            }

            case 15: {
                dialog.dismiss();
                return;
            }

            case 16: {
                // The sharing and saving options pass the hosting activity from owner.getActivity() to
                // appState helpers.
                InoReaderApp.appState.sendToTwitter(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 17: {
                InoReaderApp.appState.sendToGooglePlus(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 18: {
                InoReaderApp.appState.emailArticleLink(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 19: {
                InoReaderApp.appState.sendArticleByMail(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 20: {
                InoReaderApp.appState.copyArticleLink(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 21: {
                InoReaderApp.appState.shareArticle(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 22: {
                InoReaderApp.appState.togglePocket(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 23: {
                InoReaderApp.appState.toggleOnenote(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 24: {
                InoReaderApp.appState.toggleDropbox(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 25: {
                InoReaderApp.appState.toggleInstapaper(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 26: {
                InoReaderApp.appState.toggleGdrive(owner.getActivity());
                dialog.dismiss();
                return;
            }

            case 27: {
                InoReaderApp.appState.toggleEvernote(owner.getActivity());
                dialog.dismiss();
                return;
            }

            // Any option number above 27 or below 0 ends up here and runs the last toggle helper.
            default: {
                InoReaderApp.appState.toggleRaindrop(owner.getActivity());
                dialog.dismiss();
                return;
            }
        }
    }
}
