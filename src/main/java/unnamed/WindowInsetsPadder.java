/*
 * Pads a view of the settings list screen by the system window insets. The top and bottom insets
 * are dropped while the activity's decor view has SYSTEM_UI_FLAG_FULLSCREEN set. Both modes run
 * the same code and return the insets without consuming them.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.obroto.inoreader.activities.SettingsListActivity;

public final class WindowInsetsPadder implements View.OnApplyWindowInsetsListener {

    public final SettingsListActivity activity;
    public final int mode;

    public WindowInsetsPadder(SettingsListActivity actIn, int modeIn)
    {
        this.mode = modeIn;
        this.activity = actIn;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        switch(mode)
        {
            case 0:
            {
                // Example: insets of 0, 63, 0, 126 give padding of 0, 63, 0, 126 normally and 0,
                // 0, 0, 0 in fullscreen; the left and right insets apply in both cases.
                v.setPadding(insets.getSystemWindowInsetLeft(),
                        (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : insets.getSystemWindowInsetBottom());
                return insets;
            }
            default:
            {
                v.setPadding(insets.getSystemWindowInsetLeft(),
                        (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : insets.getSystemWindowInsetBottom());
                return insets;
            }
        }
    }

}
