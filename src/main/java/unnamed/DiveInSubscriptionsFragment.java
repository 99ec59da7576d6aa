/*
 * Fragment that lists the feeds held in InoReaderApp.appState.categoryChildren under a themed
 * header, and enables a next button only when something is selected. On a resume while the static
 * savedListState is still null, it rebuilds appState.categoryFeeds with one empty Vector per
 * selected category title. It then starts one ReaderAsyncTask per title, each with a directory URL
 * built from that title. onPause stores the list's scroll state in savedListState; that value,
 * shared across fragment instances, skips the fetch and restores the scroll position on later
 * visits. onCreateView must run before onResume and onPause, since both use views it assigns.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DiveInSubscriptionsFragment extends Fragment {

    public ListView listView;
    public RelativeLayout loadContentLayout;
    public PopFeedAdapter listAdapter;
    public Button nextButton;
    /**
     * Rebuilt from scratch for each category in onResume and appended to that category's URL.
     */
    public String searchParams = "";
    /**
     * Set in onCreateView; onResume reads the display density from it when sizing icons.
     */
    public AppCompatActivity hostActivity;

    /**
     * Static, so it outlives this instance. It is non-null after any onPause, which suppresses the
     * fetch in onResume and restores the scroll position in onCreateView.
     */
    public static Parcelable savedListState;



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("INOREADER","DiveInSubscriptionsFragment onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_divein_subscriptionbs, container, false);
        // View.setOnClickListener marks the view clickable even with a null listener, so the root
        // consumes taps instead of letting them reach views underneath.
        rootView.setOnClickListener(null);

        hostActivity = (AppCompatActivity) getActivity();
        // Needed so onCreateOptionsMenu is called for this fragment; invalidateOptionsMenu then
        // makes the host rebuild its menu.
        setHasOptionsMenu(true);
        hostActivity.invalidateOptionsMenu();

        // Every theme color array is indexed by ThemeColors.currentTheme, so each array needs an
        // entry for every theme index.
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        loadContentLayout = (RelativeLayout) rootView.findViewById(R.id.ll_load_content);
        listView = (ListView) rootView.findViewById(R.id.add_cat_list);
        listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setScrollbarThumb(listView, ThemeColors.mutedColors[ThemeColors.currentTheme]);

        // creating a header
        View header = inflater.inflate(R.layout.header_divein, null);
        TextView tv = (TextView)(header.findViewById(R.id.divein_title));
        tv.setText(getResources().getString(R.string.text_diveinsub_title));
        tv  = (TextView)(header.findViewById(R.id.divein_title));
        tv.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        tv = (TextView)(header.findViewById(R.id.divein_subtitle));
        // The subtitle is emptied and hidden, so only the title shows in the header.
        tv.setText("");
        tv = (TextView)(header.findViewById(R.id.divein_subtitle));
        tv.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        tv.setVisibility(View.GONE);

        // Added before setAdapter. The header takes list position 0, so positions handed to the
        // item click listener are one higher than the matching adapter items.
        listView.addHeaderView(header);
        getActivity().getResources().getString(R.string.subscribed_message);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Vector feeds = InoReaderApp.appState.categoryChildren;
        MultiRoleHolder callback = new MultiRoleHolder(19, this);
        PopFeedAdapter adapter = new PopFeedAdapter();
        adapter.inflater = null;
        float density = activity.getResources().getDisplayMetrics().density;
        // The adapter references the shared categoryChildren vector itself rather than a copy.
        adapter.items = feeds;
        adapter.callback = callback;
        adapter.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listAdapter = adapter;

        listView.setAdapter(listAdapter);

        // restore location if we were here before
        if(savedListState != null)
        {
            Logger2.log("INOREADER","DiveInSubscriptionsFragment onRestoreInstanceState ===");
            listView.onRestoreInstanceState(savedListState);
        }

        listView.setOnScrollListener(new EmptyScrollListener());


        listView.setOnItemClickListener(new ItemClickDispatcher(4,this));

        nextButton = (Button)rootView.findViewById(R.id.but_next);

        // Becomes true at the first selected category. For example, with none selected the button
        // stays disabled and shows text_select_one on the toolbar color.
        boolean errbool = false;
        for(Categories ci: (java.util.List<Categories>) InoReaderApp.appState.categories)
        {
            if(ci.selected)
            {
                errbool = true;
                break;
            }
        }
        nextButton.setText(errbool ? getResources().getString(R.string.text_next) : getResources().getString(R.string.text_select_one));
        nextButton.setEnabled(errbool);
        nextButton.setBackgroundColor(errbool ? ThemeColors.linkColors[ThemeColors.currentTheme] :  ThemeColors.toolbarColors[ThemeColors.currentTheme]);
        nextButton.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
        nextButton.setOnClickListener(new ClickListenerDispatcher(7,this));

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets normal handling continue for every item, including the up arrow
        // enabled in onCreateOptionsMenu.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger2.log("INOREADER","===DiveInSubscriptionsFragment onPause");
        // Storing the state here is what stops onResume from refetching on the next visit.
        savedListState = listView.onSaveInstanceState();

    }

    @Override
    public final void onResume() {
        super.onResume();

        // A screen view is reported only when the analytics setting is on.
        if(InoReaderApp.settings.enableGoogleAnalytics) {
            ((InoReaderApp) getActivity().getApplication()).trackScreenView("Discovery Feed Screen");
        }

        // get recommendations from the server
        if(savedListState == null)
        {
            // Cleared and refilled so that only currently selected titles become keys; two
            // categories with the same title share one key.
            InoReaderApp.appState.categoryFeeds.clear();

            for(Categories ln : (java.util.List<Categories>) InoReaderApp.appState.categories)
            {
                if(ln.selected) {
                    InoReaderApp.appState.categoryFeeds.put(ln.title, new Vector<String>());
                }
            }

            Iterator<Map.Entry<String, Vector<String>>> itr = InoReaderApp.appState.categoryFeeds.entrySet().iterator();
            while(itr.hasNext())
            {
                Map.Entry<String, Vector<String>> outernt = itr.next();
                String cursearch_term = outernt.getKey();

                // Encodes the title for the URL path; for example, "Tech News" becomes
                // "Tech+News".
                String encoded_searchkey = URLEncoder.encode(cursearch_term);
                String category_path = "category/"+encoded_searchkey;

                // search for categories
                searchParams = "";

                searchParams += "&ino=reader&skip_auth=1";

                StringBuilder cursearch_term_url = new StringBuilder();
                // Icon size is 50 dp converted to pixels and truncated by the int cast; for
                // example, density 2.625 gives 131.
                String icosize = String.valueOf((int)(50 * hostActivity.getResources().getDisplayMetrics().density));
                // Produces the base URL +
                // "directory/category/<encoded>?n=3&offset=0&fs=64&is=<px>", after which
                // searchParams and the AppId and AppKey parameters are appended.
                ErrorLogger.appendAll(cursearch_term_url, InoReaderApp.apiBaseUrl, "directory/", category_path, "?n=3&offset=0&fs=64&is=");
                cursearch_term_url.append(icosize);

                String search_url = ErrorLogger.appendAllToString(cursearch_term_url, searchParams, "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");

                // the app key is kept out of the log
                int keyStart = search_url.lastIndexOf("&AppKey=");
                // Logs everything before the last "&AppKey="; if that marker is absent, the whole
                // URL is logged.
                Logger2.d("INOREADER", "Searching:  " + (keyStart >= 0 ? search_url.substring(0, keyStart) : search_url));
                ReaderAsyncTask rat = new ReaderAsyncTask(DiveInSubscriptionsFragment.this,
                        cursearch_term,
                        search_url);

                // THREAD_POOL_EXECUTOR lets the per-category tasks run in parallel rather than one
                // after another on the default serial executor. The single empty string is the
                // task's only parameter.
                rat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

            }


        }

        // Re-evaluates the button from categoryChildren instead of categories, overriding what
        // onCreateView set, since onResume runs after it.
        boolean errbool = false;
        for(CategoriesChild ci: (Vector<CategoriesChild>) InoReaderApp.appState.categoryChildren)
        {
            if(ci.selected)
            {
                errbool = true;
                break;
            }
        }

        nextButton.setText(errbool ? getResources().getString(R.string.text_next) : getResources().getString(R.string.text_select_channel));
        nextButton.setEnabled(errbool);
        nextButton.setBackgroundColor(errbool ? ThemeColors.linkColors[ThemeColors.currentTheme] :  ThemeColors.toolbarColors[ThemeColors.currentTheme]);
        nextButton.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    @Override
    public final void onStop() {
        super.onStop();

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger2.log("INOREADER","DiveInSubscriptionsFragment onCreateOptionsMenu");
        // Removes items contributed by the activity or other fragments, so only this fragment's
        // menu remains.
        menu.clear();

        ActionBar  ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));

        ab.setDisplayHomeAsUpEnabled(true);
        // If loading or tinting the arrow throws, the exception is ignored and the default up
        // indicator stays.
        try {
            Drawable upArrow = null;
            upArrow = getResources().getDrawable(R.drawable.ic_action_previous_item);
            // mutate() keeps the tint from spreading to other users of the same drawable resource.
            upArrow.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(upArrow);
        }catch (Exception e){

        }
        ab.setTitle("");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dots_layout, null);
        ActionBar.LayoutParams glp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        ab.setCustomView(view,glp);
        ab.setCustomView(view);
        // The middle dot is drawn at full color and the two outer dots at half alpha.
        TextView    tv = (TextView)view.findViewById(R.id.dot1);
        tv.setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));
        tv = (TextView)view.findViewById(R.id.dot2);
        tv.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
        tv = (TextView)view.findViewById(R.id.dot3);
        tv.setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));

        inflater.inflate(R.menu.menu_fragment_divein_subscriptions, menu);
        // Tints every inflated item's icon. Each item in the menu resource needs an icon, because
        // getIcon's result is used without a null check.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            Drawable icon = mi.getIcon();
            icon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            mi.setIcon(icon);
        }
    }

}
