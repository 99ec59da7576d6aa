/*
 * Responds to editor actions from a text field in one of two modes fixed by the constructor. Mode
 * 0, from the single-argument constructor, moves focus to the held EditText on any action. Mode 1,
 * from the constructor that takes a DiscoverFragment but does not keep it, starts a background
 * lookup of the field's text only for the Done action. The method always returns false, so the
 * editor's default handling still runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

public final class EditorActionHandler implements TextView.OnEditorActionListener {

    public final int mode;
    public final EditText editText;

    public EditorActionHandler(final DiscoverFragment fragment, final EditText editText) {
        this.mode = 1;
        this.editText = editText;
    }

    public EditorActionHandler(final EditText editText) {
        this.mode = 0;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        switch(this.mode) {
            case 0: {
                // Any action id, including an absent KeyEvent, leads to the focus request in this
                // mode.
                this.editText.requestFocus();
                break;
            }
            default: {
                switch(actionId) {
                    // 6 is EditorInfo.IME_ACTION_DONE. The text is handed to BackgroundTask on a
                    // new thread, together with two one-element arrays.
                    case 6: {
                        // The text is read on the calling thread before the new thread starts, so
                        // later edits do not change the lookup.
                        String idOrUrl = this.editText.getText().toString();
                        JSONObject[] results = new JSONObject[1];
                        int[] found = new int[1];
                        new Thread(new BackgroundTask(idOrUrl, results, found, this.editText)).start();
                    }
                }
            }

        }

        return result;
    }
}
