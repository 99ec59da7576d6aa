package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.obroto.inoreader.userlanding.TopicActivity;

/**
 * Clicks on the topic screen's header, by kind: 0 (the screen) and 1 (the top bar) close the
 * keyboard, 2 (back) leaves the screen as the back key does, 3 (cancel) ends the search and shows
 * the sub-catalog's feeds again.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final TopicActivity activity;
    public final int kind;

    public HeaderClickListener(TopicActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            case 1:
                activity.hideKeyboard();
                return;
            case 2:
                activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                return;
            default:
                activity.searchEnabled = false;
                activity.searchInput.setText("");
                activity.hideKeyboard();
                activity.resultsText.setVisibility(View.GONE);
                activity.loadSubCatalog();
                return;
        }
    }
}
