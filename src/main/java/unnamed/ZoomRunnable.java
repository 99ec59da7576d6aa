package unnamed;

import android.webkit.WebView;

/**
 * Follow-up of a double-tap zoom in the article view (TaskRunnable action 15, kind 2): once the
 * web view has its new scale, scrolls it so the tapped content point stays under the finger.
 * x and y are the tapped point in content coordinates at the old scale.
 */
public final class ZoomRunnable implements Runnable {
    public final Object owner;
    public final float oldScale;
    public final float x;
    public final float scrollX;
    public final float y;
    public final float scrollY;
    public final int kind;

    public ZoomRunnable(Object owner, float oldScale, float x, float scrollX, float y, float scrollY, int kind) {
        this.owner = owner;
        this.oldScale = oldScale;
        this.x = x;
        this.scrollX = scrollX;
        this.y = y;
        this.scrollY = scrollY;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TaskRunnable task = (TaskRunnable) this.owner;
        TouchDispatcher touchDispatcher = (TouchDispatcher) ((ContentGestureListener) task.target).listener;
        WebView webView = ((ContentFragment) touchDispatcher.target).webView;
        if (webView == null || this.oldScale <= 0f) {
            return;
        }
        float ratio = webView.getScale() / this.oldScale;
        // The tapped point moves to x * ratio; its distance from the view's left/top edge stays.
        int newScrollX = (int) (this.x * ratio - (this.x - this.scrollX));
        int newScrollY = (int) (this.y * ratio - (this.y - this.scrollY));
        webView.scrollTo(Math.max(0, newScrollX), Math.max(0, newScrollY));
    }
}
