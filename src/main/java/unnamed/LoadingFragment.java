/*
 * Shows a themed loading screen while the main activity is flagged as loading. onCreateView
 * inflates the layout and paints it with the current theme's surface color. onResume sets
 * MainActivity to loading, optionally records a screen view and styles the support action bar.
 * onCreateOptionsMenu repeats that action-bar styling and then inflates and tints the menu. Every
 * color comes from ThemeColors arrays indexed by ThemeColors.currentTheme, so onThemeChanged only
 * needs to repaint the background and rebuild the menu.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;

public class LoadingFragment extends Fragment implements Callback {
    public View loadingView;

    public LoadingFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null enter transition, the view appears without a transition animation.
        setEnterTransition(null);
        Logger2.debug("INOREADER", "LoadingFragment onCreateView");
        loadingView = inflater.inflate(com.obroto.inoreader.R.layout.fragment_loading, container, false);
        // Opting into the options menu and invalidating it makes onCreateOptionsMenu run, which
        // restyles the action bar.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        loadingView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        RelativeLayout ll_loading = (RelativeLayout) loadingView.findViewById(com.obroto.inoreader.R.id.ll_loading);

        loadingView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        getActivity().invalidateOptionsMenu();
        return loadingView;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }


    @Override
    public final void onResume() {
        super.onResume();
        Logger2.debug("INOREADER", "LoadingFragment onResume");
        // The screen view is sent only when the analytics setting is enabled.
        if(InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp.trackScreenView("Landing Screen");
        }
        // This requires MainActivity.instance to be set and the host to be an AppCompatActivity
        // with a support action bar, since both are used without null checks.
        MainActivity.instance.setLoading(true);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
        actionBar.setDisplayHomeAsUpEnabled(true);
        try
        {
            Drawable back_button = getResources().getDrawable(com.obroto.inoreader.R.drawable.cus_abc_ic_ab_back_material);
            // mutate() gives this drawable its own state so the tint does not carry over to other
            // users of the same resource. Any failure while loading or tinting is ignored, leaving
            // the default indicator in place.
            back_button.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(back_button);
        }
        catch (Exception ex) {}
        // An empty title leaves only the back arrow on the bar.
        actionBar.setTitle("");
    }

    @Override
    public final void scrollToTop() {
    }

    @Override
    public final void onThemeChanged() {
        // Repaints with the new theme's surface color and invalidates the menu so the icons and
        // action bar are retinted.
        loadingView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; the view is not rebuilt.
        ErrorLogger.logValue(newConfig.orientation, "setOrientation: ", "INOREADER");
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        Logger2.debug("INOREADER", "LoadingFragment onCreateOptionsMenu");
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));
        actionBar.setDisplayHomeAsUpEnabled(true);
        try
        {
            Drawable back_button = getResources().getDrawable(com.obroto.inoreader.R.drawable.cus_abc_ic_ab_back_material);
            back_button.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(back_button);
        }
        catch (Exception ex) {}

        inflater.inflate(com.obroto.inoreader.R.menu.menu_fragment_loading, menu);
        // Each icon is mutated before tinting for the same reason as the back arrow, and items
        // without an icon are skipped.
        for (int i=0;i<menu.size();i++)
        {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null)
            {
                drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                item.setIcon(drawable);
            }
        }

        actionBar.setTitle("");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        // Returning false leaves the selection unhandled here.
        item.getItemId();
        return false;
    }
}
