package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

/**
 * The keyboard's action key in a search field, by kind: 2 runs the discover search of
 * DiscoverSearchActivity. The search action and a plain Enter run it; the event is then consumed.
 */
public final class EditHighlighterHolder implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object activity;

    public EditHighlighterHolder(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_NULL)
            return false;
        switch (kind) {
            case 2: {
                DiscoverSearchActivity searchActivity = (DiscoverSearchActivity) activity;
                searchActivity.hideKeyboard();
                searchActivity.search(true);
                return true;
            }
            default:
                return false;
        }
    }
}
