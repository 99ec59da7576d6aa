/*
 * Copies the touch position, progress and swipe edge of a platform BackEvent into final fields,
 * reading each through the BackEventApi34 helper, and prints them in toString.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventCompat {
    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;

    public BackEventCompat(BackEvent event) {
        super();
        // All four values are read at construction, and the object keeps no reference to the event
        // itself.
        BackEventApi34 api = BackEventApi34.INSTANCE;
        float touchX = api.getTouchX(event);
        float touchY = api.getTouchY(event);
        float progress = api.getProgress(event);
        int swipeEdge = api.getSwipeEdge(event);
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    @Override
    public final String toString() {
        return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + "}";
    }
}
