/*
 * Turns light status-bar and navigation-bar appearance on or off through the window insets
 * controller. When a window has been set, it also changes the matching decor view system UI flag.
 * window starts null and is assigned from outside; until then only the controller path runs. The
 * second constructor argument is not stored.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerImpl extends ToastUtil
{

    public final WindowInsetsController insetsController;
    public Window window;

    public WindowInsetsControllerImpl(final WindowInsetsController insetsController, final ProfileInstallerOps profileInstallerOps)
    {
        super();
        this.insetsController = insetsController;
    }

    @Override
    public final void setLightNavigationBar(final boolean b)
    {
        if (b)
        {
            if (this.window != null)
            {
                final View decorView = this.window.getDecorView();
                // OR sets only the light navigation flag and keeps the others; the AND with its
                // complement in the other branch clears only that flag.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            // The controller is updated whether or not a window is set.
            SystemBarsCompat.setLightNavigationBars(this.insetsController);
        }
        else
        {
            if (this.window != null)
            {
                final View decorView2 = this.window.getDecorView();
                decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            SystemBarsCompat.clearLightNavigationBars(this.insetsController);
        }
    }

    @Override
    public final void setLightStatusBar(final boolean b)
    {
        if (b)
        {
            if (this.window != null)
            {
                final View decorView = this.window.getDecorView();
                // The status bar follows the same pattern: OR sets the light status flag and the
                // AND with its complement below clears only that flag.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            SystemBarsCompat.setLightStatusBars(this.insetsController);
        }
        else
        {
            if (this.window != null)
            {
                final View decorView2 = this.window.getDecorView();
                decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // Clearing through the controller happens even when no window is set.
            SystemBarsCompat.clearLightStatusBars(this.insetsController);
        }
    }
}
