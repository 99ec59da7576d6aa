/*
 * Listens for a dialog's dismissal and runs one of two actions chosen by the integer mode given at
 * construction. Mode 0 posts an ActionRunnable with code 15 to the owner fragment's web view.
 * Every other mode re-applies the screen orientation from InoReaderApp, but only when the
 * fragment's activity is a MainActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    /**
     * 0 selects the web view action; any other value, including 1 and negatives, selects the
     * orientation restore.
     */
    public final int mode;
    public final ContentFrameFragment owner;

    public DismissHandler(ContentFrameFragment contentFrameFragment, int i) {
        this.mode = i;
        this.owner = contentFrameFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ContentFrameFragment contentFrameFragment = this.owner;
        switch (this.mode) {
            case 0:
                // Posting queues the runnable on the web view's message queue, so it runs after
                // the dismiss callback returns rather than inside it.
                contentFrameFragment.webView.post(new ActionRunnable(15, this));
                return;
            case 1:
                // The orientation is restored only when getActivity() returns a MainActivity; otherwise the
                // dismiss does nothing.
                if (contentFrameFragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) contentFrameFragment.getActivity()).applyOrientation(InoReaderApp.getScreenOrientation(contentFrameFragment.getActivity()));
                    return;
                }
                return;
            default:
                if (contentFrameFragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) contentFrameFragment.getActivity()).applyOrientation(InoReaderApp.getScreenOrientation(contentFrameFragment.getActivity()));
                    return;
                }
                return;
        }
    }
}
