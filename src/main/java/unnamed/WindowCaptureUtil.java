/*
 * Static helper that passes a pointer-capture change straight to a window callback.
 */
package unnamed;

import android.view.Window;

public abstract class WindowCaptureUtil{
    public static void dispatchPointerCaptureChanged(Window.Callback paramCallback, boolean isOn1)
    {
        paramCallback.onPointerCaptureChanged(isOn1);
    }

}
