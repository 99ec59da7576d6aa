package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Commits the match text typed into a condition row of ConditionsAdapter: on the keyboard action
 * and again when the field loses focus, which covers leaving it without pressing the action.
 * Kind 0 is a rule's condition, kind 1 a filter's; both keep the text in the condition.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    public final FilterCondition condition;
    public final int kind;

    public FocusChangeHandler(FilterCondition condition, int kind) {
        this.condition = condition;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            condition.matchText = ((EditText) v).getText().toString();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        condition.matchText = v.getText().toString();
        return false;
    }
}
