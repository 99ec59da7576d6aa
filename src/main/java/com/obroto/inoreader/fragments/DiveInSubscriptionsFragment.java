/*
 * Shows the popular feeds of each category the user picked earlier, lets the user toggle feeds or
 * open one in a preview, and leads on to sign-in. When no list state was saved, onResume rebuilds
 * the selecetedCategories map from the selected parent categories and starts one PopFeedsAdd task
 * per category. Each task parses its response through JsonInoItems.GetPopFeeds on a pool thread,
 * marks every fetched feed selected, and then, on the UI thread, rebuilds the flat
 * mCategoriesChild list as one header row per category followed by that category's feeds. The
 * adapter, the click handlers and the tasks all read and write that same list in
 * InoReaderApp.dataManager. The next-step button is enabled only while some row is selected, and
 * the static state field carries the list's scroll state across fragment instances.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.adapters.DiveInSubscriptionsAdapter;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.CategoriesChildResult;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.login.DiscoveryActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.utils.Log;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiveInSubscriptionsFragment extends Fragment {
    Context context;
    /**
     * Saved in onPause and restored in onCreateView. Because it is static, it outlives this
     * fragment instance, and while it is non-null onResume skips fetching. Nothing in this class
     * resets it to null.
     */
    public static Parcelable state;
    DiveInSubscriptionsAdapter adapterFeeds;

    Button buttonNextStep;

    ListView listFeeds;
    /**
     * Holds only the most recently started task. Tasks started earlier for other categories keep
     * running without a reference here.
     */
    PopFeedsAdd pfa = null;
    RelativeLayout rlLoading;
    String skipAuth = "";
    String message;

    /**
     * Builds the directory URL for one category and starts its loading task. It uses the
     * thread-pool executor, so the requests for several categories run in parallel instead of
     * queuing on AsyncTask's default serial executor.
     */
    private void AddPopFeeds(String catName, String catValue){

        int top_padding;
        float density;

        skipAuth = "&ino=reader&skip_auth=1";

        density = context.getResources().getDisplayMetrics().density;

        // Converts 50 dp to pixels for the is parameter. For example, density 2.0 gives 100 and
        // density 1.5 gives 75, and the cast truncates any fraction.
        top_padding = (int)(50 * density);

        String url = InoReaderApp.apiBaseUrl + "directory/" + catValue + "?n=3&offset=0&fs=64&is=" + Integer.toString(top_padding) + skipAuth + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
        // Credentials are left out of the log
        Log.e("INOREADER", "Searching:  " + url.substring(0, url.indexOf("&AppId=")));
        // The task constructor shows the loading overlay, so this line must run on the UI thread.
        pfa = new PopFeedsAdd(catName, url, null);

        pfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Log.i("INOREADER", "DiveInSubscriptionsFragment onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items an earlier screen left in the shared menu before this fragment inflates
        // its own.
        menu.clear();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Any failure while loading or tinting the arrow is ignored, so the action bar then keeps
        // its default up indicator.
        try {
            Drawable back_arrow = this.getResources().getDrawable(NPFog.d(2089153042));
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // places that share the same resource.
            back_arrow.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(back_arrow);
        }
        catch(Exception e){
        }

        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater_top = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater_top.inflate(NPFog.d(2089415006), null);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setCustomView(customView);

        TextView tvTitle = (TextView) customView.findViewById(NPFog.d(2089480387));
        // The first and third title views are drawn at half alpha of the top-bar text colour,
        // while the middle one uses the full colour.
        tvTitle.setTextColor(Colors.withAlpha(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], 0.5f));
        tvTitle = (TextView) customView.findViewById(NPFog.d(2089480386));
        tvTitle.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        tvTitle = (TextView) customView.findViewById(NPFog.d(2089480397));
        tvTitle.setTextColor(Colors.withAlpha(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], 0.5f));

        inflater.inflate(R.menu.menu, menu);

        // Tints each inflated menu icon to the top-bar text colour, using a mutated copy so the
        // shared drawables stay untouched.
        for (int ii=0; ii<menu.size(); ii++) {
                Drawable drawable = menu.getItem(ii).getIcon();
                drawable.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
                menu.getItem(ii).setIcon(drawable);
            }
 }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("INOREADER", "DiveInSubscriptionsFragment onCreateView");
        View view = inflater.inflate(NPFog.d(2089415075), container, false);

        view.setOnClickListener(null);      // Makes the view clickable so click events don't pass through

        context = getActivity();

        // Together these make the host rebuild its menu, so onCreateOptionsMenu above runs for
        // this fragment.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        rlLoading = (RelativeLayout) view.findViewById(NPFog.d(2089481687));

        listFeeds = (ListView) view.findViewById(NPFog.d(2089480526));
        listFeeds.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setScrollBarColor(listFeeds, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

        View header = (View) inflater.inflate(R.layout.auth_card_header, null);
        TextView text_view = (TextView) header.findViewById(NPFog.d(2089480390));
        text_view.setText(getResources().getString(NPFog.d(2090071407)));
        text_view.setTextColor(Colors.CONTENT_PRIMARY_TEXT[Colors.currentTheme]);
        text_view = (TextView) header.findViewById(NPFog.d(2089480391));
        text_view.setText("");
        text_view.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        text_view.setVisibility(View.GONE);

        // The header occupies list position 0, so every list position is one higher than its index
        // in mCategoriesChild. The item-click handler subtracts the header count to undo this.
        listFeeds.addHeaderView(header);

        message = getActivity().getResources().getString(NPFog.d(2090070545));

        // The adapter is given the shared list itself, so changes made by the tasks show after
        // notifyDataSetChanged. The plus-icon callback uses pos directly as an index into
        // mCategoriesChild and flips that row's selected flag.
        adapterFeeds = new DiveInSubscriptionsAdapter(getActivity(), InoReaderApp.dataManager.mCategoriesChild, new DiveInSubscriptionsAdapter.OnImagePlusListener() {
            @Override
            public void onItemImagePlusClick(int pos) {
                InoReaderApp.dataManager.mCategoriesChild.get(pos).selected = !InoReaderApp.dataManager.mCategoriesChild.get(pos).selected;
                boolean selectedCat = false;
                // Scans every row and stops at the first selected one. The button stays enabled
                // while at least one row remains selected.
                for(CategoriesChild category: InoReaderApp.dataManager.mCategoriesChild){
                    if(category.selected){
                        selectedCat = true;
                        break;
                    }
                }
                // With nothing selected, the button shows a different string, is disabled, and
                // takes the tab background colour instead of the active colour.
                buttonNextStep.setText(getResources().getString(selectedCat? R.string.next_step : NPFog.d(2090071069)));
                buttonNextStep.setEnabled(selectedCat);
                buttonNextStep.setBackgroundColor(selectedCat? Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme] : Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
                buttonNextStep.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
                adapterFeeds.notifyDataSetChanged();
            }
        });
        listFeeds.setAdapter(adapterFeeds);

        // Restores the scroll position from a previous instance of this screen.
        if (state != null) {
            Log.i("INOREADER", "DiveInSubscriptionsFragment onRestoreInstanceState ===");
            listFeeds.onRestoreInstanceState(state);
        }

        listFeeds.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int visibleItemCount, int first,
                                 int totalCount) {
            }
        });

        listFeeds.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, final View v, int position, long id)
            {
                // Turns the list position into an index into mCategoriesChild. With one header, a
                // tap on position 3 becomes index 2, and a tap on the header becomes -1 and is
                // ignored.
                position -= listFeeds.getHeaderViewsCount();
                if (position < 0) return;

                // Category header rows are not clickable
                if (InoReaderApp.dataManager.mCategoriesChild.get(position).visual < 0) return;

                // When offline, it shows a dialog and returns before any shared paging state is
                // reset.
                if(!InoReaderApp.isNetworkConnected()) {
                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
                    dialog.setTitle(getResources().getString(NPFog.d(2090070374)));
                    dialog.setMessage(getResources().getString(NPFog.d(2090070300)));

                    dialog.create().show();
                    return;
                }

                // Resets the shared article paging state (list, continuation token, done flag) so
                // the preview starts loading from the first page of the tapped feed.
                InoReaderApp.dataManager.feed_idx = position;
                InoReaderApp.dataManager.mListInoArticles.clear();
                InoReaderApp.dataManager.continuation = "";
                InoReaderApp.dataManager.mDone = false;
                InoReaderApp.isSubscribed = InoReaderApp.dataManager.mCategoriesChild.get(position).subscribedForFeed;

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                Fragment artPopFragment = new ArtPop();
                Bundle args = new Bundle();
                String url = InoReaderApp.dataManager.mCategoriesChild.get(position).xmlUrl;
                args.putString("item_url", url);
                args.putString("item_id", "");
                args.putString("item_title", InoReaderApp.dataManager.mCategoriesChild.get(position).title);
                InoReaderApp.dataManager.selectedItem.main_idx = position;

                artPopFragment.setArguments(args);

                // The container depends on the host activity. If the host is none of the three
                // checked types, the transaction is built but never committed.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.setCustomAnimations(R.anim.zoom_enter, R.anim.zoom_exit);

                if(getActivity() instanceof EditSubscriptionsActivity)
                    transaction.replace(R.id.edit_subscriptions_activity_container, artPopFragment).commit();
                else if(getActivity() instanceof DiscoveryActivity)
                    transaction.replace(R.id.discovery_activity_container, artPopFragment).commit();
                else if(getActivity() instanceof MainActivity)
                    transaction.replace(R.id.main_activity_container, artPopFragment).commit();

            }
        });

        buttonNextStep = view.findViewById(NPFog.d(2089480231));
        // This first pass derives the button state from the parent categories in mCategories.
        // onResume then recomputes it from the feed rows before the screen is shown.
        boolean selectedCat = false;
        for(Categories category: InoReaderApp.dataManager.mCategories){
            if(category.selected){
                selectedCat = true;
                break;
            }
        }
        buttonNextStep.setText(getResources().getString(selectedCat? R.string.next_step : NPFog.d(2090071068)));
        buttonNextStep.setEnabled(selectedCat);
        buttonNextStep.setBackgroundColor(selectedCat? Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme] : Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
        buttonNextStep.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        buttonNextStep.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "buttonNextStep Click");
                // Offline, the dialog's only button just dismisses it and sign-in is not started.
                if(!InoReaderApp.isNetworkConnected()) {
                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
                    dialog.setTitle(getResources().getString(NPFog.d(2090070374)));
                    dialog.setMessage(getResources().getString(NPFog.d(2090070300)));
                    dialog.setPositiveButton(getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.create().show();

                    return;
                }

                // The static flag is set before startActivity, so it is already true when the
                // sign-in screen is created.
                SignInActivity.diveInSubscribe = true;
                Intent loginIntent = new Intent(context, SignInActivity.class);
                startActivity(loginIntent);
                // Called right after startActivity so the zoom animations apply to this
                // transition.
                getActivity().overridePendingTransition (R.anim.zoom_enter, R.anim.zoom_exit);

            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.i("INOREADER", "===DiveInSubscriptionsFragment onPause");
        // After the first pause the state is non-null, so later resumes keep the already loaded
        // list instead of fetching it again.
        state = listFeeds.onSaveInstanceState();
    }

        @Override
    public void onResume()
    {
        super.onResume();

        // A screen view is reported only when the analytics setting is enabled.
        if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
            InoReaderApp application = (InoReaderApp) getActivity().getApplication();
            application.trackView( context, "Discovery Feed Screen" );
        }
        InoReaderApp.dataManager.catalogContent = false;

        // Fetching happens only when no list state has been saved. The map is cleared, then given
        // an empty vector for each selected parent category, and one request is started per key.
        // For example, two selected categories start two parallel tasks.
        if(state==null) {
            InoReaderApp.dataManager.selecetedCategories.clear();

            for(Categories category: InoReaderApp.dataManager.mCategories){
                if(category.selected){
                    Vector<CategoriesChild> categoriesChilds = new Vector<>();
                    InoReaderApp.dataManager.selecetedCategories.put(category.title, categoriesChilds);
                }
            }

            for (Map.Entry<String, Vector<CategoriesChild>> entry : InoReaderApp.dataManager.selecetedCategories.entrySet())
            {
                String key = entry.getKey();
                Vector<CategoriesChild> catChilds = entry.getValue();

                // URLEncoder turns spaces into '+' and escapes reserved characters, so "Science &
                // Tech" becomes "Science+%26+Tech" in the path.
                AddPopFeeds(key, "category/" + URLEncoder.encode(key));
            }
        }

        // Recomputed from the feed rows on every resume, so the button matches any toggles made
        // before the fragment was paused.
        boolean selectedCat = false;
        for(CategoriesChild category: InoReaderApp.dataManager.mCategoriesChild){
            if(category.selected){
                selectedCat = true;
                break;
            }
        }

        buttonNextStep.setText(getResources().getString(selectedCat? R.string.next_step : NPFog.d(2090071069)));
        buttonNextStep.setEnabled(selectedCat);
        buttonNextStep.setBackgroundColor(selectedCat? Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme] : Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
        buttonNextStep.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
    }

    /**
     * Parses a directory response into CategoriesChild items. Callers may replace the feeds vector
     * before parsing so that the results land in a collection they own.
     */
    public class JsonInoItems {

        //  Popular Feeds
        private static final String TAG_title = "title";
        private static final String TAG_description = "description";
        private static final String TAG_xmlURL = "xmlUrl";
        private static final String TAG_iconUrl = "iconUrl";
        private static final String TAG_imageUrl = "imageUrl";
        private static final String TAG_subscribers = "subscribers";
        private static final String TAG_articlesPerWeek = "articlesPerWeek";

        /**
         * The default vector is replaced by PopFeedsAdd with its own mFeeds, so parsed feeds go
         * straight into that task's collection.
         */
        Vector<CategoriesChild> feeds = new Vector<>();

        public JsonInoItems(){
        }

        /**
         * Results are appended to the feeds collection rather than returned.
         * success is false for a null response or any parse error. The exception is a
         * JSONException on a body of exactly {"items":null}, which counts as success with nothing
         * added. Feeds parsed before an exception stay in the collection.
         */
        public CategoriesChildResult GetPopFeeds(String url) {

            JSONObject json = null;
            CategoriesChildResult itResult = new CategoriesChildResult();

            // Starts as success and is set to false only on the failure paths below.
            itResult.success = true;

            NetRequests inoReq = new NetRequests();
            try {
                 json = inoReq.getJSONFromUrl(url, null);

                if(json==null){
                    itResult.success = false;

                    return itResult;
                }

                // A body without a "feeds" array throws JSONException here, which the catch below
                // reports as a failure.
                JSONArray jsonFeeds = json.getJSONArray("feeds");

                JSONObject c;
                for (int i = 0; i < jsonFeeds.length(); i++) {
                    c = jsonFeeds.getJSONObject(i);

                    CategoriesChild feed = new CategoriesChild();
                    // isNull is true both for a missing key and for an explicit JSON null, so such
                    // fields keep the CategoriesChild defaults.
                    if (!c.isNull(TAG_title))
                        feed.title = c.getString(TAG_title).toString();
                    if (!c.isNull(TAG_description))
                        feed.description = c.getString(TAG_description).toString();
                    if (!c.isNull(TAG_xmlURL)) {
                        feed.xmlUrl = c.getString(TAG_xmlURL).toString();
                    }
                    if (!c.isNull(TAG_iconUrl)) {
                        feed.iconUrl = c.getString(TAG_iconUrl).toString();
                    }
                    if (!c.isNull(TAG_imageUrl)) {
                        feed.imageUrl = c.getString(TAG_imageUrl).toString();
                    }
                    if (!c.isNull(TAG_subscribers)) {
                        feed.subscribers = c.getInt(TAG_subscribers);
                    }
                    // An empty string is skipped, so the default stays. A value such as "12"
                    // becomes 12, while a non-numeric string makes getInt throw and stops parsing
                    // the remaining feeds.
                    if (!c.isNull(TAG_articlesPerWeek) ) {
                        if(!c.getString(TAG_articlesPerWeek).isEmpty())
                            feed.articlesPerWeek = c.getInt(TAG_articlesPerWeek);
                    }
                    feeds.add(feed);
                }

            } catch (JSONException e) {
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage() );
                e.printStackTrace();

                itResult.success = false;
                if(json!=null)
                    if(json.toString().equals("{\"items\":null}"))
                        itResult.success = true;
            } catch (Exception e) {
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage() );
                itResult.success = false;
            }
            return itResult;

        }
    }

    //  Loads the popular feeds of a category
    class PopFeedsAdd extends AsyncTask<String, int[], CategoriesChildResult> {

        String mUrl;
        String categoryName;
        List<NameValuePair> mPairs;
        /**
         * Owned by this task. It is filled on the pool thread and read in onPostExecute after the
         * background work has finished.
         */
        Vector<CategoriesChild> mFeeds = new Vector<>();

        /**
         * Shows the loading overlay, so tasks must be constructed on the UI thread.
         */
        PopFeedsAdd(String category_name, String url, List<NameValuePair> pairs) {
            categoryName = category_name;
            mUrl = url;
            mPairs = pairs;
            rlLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected CategoriesChildResult doInBackground(String... params) {
            JsonInoItems jsonIt = new JsonInoItems();
            // Shares this task's vector with the parser, so results are added to mFeeds directly.
            jsonIt.feeds = mFeeds;

            CategoriesChildResult itResult = jsonIt.GetPopFeeds(mUrl);

            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so clearing here
            // only discards the parsed feeds.
            if(isCancelled()){
                itResult.success = false;
                mFeeds.clear();
                return itResult;
            }

            // Every fetched feed starts out selected, so the button is enabled once any category
            // loads.
            if(itResult.success){
                for (CategoriesChild category : mFeeds) {
                    category.selected = true;
                }
            }

            return itResult;

        }

        @Override
        protected void onPostExecute(CategoriesChildResult itResult) {
            Log.i("INOREADER", "=-=-=DiveInSubscriptionsFragment onPostExec: BEGIN");
            // Hidden when any task completes, so with several categories the overlay can disappear
            // while other requests are still running.
            rlLoading.setVisibility(View.GONE);

            // An empty result leaves the category's placeholder vector in the map and the list
            // unchanged.
            if(mFeeds.size()>0) {

                InoReaderApp.dataManager.selecetedCategories.put(categoryName, mFeeds);

                // Rebuilds the whole flat list from every map entry, so feeds loaded by earlier
                // tasks are kept. For example, Tech with three feeds and News still empty give
                // Tech header, three feeds, News header.
                InoReaderApp.dataManager.mCategoriesChild.clear();

                for (Map.Entry<String, Vector<CategoriesChild>> entry : InoReaderApp.dataManager.selecetedCategories.entrySet())
                {
                    String key = entry.getKey();
                    CategoriesChild catChild = new CategoriesChild();
                    // A negative visual value marks a category header row, which the item-click
                    // handler rejects.
                    catChild.visual = -109;
                    catChild.title = key;
                    InoReaderApp.dataManager.mCategoriesChild.add(catChild);

                    Vector<CategoriesChild> catChilds = entry.getValue();
                    InoReaderApp.dataManager.mCategoriesChild.addAll(catChilds);
                }

                boolean selectedCat = false;
                for(CategoriesChild category: InoReaderApp.dataManager.mCategoriesChild){
                    if(category.selected){
                        selectedCat = true;
                        break;
                    }
                }

                // A task can finish after the fragment is detached, and getResources would then
                // throw. The shared list above is updated either way.
                if(isAdded()){
                    buttonNextStep.setText(getResources().getString(selectedCat? R.string.next_step : NPFog.d(2090071069)));
                    buttonNextStep.setEnabled(selectedCat);
                    buttonNextStep.setBackgroundColor(selectedCat? Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme] : Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
                    buttonNextStep.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
                    adapterFeeds.notifyDataSetChanged();
                }
            }

            Log.i("INOREADER", "=-=-=DiveInSubscriptionsFragment onPostExec: END");
        }
    }


}
