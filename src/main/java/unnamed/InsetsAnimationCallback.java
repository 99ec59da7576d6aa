/*
 * Compares each newly dispatched WindowInsets with the last ones recorded. When some inset types
 * changed on a laid-out view, it builds an InsetsAnimation over those types and drives it with a
 * ValueAnimator handed off to run before the next draw. lastInsets is the only state. The
 * constructor seeds it, and the not-laid-out, no-baseline and animated paths replace it, so each
 * change is measured against the previous insets. Every path ends by forwarding the insets through
 * InsetsAnimationDispatcher.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import java.util.Objects;
import java.util.WeakHashMap;

// Window insets listener that, once the view is laid out, animates the
// inset types that changed since the last dispatched insets.
public final class InsetsAnimationCallback implements View.OnApplyWindowInsetsListener {
    public final ConfigStore callback;
    public jq1 lastInsets;

    public InsetsAnimationCallback(View view, ConfigStore configStore) {
        this.callback = configStore;
        WeakHashMap registry = ViewState.registry;
        jq1 rootInsets = RootInsets.getRootWindowInsets(view);
        int sdk = Build.VERSION.SDK_INT;
        // Rebuilt through the builder for the running SDK level (30 and up, 29, or older); stays
        // null when the view has no root insets yet.
        this.lastInsets = rootInsets != null
                ? (sdk >= 30 ? new InsetsBuilderApi30(rootInsets) : sdk >= 29 ? new InsetsBuilderApi29(rootInsets) : new InsetsBuilderBaseLegacy(rootInsets)).build()
                : null;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Before the first layout there is nothing to animate from, so the insets are only
        // recorded.
        if (!view.isLaidOut()) {
            this.lastInsets = jq1.h(view, windowInsets);
            return InsetsAnimationDispatcher.forwardInsets(view, windowInsets);
        }
        jq1 newInsets = jq1.h(view, windowInsets);
        InsetsImpl newImpl = newInsets.a;
        // No baseline from the constructor, so the root insets are tried now; if there are still
        // none, these insets become the baseline without animating.
        if (this.lastInsets == null) {
            WeakHashMap registry = ViewState.registry;
            this.lastInsets = RootInsets.getRootWindowInsets(view);
        }
        if (this.lastInsets == null) {
            this.lastInsets = newInsets;
            return InsetsAnimationDispatcher.forwardInsets(view, windowInsets);
        }
        ConfigStore store = InsetsAnimationDispatcher.getCallback(view);
        // Insets equal to those the view's dispatcher store already dispatched are forwarded
        // without a new animation and without updating lastInsets.
        if (store != null && Objects.equals((WindowInsets) store.dispatchedInsets, windowInsets)) {
            return InsetsAnimationDispatcher.forwardInsets(view, windowInsets);
        }
        jq1 previousInsets = this.lastInsets;
        // Collect every inset type whose value differs from the previous insets.
        int changedTypes = 0;
        // Visits the nine single-bit types 1, 2, 4 up to 256; if only types 1 and 8 differ,
        // changedTypes becomes 9.
        for (int type = 1; type <= 256; type <<= 1) {
            if (!newImpl.insetsOfType(type).equals(previousInsets.a.insetsOfType(type))) {
                changedTypes |= type;
            }
        }
        if (changedTypes == 0) {
            return InsetsAnimationDispatcher.forwardInsets(view, windowInsets);
        }
        jq1 startInsets = this.lastInsets;
        // When type 8 is among the changes, its bottom inset picks the curve: growing from 0 to
        // 300 uses showInterpolator, and shrinking uses hideInterpolator. Changes without type 8
        // use defaultInterpolator.
        Interpolator interpolator = (changedTypes & 8) != 0
                ? (newImpl.insetsOfType(8).bottom > startInsets.a.insetsOfType(8).bottom
                        ? InsetsAnimationDispatcher.showInterpolator
                        : InsetsAnimationDispatcher.hideInterpolator)
                : InsetsAnimationDispatcher.defaultInterpolator;
        InsetsAnimation insetsAnimation = new InsetsAnimation(changedTypes, interpolator, 160L);
        insetsAnimation.impl.setFraction(0.0f);
        ValueAnimator duration = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f}).setDuration(insetsAnimation.impl.getDurationMillis());
        InsetsCompat2 insetsForType = newImpl.insetsOfType(changedTypes);
        InsetsCompat2 insetsForType2 = startInsets.a.insetsOfType(changedTypes);
        // Bounds are the per-side minimum and maximum of the old and new insets, taken over all
        // changed types together. An old bottom of 0 and a new bottom of 300 give a lower bound
        // with bottom 0 and an upper bound with bottom 300.
        DelayedTask2 delayedTask2 = new DelayedTask2(InsetsCompat2.of(Math.min(insetsForType.left, insetsForType2.left), Math.min(insetsForType.top, insetsForType2.top), Math.min(insetsForType.right, insetsForType2.right), Math.min(insetsForType.bottom, insetsForType2.bottom)), InsetsCompat2.of(Math.max(insetsForType.left, insetsForType2.left), Math.max(insetsForType.top, insetsForType2.top), Math.max(insetsForType.right, insetsForType2.right), Math.max(insetsForType.bottom, insetsForType2.bottom)), 3, false);
        // Prepare is dispatched before the animator gets its listeners. The animator is then
        // handed to BackgroundTask4, which runBeforeDraw schedules ahead of the view's next draw.
        InsetsAnimationDispatcher.dispatchPrepare(view, windowInsets, false);
        duration.addUpdateListener(new InsetsAnimationListener(insetsAnimation, newInsets, startInsets, changedTypes, view));
        duration.addListener(new InsetsAnimationEndListener(insetsAnimation, view));
        ViewTransitions.runBeforeDraw(view, new BackgroundTask4(view, insetsAnimation, delayedTask2, duration));
        // Stored after scheduling, so the next change is measured from these insets even while
        // this animation is still running.
        this.lastInsets = newInsets;
        return InsetsAnimationDispatcher.forwardInsets(view, windowInsets);
    }
}
