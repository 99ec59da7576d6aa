/*
 * Dispatches a row tap on kind. It selects a sidebar item, boosts a feed either at once or after a
 * prompt, starts a background job for an article image, or asks to confirm unsubscribing from a
 * feed or deleting a folder. The Yes buttons in the boost and folder branches receive this
 * listener itself, through DialogCallback and ConfirmActionListener, which hands them its public
 * target and position.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.info.InfoActivity;

import org.json.JSONException;

/**
 * One listener for four screens. kind picks the handler and fixes the type of target: 0
 * SwipeContext, 1 InfoActivity, 2 ItemAdapter, any other FolderDialogAdapter. position is the
 * tapped row. Dialogs take their theme from ThemeColors.currentTheme.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final int position;

    /**
     * Takes position first and kind second, which is not the order in which the fields are
     * assigned.
     */
    public ItemClickListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Rows of type -10 also log "library_toggle"; every row, including those, is then
                // selected through the static menuController.
                if ( ((Subscription)((SwipeContext)target).items.get(position)).type == -10 ) {
                    ViewDragCallback.logSidebarTap("library_toggle");
                }
                // mainActivity is not used afterwards, but the cast still requires the adapter's
                // context to be a MainActivity.
                MainActivity mainActivity = (MainActivity) ((SwipeContext)target).context;
                MainActivity.menuController.selectItem(position, true);
                return;
            case 1:
                final InfoActivity infoActivity = (InfoActivity)target;
                // isRt stays 0 when "is_realtime" is missing or is not an int, because getInt
                // throws JSONException and the exception is ignored, so such a feed is boosted
                // directly from position 0.
                int isRt = 0;
                try {
                    isRt = infoActivity.infoJson.getInt("is_realtime");
                } catch (JSONException ignored) {}
                // Position 2 only shows an "already boosted" notice with an OK button and boosts
                // nothing.
                if ( position == 2 ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(infoActivity.context, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setMessage(infoActivity.getString(R.string.text_this_feed_is_already_boosted));
                    builder.setPositiveButton(infoActivity.getResources().getString(R.string.button_OK), new AlertClickListener(8));
                    builder.create().show();
                }
                else if ( position == 0 && isRt != 0 ) {
                    // Position 0 with a nonzero is_realtime asks before boosting: Yes goes to
                    // DialogCallback(6, this) and No to AlertClickListener(9).
                    AlertDialog.Builder builder = new AlertDialog.Builder(infoActivity.context, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(infoActivity.context.getString(R.string.text_this_feed_indicates));
                    builder.setMessage(infoActivity.context.getString(R.string.text_do_you_still_want_to_boost_it));
                    builder.setPositiveButton(infoActivity.context.getString(R.string.button_Yes), new DialogCallback(6, this));
                    builder.setNegativeButton(infoActivity.context.getString(R.string.button_No), new AlertClickListener(9));
                    builder.show();
                }
                else {
                    // Any other position, or position 0 with isRt 0, boosts without asking.
                    infoActivity.boostFeed();
                }
                return;
            case 2:
                ContentPayload contentPayload = (ContentPayload) ((ItemAdapter)target).payload;
                // A null payload ignores the tap.
                if (contentPayload != null) {
                    DebugLog.logValue(position, "onItemImageClick: ", "FEEDAPP");
                    // The index is checked against the owning ArticleListFragment's articles, and
                    // the job then runs in a new thread instead of on the UI thread.
                    if (position >= 0 && position < ((ArticleListFragment)contentPayload.owner).articles.size()) {
                        new Thread(new FragmentHolder(position, 0, contentPayload)).start();
                    }
                }
                return;
            default:
                AppLog.logInfo("FEEDAPP", "Image clicked: " + position);
                // When offline, a red toast shows for 3000 ms and no dialog opens.
                if (!InoReaderApp.isNetworkConnected()) {
                    ToastUtil.show(((FolderDialogAdapter)target).activity, ((FolderDialogAdapter)target).activity.getResources().getString(R.string.articles_available_online_mode), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                    return;
                }
                // Entries whose id starts with "feed/" get an unsubscribe prompt
                // (ConfirmActionListener mode 0); every other entry is treated as a folder and
                // gets a delete prompt (mode 1).
                if ( ((Subscription)((ListEntry)((FolderDialogAdapter)target).entries.get(position)).item).id.startsWith("feed/") ) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(((FolderDialogAdapter)target).activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                    builder.setTitle(((Subscription)((ListEntry)((FolderDialogAdapter)target).entries.get(position)).item).title);
                    builder.setMessage(((FolderDialogAdapter)target).activity.getResources().getString(R.string.folder_unsubscribe_question));
                    builder.setPositiveButton(((FolderDialogAdapter)target).activity.getResources().getString(R.string.button_Yes), new ConfirmActionListener(this, 0));
                    builder.setNegativeButton(((FolderDialogAdapter)target).activity.getResources().getString(R.string.button_No), new DialogButtonListener3(14));
                    builder.show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(((FolderDialogAdapter)target).activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder.setTitle(((FolderDialogAdapter)target).activity.getResources().getString(R.string.main_delete));
                // The message is the delete question, then the quoted title, the details and " ?".
                builder.setMessage(((FolderDialogAdapter)target).activity.getResources().getString(R.string.main_delete_folder_question) + " \"" + ((Subscription)((ListEntry)((FolderDialogAdapter)target).entries.get(position)).item).title + "\" " + ((Subscription)((ListEntry)((FolderDialogAdapter)target).entries.get(position)).item).details + " ?");
                builder.setPositiveButton(((FolderDialogAdapter)target).activity.getResources().getString(R.string.button_Yes), new ConfirmActionListener(this, 1));
                builder.setNegativeButton(((FolderDialogAdapter)target).activity.getResources().getString(R.string.button_No), new DialogButtonListener3(15));
                builder.show();
        }
    }

}
