package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.URLUtil;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.rules.MentionSearchActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.TopicActivity;

/**
 * One text watcher for the app's input fields; kind picks the field and owner is the screen or
 * dialog holder that owns it. Only afterTextChanged does work.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final Object owner;

    public SearchTextWatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 1: {
                // Bluesky hosting field: typing selects the custom option; deleting back to empty
                // leaves it selected and only disables Done.
                SearchFieldController controller = (SearchFieldController) this.owner;
                if (editable.length() > 0) {
                    controller.socialImage.setVisibility(View.INVISIBLE);
                    controller.customImage.setVisibility(View.VISIBLE);
                }
                controller.updateSubmitState();
                return;
            }
            case 2: {
                // Discover search: the clear button shows while there is text; any pending
                // suggestion is dropped and a new one is scheduled for the current text.
                DiscoverSearchActivity activity = (DiscoverSearchActivity) this.owner;
                activity.clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                activity.resetSuggestions();
                if (editable.toString().trim().length() > 0) {
                    InoReaderApp.mainHandler.postDelayed(activity.pendingRunnable, 500);
                }
                return;
            }
            case 3:
                // Tag name field of the edit-tag dialog.
                ((FocusableHolderB) this.owner).updateSaveState();
                return;
            case 4: {
                // Feed directory search: every change clears the list; text that is a URL is not
                // searched. Each change posts its own delayed fetch with the term of that moment;
                // searchDirectory drops a fetch while another is running.
                FeedListFragment fragment = (FeedListFragment) this.owner;
                String term = editable.toString();
                // The fragment sets the field to the stored term when it is shown again; that
                // change finds the same term and does not fetch a second time.
                if (term.equals(InoReaderApp.appState.searchQuery)) {
                    return;
                }
                InoReaderApp.appState.searchList.clear();
                InoReaderApp.appState.searchQuery = term;
                CatalogFragment.isListReady = true;
                if (!URLUtil.isValidUrl(term)) {
                    FeedListFragment.searchOffset = 0;
                    fragment.feedList.postDelayed(new MultiTaskRunnable(term, 23, this), 500);
                }
                fragment.listAdapter.notifyDataSetChanged();
                return;
            }
            case 5: {
                // Mention search: a new request id makes any queued or running search stale; a
                // non-empty query is searched 500 ms later if nothing was typed since.
                MentionSearchActivity activity = (MentionSearchActivity) this.owner;
                String query = editable.toString().trim();
                activity.clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                activity.requestId++;
                activity.handler.removeCallbacksAndMessages(null);
                activity.cancelSearch();
                if (query.isEmpty()) {
                    activity.mentions.clear();
                    activity.mentionAdapter.notifyDataSetChanged();
                    activity.progressBar.setVisibility(View.GONE);
                } else {
                    activity.handler.postDelayed(new SearchRunnable(activity, activity.requestId, query, 1), 500);
                }
                activity.updateHint();
                return;
            }
            case 6:
                // Note field of the annotation dialog.
                ((FocusableHolderC) this.owner).updateSaveState();
                return;
            case 7: {
                // Search-specific dialog: Show is enabled only for a non-blank query.
                SearchSpecificDialog dialog = (SearchSpecificDialog) this.owner;
                boolean hasText = dialog.searchInput.getText().toString().trim().length() > 0;
                dialog.showButton.setEnabled(hasText);
                dialog.showButton.setAlpha(hasText ? 1.0f : 0.5f);
                return;
            }
            case 8: {
                // Article search field: the header buttons follow the text, and the recent
                // searches starting with it are looked up off the main thread (task 12).
                ArticlesFragment fragment = (ArticlesFragment) this.owner;
                fragment.updateSearchUi();
                fragment.updateSearchItem();
                new Thread(new MultiTaskRunnable(editable.toString().trim(), 12, this)).start();
                return;
            }
            case 9: {
                // Select-item dialog: the list is filtered by the typed text.
                ListState listState = (ListState) this.owner;
                listState.applyFilter(editable.toString());
                ((ItemListAdapter2) listState.adapter).notifyDataSetChanged();
                return;
            }
            case 10:
                // Topic page search: runs 500 ms after the change.
                ((TopicActivity) this.owner).searchInput.postDelayed(new TaskRunnable2(17, this), 500);
                return;
            case 11:
                // Bluesky connect dialog, user name or password field: Connect follows the fields.
                ((BlueskyConnectHolder) this.owner).updateConnectButton();
                return;
            default:
                return;
        }
    }
}
