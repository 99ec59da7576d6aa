/*
 * Routes gesture callbacks to one of three owners picked by kind. Kind 0 is a content fragment
 * reached through a touch dispatcher, kind 1 is a swipe layout, and kind 2 is a web view activity
 * reached through a view touch listener. Each callback handles only the kinds it knows and leaves
 * the rest to the SimpleOnGestureListener defaults. Work on web views is posted rather than run
 * inline. The double-tap and long-press handlers log their exceptions instead of letting them
 * escape.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.swipelist.SwipeLayout;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    // 0: content fragment, 1: swipe layout, 2: web view activity
    public final int kind;

    /**
     * The runtime type depends on kind: TouchDispatcher for 0, SwipeLayout for 1,
     * ViewTouchListener for 2. A mismatch throws ClassCastException at the casts below.
     */
    public final Object target;

    public GestureListener(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        String string;
        switch (this.kind) {
            default: {
                return super.onDoubleTap(motionEvent);
            }
            case 0: {
                string = "INOREADER";
                Logger2.log(string, "ContentFragment onDoubleTap: " + motionEvent.getAction());
                ContentFragment contentFragment = (ContentFragment) (((TouchDispatcher) this.target).target);
                try {
                    // The handling is posted to the web view's queue 250 ms later in a
                    // MultiTaskRunnable that carries the event, and the double tap is consumed at
                    // once.
                    contentFragment.webView.postDelayed(new MultiTaskRunnable(contentFragment, motionEvent, 18, false), 250L);
                } catch (Exception exception) {
                    ErrorLogger.logException(exception, new StringBuilder("ContentFragment onDoubleTapEvent exception: "), "INOREADER");
                }
                return true;
            }
            // Kind 1 consumes double taps without acting on them.
            case 1:
                break;
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        switch (this.kind) {
            default: {
                return super.onDoubleTapEvent(motionEvent);
            }
            case 2:
                break;
        }
        try {
            int[] tapState;
            // The flag in slot 0 is set to 1 before posting, so later up
            // events do not post again while it stays 1.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (tapState = (int[]) ((ViewTouchListener) this.target).view)[0] == 0) {
                tapState[0] = 1;
                ((WebViewActivity) ((ViewTouchListener) this.target).owner).webView.post(new GestureRunnable(2, this));
            }
        } catch (Exception exception) {
            ErrorLogger.logException(exception, new StringBuilder("WebViewActivity onDoubleTapEvent exception: "), "INOREADER");
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        switch (this.kind) {
            default: {
                super.onLongPress(motionEvent);
                return;
            }
            case 0: {
                ContentFragment contentFragment = (ContentFragment) (((TouchDispatcher) this.target).target);
                try {
                    // A null web view quietly returns without opening the menu, and nothing is
                    // logged.
                    if (contentFragment.webView == null)
                        return;
                    contentFragment.showHitTestMenu();
                } catch (Exception exception) {
                    ErrorLogger.logException(exception, new StringBuilder("ContentFragment onLongPress exception: "), "INOREADER");
                }
                return;
            }
            case 2:
                break;
        }
        try {
            WebViewActivity webViewActivity = (WebViewActivity) ((ViewTouchListener) this.target).owner;
            if (webViewActivity.webView == null)
                return;
            webViewActivity.openWebViewMenu();
        } catch (Exception exception) {
            ErrorLogger.logException(exception, new StringBuilder("WebViewActivity onLongPress exception: "), "INOREADER");
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (this.kind) {
            default: {
                return super.onSingleTapConfirmed(motionEvent);
            }
            case 0: {
                Logger2.log("INOREADER", "ContentFragment onSingleTapConfirmed:  : " + motionEvent.getAction());
                ContentFragment contentFragment = (ContentFragment) (((TouchDispatcher) this.target).target);
                PageActivity pageActivity = contentFragment.pageActivity;
                // Taps are consumed without action while the page activity's action mode is on, or
                // within 400 ms of the last scroll; a tap 300 ms after a scroll does nothing.
                // Because && binds tighter than ||, the scroll check still applies when
                // pageActivity is null.
                if (pageActivity != null && pageActivity.actionModeActive || System.currentTimeMillis() - contentFragment.lastScrollTimeMs < 400L)
                    return true;
                WebView webView = contentFragment.webView;
                if (webView != null) {
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    if (hitTestResult != null) {
                        Logger2.log("INOREADER", "onSingleTapUp: " + hitTestResult.getType() + " : " + hitTestResult.getExtra());
                        // Only UNKNOWN_TYPE and IMAGE_TYPE go on; links and other hit
                        // types are consumed here.
                        if (hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE && hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                            return true;
                        }
                        // Unknown hit type: ask the page for the tag name of the tapped element
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            // Dividing by density converts touch pixels to dp for
                            // elementFromPoint; for example, x = 300 px at density 2.0 becomes
                            // 150.
                            float f = contentFragment.getActivity().getResources().getDisplayMetrics().density;
                            String string = ErrorLogger.appendAndToString(new StringBuilder("(function() { \n    var x = ")
                                    .append((int) (motionEvent.getX() / f)).append(";\n    var y = "),
                                    (int) (motionEvent.getY() / f),
                                    ";\n    var tags = \"\";\n    item = document.elementFromPoint(x, y);\n    if (item && item.tagName) {\n        tags += item.tagName;\n    }\n    return tags;\n})();");
                            // WebViewCallback kind 0 receives the tag name asynchronously; the tap
                            // is consumed now either way.
                            contentFragment.webView.evaluateJavascript(string, new WebViewCallback(contentFragment, 0));
                            return true;
                        }
                    }

                    // Reached for IMAGE_TYPE hits or a null hit test result. ContentRunnable 1 is
                    // posted at once and ContentRunnable 0 after 750 ms, so 1 runs first even
                    // though it is posted second.
                    contentFragment.scrollToTopEnabled = false;
                    contentFragment.webView.postDelayed(new ContentRunnable(contentFragment, 0), 750L);
                    ContentRunnable task = new ContentRunnable(contentFragment, 1);
                    contentFragment.webView.post(task);
                }
                return true;
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (this.kind) {
            default: {
                return super.onSingleTapUp(motionEvent);
            }
            case 1:
                break;
        }
        // Only kind 1 reaches this point.
        SwipeLayout swipeLayout = (SwipeLayout) this.target;
        // Closes only with clickToClose set and the touch on the surface; super's result is returned
        // either way.
        if (swipeLayout.clickToClose && swipeLayout.isTouchOnSurface(motionEvent)) {
            swipeLayout.close(true, true);
        }
        return super.onSingleTapUp(motionEvent);
    }
}
