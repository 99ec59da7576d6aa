/*
 * Brings the reading bars back when the status bar reappears. Kind 0 targets a PageActivity, kind
 * 1 a PageFragment, and any other kind a SinglePageActivity. When the fullscreen flag is clear,
 * each variant shows the top bar and the button bar. The activity variants also reset the decor
 * view flags from the theme, and the page variants refresh the current page found through the
 * shared selected index. When the flag is set, only a debug line is logged.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SinglePageActivity;

public final class SystemUiVisibilityHandler implements View.OnSystemUiVisibilityChangeListener {
    public final int kind;
    public final Object target;

    public SystemUiVisibilityHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        switch (this.kind) {
            case 0:
                PageActivity pageActivity = (PageActivity) this.target;
                // When SYSTEM_UI_FLAG_FULLSCREEN is clear, the status bar has come
                // back, so the bars are restored.
                if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    Logger2.debug("INOREADER", "Status bar is visible");
                    Logger2.debug("INOREADER", "exitFullScreen");
                    // isInMultiWindowMode exists only from API level N, so the version check comes
                    // first and short-circuits the call. In multi-window mode the decor flags are
                    // left as they are.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !pageActivity.isInMultiWindowMode()) {
                        // The flag value is read from ThemeColors.systemUiFlags for the current
                        // theme.
                        pageActivity.getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
                    }
                    // The page at the shared selected index must exist and have a webView; if
                    // either is missing, the margin update is skipped but the bars are still
                    // shown.
                    if (pageActivity.pageViews.get(InoReaderApp.appState.selectedIndex) != null && pageActivity.pageViews.get(InoReaderApp.appState.selectedIndex).webView != null) {
                        pageActivity.pageViews.get(InoReaderApp.appState.selectedIndex).updateTopMargin();
                    }
                    pageActivity.showTopBar();
                    pageActivity.showButtonBar();
                    return;
                }
                Logger2.debug("INOREADER", "Status bar is not visible");
                return;
            case 1:
                PageFragment pageFragment = (PageFragment) this.target;
                if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    Logger2.debug("INOREADER", "Status bar is visible");
                    // Acts only when the fragment is hosted in a MainActivity, which handles
                    // leaving full screen. In any other host it returns without showing the bars.
                    if (pageFragment.getActivity() instanceof MainActivity) {
                        ((MainActivity) pageFragment.getActivity()).exitFullScreen();
                        // Here the current page's full-screen state is re-checked rather than its
                        // top margin updated.
                        if (pageFragment.webViews.get(InoReaderApp.appState.selectedIndex) != null && pageFragment.webViews.get(InoReaderApp.appState.selectedIndex).webView != null) {
                            pageFragment.webViews.get(InoReaderApp.appState.selectedIndex).checkFullScreen();
                        }
                        pageFragment.showTopBar();
                        pageFragment.showButtonBar();
                        return;
                    }
                    return;
                }
                Logger2.debug("INOREADER", "Status bar is not visible");
                return;
            default:
                SinglePageActivity singlePageActivity = (SinglePageActivity) this.target;
                if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    Logger2.debug("INOREADER", "Status bar is visible");
                    Logger2.debug("INOREADER", "exitFullScreen");
                    // Applies the same version and multi-window guard as the page activity, but
                    // there is no per-page update in this variant.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !singlePageActivity.isInMultiWindowMode()) {
                        singlePageActivity.getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
                    }
                    singlePageActivity.showTopBar();
                    singlePageActivity.showButtonBar();
                    return;
                }
                Logger2.debug("INOREADER", "Status bar is not visible");
                return;
        }
    }
}
