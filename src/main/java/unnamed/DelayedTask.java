package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A step posted to run later. kind 6 (CommentDialogClickListener): once the keyboard has closed,
 * the spacer under the comment input takes the keyboard's height, so the privacy list shows there.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                ArticleShareAction owner = ((CommentDialogClickListener) target).owner;
                owner.keyboardSpacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, owner.keyboardHeight));
                return;
            }
        }
    }
}
