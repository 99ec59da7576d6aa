/*
 * Static pass-throughs to the platform DisplayCutout constructor and its inset and bounding-rect
 * getters, adding no logic of their own.
 */
package unnamed;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public abstract class DisplayCutoutCompat {
  /**
   * Builds a cutout from the given safe insets and the list of rectangles the cutout occupies.
   */
  public static DisplayCutout createDisplayCutout(Rect safeInsets, List<Rect> boundingRects) {
    return new DisplayCutout(safeInsets, boundingRects);
  }

  public static List<Rect> getBoundingRects(DisplayCutout displayCutout) {
    return displayCutout.getBoundingRects();
  }

  public static int getSafeInsetBottom(DisplayCutout displayCutout) {
    return displayCutout.getSafeInsetBottom();
  }

  public static int getSafeInsetLeft(DisplayCutout displayCutout) {
    return displayCutout.getSafeInsetLeft();
  }

  public static int getSafeInsetRight(DisplayCutout displayCutout) {
    return displayCutout.getSafeInsetRight();
  }

  public static int getSafeInsetTop(DisplayCutout displayCutout) {
    return displayCutout.getSafeInsetTop();
  }
}
