/*
 * Shows a grid of directory categories and a list of directory search results, loading both
 * through FeedFetchTask on the AsyncTask thread pool (mode 1 for the category URL, mode 0 for a
 * search URL). onCreateView builds both views, fetches categories only when no saved grid state
 * exists, and registers a local broadcast receiver that onDestroyView removes. searchDirectory,
 * appendCurrentCategory and markSubscribedFrom all work on the shared
 * InoReaderApp.appState.searchList, which the list adapter displays. Static fields hold scroll
 * states, the search query and load flags so that a recreated fragment can restore them, and the
 * options menu code re-themes the action bar and search view on every rebuild.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.lang.reflect.Field;

public class CatalogFragment extends Fragment implements Callback {
    /**
     * Holds the restored search text that onCreateOptionsMenu puts back into the search view.
     */
    public String pendingQuery;
    public AppCompatActivity activity = null;
    public SearchView searchView;
    public View rootView;
    public GridView categoryGrid;
    public ListView categoryList; // Direct reference to the list view
    /**
     * Static, so the adapter outlives this instance; each onCreateView replaces it with one over
     * appState.tagList.
     */
    public static CategoryGridAdapter gridAdapter;
    public static String catalogUrl = "";
    public String queryParams = "";
    /**
     * Static so the scroll positions saved in onPause survive the fragment being recreated;
     * onCreateView restores them.
     */
    public static Parcelable gridListState, categoryListState;

    public  BroadcastHandler updateReceiver;
    public LocalBroadcastManager broadcastManager;
    public CatalogFeedAdapter listAdapter;
    /**
     * Set true after the first onCreateView; only together with a saved grid state does it skip
     * refetching the categories.
     */
    public static boolean hasLoadedCatalog = false;
    /**
     * Read by searchDirectory to choose between appending the trailing item and only redrawing the
     * list; it is not assigned in this class.
     */
    public static boolean isListReady;
    /**
     * Zero marks a new search, which clears the result list; any other value is sent as the offset
     * of the next page.
     */
    public static int searchOffset;
    /**
     * A value longer than one character makes onCreateOptionsMenu reopen the search view with it.
     */
    public static String searchQuery = "";
    public boolean isSearchActive = false;
    public final int[] offsetHolder = new int[]{0};
    public boolean isSearchPending = false;
    public RelativeLayout noConnectionView;
    /**
     * Static so the category fetch started by one instance stays reachable after the fragment is
     * recreated.
     */
    public static FeedFetchTask catalogTask;
    public FeedFetchTask searchTask = null;

    // Builds the catalog grid and the search result list
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreate(null);
        Logger2.info("INOREADER", "CatalogFragment onCreateView");

        rootView = inflater.inflate(R.layout.fragment_catalog, container, false);

        activity = (AppCompatActivity) getActivity();
        // Requests a menu and invalidates it so onCreateOptionsMenu runs and rebuilds the themed
        // search view.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        // Without a stored email, anonymous access parameters are added; e.g. the catalog URL
        // becomes apiBaseUrl + "directory/categories?ino=reader&skip_auth=1".
        if (!InoReaderApp.appState.hasEmail())
        {
            queryParams = "?ino=reader&skip_auth=1";
        }
        catalogUrl = InoReaderApp.apiBaseUrl + "directory/categories" + queryParams;

        categoryGrid = (GridView) rootView.findViewById(R.id.add_drawer_list);

        // onResume and onConfigurationChanged later pick 2 columns in portrait and 3 in landscape.
        if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            categoryGrid.setNumColumns(2);
        } else {
            categoryGrid.setNumColumns(2);
        }
        gridAdapter = new CategoryGridAdapter(getActivity(), InoReaderApp.appState.tagList);
        categoryGrid.setAdapter(gridAdapter);

        // Fetches when this is the first load in the process or when no grid state was saved;
        // hasLoadedCatalog alone is not enough, because gridListState stays null until onPause has
        // run.
        if (hasLoadedCatalog && gridListState != null) {
            categoryGrid.onRestoreInstanceState(gridListState);
        } else {
            catalogTask = new FeedFetchTask(this,catalogUrl,1);
            catalogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        }
        hasLoadedCatalog = true;

        // The same listener class serves both views, told apart by role 0 for the grid and 1 for
        // the result list.
        categoryGrid.setOnItemClickListener(new CatalogItemClickListener(this, 0));

        categoryList = (ListView) rootView.findViewById(R.id.add_cat_list);
        categoryList.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setScrollbarThumb(categoryList, ThemeColors.mutedColors[ThemeColors.currentTheme]);

        // The adapter displays appState.searchList directly, so changes made by searchDirectory,
        // appendCurrentCategory and markSubscribedFrom show after notifyDataSetChanged.
        listAdapter = new CatalogFeedAdapter(getActivity(), InoReaderApp.appState.searchList);
        categoryList.setAdapter(listAdapter);

        if (categoryListState != null) {
            Logger2.info("INOREADER", "FeedPop onRestoreInstanceState ===");
            categoryList.onRestoreInstanceState(categoryListState);
        }
        categoryList.setOnScrollListener(new ScrollListener(2, this));
        categoryList.setOnItemClickListener(new CatalogItemClickListener(this, 1));


        // Unregisters a receiver left from an earlier onCreateView on this instance so that two
        // receivers never handle the same broadcast.
        if(broadcastManager!=null)
        {
            if (updateReceiver !=null) broadcastManager.unregisterReceiver(updateReceiver);
        }

        updateReceiver = new BroadcastHandler(2, this);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter btFilter = new IntentFilter();
        // Only broadcasts with this action reach the handler, which is created in role 2.
        btFilter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        broadcastManager.registerReceiver(updateReceiver, btFilter);

        noConnectionView = (RelativeLayout)rootView.findViewById(R.id.rl_no_connection);
        // Must come after noConnectionView is looked up, since updateOfflineView dereferences it.
        updateOfflineView();
        return rootView;
    }

    /**
     * Adds appState.allFeedsCategory to the end of the result list unless the last entry already
     * has visual -101, then scrolls to the entry that was last before the add. Example: with 3
     * entries whose last has visual 1, checker is 2, the item goes to index 3 and the selection
     * moves to index 2; with an empty list checker is -1. Every entry must be a CategoriesChild or
     * the cast throws.
     */
    public final void appendCurrentCategory() {
        int checker = InoReaderApp.appState.searchList.size() - 1;
        if (checker >= 0 && ((CategoriesChild) InoReaderApp.appState.searchList.get(checker)).visual == -101) {
            return;
        }
        InoReaderApp.appState.searchList.add(InoReaderApp.appState.allFeedsCategory);
        listAdapter.notifyDataSetChanged();
        categoryList.setSelection(checker);
    }

    // Starts a directory search unless one is already running
    public final void searchDirectory(String s)
    {
        // isFullContent works as a busy flag: it is set here and not cleared in this class, so a
        // call while it is true starts nothing.
        if (!InoReaderApp.appState.isFullContent)
        {
            InoReaderApp.appState.isFullContent = true;
            isSearchPending = false;
            // A zero offset starts a fresh result list; a later page keeps earlier results and
            // appends to them.
            if (searchOffset == 0) {
                InoReaderApp.appState.searchList.clear();
            }
            if(!InoReaderApp.appState.hasEmail())
            {
                // Uses "&" because the search URL already carries a "?" query; with an email
                // stored, queryParams keeps whatever value it held before.
                queryParams = "&ino=reader&skip_auth=1";
            }


            // Example: searchOffset 40 gives apiBaseUrl + "directory/" + s +
            // "?n=20&offset=40&fs=64".
            String searchUrl = InoReaderApp.apiBaseUrl + "directory/" + s + "?n=20&offset=" + searchOffset+"&fs="+64;

            // Density-scaled size for the is parameter, truncated by the int cast; density 2.0
            // gives "100", 1.5 gives "75".
            String density = String.valueOf((int) (50 * activity.getResources().getDisplayMetrics().density));
            searchUrl = searchUrl + "&is=" + density;
            searchUrl = searchUrl + queryParams;
            // The URL is logged before the AppId and AppKey parameters are added, so those stay
            // out of the log.
            Logger2.debug("INOREADER", "Searching:  " + searchUrl);
            searchUrl = searchUrl + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
            searchTask = new FeedFetchTask(this, searchUrl,0);

            // The trailing item is appended when the list is not ready or a search is active;
            // otherwise the current list is only redrawn. This happens before the task starts, so
            // the view updates first.
            if (isListReady) {
                if(isSearchActive)
                {
                    appendCurrentCategory();
                }
                else
                    listAdapter.notifyDataSetChanged();
            }
            else
            {
                appendCurrentCategory();
            }
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

        }
    }


    // Marks results from the given index as shown and flags already subscribed feeds
    public final void markSubscribedFrom(int from){
        // Sets visual to 1 for every entry from index from onward, which also replaces any -101
        // marker there, and marks an entry subscribed when some subscription's author equals its
        // xmlUrl. The scan costs results times subscriptions; a null author throws, and
        // subscribedForFeed is only ever set, never cleared.
        for (int i = from; i < InoReaderApp.appState.searchList.size(); i++) {
            CategoriesChild child = (CategoriesChild) InoReaderApp.appState.searchList.get(i);
            child.visual = 1;
            for (int j = 0; j < InoReaderApp.appState.subscriptionList.size(); j++)
            {
                if(InoReaderApp.appState.subscriptionList.get(j).author.equals(child.xmlUrl))
                {
                    child.subscribedForFeed = true;
                    break;
                }
            }
        }
        // One refresh after the whole pass rather than one per entry.
        listAdapter.notifyDataSetChanged();
    }

    // Hides the soft keyboard from the focused view
    public final void hideKeyboard() {
        Logger2.info("INOREADER", "hideKeyboard===");
        // Any exception, including the NullPointerException from a detached fragment with no
        // activity, is logged and swallowed.
        try {
            View view = getActivity().getCurrentFocus();

            if (view != null) {
                Logger2.info("INOREADER", "hidingKeyboard===");
                // Focus is cleared first so the view does not ask for the keyboard again.
                view.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            Logger2.debug("INOREADER", "hideKeyboard exception: " + e.getMessage());
        }
    }

    // Unregisters the update receiver
    @Override
    public final void onDestroyView() {
        // Pairs with the registration in onCreateView; nulling both fields makes the check there
        // skip a second unregister.
        if(broadcastManager!=null)
        {
            if (updateReceiver !=null) broadcastManager.unregisterReceiver(updateReceiver);
        }
        updateReceiver = null;
        broadcastManager = null;
        super.onDestroyView();

    }

    // Saves the scroll state of both lists
    @Override
    public final void onPause() {
        // Stored in static fields so a new instance can restore both scroll positions in
        // onCreateView.
        gridListState = categoryGrid.onSaveInstanceState();
        categoryListState = categoryList.onSaveInstanceState();
        super.onPause();
    }


    // Scroll the category grid to top
    @Override
    public final void scrollToTop()
    {
        // Only the category grid is scrolled; the result list keeps its position.
        categoryGrid.setSelection(0);
    }

    // Builds the themed menu and search view
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger2.info("INOREADER", "CatalogFragment onCreateOptionsMenu");

        // Clearing first keeps repeated invalidateOptionsMenu calls from duplicating the inflated
        // items.
        menu.clear();
        inflater.inflate(R.menu.menu_fragment_catalog, menu);

        // paint all icons to theme colors
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            // mutate keeps the tint from spreading to other users of the same drawable; every item
            // in this menu resource needs an icon, as a null icon throws here.
            drawable.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            item.setIcon(drawable);
        }

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable( ThemeColors.toolbarColors[ThemeColors.currentTheme]);
        actionBar.setBackgroundDrawable(colorDrawable);

        actionBar.setDisplayHomeAsUpEnabled(true);


        // The back icon depends on the host activity type; any failure leaves the default
        // indicator in place.
        try {
            Drawable homeIcon;
            if (getActivity() instanceof MainActivity)
                homeIcon = getResources().getDrawable(R.drawable.ic_keyboard_back) ;
            else
                homeIcon = getResources().getDrawable(R.drawable.ab_back_holo_light);
            homeIcon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(homeIcon);
        }catch (Exception ignored) {
        }

        SpannableString spanString = new SpannableString(getResources().getString(R.string.feed_catalog));
        spanString.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(spanString);


        MenuItem searchItem = menu.findItem(R.id.action_catalog_search);
        searchView = (SearchView) searchItem.getActionView();

        searchView.setBackgroundColor(ThemeColors.toolbarColors[ThemeColors.currentTheme]);
        searchView.setQueryHint(getString(R.string.type_to_search));

        if (searchView.findViewById(R.id.submit_area) != null) {
            searchView.findViewById(R.id.submit_area).setBackgroundColor(ThemeColors.toolbarColors[ThemeColors.currentTheme]);
        }

        // Restyling failures are logged and swallowed so the listeners below are still attached.
        try {

            EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            if (searchEditText!=null) {
                searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                searchEditText.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);


                searchEditText.setHintTextColor( ThemeColors.withAlpha( ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.4F));
                searchEditText.setBackgroundColor  ( ThemeColors.withAlpha( ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.1F));
                searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH );
                // Writes 0 into TextView's private cursor resource field by reflection; any
                // failure is ignored.
                try {
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(searchEditText, 0);
                }catch (Exception e){}
            }
            // Reads three private SearchView fields by reflection, casting each to ImageView to
            // set an image and a tint; a missing field name skips the remaining ones and is
            // logged.
            try {
                // Setting the 'mag_icon' image for the search view
                Field f = SearchView.class.getDeclaredField("G");
                f.setAccessible(true);
                ImageView mag_icon = (ImageView)f.get(searchView);
                mag_icon.setImageResource(R.drawable.abc_ic_search_api_material);
                mag_icon.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
                mag_icon.setBackgroundColor(ThemeColors.toolbarColors[ThemeColors.currentTheme]);

                f = SearchView.class.getDeclaredField("H");
                f.setAccessible(true);
                ImageView close_icon = (ImageView)f.get(searchView);
                close_icon.setImageResource(R.drawable.abc_ic_clear_mtrl_alpha);
                close_icon.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

                f = SearchView.class.getDeclaredField("E");
                f.setAccessible(true);
                ImageView speech_icon = (ImageView)f.get(searchView);
                speech_icon.setImageResource(R.drawable.abc_ic_voice_search_api_mtrl_alpha);
                speech_icon.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
            }
            catch ( NoSuchFieldException ex )
            {
                Logger2.debug("INOREADER", ex.getMessage());
            }
            catch ( IllegalAccessException ex )
            {
                Logger2.debug("INOREADER", ex.getMessage());
            }



        }
        catch (Exception e)
        {
            Logger2.debug("INOREADER", e.getMessage());
        }

        searchView.setOnSearchClickListener(new ConsumeClickListener(2));
        searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(0, this));

        searchView.setOnCloseListener(new MultiRoleHolder(13, this));

        searchView.setOnQueryTextListener(new MultiAdapter(11, this));

        // Restores an earlier search: when the view is collapsed and searchQuery has more than one
        // character, it expands, drops focus so no keyboard appears, sets the text without
        // submitting and swaps the grid for the result list. Example: "a" leaves the view
        // collapsed, "ab" restores it.
        if (searchView.isIconified() && searchQuery.length() > 1)
        {
            searchView.setIconified(false);
            searchView.clearFocus();
            if(searchQuery.length() > 1) {

                pendingQuery = searchQuery;
                searchView.setQuery(searchQuery, false);
                categoryGrid.setVisibility(View.GONE);
                categoryList.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public final void onThemeChanged()
    {

        updateOfflineView();
    }

    // Themes the offline banner and shows it when there is no connection
    public final void updateOfflineView()
    {

        // Needs onCreateView to have run, as noConnectionView is dereferenced directly; colors and
        // texts are reapplied on each call so a theme change takes effect.
        noConnectionView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((ImageView) noConnectionView.findViewById(R.id.image_no_connection)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        ((TextView) noConnectionView.findViewById(R.id.text_no_connecton)).setText(getActivity().getResources().getString(R.string.you_are_offline));
        ((TextView) noConnectionView.findViewById(R.id.text_no_connecton)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        ((TextView) noConnectionView.findViewById(R.id.text_check_connection)).setText(getActivity().getResources().getString(R.string.check_connection));
        ((TextView) noConnectionView.findViewById(R.id.text_check_connection)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        // The banner shows only while InoReaderApp reports no network connection.
        boolean isConnected = InoReaderApp.isNetworkConnected();
        if (isConnected)
        {
            noConnectionView.setVisibility(View.GONE);
        }
        else
        {
            noConnectionView.setVisibility(View.VISIBLE);
        }
    }

    // Handles the add-by-URL and search menu actions
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem ){
        // Returns true for the two handled items and false otherwise so other handlers can still
        // act.
        int itemId = menuItem.getItemId();
        switch (itemId){
            case R.id.action_add_subscription_url:
            {
                Logger2.info("INOREADER", "FeedPop action_add_subscription_url");
                AlertDialog.Builder alert = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                alert.setTitle(getResources().getString(R.string.subscribe_via_url));
                final EditText edittext = new EditText(activity);
                edittext.setSingleLine();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up for the URL field before the dialog appears.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                edittext.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                edittext.setHint(getResources().getString(R.string.enter_url_here));
                edittext.setHintTextColor (ThemeColors.mutedColors[ThemeColors.currentTheme]);
                edittext.setSelectAllOnFocus(true);
                alert.setView(AppUtils2.wrapWithPadding(edittext));
                // Both buttons share the same EditText; role 1 belongs to the subscribe button and
                // role 0 to cancel.
                alert.setPositiveButton(getResources().getString(R.string.discover_subscribe), new DialogClickListener2(this, edittext, 1));

                alert.setNegativeButton(getResources().getString(R.string.button_Cancel), new DialogClickListener2(this, edittext, 0));

                AlertDialog dialog = alert.show();
                AppUtils2.styleDialogButtons(dialog);

            }
            return true;
            case  R.id.action_catalog_search:
                Logger2.info("INOREADER","CatalogFragment action_catalog_search");
                String event = InoReaderApp.appState.phoneEventTitle;
                // Rebuilds the options menu, which reruns onCreateOptionsMenu.
                getActivity().invalidateOptionsMenu();
            return true;
            default:
            return false;
        }
    }
    @Override
    public final void onResume() {
        super.onResume();
        Logger2.info("INOREADER", "CatalogFragment onResume");

        // Screen tracking happens only when the analytics setting is on.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp tmpl = (InoReaderApp)getActivity().getApplication();
            InoReaderApp.trackScreenView("Categories Screen");
        }
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable( ThemeColors.toolbarColors[ThemeColors.currentTheme]);
        actionBar.setBackgroundDrawable(colorDrawable);

        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            Drawable homeIcon ;
            // Unlike onCreateOptionsMenu, this always uses the same back icon whatever the host
            // activity is.
            homeIcon = getResources().getDrawable(R.drawable.ab_back_holo_light);
            homeIcon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(homeIcon);
        }catch (Exception ignored) {
        }

        SpannableString spanString = new SpannableString(getResources().getString(R.string.feed_catalog));
        spanString.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(spanString);
        InoReaderApp.appState.hasEmail();
        InoReaderApp.resumeFlag = false;

        // Column count follows orientation, 2 in portrait and 3 otherwise, and the grid is
        // redrawn.
        if (getActivity() != null) {
            if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                categoryGrid.setNumColumns(2);
            } else {
                categoryGrid.setNumColumns(3);
            }
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Hides the keyboard once the fragment is no longer visible.
        hideKeyboard();
    }
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same column rule as onResume to the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            categoryGrid.setNumColumns(2);
        } else {
            categoryGrid.setNumColumns(3);
        }
    }
}
