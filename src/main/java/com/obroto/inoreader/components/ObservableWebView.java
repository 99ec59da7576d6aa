package com.obroto.inoreader.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import unnamed.DimensionListener;
import unnamed.PreScrollBridge;

public class ObservableWebView extends WebView {

    public DimensionListener scrollCallback;

    // Regions where the WebView's own horizontal scroll should be allowed.
    // Stored as flat array of [left, top, right, bottom] rectangles in CSS pixels.
    public volatile float[] hotspots = new float[0];

    // Set in dispatchTouchEvent when the ACTION_DOWN lands inside a hotspot.
    // Cleared on ACTION_UP / ACTION_CANCEL.
    public boolean scrollLocked = false;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript bridge exposed to the page as "InoPreScroll".
        addJavascriptInterface(new PreScrollBridge(this), "InoPreScroll");
    }

    /**
     * Key events are never dispatched.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Returns a plain (non-editor) input connection.
     */
    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new BaseInputConnection(this, false);
    }

    /**
     * Allows horizontal scroll only if the touch starts in a hotspot.
     * Checked on ACTION_DOWN against the current hotspots.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // Check if touch falls inside any hotspot rectangle.
            final float screenX = ev.getX();
            final float screenY = ev.getY();
            // Read the volatile field once, so the whole check uses one array even if the field is
            // replaced during it.
            final float[] hs = this.hotspots;
            final float scale = getScale(); // device-pixels per CSS-pixel
            boolean inHotspot = false;
            // An empty array or a zero scale skips the test, which also avoids dividing by zero. A
            // trailing group of fewer than four values is never tested.
            if (hs.length >= 4 && scale > 0f) {
                boolean found = false;
                // Convert screen pixels to CSS pixels using scale.
                // getScrollX/Y are already in screen pixels, so add them before dividing.
                final float lx = (screenX + getScrollX()) / scale, ly = (screenY + getScrollY()) / scale;
                // Edges are inclusive. For example, x 100, scrollX 200 and scale 2 give lx = 150,
                // which hits a rectangle spanning 150 to 300.
                for (int i = 0; !found && i + 3 < hs.length; i += 4)
                    if (lx >= hs[i] && ly >= hs[i + 1] && lx <= hs[i + 2] && ly <= hs[i + 3]) found = true;
                inHotspot = found;
            }
            // Assigned on every ACTION_DOWN, so a down outside every hotspot clears any earlier
            // lock.
            scrollLocked = inHotspot;
        }

        // Pass all events to super for normal WebView handling/scrolling
        final boolean consumed = super.dispatchTouchEvent(ev);

        // Clear the flag on gesture end so the next touch re-evaluates.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared only after super has handled UP or CANCEL, so the whole gesture, including
            // its last event, sees the lock.
            scrollLocked = false;
        }

        return consumed;
    }

    /**
     * Reports horizontal scrollability while scrollLocked is set (touch started in a hotspot);
     * otherwise delegates to default behavior.
     */
    @Override
    public final boolean canScrollHorizontally(int direction) {
        // Returns true in both directions while locked, even at an edge. A parent that asks
        // children whether they can scroll then leaves the horizontal drag here.
        return scrollLocked || super.canScrollHorizontally(direction);
    }

    public int getVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
    
    
    public int getHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    public DimensionListener getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(final DimensionListener onScrollChangedCallback) {
        scrollCallback = onScrollChangedCallback;
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only vertical positions are passed: the new top, then the previous top.
        if (scrollCallback != null) scrollCallback.onDimensionsChanged(t, oldt);

    }

}
