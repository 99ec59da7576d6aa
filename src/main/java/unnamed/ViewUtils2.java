/*
 * Static helpers that bundle one side effect on a view, drawable or builder with a return value,
 * plus small string concatenations. Most return results from other classes or the Android view API
 * unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Collection;

public abstract class ViewUtils2 {

    public static int sumPixels3(int a, int b, int c) {
        return SizeCalculator.sizeOf(a) + b + c;
    }

    public static int sumPixels4(int a, int b, int c, int d) {
        return SizeCalculator.sizeOf(a) + b + c + d;
    }

    public static int tintDrawableAndMeasure(Integer color, GradientDrawable drawable, float px) {
        drawable.setColor(color);
        // The return value comes only from px and does not depend on the drawable or the colour.
        return DisplayUtils.dpToPx(px);
    }

    public static int scaleAndAdd(int a, int b, int c) {
        // For example, if tagSize(a) is 4, with b 3 and c 2, the result is 4 * 3 + 2 = 14.
        return SizeCalculator.tagSize(a) * b + c;
    }

    public static View setLayoutColorAndFindView(Integer color, LinearLayout layout, Dialog dialog, int viewId) {
        layout.setBackgroundColor(color);
        // The view is looked up in the dialog, not in the layout, and is null if the id is absent.
        return dialog.findViewById(viewId);
    }

    public static int sumPixelsLib3(int a, int b, int c) {
        return SizeCalculator.sizeOf(a) + b + c;
    }

    public static int sumPixelsLib4(int a, int b, int c, int d) {
        return SizeCalculator.sizeOf(a) + b + c + d;
    }

    public static View setTextColorAndFindDialogView(Integer color, TextView view, Dialog dialog, int viewId) {
        view.setTextColor(color);
        return dialog.findViewById(viewId);
    }

    public static View setTextColorAndFindChildView(Integer color, TextView view, View parent, int viewId) {
        view.setTextColor(color);
        return parent.findViewById(viewId);
    }

    public static String trimSuffix(int start, int end, String s) {
        // end characters are removed from the front and start characters from the back. For
        // example, "hello world" with start 1 and end 2 gives substring(2, 10), which is "llo
        // worl". It throws if end exceeds length minus start.
        return s.substring(end, s.length() - start);
    }

    public static String appendInt(String s, int i) {
        return new StringBuilder(s).append(i).toString();
    }

    public static String appendUri(String s, Uri uri) {
        return new StringBuilder(s).append(uri).toString();
    }

    /**
     * The caller's builder is changed and its whole content is returned, not just the two appended
     * parts.
     */
    public static String appendLongAndSuffix(StringBuilder sb, long a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static StringBuilder buildInfoString(int a, String b, String c) {
        // The order is b, a, c. For example, (5, "n=", ";") gives "n=5;".
        return new StringBuilder(b).append(a).append(c);
    }

    public static StringBuilder concatStrings(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static void applyLayoutBackground(Integer color, float alpha, LinearLayout layout) {
        ThemeColors.applyBackground(layout, ThemeColors.createRoundedBackground(color, alpha));
    }

    public static void applyRelativeBackground(Integer pressedColor, int color, RelativeLayout layout) {
        // Note the argument order: color goes first and pressedColor second into createBackground.
        layout.setBackground(ThemeColors.createBackground(color, pressedColor));
    }

    public static void setTextOnTarget(String prefix, String suffix, String target) {
        // target and prefix plus suffix go to Logger2.write.
        Logger2.write(target, new StringBuilder(prefix).append(suffix).toString());
    }

    public static void appendFourParts(StringBuilder sb, int a, String b, int c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static void appendSizeLabel(Collection vector, StringBuilder sb, String label) {
        // The collection's element count is appended, followed by the label.
        sb.append(vector.size());
        sb.append(label);
    }

    public static boolean mapValueEquals(HashMap map, String key, String expected) {
        // It throws NullPointerException when the key is missing or maps to null, and compares the
        // value's toString form.
        return map.get(key).toString().equals(expected);
    }
}
