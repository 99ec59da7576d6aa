/*
 * Every click closes the dialog; kinds 3 and 4 first run shareWith, which reads the open article
 * from the shared app state, builds a plain-text send intent limited to one package, and starts it
 * or shows a toast.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

/**
 * Kinds 0 to 2 close their dialog (a cancel button, a tag list title, a menu title). On
 * SinglePageActivity's share dialog, kind 3 shares the open article with Facebook and kind 4 with
 * Messenger.
 */
public final class DialogClickListener5 implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;
    public final SinglePageActivity activity;

    /**
     * Leaves activity null, so it suits only kinds 0 to 2, which never reach shareWith.
     */
    public DialogClickListener5(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = null;
    }

    public DialogClickListener5(SinglePageActivity activity, Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3:
                shareWith("com.facebook.katana", R.string.facebook_not_installed);
                break;
            case 4:
                shareWith("com.facebook.orca", R.string.facebook_mess_not_installed);
                break;
            default:
                break;
        }
        // Runs after the switch for every kind, so the dialog closes even when sharing returned
        // early.
        this.dialog.dismiss();
    }

    private void shareWith(String pkg, int notInstalled) {
        InoFeedArticle article = InoReaderApp.appState.currentArticle;
        // With no open article nothing is sent and no toast shows.
        if (article == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, article.title);
        intent.putExtra(Intent.EXTRA_TEXT, article.canonical);
        intent.setPackage(pkg);
        // Null means no installed activity of that package accepts the send; with Messenger
        // missing, kind 4 shows the facebook_mess_not_installed text.
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            this.activity.startActivity(intent);
        } else {
            Toast.makeText(this.activity, this.activity.getString(notInstalled), Toast.LENGTH_SHORT).show();
        }
    }
}
