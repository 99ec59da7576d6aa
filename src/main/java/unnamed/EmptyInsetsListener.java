package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * For a screen laid out behind the system bars: the view is padded by the system window insets,
 * which are passed on unconsumed.
 */
public final class EmptyInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        view.setPadding(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        return windowInsets;
    }
}
