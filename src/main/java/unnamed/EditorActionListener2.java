package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The keyboard's done key in a text field that has no action of its own: 0 the comment input of
 * CommentsActivity, 1 the newsletter name field of DiscoverFragment's dialog. The key puts the
 * keyboard away and is consumed; other keys keep their default handling.
 */
public final class EditorActionListener2 implements TextView.OnEditorActionListener {
    public final int kind;

    public EditorActionListener2(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ((InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
        textView.clearFocus();
        return true;
    }
}
