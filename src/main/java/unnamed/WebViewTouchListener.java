/*
 * Touch listener that closes the web activity on a tap over the web view. It records on the
 * activity whether the finger has moved past touchSlop since ACTION_DOWN.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebActivity;

public final class WebViewTouchListener implements View.OnTouchListener {
    public final WebActivity activity;
    public final float touchSlop;

    public WebViewTouchListener(WebActivity activity, float touchSlop) {
        this.activity = activity;
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WebActivity a = activity;
        // Touches on any other view are ignored.
        if (v.getId() == R.id.webView) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                a.scrolling = false;
                a.touchStartX = event.getX();
                a.touchStartY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Movement on either axis past the slop counts as scrolling; with a slop of 8, a
                // 10-pixel horizontal move sets the flag.
                if (Math.abs(event.getX() - a.touchStartX) > touchSlop
                        || Math.abs(event.getY() - a.touchStartY) > touchSlop) {
                    a.scrolling = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap without movement closes the page
                if (!a.scrolling) {
                    AppLog.logInfo(TAG, "WebActivity: finish 1");
                    a.finish();
                }
            }
        }
        // Returning false leaves the event unconsumed, so the web view still scrolls and handles
        // taps itself.
        return false;
    }

    private static final String TAG = "INOREADER";
}
