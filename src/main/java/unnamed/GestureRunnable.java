package unnamed;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obroto.inoreader.activities.WebViewActivity;

/**
 * Posted by GestureListener (kind 2) after a double tap in the web view activity: slides the
 * bottom button bar out of view, or back in when it is hidden, by animating its bottom margin
 * (BottomMarginUpdater), then clears the tap flag so the next double tap posts again.
 */
public final class GestureRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public GestureRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ViewTouchListener touchListener = (ViewTouchListener) ((GestureListener) this.target).target;
        WebViewActivity activity = (WebViewActivity) touchListener.owner;
        LinearLayout bar = activity.webButtonsBar;
        int from = ((RelativeLayout.LayoutParams) bar.getLayoutParams()).bottomMargin;
        // A negative margin means the bar is out of view: bring it back; otherwise hide it.
        int to = from < 0 ? 0 : -bar.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200L);
        animator.addUpdateListener(new BottomMarginUpdater(this, 0));
        animator.start();
        ((int[]) touchListener.view)[0] = 0;
    }
}
