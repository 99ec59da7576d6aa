/*
 * Applies the post-splash theme to a BootstrapActivity. The activity passed to the constructor
 * becomes the base class's host, which applyPostSplashTheme casts back to BootstrapActivity. That
 * method resolves the postSplashScreenTheme attribute and, before Android 13, also installs the
 * hierarchy listener built in the constructor on the window's decor view.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.window.SplashScreenView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.BootstrapActivity;

public final class BootstrapSplashDelegate extends DateSelectedCallback {
    public final HierarchyListener hierarchyListener;

    public BootstrapSplashDelegate(BootstrapActivity activity) {
        super(15, activity);
        // Built once here with this delegate and the activity, so the same listener instance is
        // attached on every applyPostSplashTheme call.
        this.hierarchyListener = new HierarchyListener(this, activity);
    }

    /**
     * Computes the system window insets of the splash screen's root view; the result is not applied.
     */
    public static void applyEdgeToEdgeInsets(SplashScreenView splashScreenView) {
        WindowInsets windowInsets = new WindowInsets.Builder().build();

        Rect outRect = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        if (windowInsets == splashScreenView.getRootView().computeSystemWindowInsets(windowInsets, outRect)) {
            outRect.isEmpty();
        }
    }

    @Override
    public final void applyPostSplashTheme() {
        BootstrapActivity activity = (BootstrapActivity) this.host;
        Resources.Theme theme = activity.getTheme();

        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so a reference is followed to its final resource; a resourceId of 0
        // means no resource was found, and then the current theme is kept.
        boolean success = theme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true);
        if (success && typedValue.resourceId != 0) {
            activity.setTheme(typedValue.resourceId);
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            View decorView = activity.getWindow().getDecorView();

            // The cast assumes the decor view is a ViewGroup, which a ClassCastException would
            // reveal otherwise.
            ViewGroup decorGroup = (ViewGroup) decorView;
            decorGroup.setOnHierarchyChangeListener(this.hierarchyListener);
        }
    }

}
