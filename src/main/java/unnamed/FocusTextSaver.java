/*
 * Copies an EditText's text into a FilterCondition's matchText when the field loses focus. Both
 * type branches do the same thing, and gaining focus changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public final class FocusTextSaver implements View.OnFocusChangeListener {
    public final int type;
    public final FilterCondition condition;

    public FocusTextSaver(FilterCondition holder, int i) {
        this.type = i;
        this.condition = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hamHasFocus) {
        switch (this.type) {
            case 0:
                if (!hamHasFocus) {
                    FilterCondition model = this.condition;
                    // The text is stored only on blur, so typing reaches the condition once focus
                    // moves away.
                    model.matchText = ((EditText) view).getText().toString();
                }
                return;
            default:
                if (!hamHasFocus) {
                    FilterCondition model = this.condition;
                    model.matchText = ((EditText) view).getText().toString();
                }
                return;
        }
    }
}
