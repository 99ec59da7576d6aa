/*
 * Runs one of two actions on a content fragment, chosen by mode. Mode 0 restores the web view's
 * zoom while a configuration change is pending. Any other mode toggles full screen and shows or
 * hides the activity's top and button bars to match. Both paths catch their exceptions and log
 * them.
 */
package unnamed;

import android.view.View;

public final class ZoomOrTapTask implements Runnable {
    public final int mode;

    public final ContentFragment2 target;

    public ZoomOrTapTask(ContentFragment2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                restoreZoom();
                break;
            default:
                ContentFragment2 frag = target;
                try {
                    frag.activity.toggleFullScreen();
                    int newVisibility = frag.activity.getWindow().getDecorView().getSystemUiVisibility();
                    // After the toggle, a clear fullscreen flag means the system bars are showing,
                    // so the top and button bars are shown with them. Otherwise both are hidden.
                    if ((newVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        frag.activity.showTopBar();
                        frag.activity.showButtonBar();
                    } else {
                        frag.activity.hideTopBar();
                        frag.activity.hideButtonBar();
                    }
                    frag.updateFullScreenMargins();
                } catch (Exception exx) {
                    ErrorLogger.logException(exx, new StringBuilder("ContentFragment onSingleTapUp post exception: "), "INOREADER");
                }
                break;
        }
    }

    // Zooms the page back to the display density, retrying a few times until the scale differs.
    private void restoreZoom() {
        ContentFragment2 frag = target;
        // Acts only while configChanging is set and both the web view and the activity exist;
        // otherwise it returns without changing retryCount.
        if ((frag.configChanging && frag.webView != null) && frag.getActivity() != null) {
            try {
                float density = frag.getActivity().getResources().getDisplayMetrics().density;
                // k is the factor that takes the current scale to the density; with density 3.0
                // and scale 2.0, k is 1.5 and zoomBy(1.5) runs, while a scale of 3.0 gives k of
                // 1.0, within 0.01, so it retries.
                float k = density / frag.webView.getScale();
                if (Math.abs(k - 1.0F) > 0.01F) {
                    frag.configChanging = false;
                    if (frag.scrollCheckTask != null)
                        frag.webView.removeCallbacks(frag.scrollCheckTask);
                    frag.webView.zoomBy(k);
                } else {
                    frag.retryCount++;
                    // Reposts configChangeTask, not this task, every 150 ms while retryCount stays
                    // below 6; retryCount is not reset here.
                    if (frag.retryCount < 6)
                        frag.webView.postDelayed(frag.configChangeTask, 150);
                    else {
                        frag.configChanging = false;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("EXCEPTION 3: "), "INOREADER");
                // A failure also clears configChanging, so no further retry is scheduled from
                // here.
                frag.configChanging = false;
            }
        }
    }

}
