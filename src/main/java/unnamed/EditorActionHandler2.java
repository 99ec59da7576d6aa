package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionHandler2 implements TextView.OnEditorActionListener {
    public final int kind;
    public final RuleActionAdapter owner;

    public EditorActionHandler2(RuleActionAdapter ruleActionAdapter, int i) {
        kind = i;
        owner = ruleActionAdapter;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Both kinds forward to onEditTextEndEditing. Returning false leaves the action unconsumed,
        // so the default editor handling still runs.
        switch (kind) {
            case 0:
                owner.activity.onEditTextEndEditing(textView);
                return false;
            default:
                owner.activity.onEditTextEndEditing(textView);
                return false;
        }
    }
}
