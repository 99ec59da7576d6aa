package unnamed;

import android.view.View;

/**
 * A click listener that only takes the click, so it does not reach the views below (the media
 * bar, an empty page's text); kind tells the call sites apart.
 */
public final class EmptyClickListener implements View.OnClickListener {
    public final int kind;

    public EmptyClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
    }
}
