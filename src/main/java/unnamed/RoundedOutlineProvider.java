package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounds a view's outline with a corner radius given in dp (the view must clip to its outline). */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final int radiusDp;

    public RoundedOutlineProvider(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AppUtils2.dpToPx(radiusDp));
    }
}
