package unnamed;

import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;

/**
 * Closing one of ContentFragment's dialogs re-applies the screen orientation on its PageActivity.
 * Type 0 (the stop-broadcast question) defers this to the web view; the menus (1, 2) do it at once.
 */
public final class DialogDismissListener3 implements DialogInterface.OnDismissListener {
    public final ContentFragment owner;
    public final int dismissType;

    public DialogDismissListener3(ContentFragment owner, int dismissType) {
        this.owner = owner;
        this.dismissType = dismissType;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (dismissType == 0) {
            if (owner.webView != null) {
                owner.webView.post(this::applyOrientation);
            }
        } else {
            applyOrientation();
        }
    }

    private void applyOrientation() {
        try {
            if (owner.getActivity() instanceof PageActivity) {
                ((PageActivity) owner.getActivity()).applyOrientation(InoReaderApp.getScreenOrientation(owner.getActivity()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("EXCEPTION 7: "), "INOREADER");
        }
    }
}
