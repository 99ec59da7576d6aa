/*
 * Insets wrapper for the consumed state; the static constant wraps the platform's CONSUMED insets
 * with no compat parent.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedInsetsCompat extends WindowInsetsImpl {
    public static final WindowInsetsCompat CONSUMED_INSETS;

    static {
        CONSUMED_INSETS = WindowInsetsCompat.wrap(null, WindowInsets.CONSUMED);
    }

    public ConsumedInsetsCompat(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    // Consumed insets have nothing to attach to the view.
    @Override
    public final void attachView(View view) {
    }

    @Override
    public InsetsCompat2 getInsets(int i) {
        // Translates the compat type mask to the platform mask, queries the wrapped insets, then
        // converts the result back.
        return InsetsCompat2.fromPlatform(platformInsets.getInsets(InsetsTypeMapper.toPlatformType(i)));
    }
}
