package unnamed;

import android.text.TextWatcher;

/**
 * Supplies empty before-change and on-change callbacks, so subclasses implement only
 * afterTextChanged. onTextChanged cannot be overridden.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }
}
