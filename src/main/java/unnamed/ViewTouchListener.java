/*
 * Passes each touch on a view to the owner activity's gesture detector and creates that detector
 * the first time none exists. The detector is stored on the activity, so it is shared state
 * between every listener with the same owner. onTouch returns false, so the view still handles
 * each event itself.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obroto.inoreader.activities.WebViewActivity;

/**
 * Touch listener that feeds the touches to a {@link WebViewActivity}'s gesture detector.
 */
public final class ViewTouchListener implements View.OnTouchListener {
    public final int type;
    public final Object owner;
    public final Object view;

    public ViewTouchListener(Object owner, int type, Object view) {
        this.type = type;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The switch has only a default branch, so every type value takes this path and owner must
        // be a WebViewActivity.
        switch (type) {
            default: {
                WebViewActivity activity = (WebViewActivity) owner;
                GestureDetector detector = activity.gestureDetector;
                // The detector is created lazily on the first touch
                if (detector == null) {
                    detector = new GestureDetector(new GestureListener(2, this));
                    // Storing the detector on the activity means later touches reuse it instead of
                    // building a new one.
                    activity.gestureDetector = detector;
                }
                detector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after the detector has seen it.
                return false;
            }
        }
    }
}
