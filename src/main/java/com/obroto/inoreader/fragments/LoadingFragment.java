/*
 * Shows a themed loading screen while the main content isn't ready. Both onCreateOptionsMenu and
 * onResume color the action bar, put a tinted refresh icon in the home position and clear the
 * title. onResume also turns on the navigation drawer and records an analytics view when analytics
 * is enabled. As an AppActionListener it reacts to theme changes by repainting its background and
 * invalidating the options menu, which makes onCreateOptionsMenu run again with the new colors.
 */
package com.obroto.inoreader.fragments;

import android.content.Context;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;

public class LoadingFragment extends Fragment implements AppActionListener
{
    public View view;

    private RelativeLayout rlLoading;

    /**
     * Set to the host activity when the view is created; before that it is null.
     */
    public Context mContext = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig.orientation);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i("INOREADER","LoadingFragment onCreateOptionsMenu");
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        bar.setDisplayHomeAsUpEnabled(true);


        // Any failure while loading or tinting the refresh icon is ignored, which leaves the
        // default home indicator.
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_navigation_refresh);
            drawable.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            bar.setHomeAsUpIndicator(drawable);
        }
        catch(Exception e){}

        inflater.inflate(R.menu.menu_loading, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
                item.setIcon(drawable);
            }
        }
        bar.setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(null);
        Log.i("INOREADER","LoadingFragment onCreateView");
        view = inflater.inflate(R.layout.fragment_loading, container, false);
        this.mContext = getActivity();
        // Options-menu reporting is turned on here, and the menu is then invalidated so the
        // activity rebuilds it with this fragment's items.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        rlLoading = (RelativeLayout) view.findViewById(R.id.ll_loading);
        setTheme();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("INOREADER","LoadingFragment onResume");
        if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
            InoReaderApp application = (InoReaderApp) getActivity().getApplication();
            application.trackView(getActivity(), "Landing Screen");
        }

        // Reaches the drawer through a static field on MainActivity, so that field must already be
        // set when this fragment resumes.
        MainActivity.mNavigationDrawerFragment.setDrawerState(true);
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        bar.setDisplayHomeAsUpEnabled(true);

        try {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_navigation_refresh);
            drawable.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            bar.setHomeAsUpIndicator(drawable);
        }
        catch(Exception e){}
        bar.setTitle("");
    }

    @Override
    public void onActionBarTap() {

    }

    /**
     * Called from outside when the theme changes; view must already be inflated, or setTheme
     * fails.
     */
    @Override
    public void onThemeChanged() {
        setTheme();
    }

    void setOrientation(int orientation)
    {
        Log.i("INOREADER", "setOrientation: " + orientation);
    }

    /**
     * Reads Colors.currentTheme, so it shows whatever theme is current when it is called.
     */
    void setTheme()
    {
        view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        getActivity().invalidateOptionsMenu();
    }

    public static void setColor(View v, Drawable drawable) {
        v.setBackground(drawable);
  }
}
