/*
 * Runs the share action picked for one dialog row on the app-wide state, passing the fragment's
 * host activity, then closes the dialog. Each row gets its own listener, with kind fixed at
 * construction.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;

/**
 * The share rows of PageFragment's share dialog, numbered as in SinglePageMenuClickListener:
 * 3 Twitter, 4 Google+, 5 e-mail link, 6 Gmail, 7 copy link, 8 more, 9 Pocket, 10 OneNote,
 * 11 Dropbox, 12 Instapaper, 13 Google Drive, any other Evernote. Each row dismisses the dialog
 * after its action.
 */
public final class ShareMenuClickListener implements View.OnClickListener {
    public final PageFragment fragment;
    public final Dialog dialog;
    public final int kind;

    public ShareMenuClickListener(PageFragment fragment, Dialog dialog, int kind) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.fragment.getActivity();
        // Kinds 3 to 8 send or copy the article link, while 9 to 13 and the default toggle a
        // save-to service.
        switch (this.kind) {
            case 3:
                InoReaderApp.appState.sendToTwitter(activity);
                break;
            case 4:
                InoReaderApp.appState.sendToGooglePlus(activity);
                break;
            case 5:
                InoReaderApp.appState.emailArticleLink(activity);
                break;
            case 6:
                InoReaderApp.appState.sendArticleByMail(activity);
                break;
            case 7:
                InoReaderApp.appState.copyArticleLink(activity);
                break;
            case 8:
                InoReaderApp.appState.shareArticle(activity);
                break;
            case 9:
                InoReaderApp.appState.togglePocket(activity);
                break;
            case 10:
                InoReaderApp.appState.toggleOnenote(activity);
                break;
            case 11:
                InoReaderApp.appState.toggleDropbox(activity);
                break;
            case 12:
                InoReaderApp.appState.toggleInstapaper(activity);
                break;
            case 13:
                InoReaderApp.appState.toggleGdrive(activity);
                break;
            // Every kind outside 3 to 13 lands here, including values below 3, so such a row
            // toggles Evernote.
            default:
                InoReaderApp.appState.toggleEvernote(activity);
                break;
        }
        // Each case breaks rather than returns, so the dialog closes after whichever action ran,
        // and only after it, since the activity was read before the action started.
        this.dialog.dismiss();
    }
}
