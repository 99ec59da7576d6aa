/*
 * Runs posted work for the navigation drawer fragment, reading and writing the fragment's toggle,
 * its drawer layout and the AMOLED row. The two animation branches store their animation in
 * amoledAnimation, replacing the earlier reference.
 */
package unnamed;

import android.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obroto.inoreader.fragments.NavigationDrawerFragment;

/**
 * Runs one drawer UI action chosen by action. 0 syncs the toggle, 1 closes the drawer and 2
 * refreshes the lists. 3 expands the AMOLED row, and any other value collapses it.
 */
public final class DrawerToggleRunnable implements Runnable {
    public final int action;
    public final NavigationDrawerFragment fragment;

    public DrawerToggleRunnable(NavigationDrawerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                // Syncs the toggle arrow and its description with the drawer state
                DrawerToggle toggle = fragment.drawerToggle;
                DrawerLayout drawerLayout = toggle.drawerLayout;
                // The arrow's progress is pinned to 1 when the start drawer is open and to 0 when
                // it is closed, and invalidateSelf makes it redraw.
                boolean open = drawerLayout.isDrawerOpen(Gravity.START);
                RtlInsetDrawable arrow = toggle.drawerArrowDrawable;
                if (open) {
                    arrow.progress = 1.0F;
                    arrow.invalidateSelf();
                } else {
                    arrow.progress = 0.0F;
                    arrow.invalidateSelf();
                }
                // The content description is updated only while the indicator is enabled, and only
                // when the activity has a framework ActionBar.
                if (toggle.drawerIndicatorEnabled) {
                    int description = drawerLayout.isDrawerOpen(Gravity.START)
                            ? toggle.openDrawerRes
                            : toggle.closeDrawerRes;
                    ActionBar actionBar = toggle.activity.getActionBar();
                    if (actionBar != null) {
                        actionBar.setHomeAsUpIndicator(arrow);
                        actionBar.setHomeActionContentDescription(description);
                    }
                }
                break;
            }
            case 1:
                fragment.drawerLayout.closeDrawer(Gravity.START);
                break;
            case 2:
                fragment.refreshCounts();
                fragment.refreshTree(false);
                break;
            case 3: {
                View view = fragment.amoledLayout;
                // Measuring with an UNSPECIFIED spec gives the row's natural height, which is the
                // height the expansion grows to.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int height = view.getMeasuredHeight();
                // The height is set to 1 before the row becomes visible, so it grows from almost
                // nothing instead of appearing at full size.
                view.getLayoutParams().height = 1;
                view.setVisibility(View.VISIBLE);
                Animation a = new HeightAnimation(view, height, 1);
                // Both the expand and the collapse take 250 ms and slow down toward the end.
                a.setDuration(250);
                a.setInterpolator(new DecelerateInterpolator());
                view.startAnimation(a);
                fragment.amoledAnimation = a;
                break;
            }
            default: {
                View view = fragment.amoledLayout;
                // The collapse starts from the last measured height and takes no new measurement,
                // so the value comes from an earlier layout or expand pass.
                int height = view.getMeasuredHeight();
                Animation a = new HeightAnimation(view, height, 2);
                a.setDuration(250);
                a.setInterpolator(new DecelerateInterpolator());
                view.startAnimation(a);
                fragment.amoledAnimation = a;
                break;
            }
        }
    }
}
