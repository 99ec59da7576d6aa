/*
 * Shows a grid of catalog categories the user picks from. The grid has a header row, a next button
 * that is enabled only when some category is selected, and an offline notice. onCreateView builds
 * the view and either restores the grid's saved scroll state or starts a background fetch of the
 * categories URL. The static fields hasLoaded, savedGridState, adapter and loadCategoriesTask
 * outlive a single fragment instance and tie onCreateView, onPause and onDestroy together.
 * onResume and onCreateOptionsMenu both restyle the action bar with theme colors and a custom view
 * of three dots.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.listviews.HeaderGridView;

import java.util.Vector;

public class DiveInCatalogFragment extends Fragment implements
        Callback {

    public HeaderGridView gridView;
    public Button nextButton;
    /**
     * Static, so it survives recreation of the fragment. When true and a saved grid state exists,
     * onCreateView restores that state instead of fetching again.
     */
    public static boolean hasLoaded = false;

    public RelativeLayout loadContentLayout;

    /**
     * Shared by all instances: replaced on each onCreateView and set to null in onDestroy.
     */
    public static CategoryGridAdapter adapter;
    public View rootView;
    /**
     * The category fetch in progress; onDestroy cancels it if it has not finished.
     */
    public static InoTask loadCategoriesTask;

    /**
     * Rebuilt on every onCreateView from the API base URL plus authQuery.
     */
    public static String categoriesUrl = "";

    public AppCompatActivity hostActivity=null;
    /**
     * Stays empty for a logged-in user; otherwise onCreateView sets the query that is appended to
     * the categories URL.
     */
    public String authQuery = "";

    public RelativeLayout noConnectionLayout;

    public DiveInCatalogFragment() {
        super();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        onCreate(null);
        Logger2.log("INOREADER", "DiveInCatalogFragment onCreateView");
        rootView = inflater.inflate(R.layout.fragment_divein_catalog,
                container, false);

        hostActivity = (AppCompatActivity) getActivity();

        // Declaring an options menu and invalidating the activity's menu makes onCreateOptionsMenu
        // run for this fragment.
        setHasOptionsMenu(true);

        getActivity().invalidateOptionsMenu();

        // Every themed color here is taken from a per-theme array indexed by
        // ThemeColors.currentTheme.
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);


        loadContentLayout =
                (RelativeLayout) rootView.findViewById(R.id.ll_load_content);

        // For example, when logged out the URL ends in
        // "directory/categories?ino=reader&skip_auth=1"; when logged in it ends in
        // "directory/categories".
        if (!InoReaderApp.appState.isLoggedIn()) {
            authQuery = "?ino=reader&skip_auth=1";
        }


        categoriesUrl = InoReaderApp.apiBaseUrl +
                "directory/categories"+ authQuery;

        gridView =
                (HeaderGridView) rootView.findViewById(R.id.add_drawer_list);

        // Two columns in portrait and three otherwise; onConfigurationChanged applies the same
        // rule when the device rotates.
        if (InoReaderApp.getScreenOrientation((AppCompatActivity) getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(2);
        }
        else {
            gridView.setNumColumns(3);
        }


        View headerView = inflater.inflate(R.layout.header_divein, null);

        TextView txt = (TextView)headerView.findViewById(R.id.divein_title);
        txt.setText(getResources().getString(R.string.text_diveincat_title));

        // The view returned by the helper is used as the subtitle: it receives the subtitle text
        // and the muted theme color.
        txt = (TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.borderColors[ThemeColors.currentTheme], (TextView)headerView.findViewById(R.id.divein_title), headerView, R.id.divein_subtitle);
        txt.setText(getResources().getString(R.string.text_diveincat_subtitle));
        txt.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        if (InoReaderApp.isTablet) {
            ((TextView) headerView.findViewById(R.id.divein_subtitle)).setTextSize(14.0F);
        }

        // Add the header as a full-width row of the grid
        HeaderGridView headerGrid = gridView;
        ListAdapter currentAdapter = headerGrid.getAdapter();
        // A header can be added before any adapter is set, or after the grid has wrapped its
        // adapter in HeaderViewGridAdapter. Any other adapter throws.
        if (currentAdapter != null && !(currentAdapter instanceof HeaderViewGridAdapter)) {
            throw new IllegalArgumentException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        // The header is wrapped in a FullWidthLayout tied to the grid and registered in
        // headerViewInfos. If the grid already holds a HeaderViewGridAdapter, its observers are
        // notified so the new row appears.
        HeaderViewInfo headerInfo = new HeaderViewInfo();
        FullWidthLayout headerContainer = new FullWidthLayout(headerGrid, headerGrid.getContext());
        headerContainer.addView(headerView);
        headerInfo.view = headerContainer;
        headerInfo.isSelectable = true;
        headerGrid.headerViewInfos.add(headerInfo);
        if (currentAdapter != null) {
            ((HeaderViewGridAdapter) currentAdapter).dataSetObservable.notifyChanged();
        }

        // The adapter is built on the app state's shared categories list, which is the same list
        // the selection scan below reads.
        adapter = new CategoryGridAdapter(
                ((AppCompatActivity) getActivity()), InoReaderApp.appState.categories);

        gridView.setAdapter(adapter);

        // Saved state is restored only when a previous creation already set hasLoaded and onPause
        // saved a state. Otherwise a new fetch runs on the thread pool executor with this fragment
        // passed to the task.
        if (hasLoaded && savedGridState != null) {
            gridView.onRestoreInstanceState(savedGridState);
        }
        else {
            loadCategoriesTask = new InoTask(this, categoriesUrl);
            loadCategoriesTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        // This is set even while the fetch is still running, so a later recreation restores the
        // grid rather than fetching again; onDestroy clears it when it cancels an unfinished fetch.
        hasLoaded = true;

        gridView.setOnItemClickListener(new ItemClickDispatcher(3, this));

        boolean haveSelection = false;

        // The scan stops at the first selected category; an empty list leaves haveSelection false.
        for (Categories category : (java.util.List<Categories>) InoReaderApp.appState.categories) {
            if (category.selected) {
                haveSelection = true;
                break;
            }
        }

        nextButton = (Button)rootView.findViewById(R.id.but_next);

        int textId = R.string.text_next;

        // With no selection the button shows the text_select_one prompt, is disabled and uses the
        // overlay color. With a selection it shows text_next, is enabled and uses the link color.
        nextButton.setText(
                getResources().getString(haveSelection
                        ? textId : R.string.text_select_one));

        nextButton.setEnabled(haveSelection);

        nextButton.setBackgroundColor(haveSelection ? ThemeColors.linkColors[ThemeColors.currentTheme] : ThemeColors.overlayColors[ThemeColors.currentTheme]);
        nextButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        nextButton.setOnClickListener(new ClickListenerDispatcher(5, this));

        noConnectionLayout =
                (RelativeLayout) rootView.findViewById(R.id.rl_no_connection);
        // This must come after noConnectionLayout is looked up, because updateNoConnectionLayout
        // dereferences it.
        updateNoConnectionLayout();

        return rootView;
    }

    /**
     * Restyles the offline panel with the current theme's colors. onThemeChanged calls it again,
     * so the panel follows a theme switch.
     */
    public final void updateNoConnectionLayout() {

        noConnectionLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        ((ImageView) noConnectionLayout.findViewById(R.id.image_no_connection)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        ((TextView)noConnectionLayout.findViewById(R.id.text_no_connecton)).setText(
                getActivity().getResources().getString(R.string.you_are_offline));
        ((TextView)noConnectionLayout.findViewById(R.id.text_no_connecton)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        ((TextView)noConnectionLayout.findViewById(R.id.text_check_connection)).setText(
                getActivity().getResources().getString(R.string.check_connection));
        ((TextView)noConnectionLayout.findViewById(R.id.text_check_connection)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        // The panel is shown only when isNetworkConnected returns false, and it is checked again
        // on each call.
        noConnectionLayout.setVisibility(
                InoReaderApp.isNetworkConnected() ? View.GONE : View.VISIBLE);

    }

    /**
     * Selecting position 0 jumps the grid back to its first row.
     */
    @Override
    public final void scrollToTop() {
        gridView.setSelection(0);
    }

    @Override
    public final void onThemeChanged() {
        updateNoConnectionLayout();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            gridView.setNumColumns(2);
        }
        else {
            gridView.setNumColumns(3);
        }
    }

    @Override
    public final void onDestroy() {
        // A fetch still running is cancelled and hasLoaded is reset, so the next onCreateView
        // fetches again rather than restoring a grid that never filled. A finished task leaves
        // hasLoaded true.
        if (loadCategoriesTask != null) {
            if (loadCategoriesTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadCategoriesTask.cancel(true);
                hasLoaded = false;
            }
            loadCategoriesTask = null;
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Logger2.log("INOREADER", "DiveInCatalogFragment onResume");

        // The screen view is tracked only when the analytics setting is enabled.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp app = (InoReaderApp) getActivity().getApplication();
            app.trackScreenView("Categories Screen");
        }


        AppCompatActivity mainActivity=((AppCompatActivity) getActivity());
        ActionBar helper = mainActivity.getSupportActionBar();

        helper.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));


        helper.setDisplayHomeAsUpEnabled(true);

        // A failure loading or tinting the home drawable is ignored, and the up arrow
        // is left unchanged.
        try {
            Drawable home = getResources().getDrawable(2131166012);
            home.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            helper.setHomeAsUpIndicator(home);
        } catch (Exception ex) {
        }

        helper.setTitle("");
        helper.setDisplayShowCustomEnabled(true);
        helper.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The custom view takes the place of the hidden title. Its dot2 and dot3 children are
        // given the secondary theme color at 0.5 alpha.
        View customView = inflater.inflate(R.layout.dots_layout, null);

        helper.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        ((TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.secondaryColors[ThemeColors.currentTheme], (TextView) customView.findViewById(R.id.dot1), customView, R.id.dot2)).setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));
        ((TextView)customView.findViewById(R.id.dot3)).setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));



    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger2.log("INOREADER", "DiveInCatalogFragment onCreateOptionsMenu");
        // Clearing first removes every item already in the menu, so only the items inflated from
        // this fragment's menu resource remain.
        menu.clear();


        inflater.inflate(R.menu.menu_fragment_divein_catalog, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            Drawable buttonDrawable = item.getIcon();
            // Each item in this menu resource needs an icon, because getIcon's result is used
            // directly. mutate gives the icon its own state, so the color filter does not tint
            // other users of the same drawable.
            buttonDrawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);

            item.setIcon(buttonDrawable);

        }

        // Applies the same action bar styling as onResume, so it is reapplied whenever the menu is
        // created.
        AppCompatActivity mainActivity=((AppCompatActivity) getActivity());
        ActionBar helper = mainActivity.getSupportActionBar();

        helper.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));


        helper.setDisplayHomeAsUpEnabled(true);

        try {
            Drawable home = getResources().getDrawable(2131166012);
            home.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            helper.setHomeAsUpIndicator(home);
        } catch (Exception ex) {
        }

        helper.setTitle("");
        helper.setDisplayShowCustomEnabled(true);
        helper.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater1 = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater1.inflate(R.layout.dots_layout, null);

        helper.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // The custom view is set a second time here without layout parameters.
        helper.setCustomView(customView);

        ((TextView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.secondaryColors[ThemeColors.currentTheme], (TextView) customView.findViewById(R.id.dot1), customView, R.id.dot2)).setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));
        ((TextView)customView.findViewById(R.id.dot3)).setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));



    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Returns false for every item, leaving the selection to other handlers; reading the id
        // has no effect.
        item.getItemId();

        return false;
    }


    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Written on every onPause and read by the next onCreateView when hasLoaded is true.
     */
    public static Parcelable savedGridState;

    @Override
    public final void onPause() {
        savedGridState = gridView.onSaveInstanceState();

        super.onPause();
    }
}
