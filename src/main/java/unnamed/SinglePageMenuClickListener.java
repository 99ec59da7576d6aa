/*
 * Click handler for the single-article menu dialog, with one instance per entry and the action
 * fixed at construction. Actions 0 and 2 work through activity.articleHelper and are skipped when
 * it or its webView is null. Action 1 opens CommentsActivity with the single_article extra.
 * Actions 3 to 13, and any other value, pass activity.selfRef to a matching method on
 * InoReaderApp.appState. Every branch then dismisses the dialog, including when the helper checks
 * skip the work.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.SinglePageActivity;

public final class SinglePageMenuClickListener implements View.OnClickListener {

    public final SinglePageActivity activity;
    public final Dialog dialog;
    /**
     * Any value not matched by a case, including negatives or numbers above 13, runs the default
     * appState toggle.
     */
    public final int action;

    public SinglePageMenuClickListener(SinglePageActivity act, Dialog dialogIn, int actionIn)
    {
        this.action = actionIn;
        this.activity = act;
        this.dialog = dialogIn;
    }

    @Override
    public void onClick(View v)
    {
        switch(action)
        {
            case 0:
            {
                // Guards against the page not yet having a helper or web view; the dialog is
                // dismissed either way.
                if (activity.articleHelper != null && activity.articleHelper.webView != null) {
                    activity.articleHelper.showBroadcastOptions();
                }
                dialog.dismiss();
                break;
            }
            case 1:
            {
                // The intent is built from the application context, but startActivity is called on
                // the activity, so the new screen opens in the activity's own task.
                Context context = activity.getApplicationContext();
                Intent msgIntent = new Intent(context, CommentsActivity.class).putExtra("single_article", true);
                activity.startActivity(msgIntent);
                dialog.dismiss();
                break;
            }
            case 2:
            {
                if (activity.articleHelper != null && activity.articleHelper.webView != null) {
                    // Same null checks as action 0; without a web view the toggle is skipped
                    // silently.
                    activity.articleHelper.toggleLike();
                }
                dialog.dismiss();
                break;
            }
            case 3:
            {
                // Each appState action from here down receives activity.selfRef rather than the
                // activity itself.
                InoReaderApp.appState.sendToTwitter(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 4:
            {
                InoReaderApp.appState.sendToGooglePlus(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 5:
            {
                InoReaderApp.appState.emailArticleLink(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 6:
            {
                InoReaderApp.appState.sendArticleByMail(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 7:
            {
                InoReaderApp.appState.copyArticleLink(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 8:
            {
                InoReaderApp.appState.shareArticle(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 9:
            {
                InoReaderApp.appState.togglePocket(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 10:
            {
                InoReaderApp.appState.toggleOnenote(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 11:
            {
                InoReaderApp.appState.toggleDropbox(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 12:
            {
                InoReaderApp.appState.toggleInstapaper(activity.selfRef);
                dialog.dismiss();
                break;
            }
            case 13:
            {
                InoReaderApp.appState.toggleGdrive(activity.selfRef);
                dialog.dismiss();
                break;
            }
            default:
            {
                // Reached for every action value that no case above matches.
                InoReaderApp.appState.toggleEvernote(activity.selfRef);
                dialog.dismiss();
                break;
            }
        }
    }

}
