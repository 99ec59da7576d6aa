package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.window.SplashScreenView;

import com.obroto.inoreader.activities.BootstrapActivity;

/**
 * Watches BootstrapActivity's decor view until the system splash screen view is added to it; that
 * view then gets the edge-to-edge insets, and the watch ends.
 */
public final class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final BootstrapSplashDelegate delegate;
    public final BootstrapActivity activity;

    public HierarchyListener(BootstrapSplashDelegate delegate, BootstrapActivity activity) {
        this.delegate = delegate;
        this.activity = activity;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof SplashScreenView) {
            BootstrapSplashDelegate.applyEdgeToEdgeInsets((SplashScreenView) child);
            ((ViewGroup) parent).setOnHierarchyChangeListener(null);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
