/*
 * Bitmap drawable that fades itself in over 200 ms above an optional placeholder, unless Picasso
 * loaded the bitmap from memory. Progress is computed from SystemClock.uptimeMillis at each draw.
 * Draw schedules no redraw itself, so the fade advances only when the host redraws. Bounds, alpha
 * and color filter changes are forwarded to the placeholder while one is held.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.squareup.picasso.Picasso$LoadedFrom;

public final class FadeInBitmapDrawable extends BitmapDrawable {
  public static final int UNSET = 0;
  private static final int DEFAULT_DURATION = 200;

  static {
    new Paint();
  }

  /**
   * Target alpha set through setAlpha; draw restores it after each partial-alpha frame.
   */
  public int alpha = 0xFF;

  public boolean animating;
  public long startTimeMillis;
  public Drawable placeholder;

  public FadeInBitmapDrawable(Context context, Bitmap bitmap, Drawable placeholder,
      Picasso$LoadedFrom loadedFrom) {
    super(context.getResources(), bitmap);

    float density = context.getResources().getDisplayMetrics().density;

    // Memory hits draw at full alpha at once and never keep the placeholder.
    boolean fade = loadedFrom != Picasso$LoadedFrom.MEMORY;
    if (fade) {
      this.placeholder = placeholder;
      animating = true;
      startTimeMillis = SystemClock.uptimeMillis();
    }
  }

  @Override public final void draw(Canvas canvas) {
    if (!animating) {
      super.draw(canvas);
    } else {
      // Fraction of the fade elapsed. For example, 100 ms in gives 0.5, so with alpha 255 the
      // frame uses (int) 127.5 = 127.
      float normalized = (SystemClock.uptimeMillis() - startTimeMillis) / (float) DEFAULT_DURATION;
      if (normalized >= 1f) {
        // Fade finished: the placeholder is dropped and later draws take the plain path.
        animating = false;
        placeholder = null;
        super.draw(canvas);
      } else {
        if (placeholder != null) {
          placeholder.draw(canvas);
        }

        int partialAlpha = (int) (alpha * normalized);
        super.setAlpha(partialAlpha);
        super.draw(canvas);
        super.setAlpha(alpha);
      }
    }
  }

  @Override public final void onBoundsChange(Rect bounds) {
    if (placeholder != null) {
      placeholder.setBounds(bounds);
    }
    super.onBoundsChange(bounds);
  }

  @Override public final void setAlpha(int alpha) {
    this.alpha = alpha;
    if (placeholder != null) {
      placeholder.setAlpha(alpha);
    }
    super.setAlpha(alpha);
  }

  @Override public final void setColorFilter(ColorFilter cf) {
    if (placeholder != null) {
      placeholder.setColorFilter(cf);
    }
    super.setColorFilter(cf);
  }
}
