/*
 * Handles one row of the feed options dialog hosted by an ArticlesFragment2. The option number
 * fixed at construction chooses between reloading with a new sort order, applying a filter,
 * switching the article list layout, or opening the folder menu for the current stream. Much of
 * the state is static: the fragment's listView, articlesAdapter and reloadPending. Other state
 * lives in the app-wide appState. Layout branches record the chosen mode in appState.syncMode and
 * persist it per stream with saveItemSetting.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;

public final class FeedOptionClickListener
        implements View.OnClickListener {

    /**
     * Options 0 and 1 sort, 2 to 4 filter and 5 to 7 change the layout; every other value opens
     * the folder menu.
     */
    public final int id;
    public final ArticlesFragment2 f;
    public final Dialog dlg;

    public FeedOptionClickListener(ArticlesFragment2 f, Dialog dlg, int id) {
        this.id = id;
        this.f = f;
        this.dlg = dlg;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            // Stores the sort order, then empties the shared list and resets the continuation
            // token, last item link, scroll offset and flags. This happens before f.getArticles()
            // so the reload begins from the first page of the new order.
            case 0:
                InoReaderApp.settings.setArticlesSortOrder(0);
                InoReaderApp.appState.articleList.clear();
                // The adapter is notified straight after the clear so the list view never lays out
                // against items that are gone.
                ArticlesFragment2.articlesAdapter.notifyDataSetChanged();
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleScrollY = 0;
                InoReaderApp.appState.isSummarized = false;
                ArticlesFragment2.reloadPending = false;
                InoReaderApp.appState.isFullContent = false;
                AppLog.info("NEWSAPP", "=== 3 ===GetArticles()");
                f.getArticles();
                dlg.dismiss();
                return;

            // The same reset and reload as option 0, storing sort order 1 instead.
            case 1:
                InoReaderApp.settings.setArticlesSortOrder(1);
                InoReaderApp.appState.articleList.clear();
                ArticlesFragment2.articlesAdapter.notifyDataSetChanged();
                InoReaderApp.appState.streamContinuation = "";
                InoReaderApp.appState.lastItemLink = "";
                InoReaderApp.appState.articleScrollY = 0;
                InoReaderApp.appState.isSummarized = false;
                ArticlesFragment2.reloadPending = false;
                InoReaderApp.appState.isFullContent = false;
                AppLog.info("NEWSAPP", "=== 4 ===GetArticles()");
                f.getArticles();
                dlg.dismiss();
                return;

            // Options 2, 3 and 4 pass filter numbers 0, 1 and 2 to applyFilter.
            case 2:
                f.applyFilter(0);
                dlg.dismiss();
                return;

            case 3:
                f.applyFilter(1);
                dlg.dismiss();
                return;

            case 4:
                f.applyFilter(2);
                dlg.dismiss();
                return;

            case 5: {
                // The default restore target is the current first visible position, used as is
                // when no switch happens.
                int idx = ArticlesFragment2.listView.getFirstVisiblePosition();
                // Only acts when f.isAdded() holds and the chosen mode differs. Picking the current mode
                // just closes the dialog and restores the position.
                if (f.isAdded() && InoReaderApp.appState.syncMode != 0) {
                    InoReaderApp.appState.syncMode = 0;
                    // Converts a row index into an item index before the column count drops to 1.
                    // With 3 columns and row 4 first visible, pos is 12, so the same articles stay
                    // on screen in the single-column layout.
                    int pos = ArticlesFragment2.listView.getFirstVisiblePosition() * ArticlesFragment2.articlesAdapter.columnCount;
                    idx = pos;
                    InoReaderApp.appState.saveItemSetting(InoReaderApp.appState.currentArticleId, 0);
                    // Modes 0 and 1 both force one column; only the saved mode value differs.
                    ArticlesFragment2.articlesAdapter.columnCount = 1;
                    ArticlesFragment2.articlesAdapter.notifyDataSetChanged();
                    ArticlesFragment2.listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    ArticlesFragment2.listView.setSelection(pos);
                    ArticlesFragment2.listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                }

                dlg.dismiss();
                // Runs after dismiss and reapplies idx with no top offset. After a switch, idx
                // equals pos, so this repeats the earlier setSelection.
                ArticlesFragment2.listView.setSelectionFromTop(idx, 0);
                return;

            }

            // The same as option 5 but for mode 1. A click while mode 1 is already active only
            // closes the dialog and restores the first visible row.
            case 6: {
                int idx = ArticlesFragment2.listView.getFirstVisiblePosition();

                if (f.isAdded() && InoReaderApp.appState.syncMode != 1) {
                    InoReaderApp.appState.syncMode = 1;
                    int pos = ArticlesFragment2.listView.getFirstVisiblePosition() * ArticlesFragment2.articlesAdapter.columnCount;
                    idx = pos;
                    InoReaderApp.appState.saveItemSetting(InoReaderApp.appState.currentArticleId, 1);
                    ArticlesFragment2.articlesAdapter.columnCount = 1;
                    ArticlesFragment2.articlesAdapter.notifyDataSetChanged();
                    ArticlesFragment2.listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    ArticlesFragment2.listView.setSelection(pos);
                    ArticlesFragment2.listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                }

                dlg.dismiss();
                ArticlesFragment2.listView.setSelectionFromTop(idx, 0);
                return;


            }

            case 7: {
                // Unlike modes 0 and 1, idx is not converted here, so the position restored after
                // dismiss is the first visible row from before the switch.
                int idx = ArticlesFragment2.listView.getFirstVisiblePosition();

                if (f.isAdded() && InoReaderApp.appState.syncMode != 2) {
                    InoReaderApp.appState.syncMode = 2;

                    ArticlesFragment2.listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    InoReaderApp.appState.saveItemSetting(InoReaderApp.appState.currentArticleId, 2);
                    // Mode 2 leaves columnCount alone and lets setOrientation lay out the
                    // list for the current screen orientation.
                    f.setOrientation(InoReaderApp.getScreenOrientation(f.getActivity()));
                    if (!InoReaderApp.appState.searchApplied) {
                        ArticlesFragment2.listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    } else {
                        ArticlesFragment2.listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    }
                }

                dlg.dismiss();
                ArticlesFragment2.listView.setSelectionFromTop(idx, 0);
                return;


            }

            // Every option number other than 0 to 7 lands here. It only acts when the host
            // activity is a MainActivity; otherwise it returns with the dialog still open.
            default: {
                if (f.getActivity() instanceof MainActivity) {
                    ArticleState entry = null;
                    // For the broadcast stream id, an ArticleState is built on the spot with the
                    // localized my-channel title instead of being looked up.
                    if (InoReaderApp.appState.currentArticleId.equals("user/-/state/com.google/broadcast")) {
                        entry = new ArticleState(0, "user/-/state/com.google/broadcast", f.getString(R.string.text_my_channel), "my_channel", "my_channel");
                    } else if (InoReaderApp.appState.currentArticleId.startsWith("state/com.google/")) {
                        for (Object item : InoReaderApp.appState.systemItems) {
                            ArticleState fe = (ArticleState) item;
                            if (fe.label.equals(InoReaderApp.appState.currentArticleId)) {
                                entry = fe;
                                break;
                            }
                        }
                    } else {
                        for (Object item : InoReaderApp.appState.subscriptionList) {
                            ArticleState fe = (ArticleState) item;
                            if (fe.label.equals(InoReaderApp.appState.currentArticleId)) {
                                entry = fe;
                                break;
                            }
                        }
                    }

                    // With no matching entry the folder menu is skipped, but the dialog still
                    // closes.
                    if (entry != null) {
                        MainActivity activity = (MainActivity) f.getActivity();
                        UiHelper.showFolderMenu(activity, entry);
                    }
                    dlg.dismiss();
                    return;
                }
                return;
            }
        }
    }
}
