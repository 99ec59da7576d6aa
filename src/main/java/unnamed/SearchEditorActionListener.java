package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.obroto.inoreader.rules.MentionSearchActivity;

/**
 * The keyboard's search key in MentionSearchActivity: a non-empty query is searched at once
 * instead of after the typing pause, and the keyboard is hidden.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MentionSearchActivity activity;

    public SearchEditorActionListener(MentionSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String query = v.getText().toString().trim();
        if (query.isEmpty()) {
            return false;
        }
        // The delayed search queued while typing is dropped; the request id stays current.
        activity.handler.removeCallbacksAndMessages(null);
        new SearchRunnable(activity, activity.requestId, query, 1).run();
        activity.hideKeyboard();
        return true;
    }
}
