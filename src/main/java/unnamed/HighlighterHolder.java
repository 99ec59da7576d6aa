package unnamed;

import android.view.View;

/**
 * Focus listener on the highlighter editor's term fields (EditHighlighterActivity). When a term
 * loses focus, ActionRunnable case 10 drops blank rows and updates the save button, posted so the
 * rows are not removed during the focus change itself.
 */
public final class HighlighterHolder implements View.OnFocusChangeListener {
    public final Object activity;

    public HighlighterHolder(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            view.post(new ActionRunnable(10, this));
        }
    }
}
