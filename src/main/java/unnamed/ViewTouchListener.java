package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obroto.inoreader.activities.WebViewActivity;

/**
 * Touch listener with two modes: type 0 forwards touches on a list item view,
 * any other type feeds the touches to a {@link WebViewActivity}'s gesture detector.
 */
public final class ViewTouchListener implements View.OnTouchListener {
    /**
     * 0 selects list-item forwarding; any other value selects the gesture-detector path.
     */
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
        switch (type) {
            case 0: {
                SelectableViewHolder vh = (SelectableViewHolder) owner;
                ListDataItem item = vh.owner;
                // Only ACTION_DOWN can be consumed: it starts a drag of the row. Any other action,
                // or a down the item listener declines, is not consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        item.listener.onViewLongClick((View) this.view, vh.itemId)) {
                    return true;
                }
                return false;
            }
            default: {
                WebViewActivity activity = (WebViewActivity) owner;
                GestureDetector detector = activity.gestureDetector;
                // The detector is created lazily on the first touch
                if (detector == null) {
                    detector = new GestureDetector(new GestureListener(2, this));
                    activity.gestureDetector = detector;
                }
                detector.onTouchEvent(event);
                // Returns false even after the detector sees the event, so the view's own touch
                // handling still runs.
                return false;
            }
        }
    }
}
