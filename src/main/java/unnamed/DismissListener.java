package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.content.DialogInterface;
import android.os.Build;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SinglePageActivity;

/**
 * Type 0 defers work to the web view. Every other type re-reads the screen orientation and
 * reapplies the window state.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int dismissType;
    public final OwnerFragment owner;

    public DismissListener(OwnerFragment owner, int dismissType) {
        this.dismissType = dismissType;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (dismissType) {
            case 1: {
                SinglePageActivity activity = owner.activity;
                InoReaderApp.getScreenOrientation((AppCompatActivity) owner.getActivity());
                // Window state is reapplied only on API 24 and above.
                if (Build.VERSION.SDK_INT >= 24) {
                    ActivityCompatHelper.applyWindowState(activity);
                }
                break;
            }
            case 0: {
                // post queues the event on the UI thread, so it runs after this dismiss callback
                // returns.
                owner.webView.post(new ClickEvent(6, this));
                break;
            }
            default: {
                SinglePageActivity activity = owner.activity;
                InoReaderApp.getScreenOrientation((AppCompatActivity) owner.getActivity());
                if (Build.VERSION.SDK_INT >= 24) {
                    ActivityCompatHelper.applyWindowState(activity);
                }
                break;
            }
        }
    }
}
