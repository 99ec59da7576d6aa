/*
 * Static helpers that read color attributes from a Context's theme through TypedArray and recycle
 * each array in a finally block. The lookups share one static one-element attribute array and a
 * per-thread TypedValue cache. getDisabledThemeAttrColor builds on the other two color lookups.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeUtils {
   /**
    * Holds one TypedValue per thread, created on first use and then reused.
    */
   public static final ThreadLocal tlsTypedValue = new ThreadLocal();
   public static final int[] DISABLED_STATE_SET = new int[]{-16842910};
   public static final int[] FOCUSED_STATE_SET = new int[]{16842908};
   public static final int[] PRESSED_STATE_SET = new int[]{16842919};
   public static final int[] CHECKED_STATE_SET = new int[]{16842912};
   public static final int[] EMPTY_STATE_SET = new int[0];
   /**
    * Each lookup writes its attribute here just before obtainStyledAttributes reads it; the array
    * is shared across all calls and threads.
    */
   public static final int[] TINT_ATTR_HOLDER = new int[1];

   public static void checkAppCompatTheme(View view, Context context) {
      TypedArray array = context.obtainStyledAttributes(StyleableArrays.appCompatTheme);

      try {
         // A missing value only produces a log entry; the view is still used.
         if (!array.hasValue(117)) {
            Class viewClass = view.getClass();
            Log.e("ThemeUtils", "View " + viewClass + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
         }
      } finally {
         array.recycle();
      }

   }

   public static int getDisabledThemeAttrColor(Context context, int attr) {
      ColorStateList list = getThemeAttrColorStateList(context, attr);
      // A stateful list supplies its disabled-state color and falls back to its default color.
      if (list != null && list.isStateful()) {
         int[] stateSet = DISABLED_STATE_SET;
         return list.getColorForState(stateSet, list.getDefaultColor());
      } else {
         ThreadLocal local = tlsTypedValue;
         TypedValue cached = (TypedValue)local.get();
         TypedValue value = cached;
         if (cached == null) {
            value = new TypedValue();
            local.set(value);
         }

         // Otherwise the plain color's alpha is scaled by the float theme attribute read here.
         // Alpha 255 with a factor of 0.5 becomes round(127.5) = 128.
         context.getTheme().resolveAttribute(16842803, value, true);
         float disabledAlpha = value.getFloat();
         int color = getThemeAttrColor(context, attr);
         return ColorHelper.withAlpha(color, Math.round((float)Color.alpha(color) * disabledAlpha));
      }
   }

   public static int getThemeAttrColor(Context context, int attr) {
      int[] holder = TINT_ATTR_HOLDER;
      holder[0] = attr;
      TypedArray array = context.obtainStyledAttributes(null, holder);

      int color;
      try {
         // An unresolved attribute yields 0, a fully transparent color.
         color = array.getColor(0, 0);
      } finally {
         array.recycle();
      }

      return color;
   }

   public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
      int[] holder = TINT_ATTR_HOLDER;
      holder[0] = attr;
      TypedArray array = context.obtainStyledAttributes(null, holder);

      try {
         if (array.hasValue(0)) {
            int resourceId = array.getResourceId(0, 0);
            // A resource id is loaded through ColorStateLists first. If the id is 0 or that load
            // returns null, the TypedArray's own list is used, and it can be null.
            if (resourceId != 0) {
               ColorStateList list = ColorStateLists.get(context, resourceId);
               if (list != null) {
                  return list;
               }
            }
         }

         // The return value is computed before the finally block recycles the array.
         return array.getColorStateList(0);
      } finally {
         array.recycle();
      }
   }
}
