package unnamed;

import android.view.View;

/**
 * A click listener that holds no view, screen or dialog: set on a surface so taps on it stop there
 * and do not reach what lies beneath. kind names the surface: 0 the filter-help dialog's wrapper,
 * 2 the catalog's search icon, 3 the comment screen's send icon, 7 the in-app toast, 10 the
 * sign-in screen's background.
 */
public final class ConsumeClickListener implements View.OnClickListener {
    public final int kind;

    public ConsumeClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every kind only consumes the tap.
    }
}
