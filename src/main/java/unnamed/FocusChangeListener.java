package unnamed;

import android.view.View;
import android.widget.TextView;

import com.obroto.inoreader.highlighters.EditHighlighterActivity;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.RuleEditActivity;

/**
 * Focus changes of text fields, by kind: 0 the catalog search field (leaving it hides the
 * keyboard), 1 a highlighter term (the term rows and the save button are brought up to date),
 * 2 a filter's name and 3 a rule's name (the typed name is kept when the field is left).
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0:
                if (!hasFocus) {
                    ((CatalogFragment) target).hideKeyboard();
                }
                return;
            case 1:
                ((EditHighlighterActivity) target).updateSaveButtonState();
                return;
            case 2:
                if (!hasFocus) {
                    ((FilterEditActivity) target).editedFilter.name = ((TextView) v).getText().toString();
                }
                return;
            default:
                if (!hasFocus) {
                    ((RuleEditActivity) target).rule.name = ((TextView) v).getText().toString();
                }
        }
    }
}
