/*
 * On each animator frame, builds a window-insets value in which the type bits named by typeMask
 * get values computed from the start and end insets at the current fraction, while every other
 * type keeps its start value. It then hands the result, the view and the animation as a one-item
 * list to rp1.g. All five fields are set once in the constructor and are only read afterwards.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;

public final class InsetsAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  public final vp1 animation;
  public final WindowInsetsCompat startInsets;
  public final WindowInsetsCompat endInsets;
  public final int typeMask;
  public final View view;

  public InsetsAnimationListener(vp1 animation,
                          WindowInsetsCompat startInsets, WindowInsetsCompat endInsets,
                          int typeMask, View view) {
    this.animation = animation;
    this.startInsets = startInsets;
    this.endInsets = endInsets;
    this.typeMask = typeMask;
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    float animationFraction = animator.getAnimatedFraction();
    up1 animationState = animation.a;
    // The animator's raw fraction is pushed into animation.a first, and the value read back
    // through b() is the one that drives the arithmetic below.
    animationState.d(animationFraction);

    float animationFraction1 = animationState.b();
    PathInterpolator interpolator = rp1.e;
    int sdkInt = Build.VERSION.SDK_INT;
    aq1 builder;
    // The builder class is picked by SDK level: 30 and up, exactly 29, or lower; each one starts
    // from startInsets.
    if (sdkInt >= 30) {
      builder = new zp1(startInsets);
    } else if (sdkInt >= 29) {
      builder = new yp1(startInsets);
    } else {
      builder = new xp1(startInsets);
    }
    // i steps through the single bits 1, 2, 4 … 256, nine types in all, and each one is either
    // copied or computed.
    for (int i = 1; i <= 256; ) {
      if ((typeMask & i) == 0) {
        builder.c(i, startInsets.a.f(i));
      } else {
        kf0 insetsCompat2 = startInsets.a.f(i);
        kf0 insetsCompat21 = endInsets.a.f(i);
        // Each side is (start − end)·(1 − fraction) plus 0.5, then truncated: start 100, end 0 and
        // fraction 0.25 give 75.5, stored as 75; truncation goes toward zero, so −5 + 0.5 becomes
        // −4.
        builder.c(i, WindowInsetsCompat.e(
          insetsCompat2, (int) (((insetsCompat2.a) - insetsCompat21.a) * (1.0f - animationFraction1) + 0.5),
          (int) (((insetsCompat2.b) - insetsCompat21.b)
            * (1.0f - animationFraction1) + 0.5), (int) (((insetsCompat2.c) - insetsCompat21.c) * (1.0f - animationFraction1)
          + 0.5), (int) (((insetsCompat2.d) - insetsCompat21.d) * (1.0f - animationFraction1) + 0.5)
        ));
      }

      i = i << 1;
    }

    rp1.g(view, builder.b(), Collections.singletonList(animation));
  }
}
