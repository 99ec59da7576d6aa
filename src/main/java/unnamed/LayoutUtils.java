package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sizes and views shared by the discover screens.
 */
public final class LayoutUtils {

    /** Widest the discover content grows; wider screens get the rest as side padding. */
    public static final float MAX_CONTENT_DP = 1000.0F;

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Side padding for content in a view of the given width: at least 20dp, more when the width
     * exceeds the widest content, so the content stays centred.
     */
    public static int sidePadding(Context context, int width) {
        return Math.max(dpToPx(context, 20.0F), (width - dpToPx(context, MAX_CONTENT_DP)) / 2);
    }

    /** A text view in the given sp size and colour, bold or normal, ending with "…" past maxLines. */
    public static TextView createTextView(Context context, float sizeSp, boolean bold, int color, int maxLines) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTypeface(Typeface.create("sans-serif", bold ? Typeface.BOLD : Typeface.NORMAL));
        view.setTextColor(color);
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
