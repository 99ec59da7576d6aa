/*
 * Draws a wrapped drawable shifted sideways in proportion to progress and offsetFactor, taking the
 * direction of the shift from the layout direction of the host activity's window.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import java.util.WeakHashMap;

public final class RtlInsetDrawable extends InsetDrawable implements Drawable.Callback {
    public final DrawerToggle host;
    public float progress;
    public final Rect bounds;
    public float offsetFactor;

    public RtlInsetDrawable(DrawerToggle container, Drawable inner) {
        super(inner, 0);
        bounds = new Rect();
        host = container;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect r = bounds;
        copyBounds(r);
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        View decorView = host.activity.getWindow().getDecorView();
        // Mirror the slide direction for right-to-left layouts
        boolean rtl = decorView.getLayoutDirection() == 1;
        int direction = rtl ? -1 : 1;
        // For example, width 100, progress 0.5 and offsetFactor 0.3 give a shift of -15 px
        // left-to-right and +15 px right-to-left.
        float replica = -progress * r.width() * offsetFactor * (float) direction;
        canvas.translate(replica, 0.0F);
        super.draw(canvas);
        canvas.restore();
    }
}
