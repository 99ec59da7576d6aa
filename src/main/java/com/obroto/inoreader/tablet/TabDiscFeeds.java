/*
 * Shows a paged list of popular feeds for the category picked in TabDiscCategories, and opens a
 * tapped feed's articles in TabDiscArt. onCreateView binds the list to the shared
 * dataManager.mCategoriesChild list and loads the first page through AddPopFeeds. Scrolling to the
 * end calls listScrolled, which asks for the next page of twenty. PopFeedsAdd runs
 * JsonInoItemsNew.GetPopFeeds off the UI thread, and its onPostExecute swaps the loading row for
 * the results. The static flags mScrolling, stopRefresh and offset, together with
 * dataManager.mArticlesLoading, are shared across these steps and keep a single request in flight.
 */
package com.obroto.inoreader.tablet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.CategoriesChildResult;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.ImageLoader;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.adapters.PopFeedAdapterTablet;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.login.SecondScreen;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDiscFeeds extends Fragment
{
    public static int fPosition;
    public static ListView list_feeds;
    public static PopFeedAdapterTablet adapter_feeds;
    /**
     * True while a request started by scrolling is running. AddPopFeeds reads it to choose between
     * moving offset forward and restarting at 0, and onPostExecute sets it back to false.
     */
    static boolean mScrolling = false;
    /**
     * Set by GetPopFeeds when a page comes back with fewer than 20 feeds. After that, listScrolled
     * asks for nothing more until AddPopFeeds resets it.
     */
    static boolean stopRefresh = false;
    /**
     * Index of the first feed in the page being requested. A fresh load starts at 0 and each
     * scroll page adds 20, so two scroll pages ask for offset 40.
     */
    public static int offset = 0;
    int prevFirstVisibleItem = 0;
    final int[] prevScrollState = new int[]{0};
    /**
     * The running task. onPostExecute applies results only while this is non-null, then clears it.
     */
    PopFeedsAdd pfa = null;
    String skipAuth = "";

    public ImageLoader imageLoaderTablet;

    public TabDiscFeeds()
    {
        imageLoaderTablet = new ImageLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_categories, container, false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float drawersize = getResources().getDimension(R.dimen.drawer_size);

        // The list fills the screen width minus the drawer. For example, a 1280 px screen with a
        // 320 px drawer gives 960 px.
        int i1 = metrics.widthPixels - (int) drawersize;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i1, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        list_feeds = (ListView)rootView.findViewById(R.id.child_category);
        list_feeds.setBackgroundColor(InoReaderApp.background_color);

        if(FirstScreen.anonimDiscover)
            list_feeds.setSelector(R.drawable.select_light);
        else if(InoReaderApp.settings.GetThemeDark())
        {
            if(InoReaderApp.settings.GetHomogeneousBg())
                list_feeds.setSelector(R.drawable.select_high); // Homogeneous BG
            else
                list_feeds.setSelector(R.drawable.select_dark); // DARK theme
        }
        else
            list_feeds.setSelector(R.drawable.select_light);

        // The adapter wraps the shared list itself, so any change to mCategoriesChild appears
        // after notifyDataSetChanged.
        adapter_feeds = new PopFeedAdapterTablet(getActivity(), BootstrapActivity.dataManager.mCategoriesChild);

        list_feeds.setAdapter(adapter_feeds);

        // When mScrolling is false this restarts at offset 0 and clears the list before the first
        // page loads.
        AddPopFeeds();

        list_feeds.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        list_feeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears the previous feed's articles and continuation so that TabDiscArt starts
                // from a clean state.
                fPosition = position;
                BootstrapActivity.dataManager.main_item_idx = position;
                BootstrapActivity.dataManager.mListInoArticles.clear();
                BootstrapActivity.dataManager.continuation = "";

                TextView fname = (TextView)getActivity().findViewById(R.id.title_pop);
                fname.setText(BootstrapActivity.dataManager.mCategoriesChild.get(position).title);

                String subscrpitionUrl =  BootstrapActivity.dataManager.mCategoriesChild.get(position).xmlUrl;

                try {
                    // Encodes the feed URL so it fits in a single query value. If encoding throws,
                    // the raw URL is passed on.
                    subscrpitionUrl = URLEncoder.encode(subscrpitionUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if(isOnline())
                {
                    Fragment fragment = new TabDiscArt();
                    Bundle args = new Bundle();
                    args.putString("item_url", subscrpitionUrl);
                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    // Adding to the back stack lets Back return to this list.
                    fragmentManager.beginTransaction()
                            .addToBackStack("DiscoverFeedFragment")
                            .replace(R.id.content_fragment, fragment)
                            .commit();

                }
                else
                {
                    Boast.makeText(getActivity(), "Network not responding.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageLoaderTablet.clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView fTitle = (TextView)getActivity().findViewById(R.id.title_pop);
        // The header shows the title of the category at TabDiscCategories.mPosition, which is the
        // same category AddPopFeeds requests.
        fTitle.setText(BootstrapActivity.dataManager.mCategories.get(TabDiscCategories.mPosition).title);
    }

    boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check is needed because there may be no active network. The result is true only
        // for a network that is connected or connecting.
        boolean ret = cm.getActiveNetworkInfo() != null;
        if(ret)
            ret = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        return ret;
    }

    private void AddPopFeeds()
    {
        // mArticlesLoading blocks a second request while one is running. onPostExecute clears it
        // on every path except an expired login.
        if(!BootstrapActivity.dataManager.mArticlesLoading) {

            BootstrapActivity.dataManager.mArticlesLoading = true;

            String temp, numberFeeds;
            stopRefresh = false;

            // A scroll page moves offset from 20 to 40. Any other call restarts at 0 and, on the
            // next line, empties the list.
            if(mScrolling) offset += 20;
            else offset = 0;

            if(offset == 0)BootstrapActivity.dataManager.mCategoriesChild.clear();

            AddLoadingItem();

            temp = URLEncoder.encode(BootstrapActivity.dataManager.mCategories.get(TabDiscCategories.mPosition).title);

            numberFeeds = "?n=20&offset=" + offset;

            if(FirstScreen.anonimDiscover)
                skipAuth = "&ino=reader&skip_auth=1";
            else
                skipAuth = "";

            // Asks for 20 feeds starting at offset. skipAuth is added only in anonymous discover
            // mode.
            String url1 = "https://www.inoreader.com/reader/api/0/directory/category/" + temp + numberFeeds + "&fs=32"+ skipAuth;

            pfa = new PopFeedsAdd(url1, null);
            // Before API 11 the plain execute is used. From API 11 on, the thread pool lets this
            // task run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT < 11)
                pfa.execute();
            else
                pfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        }
    }

    /**
     * Appends the loading row unless the last item is already one, recognised by visual -101, so
     * repeated calls add at most one. It then selects li, the index the last item had before the
     * append, or -1 on an empty list. The posted runnable repeats this after layout.
     */
    static void AddLoadingItem()
    {
        int li = BootstrapActivity.dataManager.mCategoriesChild.size() - 1;

        if(li >= 0 )
            if(BootstrapActivity.dataManager.mCategoriesChild.get(li).visual == -101) return;

        BootstrapActivity.dataManager.mCategoriesChild.add(BootstrapActivity.dataManager.poping);

        adapter_feeds.notifyDataSetChanged();
        list_feeds.setSelection(li);

        final int idx = li;
        list_feeds.post(new Runnable()
        {
            public void run()
            {
                adapter_feeds.notifyDataSetChanged();
                list_feeds.setSelection(idx);
            }
        });
    }

    /**
     * Removes the last item only when it is the loading row (visual -101), so real feeds are never
     * dropped.
     */
    static void RemoveLoadingItem()
    {
        int li = BootstrapActivity.dataManager.mCategoriesChild.size() - 1;

        if(li >= 0 )
            if(BootstrapActivity.dataManager.mCategoriesChild.get(li).visual == -101)
            {
                BootstrapActivity.dataManager.mCategoriesChild.remove(li);
                adapter_feeds.notifyDataSetChanged();
            }
    }

    public void listScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row on screen is the last item. With first 15, 5 visible and 20
        // total, 21 > 20 fires. With first 14 it gives 20 > 20, which does not.
        if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
            try {
                if (firstVisibleItem == prevFirstVisibleItem) {
                }
                prevFirstVisibleItem = firstVisibleItem;
                // Both flags must be clear: nothing else is loading and the last page has not been
                // reached.
                if(!stopRefresh && !mScrolling) {
                    mScrolling = true;
                    AddPopFeeds();
                }
            }
            catch(Exception e) {
                // Exceptions are only logged, so they never leave the scroll callback.
                Log.e("LOG_INOREADER", "Scroll exception: "+e.toString());
            }
        }
        prevScrollState[0] = firstVisibleItem;
    }

    public class JsonInoItemsNew
    {
        int id;

        private static final String TAG_title = "title";
        private static final String TAG_xmlURL = "xmlUrl";
        private static final String TAG_iconUrl = "iconUrl";
        private static final String TAG_subscribers = "subscribers";

        public JsonInoItemsNew(){};

        /**
         * success starts as true. A null download, a missing "feeds" array or any other exception
         * sets it to false. The only exception case that stays successful is the JSONException
         * where the reply is exactly the null-items object. Each feed's fields are copied only
         * when present and not null, so absent fields keep CategoriesChild's defaults.
         */
        public CategoriesChildResult GetPopFeeds(String url)
        {
            CategoriesChildResult inoResult = new CategoriesChildResult();

            inoResult.success = true;

            JSONObject ino_object = null;
            JsonParser parser = new JsonParser();

            try {

                ino_object = parser.getJSONFromUrl(url, null);

                if (ino_object == null)
                {
                    inoResult.success = false;
                }
                else
                {

                    // A short page is taken as the last one. For example, 13 feeds set stopRefresh
                    // and end further paging.
                    if(ino_object.getJSONArray("feeds").length() < 20) stopRefresh = true;

                    JSONArray ino_items = ino_object.getJSONArray("feeds");

                    JSONObject c;
                    CategoriesChild popFeed;
                    for(int i = 0; i < ino_items.length(); i++)
                    {
                        c = ino_items.getJSONObject(i);

                        popFeed = new CategoriesChild();

                        if(!c.isNull(TAG_title))
                            popFeed.title = c.getString(TAG_title).toString();

                        if(!c.isNull(TAG_xmlURL))
                            popFeed.xmlUrl = c.getString(TAG_xmlURL).toString();

                        if(!c.isNull(TAG_iconUrl))
                            popFeed.iconUrl = c.getString(TAG_iconUrl).toString();

                        if(!c.isNull(TAG_subscribers))
                            popFeed.subscribers = c.getInt(TAG_subscribers);

                        inoResult.CategoriesChild.add(popFeed);
                    }
                }

            } catch (JSONException e) {
                Log.e("LOG_INOREADER", "EXCEPTION: "+e.getMessage());
                e.printStackTrace();
                inoResult.success = false;
                if(ino_object != null)
                {
                    if(ino_object.toString().equals("{\"items\":null}")) // a null item list is not an error
                    {
                        inoResult.success = true;
                    }
                }
            }
            catch(Exception ex)
            {
                Log.e("LOG_INOREADER", "EXCEPTION: "+ex.getMessage());
                inoResult.success = false;
            }

            return inoResult;
        }
    }

    class PopFeedsAdd extends AsyncTask<String, int[], CategoriesChildResult>
    {
        String mUrl;
        List<NameValuePair> mPairs;

        PopFeedsAdd(String url, List<NameValuePair> pairs)
        {
            mUrl = url;
            mPairs = pairs;
        }

        @Override
        protected CategoriesChildResult doInBackground(String... params)
        {

            JsonInoItemsNew jit = new JsonInoItemsNew();
            CategoriesChildResult ino_result = jit.GetPopFeeds(mUrl);

            // A cancelled task reports failure with no feeds, so onPostExecute leaves the list
            // unchanged.
            if(isCancelled())
            {
                ino_result.success = false;
                ino_result.CategoriesChild.clear();
            }

            return ino_result;
        }

        @Override
        protected void onPostExecute(CategoriesChildResult Result)
        {
            // With an expired login, the stored file is deleted, the flags for re-login are set
            // and the activity closes. The list and loading flags are not touched on this path.
            if(BootstrapActivity.expiredAuth)
            {
                File dir = getActivity().getFilesDir();
                File file = new File(dir, BootstrapActivity.filename);
                file.delete();
                BootstrapActivity.active = true;
                SecondScreen.revokeAccess = true;

                getActivity().finish();

            }
            else
            {
                BootstrapActivity.dataManager.mArticlesLoading = false;

                // The loading row comes out before any results are appended, so it never ends up
                // among the feeds.
                RemoveLoadingItem();

                if(pfa != null)
                {
                    pfa = null;

                    // A failed page leaves the list as it was, and the next scroll asks for it again.
                    if(!Result.success)
                    {
                        // Undoes the offset step taken in AddPopFeeds. A failed request at 40
                        // returns offset to 20, so the next scroll asks for 40 again.
                        if(mScrolling) offset -= 20;
                        mScrolling = false;
                        adapter_feeds.notifyDataSetChanged();
                        return;
                    }

                    // On a fresh load the results replace the list. A scroll page appends to it.
                    if(!mScrolling)
                        BootstrapActivity.dataManager.mCategoriesChild.clear();


                    BootstrapActivity.dataManager.root_preference = Result.root_preference;

                    if(Result.CategoriesChild.size() > 0)
                    {
                        for (int i = 0; i < Result.CategoriesChild.size(); i++)
                        {
                            BootstrapActivity.dataManager.mCategoriesChild.add(Result.CategoriesChild.get(i));

                            // mark feeds that are already downloaded
                            for(int p = 0; p < BootstrapActivity.dataManager.mDownloadedItems.size(); p++)
                            {
                                String s = BootstrapActivity.dataManager.mDownloadedItems.get(p).id.substring(
                                        BootstrapActivity.dataManager.mDownloadedItems.get(p).id.indexOf("feed/") + 5);

                                if (s.equals(Result.CategoriesChild.get(i).xmlUrl)) {
                                    Result.CategoriesChild.get(i).visual = -102;
                                }
                            }

                        }
                    }

                    // Both flags are cleared only after the results are in place, so the next
                    // scroll can ask for the following page.
                    mScrolling = false;
                    BootstrapActivity.dataManager.mArticlesLoading = false;
                    adapter_feeds.notifyDataSetChanged();
                }
            }
        }
    }
}
