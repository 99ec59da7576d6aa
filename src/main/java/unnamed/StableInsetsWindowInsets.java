/*
 * Wraps a platform WindowInsets. Consuming and the consumed check are delegated to it, and the
 * stable insets are cached as an InsetsCompat2 built on first read. setStableInsets replaces that
 * cache, after which getStableInsets returns the stored value instead of the platform's.
 */
package unnamed;

import android.view.WindowInsets;

public class StableInsetsWindowInsets extends PlatformInsetsImpl {
    public InsetsCompat2 cachedStableInsets = null;

    public StableInsetsWindowInsets(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    //consumeStableInsets 和 consumeSystemWindowInsets 方法都作用于当前 WindowInsets 对象，将其包装为 WindowInsetsCompat 对象，并返回

    @Override
    public WindowInsetsCompat consumeStableInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(null, this.platformInsets.consumeStableInsets());
    }

    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(null, this.platformInsets.consumeSystemWindowInsets());
    }

    @Override
    public final InsetsCompat2 getStableInsets() {
        // A null cache, whether at first or after setStableInsets(null), causes a rebuild from the
        // platform's four stable inset values on the next read.
        if (this.cachedStableInsets == null) {
            this.cachedStableInsets = InsetsCompat2.of(this.platformInsets.getStableInsetLeft(), this.platformInsets.getStableInsetTop(), this.platformInsets.getStableInsetRight(), this.platformInsets.getStableInsetBottom());
        }
        return this.cachedStableInsets;
    }

    //isConsumed 方法返回当前 WindowInsets 对象是否已被消费
    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(InsetsCompat2 insetsCompat2) {
        // The stored value overrides the platform's stable insets for later getStableInsets calls.
        this.cachedStableInsets = insetsCompat2;
    }

}
