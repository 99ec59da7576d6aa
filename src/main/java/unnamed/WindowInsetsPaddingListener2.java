/*
 * Pads a UserLandingActivity view to clear the system bars as insets arrive. Every mode pads the
 * bottom with 20 dp plus the bottom inset. Mode 0 also pads the top with 20 dp plus the top inset,
 * mode 2 pads the top with the top inset alone, and mode 1 leaves the top at 0. Left and right
 * stay at 0, and the insets are returned unchanged.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.obroto.inoreader.userlanding.UserLandingActivity;

public final class WindowInsetsPaddingListener2 implements View.OnApplyWindowInsetsListener {
    public final int mode;
    public final UserLandingActivity activity;

    public WindowInsetsPaddingListener2(UserLandingActivity userLandingActivity, int i) {
        this.mode = i;
        this.activity = userLandingActivity;
    }

    // The bottom system inset is left out while the window is in fullscreen.
    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (this.mode) {
            case 0:
                // Example: with a 24 px top inset, a 48 px bottom inset, no fullscreen, and 20 dp
                // equal to 40 px, the top padding is 64 and the bottom padding is 88.
                view.setPadding(0, AppUtils2.dpToPx(20.0f) + windowInsets.getSystemWindowInsetTop(), 0, AppUtils2.dpToPx(20.0f) + ((this.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetBottom()));
                return windowInsets;
            case 1:
                // In fullscreen, the bottom padding is just the converted 20 dp.
                view.setPadding(0, 0, 0, AppUtils2.dpToPx(20.0f) + ((this.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetBottom()));
                return windowInsets;
            default:
                view.setPadding(0, windowInsets.getSystemWindowInsetTop(), 0, AppUtils2.dpToPx(20.0f) + ((this.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetBottom()));
                return windowInsets;
        }
    }
}
