/*
 * Moves the host's text watcher and delegate from its current EditText to the one now inside a
 * TextInputLayout. The old field loses the watcher and, if still the delegate's, its focus
 * listener. The new field gets the watcher, then the delegate is notified and reapplied.
 */
package unnamed;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class EditTextBinder {
    public final EndIconHost host;

    public EditTextBinder(EndIconHost endIconDelegate) {
        host = endIconDelegate;
    }

    public final void setEditText(TextInputLayout textInputLayout) {
        EndIconHost endIconDelegate = host;
        EditTextWatcher textWatcher = endIconDelegate.textWatcher;
        // The same field is already attached: returning here keeps the watcher from being added
        // twice.
        if (endIconDelegate.editText == textInputLayout.getEditText()) {
            return;
        }
        EditText editText = endIconDelegate.editText;
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
            // Clears the focus listener only if it is still the delegate's, so a listener set
            // elsewhere stays in place.
            if (endIconDelegate.editText.getOnFocusChangeListener() == endIconDelegate.getDelegate().getFocusChangeListener()) {
                endIconDelegate.editText.setOnFocusChangeListener(null);
            }
        }
        EditText editText2 = textInputLayout.getEditText();
        endIconDelegate.editText = editText2;
        if (editText2 != null) {
            editText2.addTextChangedListener(textWatcher);
        }
        // Runs even when the layout has no EditText, in which case the delegate receives null.
        endIconDelegate.getDelegate().onEditTextAttached(endIconDelegate.editText);
        endIconDelegate.applyDelegate(endIconDelegate.getDelegate());
    }
}
