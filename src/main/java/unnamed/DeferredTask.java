package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** Posted after a layout pass. Kind 6: sizes a selected card's border to the laid-out card. */
public final class DeferredTask implements Runnable {
    public final View view;
    public final int kind;
    public final View anchor;

    public DeferredTask(View view, int kind, View anchor) {
        this.view = view;
        this.kind = kind;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && anchor.getHeight() > 0) {
            params.height = anchor.getHeight();
            view.setLayoutParams(params);
        }
    }
}
