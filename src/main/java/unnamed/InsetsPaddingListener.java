/*
 * Pads a view by the system window insets, dropping the top and bottom padding while the
 * activity's decor view has the fullscreen UI flag set. It is built with a SettingsActivity, whose
 * flags are read on each callback, and an int mode. Case 0 and the default branch take the same
 * steps, so every mode pads the same way.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.obroto.inoreader.activities.SettingsActivity;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int mode;
    public final SettingsActivity activity;

    public InsetsPaddingListener(SettingsActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // No top/bottom padding while SYSTEM_UI_FLAG_FULLSCREEN is set
        switch(this.mode) {
            case 0:
                int top;
                // The flag is read again from the decor view on each inset dispatch, so switching
                // fullscreen takes effect at the next dispatch.
                if ((this.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    top = 0;
                } else {
                    top = insets.getSystemWindowInsetTop();
                }

                int bottom;
                if ((this.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    bottom = 0;
                } else {
                    bottom = insets.getSystemWindowInsetBottom();
                }

                // Left and right insets are applied even in fullscreen. setPadding replaces the
                // view's earlier padding, and the insets are returned without being consumed.
                view.setPadding(insets.getSystemWindowInsetLeft(), top, insets.getSystemWindowInsetRight(), bottom);
                return insets;
            default:
                if ((this.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    top = 0;
                } else {
                    top = insets.getSystemWindowInsetTop();
                }

                if ((this.activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    bottom = 0;
                } else {
                    bottom = insets.getSystemWindowInsetBottom();
                }

                view.setPadding(insets.getSystemWindowInsetLeft(), top, insets.getSystemWindowInsetRight(), bottom);
                return insets;
        }
    }
}
