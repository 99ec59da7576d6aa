package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.obroto.inoreader.utils.UIutils;

/** Sizes in dp turned into pixels, compact counts, and small view builders for code-made layouts. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        return UIutils.dp2px(dp);
    }

    /** Rounded to the nearest pixel with the given context's density. */
    public static int dpToPx(Context context, float dp) {
        return (int) (0.5f + dp * context.getResources().getDisplayMetrics().density);
    }

    /** 999 → "999", 1500 → "1k", 2300000 → "2m" (truncated). */
    public static String formatCount(int value) {
        if (value < 1000) {
            return "" + value;
        }
        if (value < 1000000) {
            return (value / 1000) + "k";
        }
        return (value / 1000000) + "m";
    }

    /** A filled rectangle with rounded corners; radius in pixels. */
    public static GradientDrawable roundedRect(int fillColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A text view of the given size in sp and colour, ellipsized after maxLines. */
    public static TextView createTextView(Context context, float sizeSp, boolean bold, int color, int maxLines) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setIncludeFontPadding(false);
        if (bold) {
            textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.BOLD);
        }
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return textView;
    }

    /** Side padding of a content area: 16dp, growing on wide screens so lines stay at most 840dp. */
    public static int sidePadding(Context context, int availableWidth) {
        int padding = dpToPx(context, 16.0f);
        int maxContent = dpToPx(context, 840.0f);
        if (availableWidth - padding * 2 > maxContent) {
            padding = (availableWidth - maxContent) / 2;
        }
        return padding;
    }

    public static void showProgress(Activity activity) {
        UIutils.showProgress(activity);
    }
}
