package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The app's view outlines, one kind per place that sets one. Dialog wrappers that sit at the
 * bottom of the screen get a rectangle reaching one radius below the view, so only their top
 * corners show rounded; the floating add buttons get a circle of the view's width.
 */
public final class OutlineProvider extends ViewOutlineProvider {
    public final int kind;
    /** What the caller's outline belongs to (its view holder); null for most kinds. */
    public final Object owner;

    public OutlineProvider(int kind) {
        this(kind, null);
    }

    public OutlineProvider(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        switch (kind) {
            case 0:
                // Article list thumbnail, 88dp square.
                outline.setRoundRect(0, 0, AppUtils2.dpToPx(88), AppUtils2.dpToPx(88), AppUtils2.dpToPx(5));
                return;
            case 1:   // article card
            case 11:  // toast with an image
            case 24:  // purchase option
            case 25:  // topic tile
            case 27:  // discover article image
            case 29:  // catalog card image
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AppUtils2.dpToPx(5));
                return;
            case 18:
            case 19:
                // Blog post cards and their placeholders.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AppUtils2.dpToPx(3));
                return;
            case 26:
                // Intro video box on tablets.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AppUtils2.dpToPx(10));
                return;
            case 15:  // search in a feed
            case 16:
            case 17:  // item menu
                topRounded(view, outline, 5);
                return;
            case 2:   // Bluesky connect
            case 3:   // Bluesky hosting provider
            case 5:   // add newsletter
            case 6:
            case 7:   // edit tag
            case 20:  // summary
            case 23:  // tag properties
                topRounded(view, outline, 10);
                return;
            case 4:   // bottom popup
            case 13:  // promotion
                topRounded(view, outline, 15);
                return;
            case 8:
            case 9:
            case 14:
            case 21:
            case 22:
                // Floating add buttons.
                try {
                    int size = view.getWidth();
                    outline.setOval(0, 0, size, size);
                } catch (Exception ignored) {
                }
                return;
            case 28:
                // Add-note button, 40dp across.
                int diameter = (int) (40 * view.getResources().getDisplayMetrics().density);
                outline.setOval(0, 0, diameter, diameter);
                return;
            default:
                BACKGROUND.getOutline(view, outline);
        }
    }

    private static void topRounded(View view, Outline outline, int radiusDp) {
        // Before layout the view has no size, and it gets no outline until a later pass.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int radius = AppUtils2.dpToPx(radiusDp);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
    }
}
