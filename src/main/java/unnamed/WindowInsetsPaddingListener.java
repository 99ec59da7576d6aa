/*
 * Pads the view by system-window insets for the activity picked by mode: 0 casts the host to
 * WidgetConfigActivity, and any other value casts it to WebViewActivity. Both paths keep the left
 * and right insets and set top and bottom to 0 while the decor view has SYSTEM_UI_FLAG_FULLSCREEN;
 * the insets are returned unconsumed.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.activities.WidgetConfigActivity;

import java.util.ArrayList;

public final class WindowInsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final Activity activity;
    public final int mode;

    public WindowInsetsPaddingListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        int mode = this.mode;
        Activity host = this.activity;
        switch (mode) {
            case 0:
                // Throws ClassCastException if the host activity does not match mode.
                WidgetConfigActivity widgetConfigActivity = (WidgetConfigActivity)host;
                ArrayList registry = WidgetConfigActivity.widgetRegistry;
                int left = insets.getSystemWindowInsetLeft();
                int visibility = widgetConfigActivity.getWindow().getDecorView().getSystemUiVisibility();
                // mode is reused as the bottom padding and stays 0 in fullscreen. For example,
                // insets (0, 63, 0, 126) give padding (0, 63, 0, 126) normally and (0, 0, 0, 0) in
                // fullscreen.
                mode = 0;
                int top;
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    top = 0;
                } else {
                    top = insets.getSystemWindowInsetTop();
                }

                int right = insets.getSystemWindowInsetRight();
                if ((widgetConfigActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mode = insets.getSystemWindowInsetBottom();
                }

                view.setPadding(left, top, right, mode);
                return insets;
            default:
                WebViewActivity webViewActivity = (WebViewActivity)host;
                int rightInset = WebViewActivity.defaultIndex;
                // Here mode holds the left inset.
                mode = insets.getSystemWindowInsetLeft();
                int topInset;
                if ((webViewActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                    topInset = 0;
                } else {
                    topInset = insets.getSystemWindowInsetTop();
                }

                rightInset = insets.getSystemWindowInsetRight();
                // Bottom starts at 0 and takes the inset only when the fullscreen flag is clear,
                // as in the first branch.
                int bottomInset = 0;
                if ((webViewActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    bottomInset = insets.getSystemWindowInsetBottom();
                }

                view.setPadding(mode, topInset, rightInset, bottomInset);
                return insets;
        }
    }
}
