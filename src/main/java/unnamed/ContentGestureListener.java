/*
 * Turns double-tap, long-press and confirmed single-tap gestures on an article web view into
 * fragment actions. The stored OnTouchListener must be a TouchDispatcher whose target is the
 * fragment for the variant, and every handler re-casts it on each call. Double taps and long
 * presses run inside try blocks that log through ErrorLogger and still treat the event as handled.
 * Single taps are filtered by the time since the fragment's last touch and by the web view's
 * hit-test type. They then either ask the page which element was hit, or switch off loading and
 * post follow-up runnables.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

// Gesture listener for the article web views: variant 0 serves
// ContentFrameFragment, any other variant serves ContentFragment2.
// Taps are posted to the fragment's web view with a delay.
public final class ContentGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int variant;
    public final View.OnTouchListener listener;
    /**
     * The touch that built the detector. The element lookup in onSingleTapConfirmed takes the
     * tap's own coordinates, not this event's.
     */
    public final MotionEvent event;

    public ContentGestureListener(View.OnTouchListener onTouchListener, MotionEvent motionEvent, int i) {
        this.variant = i;
        this.listener = onTouchListener;
        this.event = motionEvent;
    }

    /**
     * Returns true whether posting succeeds or throws, so a double tap is always consumed. The
     * runnable posted here receives this very MotionEvent and runs 250 ms later on the web view's
     * queue.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        String tag = "NEWSFEED";
        int currentVariant = this.variant;
        View.OnTouchListener onTouchListener = this.listener;
        switch (currentVariant) {
            case 0:
                Logger2.log(tag, "ContentFrameFragment onDoubleTap: " + motionEvent.getAction());
                try {
                    ((ContentFrameFragment) ((TouchDispatcher) onTouchListener).target).webView.postDelayed(new MultiTaskRunnable(this, motionEvent, 20, false), 250);
                    return true;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("ContentFrameFragment onDoubleTapEvent exception: "), tag);
                    return true;
                }
            default:
                Logger2.log(tag, "ContentFragment onDoubleTap: " + motionEvent.getAction());
                try {
                    ((ContentFragment2) ((TouchDispatcher) onTouchListener).target).webView.postDelayed(new TaskRunnable(this, 15, motionEvent), 250);
                    return true;
                } catch (Exception e2) {
                    ErrorLogger.logException(e2, new StringBuilder("ContentFragment onDoubleTapEvent exception: "), tag);
                    return true;
                }
        }
    }

    /**
     * Opens the web view menu only while the fragment still has a web view; a failed cast or any
     * exception from openWebViewMenu is logged and swallowed.
     */
    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        String message;
        String tag = "NEWSFEED";
        int currentVariant = this.variant;
        View.OnTouchListener onTouchListener = this.listener;
        switch (currentVariant) {
            case 0:
                try {
                    ContentFrameFragment contentFrameFragment = (ContentFrameFragment) ((TouchDispatcher) onTouchListener).target;
                    if (contentFrameFragment.webView != null) {
                        contentFrameFragment.openWebViewMenu();
                    }
                    return;
                } catch (Exception e) {
                    message = "ContentFrameFragment onLongPress exception: ";
                    ErrorLogger.logException(e, new StringBuilder(message), tag);
                    return;
                }
            default:
                try {
                    ContentFragment2 contentFragment2 = (ContentFragment2) ((TouchDispatcher) onTouchListener).target;
                    if (contentFragment2.webView != null) {
                        contentFragment2.openWebViewMenu();
                    }
                    return;
                } catch (Exception e2) {
                    message = "ContentFragment onLongPress exception: ";
                    ErrorLogger.logException(e2, new StringBuilder(message), tag);
                    return;
                }
        }
    }

    /**
     * Always returns true. A tap within 400 ms of the fragment's lastTouchTime (lastUpdateTime for
     * the other variant) is consumed with no action: a tap 250 ms after the last touch does
     * nothing, while one 450 ms later goes on to the hit test.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        String tag = "NEWSFEED";
        int currentVariant = this.variant;
        View.OnTouchListener onTouchListener = this.listener;
        switch (currentVariant) {
            case 0: {
                Logger2.log(tag, "ContentFrameFragment onSingleTapConfirmed:  : " + motionEvent.getAction());
                long currentTimeMillis = System.currentTimeMillis();
                ContentFrameFragment contentFrameFragment = (ContentFrameFragment) ((TouchDispatcher) onTouchListener).target;
                if (currentTimeMillis - contentFrameFragment.lastTouchTime >= 400) {
                    WebView webView = contentFrameFragment.webView;
                    if (webView != null) {
                        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                        if (hitTestResult != null) {
                            Logger2.log(tag, "onSingleTapUp: " + hitTestResult.getType() + " : " + hitTestResult.getExtra());
                            // Links, text fields and every other hit type are consumed here with
                            // no further action.
                            if (hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE && hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                                return true;
                            }
                            // The hit test could not classify the tap, so the page is asked
                            // directly. The tap's pixel coordinates are divided by display density
                            // and truncated to get CSS pixels: x 541 at density 2.0 becomes 270.
                            // The script returns the tag name of the element at that point, or an
                            // empty string when none is found.
                            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                float density = contentFrameFragment.getActivity().getResources().getDisplayMetrics().density;
                                StringBuilder sb = new StringBuilder("(function() { \n    var x = ");
                                sb.append((int) (motionEvent.getX() / density));
                                sb.append(";\n    var y = ");
                                String script = ErrorLogger.appendAndBuild(sb, (int) (motionEvent.getY() / density), ";\n    var tags = \"\";\n    item = document.elementFromPoint(x, y);\n    if (item && item.tagName) {\n        tags += item.tagName;\n    }\n    return tags;\n})();");
                                // The tag name arrives asynchronously in JsSelectionCallback;
                                // nothing else happens on this path.
                                contentFrameFragment.webView.evaluateJavascript(script, new JsSelectionCallback(2, this));
                                return true;
                            }
                        }
                        // Reached for an image hit or when getHitTestResult returned null.
                        // Auto-loading is switched off, one runnable is queued to run after 750
                        // ms, and a FragmentRunnable is posted to the web view without delay.
                        contentFrameFragment.autoLoadEnabled = false;
                        contentFrameFragment.webView.postDelayed(new DelayedAction(24, this), 750);
                        contentFrameFragment.webView.post(new FragmentRunnable(contentFrameFragment, 1));
                    }
                }
                return true;
            }
            default: {
                Logger2.log(tag, "ContentFragment onSingleTapConfirmed:  : " + motionEvent.getAction());
                long currentTimeMillis = System.currentTimeMillis();
                ContentFragment2 contentFragment2 = (ContentFragment2) ((TouchDispatcher) onTouchListener).target;
                // Same flow as the first variant, keyed on lastUpdateTime and canLoad, with
                // JsSelectionCallback built with 5, TaskRunner for the delayed step and
                // ZoomOrTapTask for the immediate one.
                if (currentTimeMillis - contentFragment2.lastUpdateTime >= 400) {
                    WebView webView = contentFragment2.webView;
                    if (webView != null) {
                        WebView.HitTestResult hitTestResult2 = webView.getHitTestResult();
                        if (hitTestResult2 != null) {
                            Logger2.log(tag, "onSingleTapUp: " + hitTestResult2.getType() + " : " + hitTestResult2.getExtra());
                            if (hitTestResult2.getType() != WebView.HitTestResult.UNKNOWN_TYPE && hitTestResult2.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                                return true;
                            }
                            if (hitTestResult2.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                float density = contentFragment2.getActivity().getResources().getDisplayMetrics().density;
                                StringBuilder sb = new StringBuilder("(function() { \n    var x = ");
                                sb.append((int) (motionEvent.getX() / density));
                                sb.append(";\n    var y = ");
                                String script = ErrorLogger.appendAndBuild(sb, (int) (motionEvent.getY() / density), ";\n    var tags = \"\";\n    item = document.elementFromPoint(x, y);\n    if (item && item.tagName) {\n        tags += item.tagName;\n    }\n    return tags;\n})();");
                                contentFragment2.webView.evaluateJavascript(script, new JsSelectionCallback(5, this));
                                return true;
                            }
                        }
                        contentFragment2.canLoad = false;
                        contentFragment2.webView.postDelayed(new TaskRunner(15, this), 750);
                        contentFragment2.webView.post(new ZoomOrTapTask(contentFragment2, 1));
                    }
                }
                return true;
            }
        }
    }
}
