/*
 * Handles a click on one row of the page menu dialog. The kind fixed at construction picks the
 * action: kinds 0 and 2 act on the activity's current page view, kind 1 opens the comments screen,
 * and every other kind goes through the shared InoReaderApp.appState with the activity as
 * argument. Each branch dismisses the dialog after its action and returns, so one click runs
 * exactly one action.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.PageActivity;

public final class PageMenuClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor and read only by onClick to choose the branch.
     */
    public final int kind;
    public final PageActivity activity;
    public final Dialog dialog;

    /**
     * The arguments come in a different order (activity, dialog, kind) from the field
     * declarations.
     */
    public PageMenuClickListener(PageActivity pageActivity, Dialog dialog, int i) {
        this.kind = i;
        this.activity = pageActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Dialog dialog = this.dialog;
        PageActivity activity = this.activity;
        switch (kind) {
            // Kind 0 and kind 2 both re-read getCurrentPageView for the call after the null check,
            // so both reads must return the same view.
            case 0:
                // Broadcast, on the page shown; a page not created yet does nothing.
                if (activity.getCurrentPageView() != null) activity.getCurrentPageView().toggleBroadcast();
                // Dismissal comes after the action, so the action still runs with the dialog open.
                dialog.dismiss();
                return;
            case 1:
                // The intent carries no extras, and starting it from the activity rather than the
                // application context needs no FLAG_ACTIVITY_NEW_TASK.
                activity.startActivity(new Intent(activity.getApplicationContext(), CommentsActivity.class));
                dialog.dismiss();
                return;
            case 2:
                // With no current page view, only the dialog closes.
                if (activity.getCurrentPageView() != null) activity.getCurrentPageView().toggleLike();
                dialog.dismiss();
                return;
            // Kinds 3 to 14 are the share rows, numbered as in SinglePageMenuClickListener.
            case 3:
                // From here on no branch touches the page view; appState receives the activity and
                // does the work itself.
                InoReaderApp.appState.sendToTwitter(activity);
                dialog.dismiss();
                return;
            case 4:
                InoReaderApp.appState.sendToGooglePlus(activity);
                dialog.dismiss();
                return;
            case 5:
                InoReaderApp.appState.emailArticleLink(activity);
                dialog.dismiss();
                return;
            case 6:
                InoReaderApp.appState.sendArticleByMail(activity);
                dialog.dismiss();
                return;
            case 7:
                InoReaderApp.appState.copyArticleLink(activity);
                dialog.dismiss();
                return;
            case 8:
                InoReaderApp.appState.shareArticle(activity);
                dialog.dismiss();
                return;
            case 9:
                InoReaderApp.appState.togglePocket(activity);
                dialog.dismiss();
                return;
            case 10:
                InoReaderApp.appState.toggleOnenote(activity);
                dialog.dismiss();
                return;
            case 11:
                InoReaderApp.appState.toggleDropbox(activity);
                dialog.dismiss();
                return;
            case 12:
                InoReaderApp.appState.toggleInstapaper(activity);
                dialog.dismiss();
                return;
            case 13:
                InoReaderApp.appState.toggleGdrive(activity);
                dialog.dismiss();
                return;
            case 14:
                InoReaderApp.appState.toggleEvernote(activity);
                dialog.dismiss();
                return;
            // Any kind outside 0 to 14, including negative values, falls back to the last share
            // option, Raindrop.
            default:
                InoReaderApp.appState.toggleRaindrop(activity);
                dialog.dismiss();
                return;
        }
    }
}
