/*
 * Wraps platform WindowInsets in an InsetsImpl chosen by API level and exposes system window
 * insets, equality and rebuilt copies. Constructors pick the InsetsImpl subclass by SDK_INT, and
 * withInsets picks a matching builder. toWindowInsetsCompat also attaches root insets and root
 * view bounds when the view is attached to a window. insetInsets is a standalone helper that
 * shrinks an InsetValues by per-side amounts.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;
import java.util.WeakHashMap;

public final class WindowInsetsCompat {
    public static WindowInsetsCompat CONSUMED;
    public final InsetsImpl impl;

    static {
        // The shared consumed instance comes from the implementation that matches the running API
        // level.
        if (Build.VERSION.SDK_INT >= 30) {
            CONSUMED = InsetsImplApi30.CONSUMED;
        } else {
            CONSUMED = InsetsImpl.CONSUMED;
        }
    }

    /**
     * Subtracts each amount from the matching side and clamps at 0; left 20 minus 30 gives 0, and
     * top 50 minus 10 gives 40.
     */
    public static InsetValues insetInsets(InsetValues insets, int i, int i2, int i3, int i4) {
        int i5 = insets.left;
        int i6 = insets.top;
        int i7 = insets.right;
        int i8 = insets.bottom;
        int max = Math.max(0, i5 - i);
        int max2 = Math.max(0, i6 - i2);
        int max3 = Math.max(0, i7 - i3);
        int max4 = Math.max(0, i8 - i4);
        // If no side changed, the same object is returned instead of a new one.
        if (max == i5 && max2 == i6 && max3 == i7 && max4 == i8) {
            return insets;
        }
        return InsetValues.of(max, max2, max3, max4);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(View view, WindowInsets windowInsets) {
        // requireNonNull makes null insets fail at once with NullPointerException.
        WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        // Root insets and root view bounds are only copied when the view is attached; otherwise
        // the wrapper carries just the given insets.
        if (view != null && view.isAttachedToWindow()) {
            WeakHashMap weakViews = ViewCompatState.weakViews;
            WindowInsetsCompat rootInsets = ViewInsetsCompat.getRootWindowInsets(view);
            InsetsImpl insetsImpl = windowInsetsCompat.impl;
            insetsImpl.setRootWindowInsets(rootInsets);
            insetsImpl.copyRootViewBounds(view.getRootView());
        }
        return windowInsetsCompat;
    }

    /**
     * Each side getter reads the system window insets of the current implementation.
     */
    public final int getBottom() {
        return this.impl.getSystemWindowInsets().bottom;
    }

    public final int getLeft() {
        return this.impl.getSystemWindowInsets().left;
    }

    public final int getRight() {
        return this.impl.getSystemWindowInsets().right;
    }

    public final int getTop() {
        return this.impl.getSystemWindowInsets().top;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        // Equality depends only on the implementations, so two wrappers with equal impls are
        // equal.
        return Objects.equals(this.impl, ((WindowInsetsCompat) obj).impl);
    }

    /**
     * Builds a copy whose system window insets are replaced by the four values, in left, top,
     * right, bottom order, using the builder for the running API level.
     */
    public final WindowInsetsCompat withInsets(int i, int i2, int i3, int i4) {
        int i5 = Build.VERSION.SDK_INT;
        InsetsBuilder builder;
        if (i5 >= 30) {
            builder = new InsetsBuilderApi30(this);
        } else if (i5 >= 29) {
            builder = new InsetsBuilderApi29(this);
        } else {
            builder = new InsetsBuilderApi20(this);
        }
        builder.setSystemWindowInsets(InsetValues.of(i, i2, i3, i4));
        return builder.build();
    }

    /**
     * Only implementations backed by platform insets can return them; others return null.
     */
    public final WindowInsets getWindowInsets() {
        InsetsImpl insetsImpl = this.impl;
        if (insetsImpl instanceof PlatformInsetsImpl) {
            return ((PlatformInsetsImpl) insetsImpl).platformInsets;
        }
        return null;
    }

    @Override
    public final int hashCode() {
        InsetsImpl insetsImpl = this.impl;
        // A null impl hashes to 0.
        if (insetsImpl == null) {
            return 0;
        }
        return insetsImpl.hashCode();
    }

    public WindowInsetsCompat() {
        // Without platform insets, the wrapper gets the base InsetsImpl.
        this.impl = new InsetsImpl(this);
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        // Newer API levels get implementations that can read more of the platform insets; below 28
        // the API 20 version is used.
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            this.impl = new InsetsImplApi30(this, windowInsets);
        } else if (i >= 29) {
            this.impl = new InsetsImplApi29(this, windowInsets);
        } else if (i >= 28) {
            this.impl = new InsetsImplApi28(this, windowInsets);
        } else {
            this.impl = new InsetsImplApi20(this, windowInsets);
        }
    }
}
