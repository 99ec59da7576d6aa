/*
 * Handles item taps for two lists of an ArticleListFragment, chosen by kind. Kind 0 maps the
 * tapped row to an index in appState.articleList and, if the system destroys activities on
 * leaving, shows a warning instead of opening. Otherwise it cancels pending loads, saves the
 * scroll state and calls openArticle. Any other kind selects a named item and shows its name as
 * the title.
 */
package unnamed;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final ArticleListFragment owner;

    public ListItemClickListener(ArticleListFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        int kind = this.kind;
        ArticleListFragment owner = this.owner;
        switch (kind) {
            case 0:
                ViewDragCallback.logDebug("INOREADER", ViewUtils.buildMessage(index, "onItemClick ", "[").append(owner.adapter.skipClicks).append("]").toString());
                // A skipClicks value of 1 consumes exactly this one click and resets to 0.
                if (owner.adapter.skipClicks == 1) {
                    owner.adapter.skipClicks = 0;
                    return;
                }
                // Articles open only when fast open is allowed or the adapter mode is not 2;
                // otherwise the tap is ignored.
                if (InoReaderApp.appState.allowFastOpen || owner.adapter.mode != 2) {
                    try {
                        // Header rows take the first list positions, so with one header a tap at
                        // index 3 is article 2.
                        int articleIndex = index - owner.listView.getHeaderViewsCount();
                        // Out-of-range indexes and entries whose visual is negative, 1001 or 1002
                        // are not opened.
                        if (articleIndex >= 0 && articleIndex < InoReaderApp.appState.articleList.size() && ((InoFeedArticle) InoReaderApp.appState.articleList.get(articleIndex)).visual >= 0 && ((InoFeedArticle) InoReaderApp.appState.articleList.get(articleIndex)).visual != 1001 && ((InoFeedArticle) InoReaderApp.appState.articleList.get(articleIndex)).visual != 1002) {
                            // always_finish_activities is the system "Don't keep activities"
                            // option; when it is 1, an explanatory dialog replaces opening.
                            if (Settings.System.getInt(owner.getContext().getContentResolver(), "always_finish_activities", 0) == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(owner.context, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                                builder.setTitle(owner.getResources().getString(R.string.articles_message));
                                builder.setMessage(owner.getResources().getString(R.string.articles_do_not_keep_activity));
                                builder.setPositiveButton(owner.getResources().getString(R.string.button_OK), new DialogButtonListener(0, this));
                                builder.create().show();
                                return;
                            }
                            // Each task is cancelled and nulled only if present; cancelLoading and
                            // resetPage then run unconditionally.
                            if (owner.loadTask != null) {
                                owner.loadTask.cancel(true);
                                owner.loadTask = null;
                            }
                            if (owner.pendingSelection != null) {
                                owner.pendingSelection = null;
                            }
                            if (owner.secondaryTask != null) {
                                owner.secondaryTask.cancel(true);
                                owner.secondaryTask = null;
                            }
                            owner.cancelLoading();
                            owner.resetPage();
                            // Here index still counts headers, as does getFirstVisiblePosition, so
                            // the difference is the row's child index; the saved position is the
                            // header-free articleIndex.
                            View vi = owner.listView.getChildAt(index - owner.listView.getFirstVisiblePosition());
                            InoReaderApp.appState.lastOffset = vi != null ? vi.getTop() : 0;
                            InoReaderApp.appState.lastPosition = articleIndex;
                            owner.openArticle(articleIndex);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("onItemClick exception2: "), "INOREADER");
                    }
                    return;
                }
                return;
            default:
                // This list uses index directly, without subtracting headers; selectItem runs
                // before the title changes, and a failure while setting the title text is ignored
                // after titleEdited is already true.
                String itemName = (String) owner.itemNames.get(index);
                ViewDragCallback.logInfo("INOREADER", "Item click: " + itemName);
                owner.selectItem(itemName);
                try {
                    owner.titleEdited = true;
                    owner.titleView.setText(itemName);
                    return;
                } catch (Exception e2) {
                    return;
                }
        }
    }
}
