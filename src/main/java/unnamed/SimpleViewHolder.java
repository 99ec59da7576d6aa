package unnamed;

import android.view.View;

/**
 * Holder for rows that keep no view references of their own (header frame, topic item view).
 */
public final class SimpleViewHolder extends BaseViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
