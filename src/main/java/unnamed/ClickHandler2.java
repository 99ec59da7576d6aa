/*
 * Handles a click in one of four ways chosen by kind, with data cast to the object that way needs
 * and position naming the row or option. Kind 0 expands a navigation drawer group, kind 1 applies
 * a feed boost choice, kind 2 starts a background view update for an article, and any other kind
 * asks whether to unsubscribe a feed or delete a folder. Dialogs use the current theme entry of
 * ThemeColors, and the Yes buttons pass the work on to DialogActionListener or PopupClickListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import androidx.core.util.Pair;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.info.InfoActivity;

import org.json.JSONException;

public final class ClickHandler2 implements View.OnClickListener {
    /**
     * All three fields are fixed at construction, and data must have the type its kind expects or
     * onClick throws ClassCastException.
     */
    public final int kind;
    public final Object data;
    public final int position;

    public ClickHandler2(Object data, int position, int kind) {
        this.kind = kind;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity)((ExpandableAdapter)data).activity;
                // The list view is reached through a static field, so the drawer fragment must be
                // set before this runs; the second argument animates the expansion.
                MainActivity.navigationDrawerFragment.listView.expandGroup(position, true);
                break;
            }
            case 1: {
                InfoActivity activity = (InfoActivity)data;
                // A missing or non-integer is_realtime value leaves realtime at 0, which counts as
                // not realtime and skips the confirmation.
                int realtime = 0;
                try {
                    realtime = activity.details.getInt("is_realtime");
                } catch (JSONException ignored) {
                }

                // Option 2 only reports that the feed is already boosted and changes nothing.
                if (position == 2) {
                    AlertDialog.Builder boostedDialog = new AlertDialog.Builder(activity.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    boostedDialog.setMessage(activity.getString(R.string.text_this_feed_is_already_boosted));
                    boostedDialog.setPositiveButton(activity.getResources().getString(R.string.button_OK), new DialogButtonListener3(8));
                    boostedDialog.create().show();
                } else if (position == 0 && realtime != 0) {
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(activity.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    confirmDialog.setTitle(activity.hostActivity.getString(R.string.text_this_feed_indicates));
                    confirmDialog.setMessage(activity.hostActivity.getString(R.string.text_do_you_still_want_to_boost_it));
                    confirmDialog.setPositiveButton(activity.hostActivity.getString(R.string.button_Yes), new DialogActionListener(6, this));
                    confirmDialog.setNegativeButton(activity.hostActivity.getString(R.string.button_No), new DialogButtonListener3(9));
                    confirmDialog.show();
                } else {
                    // Every other position, including option 0 on a non-realtime feed, toggles the
                    // boost at once.
                    activity.toggleBoost();
                }
                break;
            }
            case 2: {
                ActivityHolder4 holder = (ActivityHolder4)((ItemListAdapter2)data).source;
                // A null source skips both the log and the update.
                if (holder != null) {
                    ErrorLogger.logPosition(position, "onItemImageClick: ", "INOREADER");
                    // The bounds check keeps positions such as -1, or any index past the end of
                    // cachedItems, from reaching the worker thread.
                    if (position >= 0 && position < ((ArticlesFragment)holder.target).cachedItems.size()) {
                        (new Thread(new ViewUpdateTask(holder, position, 0))).start();
                    }
                }
                break;
            }
            default: {
                Logger3.debug("INOREADER", "Image clicked: " + position);
                boolean online = InoReaderApp.isNetworkConnected();
                ItemListAdapter adapter = (ItemListAdapter)data;
                // Offline, no dialog opens: a toast in the theme's white and red entries, shown
                // for 3000 ms, says that the articles need online mode.
                if (!online) {
                    String toastMessage = adapter.selectionState.getResources().getString(R.string.articles_available_online_mode);
                    ToastUtil.show(adapter.selectionState, toastMessage, ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else if (((ArticleState)((Pair)adapter.items.get(position)).second).label.startsWith("feed/")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.selectionState, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(((ArticleState)((Pair)adapter.items.get(position)).second).link);
                    builder.setMessage(adapter.selectionState.getResources().getString(R.string.folder_unsubscribe_question));
                    // PopupClickListener action 1 unsubscribes the feed; action 0 (below) disables
                    // the folder's label.
                    builder.setPositiveButton(adapter.selectionState.getResources().getString(R.string.button_Yes), new PopupClickListener((ArticleState)((Pair)adapter.items.get(position)).second, 1));
                    builder.setNegativeButton(adapter.selectionState.getResources().getString(R.string.button_No), new DialogButtonListener3(14));
                    builder.show();
                } else {
                    // Any other label gets the delete question, whose message quotes the link and
                    // then appends the thumbnail field before the question mark.
                    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.selectionState, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(adapter.selectionState.getResources().getString(R.string.main_delete));
                    builder.setMessage(adapter.selectionState.getResources().getString(R.string.main_delete_folder_question) + " \"" + ((ArticleState)((Pair)adapter.items.get(position)).second).link + "\" " + ((ArticleState)((Pair)adapter.items.get(position)).second).thumbnail + " ?");
                    builder.setPositiveButton(adapter.selectionState.getResources().getString(R.string.button_Yes), new PopupClickListener((ArticleState)((Pair)adapter.items.get(position)).second, 0));
                    builder.setNegativeButton(adapter.selectionState.getResources().getString(R.string.button_No), new DialogButtonListener3(15));
                    builder.show();
                }
            }
        }

    }
}
