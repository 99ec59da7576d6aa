package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Focus listener of a rule action's text field: when the field loses focus its text is taken as
 * entered, as EditorActionHandler2 does on the editor action. Both kinds behave the same.
 */
public final class ActionFocusListener implements View.OnFocusChangeListener {
    public final RuleActionAdapter owner;
    public final int kind;

    public ActionFocusListener(RuleActionAdapter owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            owner.activity.onEditTextEndEditing((TextView) view);
        }
    }
}
