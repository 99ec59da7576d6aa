package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obroto.inoreader.R;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

public final class DrawerToggle implements DrawerStateListener {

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
        // Apps targeting API 21 or later start the arrow at progress 0, older targets at one
        // third; see the progress assignment below.
        final boolean targetsLollipop = activity.getApplicationInfo().targetSdkVersion >= 21;
        this.drawerIndicatorEnabled = true;
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerRes = R.string.navigation_drawer_open;
        this.closeDrawerRes = R.string.navigation_drawer_close;
        final ActionBar actionBar = activity.getActionBar();
        // Prefer the action bar's themed context so the indicator is read from the action bar
        // theme. Without an action bar, fall back to the activity itself.
        final Context themedContext = actionBar != null ? actionBar.getThemedContext() : activity;
        final TypedArray styledAttributes = themedContext.obtainStyledAttributes(null, THEME_ATTRS, android.R.attr.actionBarStyle, 0);
        Drawable drawable = styledAttributes.getDrawable(0);
        // Recycle only after getDrawable has read the value; the TypedArray must not be used after
        // this. The drawable may be null if the theme does not set homeAsUpIndicator.
        styledAttributes.recycle();
        this.homeAsUpIndicator = drawable;
        final Drawable drawable2 = androidx.core.content.ContextCompat.getDrawable(activity, 2131165626);
        this.drawerArrowDrawable = new RtlInsetDrawable(this, drawable2);
        this.drawerArrowDrawable.progress = targetsLollipop ? 0.0f : 0.33333334f;
        // The progress field is set directly, so the drawable is invalidated by hand to redraw.
        this.drawerArrowDrawable.invalidateSelf();
    }
}
