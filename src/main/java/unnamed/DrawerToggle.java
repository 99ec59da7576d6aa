/*
 * Listens to a DrawerLayout and drives three things from its callbacks: the progress of a wrapped
 * arrow drawable, the action bar's home content description, and side effects on the owning
 * NavigationDrawerFragment. Slide, open and close events set the drawable's progress between 0 and
 * 1 and redraw it. Open and close also swap the description when the indicator is enabled, and
 * rebuild the options menu. Drag and settle states switch off the fragment's pull-to-refresh until
 * the drawer is idle again.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obroto.inoreader.R;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

public final class DrawerToggle implements DrawerLayout.DrawerListener {

    public static final int[] THEME_ATTRS = new int[]{android.R.attr.homeAsUpIndicator};

    public final NavigationDrawerFragment drawerFragment;
    public boolean drawerIndicatorEnabled;
    public final Drawable homeAsUpIndicator;
    public final Activity activity;
    public final DrawerLayout drawerLayout;
    public final int closeDrawerRes;
    public final int openDrawerRes;
    public final RtlInsetDrawable drawerArrowDrawable;

    public DrawerToggle(NavigationDrawerFragment drawerFragment, Activity activity, DrawerLayout drawerLayout) {
        this.drawerFragment = drawerFragment;
        // Apps targeting API 21 or later start the arrow at progress 0; older targets start it at
        // one third (0.33333334), as set below.
        final boolean targetsLollipop = activity.getApplicationInfo().targetSdkVersion >= 21;
        this.drawerIndicatorEnabled = true;
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerRes = R.string.navigation_drawer_open;
        this.closeDrawerRes = R.string.navigation_drawer_close;
        final ActionBar actionBar = activity.getActionBar();
        // Attributes are resolved against the action bar's themed context when one exists, so the
        // indicator follows the action bar theme rather than the activity's.
        final Context themedContext = actionBar != null ? actionBar.getThemedContext() : activity;
        final TypedArray styledAttributes = themedContext.obtainStyledAttributes(null, THEME_ATTRS, android.R.attr.actionBarStyle, 0);
        Drawable drawable = styledAttributes.getDrawable(0);
        // The TypedArray is recycled as soon as the drawable at index 0 has been taken from it.
        styledAttributes.recycle();
        this.homeAsUpIndicator = drawable;
        final Drawable drawable2 = androidx.core.content.ContextCompat.getDrawable(activity, 2131165626);
        this.drawerArrowDrawable = new RtlInsetDrawable(this, drawable2);
        this.drawerArrowDrawable.progress = targetsLollipop ? 0.0f : 0.33333334f;
        // invalidateSelf follows every progress change, here and below, so that the new value is
        // drawn.
        this.drawerArrowDrawable.invalidateSelf();
    }
    // The arrow follows the drawer: 0 closed, 1 open.
    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Offsets outside 0..1 are clamped: -0.2 gives 0 and 1.3 gives 1.
        this.drawerArrowDrawable.progress = Math.min(1.0f, Math.max(0.0f, slideOffset));
        this.drawerArrowDrawable.invalidateSelf();
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        this.drawerArrowDrawable.progress = 1.0f;
        this.drawerArrowDrawable.invalidateSelf();
        if (this.drawerIndicatorEnabled) {
            setActionBarDescription(this.openDrawerRes);
        }
        Logger2.debug("INOREADER", "NavigationDrawerFragment onDrawerOpened");
        // isAdded guards the getActivity calls, since a detached fragment has no activity.
        if (this.drawerFragment.isAdded()) {
            // The learned flag is set only on the first open and is persisted asynchronously
            // through apply.
            if (!this.drawerFragment.drawerLearned) {
                this.drawerFragment.drawerLearned = true;
                PreferenceManager.getDefaultSharedPreferences(this.drawerFragment.getActivity()).edit()
                        .putBoolean("navigation_drawer_learned", true).apply();
            }
            this.drawerFragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        this.drawerArrowDrawable.progress = 0.0f;
        this.drawerArrowDrawable.invalidateSelf();
        if (this.drawerIndicatorEnabled) {
            setActionBarDescription(this.closeDrawerRes);
        }
        if (this.drawerFragment.isAdded()) {
            this.drawerFragment.getActivity().invalidateOptionsMenu();
        }
    }

    // Pull-to-refresh is stopped and disabled while the drawer drags or settles, and enabled
    // again on idle.
    @Override
    public final void onDrawerStateChanged(int newState) {
        // Fragments without a refresh layout skip this entirely.
        if (this.drawerFragment.swipeRefreshLayout != null) {
            if (newState != DrawerLayout.STATE_IDLE) {
                this.drawerFragment.swipeRefreshLayout.setRefreshing(false);
                this.drawerFragment.swipeRefreshLayout.setEnabled(false);
            } else {
                this.drawerFragment.swipeRefreshLayout.setEnabled(true);
            }
        }
    }

    /**
     * Takes a string resource id and does nothing when the activity has no action bar.
     */
    public final void setActionBarDescription(int description) {
        ActionBar actionBar = this.activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(description);
        }
    }
}
