/*
 * Handles clicks for two buttons of the mention search screen, with the mode fixed at
 * construction. In mode 0 it empties the search field and raises the keyboard on it. In any other
 * mode it cancels the search and closes the screen with a cancelled result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obroto.inoreader.R;
import com.obroto.inoreader.rules.MentionSearchActivity;

public final class MentionSearchClickListener implements View.OnClickListener {
    // 0 clears and focuses the search field, any other value closes the screen.
    public final int mode;
    public final MentionSearchActivity activity;

    public MentionSearchClickListener(MentionSearchActivity mentionSearchActivity, int i) {
        this.mode = i;
        this.activity = mentionSearchActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MentionSearchActivity mentionSearchActivity = this.activity;
                mentionSearchActivity.searchInput.setText("");
                // Any exception from focusing or from the input method service is swallowed, so
                // the field is still emptied even when the keyboard cannot be shown.
                try {
                    mentionSearchActivity.searchInput.requestFocus();
                    ((InputMethodManager) mentionSearchActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mentionSearchActivity.searchInput, InputMethodManager.SHOW_IMPLICIT);
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                MentionSearchActivity mentionSearchActivity2 = this.activity;
                // The search is cancelled and the keyboard hidden while the activity is still
                // running, before the result is set and finish is called.
                mentionSearchActivity2.cancelSearch();
                mentionSearchActivity2.hideKeyboard();
                // RESULT_CANCELED reports cancellation to the caller. The transition override
                // follows finish so the exit animation applies.
                mentionSearchActivity2.setResult(Activity.RESULT_CANCELED);
                mentionSearchActivity2.finish();
                mentionSearchActivity2.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                return;
        }
    }
}
