package unnamed;

import android.webkit.WebView;


/**
 * Runs just after a double-tap zoom of an article web view and scrolls it so the tapped point
 * stays under the finger. Kind 0 is ContentFragment's web view, kind 1 ContentFrameFragment's.
 */
public final class DoubleTapRunnable implements Runnable {
    public final MultiTaskRunnable task;
    /** The web view's scale before the zoom. */
    public final float scale;
    /** The tapped point in page coordinates, and the scroll position, before the zoom. */
    public final float focalX;
    public final float scrollX;
    public final float focalY;
    public final float scrollY;
    public final int kind;

    public DoubleTapRunnable(MultiTaskRunnable task, float scale, float focalX, float scrollX, float focalY, float scrollY, int kind) {
        this.task = task;
        this.scale = scale;
        this.focalX = focalX;
        this.scrollX = scrollX;
        this.focalY = focalY;
        this.scrollY = scrollY;
        this.kind = kind;
    }

    @Override
    public void run() {
        WebView webView;
        if (kind == 0) {
            webView = ((ContentFragment) task.owner).webView;
        } else {
            webView = ((ContentFrameFragment) ((TouchDispatcher) ((ContentGestureListener) task.owner).listener).target).webView;
        }
        if (webView != null) {
            // With scrollX 100, tap x 50 (focalX 150) and a doubled scale, the new scrollX is
            // 150 * 2 - 150 + 100 = 250, so page point 300 sits at screen x 50.
            float ratio = webView.getScale() / scale;
            webView.scrollTo((int) (focalX * ratio - focalX + scrollX), (int) (focalY * ratio - focalY + scrollY));
        }
    }
}
