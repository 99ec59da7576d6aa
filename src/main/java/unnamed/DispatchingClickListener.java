package unnamed;

import android.view.View;

/**
 * Hands a click on an inner view to a listener as a click on the owner view. Kind 2: the row of a
 * TopicItemView, so the listener set on the item receives the item itself.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final View.OnClickListener listener;

    public DispatchingClickListener(Object owner, int kind, View.OnClickListener listener) {
        this.owner = owner;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onClick((View) this.owner);
    }
}
