/*
 * Dialog dismiss callback that restores the orientation of the fragment's SinglePageActivity. It
 * asks InoReaderApp for the orientation of the fragment's host activity and passes the result to
 * setOrientation.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SinglePageActivity;

/**
 * Type 0 defers work to the web view. Every other type re-reads the screen orientation and
 * hands it to the activity.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int dismissType;
    /**
     * Supplies two things: the activity whose orientation is set, read from the field, and the
     * activity it is read from, via getActivity().
     */
    public final ContentFragment2 owner;

    public DismissListener(ContentFragment2 owner, int dismissType) {
        this.dismissType = dismissType;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (dismissType) {
            case 1: {
                SinglePageActivity activity = owner.activity;
                // Case 1 and the default do the same work right away; the host returned by
                // getActivity() must be an AppCompatActivity or the cast throws.
                activity.setOrientation(InoReaderApp.getScreenOrientation((AppCompatActivity) owner.getActivity()));
                break;
            }
            case 0: {
                // The lambda runs later from the web view's message queue, so getActivity() is
                // read at that point, not at dismiss time.
                owner.webView.post(() -> owner.activity.setOrientation(InoReaderApp.getScreenOrientation((AppCompatActivity) owner.getActivity())));
                break;
            }
            default: {
                SinglePageActivity activity = owner.activity;
                activity.setOrientation(InoReaderApp.getScreenOrientation((AppCompatActivity) owner.getActivity()));
                break;
            }
        }
    }
}
