/*
 * Switches a window's status bar into or out of light mode by editing the decor view's system UI
 * flags. Passing true also changes window flags first; passing false only clears the
 * light-status-bar bit.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarController extends ToastUtil{
    public final Window window;
    public StatusBarController(Window window, ProfileInstallerOps snackbarManager){
        this.window = window;
    }

    /**
     * Clears just the given bits and keeps the rest, e.g. current 0x2010 with 0x2000 cleared
     * leaves 0x10.
     */
    public final void clearSystemUiFlags(int systemBarFlags){
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility((~systemBarFlags) & decorView.getSystemUiVisibility());
    }

    @Override
    public final void setLightStatusBar(boolean darkStatusBar){
        // true clears translucent status, adds the window flag held in Integer.MIN_VALUE, then ORs
        // in SYSTEM_UI_FLAG_LIGHT_STATUS_BAR without disturbing the other visibility bits.
        if(darkStatusBar){
            Window window = this.window;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
