/*
 * Relays load, error and finish callbacks to an action bar context view. An error blocks the next
 * load from pushing the stored state into the view, and a finish calls the view's a helper and
 * clears that block for the next cycle.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarContextView;

/**
 * Applies the pending visibility to an {@link ActionBarContextView} unless it was cancelled.
 */
public final class ActionModeCallback implements ContentListener {
    /**
     * Not assigned in this class, so onLoad passes whatever a caller stored last, or 0 if nothing
     * was stored.
     */
    public int state;
    public final ActionBarContextView bar;
    public boolean hidden;

    public ActionModeCallback(ActionBarContextView bar) {
        this.bar = bar;
        hidden = false;
    }

    @Override
    public final void onLoad() {
        // The flag is cleared only by onFinish, so one error skips every load until the next
        // finish.
        if(hidden) return;
        bar.q = null;
        ActionBarContextView.b(bar, state);
    }

    @Override
    public final void onError() {
        hidden = true;
    }

    @Override
    public final void onFinish() {
        ActionBarContextView.a(bar);
        hidden = false;
    }
}
