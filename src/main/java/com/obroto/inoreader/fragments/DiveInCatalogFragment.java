/*
 * Shows a grid of directory categories that the user toggles, then opens the subscriptions step
 * for the first selected one. onCreateView builds the grid over the category list held by the
 * app's data manager. It restores the saved scroll position when the catalog was built before and
 * the list is non-empty; otherwise it starts PopListLoad, which fetches the categories endpoint on
 * a thread pool through JsonInoItems and refills that list in onPostExecute. The adapter, the
 * running task, the created flag and the grid state are static, so they outlive a single fragment
 * instance; onPause saves the grid state that the next onCreateView reads.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.adapters.FeedPopularAdapter;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesResult;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.listviews.HeaderGridView;
import com.obroto.inoreader.utils.Log;

import java.util.List;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiveInCatalogFragment extends Fragment implements AppActionListener {
    public View view;
    /**
     * Stays empty for logged-in users; onCreateView sets the query string only when the user is
     * not logged in.
     */
    String skipAuth = "";
    /**
     * Static so PopListLoad.onPostExecute can notify whichever adapter the latest onCreateView
     * created.
     */
    static FeedPopularAdapter adapter;
    /**
     * Set at the end of the first onCreateView; together with stateGrid and a non-empty list it
     * decides between restoring the grid and fetching again.
     */
    public static boolean catalog_created = false;
    public static String POPULAR_ID = "";
    /**
     * Task in flight; onPostExecute drops its result when this is already null and clears it after
     * one delivery.
     */
    static PopListLoad giit;
    /**
     * Written in onPause and read by the next onCreateView to restore the grid position.
     */
    public static Parcelable stateGrid;
    public Context context = null;
    HeaderGridView grid_sections;
    Button buttonNextStep;
    RelativeLayout rl_NoConnection;
    RelativeLayout rlLoading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(null);
        Log.i("INOREADER","DiveInCatalogFragment onCreateView");
        view = inflater.inflate(NPFog.d(2089415072), container, false);
        context= this.getActivity();
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        rlLoading = (RelativeLayout) view.findViewById(NPFog.d(2089481687));
        // Example: logged out, the URL is apiBaseUrl +
        // "directory/categories?ino=reader&skip_auth=1"; logged in, the query string is left off.
        if (!InoReaderApp.dataManager.isLogged()) skipAuth = "?ino=reader&skip_auth=1";
        POPULAR_ID= InoReaderApp.apiBaseUrl+"directory/categories"+skipAuth;
        grid_sections = (HeaderGridView) view.findViewById(NPFog.d(2089480520));
        // Two columns in portrait, three otherwise; onConfigurationChanged applies the same rule
        // on rotation.
        if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            grid_sections.setNumColumns(2);
        }
        else {
            grid_sections.setNumColumns(3);
        }
        View headerLayout = inflater.inflate(R.layout.catalog_title_view, null);
        ((TextView) headerLayout.findViewById(NPFog.d(2089480390))).setText(getResources().getString(NPFog.d(2090071404)));
        ((TextView) headerLayout.findViewById(NPFog.d(2089480390))).setTextColor(Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme]);
        ((TextView) headerLayout.findViewById(NPFog.d(2089480391))).setText(getResources().getString(NPFog.d(2090071405)));
        ((TextView) headerLayout.findViewById(NPFog.d(2089480391))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        if (InoReaderApp.isTablet) {
            ((TextView) headerLayout.findViewById(NPFog.d(2089480391))).setTextSize(14);
        }
        // The header fills a whole grid row, which is why the item click handler subtracts the
        // column count from the position.
        grid_sections.addHeaderView(headerLayout);
        // The adapter wraps the shared list itself, so in-place changes from onPostExecute or a
        // toggle appear after notifyDataSetChanged.
        adapter = new FeedPopularAdapter(getActivity(), InoReaderApp.dataManager.mCategories);
        grid_sections.setAdapter(adapter);
        // Example: on the first open catalog_created is false, so the list is fetched; on a later
        // open with categories loaded and a saved state, the old scroll position is restored
        // without a request.
        if (catalog_created && stateGrid != null && InoReaderApp.dataManager.mCategories.size() > 0) grid_sections.onRestoreInstanceState(stateGrid);
        else {
            AddPopulars();
        }
        catalog_created = true;
        grid_sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header row occupies the first getNumColumns() positions
                int pos = position - grid_sections.getNumColumns();
                // Example: with two columns, positions 0 and 1 are the header row and return here;
                // tapping position 5 toggles category 3.
                if (pos<0) return;
                // Several categories can be selected at once, but the next-step button only uses
                // the first selected one in list order.
                InoReaderApp.dataManager.mCategories.get(pos).selected = !InoReaderApp.dataManager.mCategories.get(pos).selected;
                boolean enabled = false;
                for (Categories cr: InoReaderApp.dataManager.mCategories){
                    if (cr.selected) {enabled = true; break;}
                }
                // The label, enabled flag and colors follow whether any category is selected; the
                // same rule sets the button's initial state below.
                buttonNextStep.setText(getResources().getString(enabled ? R.string.OKButton : NPFog.d(2090071068)));
                buttonNextStep.setEnabled(enabled);
                buttonNextStep.setBackgroundColor(enabled ? Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme] : Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
                buttonNextStep.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
                adapter.notifyDataSetChanged();
            }
        });
        // Looked up after the click listener is registered; the listener reads this field only at
        // tap time, by which point it is assigned.
        buttonNextStep = (Button) view.findViewById(NPFog.d(2089480231));
        // Selections live in the shared list, so a selection made before the fragment was
        // recreated still enables the button.
        boolean enabled = false;
        for (Categories cr : InoReaderApp.dataManager.mCategories) {
            if (cr.selected) {
                enabled = true;
                break;
            }
        }
        buttonNextStep.setText(getResources().getString(enabled ? R.string.OKButton : NPFog.d(2090071068)));
        buttonNextStep.setEnabled(enabled);
        buttonNextStep.setBackgroundColor(enabled ? Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme] : Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
        buttonNextStep.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        buttonNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("INOREADER","buttonNextStep Click");

                // When offline, a dialog is shown and no navigation happens.
                if (!InoReaderApp.isNetworkConnected()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
                    builder.setTitle(getResources().getString(NPFog.d(2090070374)));
                    builder.setMessage(getResources().getString(NPFog.d(2090070300)));
                    builder.setPositiveButton(getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //no event to handle
                        }
                    });
                    builder.create().show();
                    return;
                }
                // Finds the first selected category; selections after it are ignored.
                int categorie_index = -1;
                for (int i = 0; i< InoReaderApp.dataManager.mCategories.size(); i++) {
                    if (InoReaderApp.dataManager.mCategories.get(i).selected) {
                        categorie_index = i;
                        break;
                    }
                }
                // The button is disabled while nothing is selected, and this guard also stops
                // navigation when the index stays -1.
                if (categorie_index >= 0){
                    InoReaderApp.dataManager.modeSearch = false;
                    // Clears the next fragment's static saved state so it starts fresh for the
                    // chosen category.
                    DiveInSubscriptionsFragment.state = null;
                    Fragment frag = new DiveInSubscriptionsFragment();

                    Bundle bundle = new Bundle();
                    // The title goes under an empty-string key, so the receiving fragment must
                    // read that same key.
                    bundle.putString("", InoReaderApp.dataManager.mCategories.get(categorie_index).title);

                    frag.setArguments(bundle);


                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
                    // No addToBackStack call is made, so this replacement is not put on the back
                    // stack.
                    ft.replace(R.id.rl_layout, frag).commit();
                }
            }
        });

        rl_NoConnection = (RelativeLayout) view.findViewById(NPFog.d(2089481778));
        // setTheme reads rl_NoConnection, so it must run after that view is looked up.
        setTheme();
        return view;
    }

    private void AddPopulars(){
        // The constructor shows the loading overlay, so the task has to be built on the main
        // thread; null pairs are passed on to the request.
        giit = new PopListLoad(POPULAR_ID, null);
        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // queueing behind them; the string argument is never read by doInBackground.
        giit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("INOREADER","DiveInCatalogFragment onResume");
        // Screen tracking happens only when the analytics setting is enabled.
        if (InoReaderApp.settings.GetEnableGoogleAnalytics())
            ((InoReaderApp)getActivity().getApplication()).trackView(context, "Categories Screen");

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        ab.setDisplayHomeAsUpEnabled(true);
        // Any failure while loading or tinting the up indicator is swallowed so the rest of the
        // action bar setup still runs.
        try {
            Drawable d = getResources().getDrawable(NPFog.d(2089153042));
            d.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(d);
        }
        catch (Exception e) {}
        ab.setTitle("");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(NPFog.d(2089415006), null);
        // The custom view replaces the title; its first text view gets the full top-bar text color
        // and the other two get it at half opacity.
        ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ((TextView) v.findViewById(NPFog.d(2089480387))).setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        ((TextView) v.findViewById(NPFog.d(2089480386))).setTextColor(Colors.withAlpha(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], 0.5f));
        ((TextView) v.findViewById(NPFog.d(2089480397))).setTextColor(Colors.withAlpha(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], 0.5f));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        Log.i("INOREADER","DiveInCatalogFragment onCreateOptionsMenu");

        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first keeps items placed by other fragments from piling up next to this menu.
        menu.clear();
        inflater.inflate(R.menu.divein_menu, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            // mutate keeps the tint from spreading to other users of the same icon drawable.
            drawable.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            item.setIcon(drawable);
        }

        // Repeats the action bar setup from onResume so it also applies whenever the options menu
        // is rebuilt.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        ab.setDisplayHomeAsUpEnabled(true);
        try {
            Drawable d = getResources().getDrawable(NPFog.d(2089153042));
            d.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(d);
        }
        catch (Exception e) {}
        ab.setTitle("");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(NPFog.d(2089415006), null);
        ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ab.setCustomView(v);
        ((TextView) v.findViewById(NPFog.d(2089480387))).setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        ((TextView) v.findViewById(NPFog.d(2089480386))).setTextColor(Colors.withAlpha(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme],0.5f));
        ((TextView) v.findViewById(NPFog.d(2089480397))).setTextColor(Colors.withAlpha(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme],0.5f));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            grid_sections.setNumColumns(2);
        }
        else {
            grid_sections.setNumColumns(3);
        }
    }


    @Override
    public void onPause() {
        //Store UI components state to variables
        stateGrid = grid_sections.onSaveInstanceState();
        // The grid state is captured before the superclass pause runs.
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActionBarTap() {
        // Scrolls the grid back to its first row, the header.
        grid_sections.setSelection(0);
    }

    @Override
    public void onThemeChanged() {
        setTheme();
    }

    void setTheme() {
        rl_NoConnection.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        ((ImageView) rl_NoConnection.findViewById(NPFog.d(2089480711))).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        ((TextView) rl_NoConnection.findViewById(NPFog.d(2089482619))).setText(getActivity().getResources().getString(NPFog.d(2090071840)));
        ((TextView) rl_NoConnection.findViewById(NPFog.d(2089482619))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        ((TextView) rl_NoConnection.findViewById(NPFog.d(2089482545))).setText(getActivity().getResources().getString(NPFog.d(2090070358)));
        ((TextView) rl_NoConnection.findViewById(NPFog.d(2089482545))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        // The no-connection panel shows only when the network is down at the moment this runs.
        rl_NoConnection.setVisibility(InoReaderApp.isNetworkConnected() ? View.GONE : View.VISIBLE);

    }

    /**
     * Runs the category request off the main thread and hands the parsed result to the UI thread.
     */
    class PopListLoad extends AsyncTask<String, int[], CategoriesResult> {
        String mUrl;
        List<NameValuePair> mPairs;
        PopListLoad(String Url, List<NameValuePair> Pairs){
            mUrl = Url;
            mPairs = Pairs;
            rlLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected CategoriesResult doInBackground(String... params) {
            JsonInoItems jsIT = new JsonInoItems();

            CategoriesResult res = jsIT.GetInoItems(mUrl, mPairs);
            // Cancellation is only checked after the request returns, so a cancelled task still
            // waits for the network call to finish.
            if (isCancelled()) {res.success = false; com.obroto.inoreader.inotypes.Categories.clear();}
            return res;
        }

        @Override
        protected void onPostExecute(CategoriesResult result) {
            rlLoading.setVisibility(View.GONE);
            // An expired session signs the user out instead of applying the result; the loading
            // overlay is already hidden at that point.
            if (InoReaderApp.expiredAuth) {
                if (getActivity() instanceof MainActivity)((MainActivity)getActivity()).doSignOut(false);
                return;
            }
            // A null giit means a result was already delivered since the last AddPopulars, so this
            // one is dropped.
            if (giit == null) return;
            giit = null;
            // The success flag is not consulted, so a failed fetch leaves the shared list, and the
            // grid, empty.
            InoReaderApp.dataManager.mCategories.clear();
            if (result.Categories.size() > 0) {
                for (int i = 0; i< result.Categories.size(); i++) InoReaderApp.dataManager.mCategories.add(result.Categories.get(i));
            }
            adapter.notifyDataSetChanged();

        }
    }

    public class JsonInoItems {
        private static final String TAG_title = "title";
        private static final String TAG_iconUrl = "iconUrl";


        /**
         * Always returns a result object; success is false on a null response or a parse or
         * request error, and Categories holds whatever was parsed before any error.
         */
        public CategoriesResult GetInoItems(String Url, List<NameValuePair> Pairs) {
            JSONObject json = null;
            CategoriesResult result = new CategoriesResult();
            result.success = true;
            NetRequests jParser = new NetRequests();
            try {
                // A null response counts as a failure with no categories.
                json = jParser.getJSONFromUrl(Url, Pairs);
                if (json == null ) {
                    result.success = false;
                    return result;
                }
                // Expects a top-level "categories" array; if the key is missing, a JSONException
                // is raised and handled below.
                JSONArray items = json.getJSONArray("categories");
                for (int i = 0; i < items.length(); i++) {

                    JSONObject item = items.getJSONObject(i);
                    Categories categoria = new Categories();

                    // Null or missing fields leave the Categories defaults in place.
                    if (!item.isNull(TAG_title)) categoria.title = item.getString(TAG_title).toString();
                    if (!item.isNull(TAG_iconUrl)) categoria.iconUrl = item.getString(TAG_iconUrl).toString();
                    result.Categories.add(categoria);

                }

            } catch (JSONException je) {
                Log.e("INOREADER", "EXCEPTION: " + je.getMessage());
                result.success = false;
                if (json != null ) {
                    // Example: a body of exactly {"items":null} has no "categories" key, so
                    // parsing throws right away, yet the result is still marked successful with
                    // zero categories.
                    if (json.toString().equals("{\"items\":null}")) result.success = true;
                }
            }
            catch (Exception e) {
                // Any other error, such as one from the network request, is logged and marked as a
                // failure.
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage());
                result.success = false;
            }

            return result;
        }
    }
}
