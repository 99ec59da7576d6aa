package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obroto.inoreader.userlanding.UserLandingActivity;

/**
 * Drags the landing drawer with the finger. Mode 0 is the strip at the left edge, which pulls the
 * drawer open; mode 1 is the drawer itself, which pushes it closed. On release the drawer opens when
 * more than half of it shows, else it closes.
 */
public final class LandingTouchListener implements View.OnTouchListener {
    public final UserLandingActivity activity;
    public final int mode;
    private float downX;
    private float startX;
    private boolean dragging;

    public LandingTouchListener(UserLandingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                dragging = false;
                if (mode == 0) {
                    activity.setupDrawer();
                }
                startX = mode == 0 ? -activity.drawerWidth : activity.drawerScroll.getX();
                // The drawer's own scroll view keeps its taps and scrolling until a drag starts.
                return mode == 0;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                if (!dragging && Math.abs(dx) > AppUtils2.dpToPx(8f)) {
                    dragging = true;
                    activity.drawerLayout.setVisibility(View.VISIBLE);
                }
                if (dragging) {
                    float x = Math.max(-activity.drawerWidth, Math.min(0f, startX + dx));
                    activity.drawerScroll.setX(x);
                    return true;
                }
                return mode == 0;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (activity.drawerScroll.getX() > -activity.drawerWidth / 2f) {
                        activity.showDrawer(true);
                    } else {
                        activity.hideDrawer(true);
                    }
                    return true;
                }
                return mode == 0;
            default:
                return mode == 0;
        }
    }
}
