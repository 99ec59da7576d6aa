/*
 * A tablet fragment that lists feeds from the Inoreader directory API, filtered by text typed into
 * a search box owned by the host activity. Typing non-URL text clears the shared result list and,
 * after a 500 ms pause, starts a PopFeedsAdd background task that fetches 20 results at a time.
 * Scrolling near the end fetches the next page. Text that passes as a URL instead shows an OK
 * button that sends a subscribe request, and tapping a result opens TabDiscArt for that feed. The
 * fragment shares state with the rest of the app through static fields and
 * BootstrapActivity.dataManager, whose mCategoriesChild list backs the adapter and whose
 * mArticlesLoading flag keeps two fetches from overlapping.
 */
package com.obroto.inoreader.tablet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.CategoriesChildResult;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.libraries.adapters.PopFeedAdapterTablet;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.login.SecondScreen;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view and paging fields are static, so they are shared by every instance and outlive the
 * view. Each onCreateView binds them again to the current views.
 */
public class SearchFeedFragment extends Fragment {


    static Button button_Ok;
    static RelativeLayout searchField;
    static RelativeLayout searchFeed;
    static ImageView clearButttonTablet;
    String answerString;
    EditText etSearch;

    /**
     * The list and adapter are static so that the static AddLoadingItem and RemoveLoadingItem can
     * refresh them.
     */
    static ListView listFeeds;
    int prevFirstVisibleItem;
    final int[] prevScrollState = {0};
    String folder_name = "";

    TextView titlePop = null;

    static PopFeedAdapterTablet adapterFeeds;
    /**
     * True while a next-page fetch started by scrolling is pending. It makes AddPopFeeds advance
     * offset instead of restarting at 0, and makes onPostExecute append results instead of
     * replacing them.
     */
    static boolean mScrolling = false;
    /**
     * Set by GetPopFeeds once the last page has arrived, which stops listScrolled from fetching
     * more. AddPopFeeds clears it on each new fetch.
     */
    static boolean stopRefresh = false;
    /**
     * Paging position sent to the API; it runs 0, 20, 40 and so on.
     */
    static int offset = 0;
    /**
     * Set when a typed query starts and cleared after its first page is applied. It chooses which
     * end-of-results test GetPopFeeds uses.
     */
    static public boolean search = false;
    String skipAuth = "";
    /**
     * The fetch currently in flight. The debounce cancels it, and onPostExecute applies results
     * only while it is non-null.
     */
    static PopFeedsAdd pfa = null;

    InputMethodManager imm = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_categories, container, false);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float drawersize = getResources().getDimension(R.dimen.drawer_size);
        // Example: a 1280 px wide screen with a 300 px drawer gives a 980 px wide list.
        final int listWidth = metrics.widthPixels - (int) drawersize;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                listWidth, RelativeLayout.LayoutParams.MATCH_PARENT);

        rootView.setLayoutParams(layoutParams);

        // These views belong to the activity layout, so they are found through getActivity()
        // rather than rootView. The OK button stays hidden until the text is a valid URL.
        button_Ok = (Button) getActivity().findViewById(R.id.but_subscription_OK_tablet);
        button_Ok.setVisibility(View.GONE);
        etSearch = (EditText) getActivity().findViewById(R.id.search_feed_tablet);
        searchField = (RelativeLayout) getActivity().findViewById(R.id.ll_search_tablet);
        clearButttonTablet = (ImageView) getActivity().findViewById(R.id.image_clear_tablet);
        searchFeed = (RelativeLayout) getActivity().findViewById(R.id.add_imageArticlesSearch);
        listFeeds = (ListView) rootView.findViewById(R.id.child_category);

        // A single leftover entry is cleared when TabDisc has flagged a new search start, so the
        // list opens empty.
        if (BootstrapActivity.dataManager.mCategoriesChild.size() == 1 && TabDisc.searchStart) {
            TabDisc.searchStart = false;
            BootstrapActivity.dataManager.mCategoriesChild.clear();
        }

        // The adapter wraps the shared list itself, so every clear or add on mCategoriesChild
        // appears once notifyDataSetChanged is called.
        adapterFeeds = new PopFeedAdapterTablet(getActivity(), BootstrapActivity.dataManager.mCategoriesChild);

        titlePop = (TextView) getActivity().findViewById(R.id.title_pop);

        getActivity().findViewById(R.id.add_imageArticlesSearch1).setEnabled(true);

        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        listFeeds.setAdapter(adapterFeeds);

        listFeeds.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        listFeeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list directly, so the list must not change between
                // display and click.
                TabDiscFeeds.fPosition = position;
                TabDisc.searchField.setVisibility(View.GONE);
                titlePop.setText(BootstrapActivity.dataManager.mCategoriesChild.get(position).title);
                String subscrpitionUrl = BootstrapActivity.dataManager.mCategoriesChild.get(position).xmlUrl;

                // hideSoftInputFromWindow needs a window token. When nothing has focus, a new
                // unattached View is used instead.
                View vw = getActivity().getCurrentFocus();
                if (vw == null) vw = new View(getActivity());
                imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);

                if (isOnline()) {
                    Fragment fragment = new TabDiscArt();
                    Bundle args = new Bundle();
                    args.putString("item_url", subscrpitionUrl);
                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // The transaction goes on the back stack so that Back returns to this result
                    // list.
                    fragmentManager.beginTransaction()
                            .addToBackStack("DiscoverFeedFragment")
                            .replace(R.id.content_fragment, fragment)
                            .commit();
                } else {
                    Boast.makeText(getActivity(), "Network not responding.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        etSearch.addTextChangedListener(textWatcher);

        button_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_Ok.setVisibility(View.GONE);
                // The text is read again from the activity's EditText here, not taken from
                // answerString.
                final String subscrpitionUrl = ((EditText) getActivity().findViewById(R.id.search_feed_tablet)).getText().toString();
                if (subscrpitionUrl.length() > 0) {
                    // The request carries ac=subscribe and s=the URL. It adds a=folder_name only
                    // when folder_name is non-empty.
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("ac", "subscribe"));
                    pairs.add(new BasicNameValuePair("s", subscrpitionUrl));
                    if (folder_name != null && folder_name.length() > 0) {
                        pairs.add(new BasicNameValuePair("a", folder_name));
                    }
                    MessageToServer.SendEditSubscriptionToServer(pairs, "");
                    Boast.makeText(BootstrapActivity.context, "Subscribed to:  " + subscrpitionUrl, Toast.LENGTH_SHORT).show();
                    ((EditText) getActivity().findViewById(R.id.search_feed_tablet)).setText("");
                    adapterFeeds.notifyDataSetChanged();
                }
            }
        });

        clearButttonTablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                clearButttonTablet.setVisibility(View.INVISIBLE);
            }
        });

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // The item click hides TabDisc.searchField, so it is shown again when this fragment
        // returns to the front.
        if (TabDisc.searchField.getVisibility() == View.GONE)
            TabDisc.searchField.setVisibility(View.VISIBLE);

        // The title returns to "search: term" unless the term is empty or equals the popular-feeds
        // label.
        if (!BootstrapActivity.dataManager.search_term.equals("") && !BootstrapActivity.dataManager.search_term.equals(getResources().getString(R.string.feed_popular)))
            titlePop.setText(getResources().getString(R.string.catalog_search) + ": " + BootstrapActivity.dataManager.search_term);

        if (etSearch.length() > 0)
            clearButttonTablet.setVisibility(View.VISIBLE);
        else
            clearButttonTablet.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onDestroyView() {
        // etSearch belongs to the activity and outlives this view, so the watcher is removed here.
        // Otherwise it would keep firing for a destroyed view.
        etSearch.removeTextChangedListener(textWatcher);
        super.onDestroyView();
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // answerString is also read by listScrolled and by the delayed runnable below.
            answerString = etSearch.getText().toString();
            // Resetting mScrolling makes the new query start at offset 0.
            mScrolling = false;

            // The activity can be gone while the watcher still fires, so the resource and title
            // work is guarded.
            if (getActivity() != null) {
                if (answerString.length() == 0)
                    titlePop.setText(BootstrapActivity.dataManager.category_name);
                else
                    titlePop.setText(getResources().getString(R.string.catalog_search) + ": " + answerString);
            }


            if (URLUtil.isValidUrl(answerString)) {
                button_Ok.setVisibility(View.VISIBLE);

            } else {
                button_Ok.setVisibility(View.GONE);
                // Empty text fetches nothing and does not clear the list; only the adapter is
                // refreshed.
                if (answerString.length() > 0) {
                    BootstrapActivity.dataManager.mCategoriesChild.clear();
                    search = true;
                    final String finalArticles_url = answerString;
                    BootstrapActivity.dataManager.search_term = finalArticles_url;
                    // Each non-URL edit clears the list and schedules a request 500 ms later, which
                    // runs only if the text is still the same and replaces any request still loading.
                    listFeeds.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!finalArticles_url.equals(answerString)) return;
                            if (pfa != null) {
                                pfa.cancel(true);
                                pfa = null;
                                // AsyncTask calls onCancelled instead of onPostExecute for a
                                // cancelled task, so the loading flag is reset here. Otherwise
                                // AddPopFeeds would return without fetching.
                                BootstrapActivity.dataManager.mArticlesLoading = false;
                            }
                            // The one-argument URLEncoder.encode uses the platform default
                            // charset. For example, "tech news" becomes "tech+news".
                            AddPopFeeds("search/" + URLEncoder.encode(finalArticles_url));
                        }
                    }, 500);
                }
                adapterFeeds.notifyDataSetChanged();
            }
            if (etSearch.length() > 0)
                clearButttonTablet.setVisibility(View.VISIBLE);
            else
                clearButttonTablet.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Returns true only when there is an active network that is connected or connecting; otherwise
     * it returns false.
     */
    boolean isOnline() {
        boolean isOnlineFlag;
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null)
            isOnlineFlag = true;
        else
            isOnlineFlag = false;
        if (isOnlineFlag && cm.getActiveNetworkInfo().isConnectedOrConnecting())
            isOnlineFlag = true;
        else
            isOnlineFlag = false;
        return isOnlineFlag;
    }

    private void AddPopFeeds(final String input) {
        // Only one fetch runs at a time. A call made while mArticlesLoading is true is dropped
        // without effect.
        if (!BootstrapActivity.dataManager.mArticlesLoading) {
            BootstrapActivity.dataManager.mArticlesLoading = true;
            stopRefresh = false;
            String articles_url = "";

            // A new query starts at 0, and each scroll fetch adds 20, so the first two scroll
            // pages ask for offsets 20 and 40.
            if (mScrolling)
                offset += 20;
            else
                offset = 0;

            if (offset == 0)
                BootstrapActivity.dataManager.mCategoriesChild.clear();

            // Once set for anonymous use, skipAuth is not reset in this method.
            if (FirstScreen.anonimDiscover)
                skipAuth = "&ino=reader&skip_auth=1";

            // For example, input "search/tech" at offset 20 produces
            // .../directory/search/tech?n=20&offset=20.
            articles_url = "https://www.inoreader.com/reader/api/0/directory/" + input + "?n=20&offset=" + offset + skipAuth;

            pfa = new PopFeedsAdd(articles_url, null);

            // The loading row is added only for scroll fetches. A fresh query has just cleared the
            // list.
            if (mScrolling)
                AddLoadingItem();

            // Before API 11, execute() is used. On later versions the task runs on the shared
            // thread pool. The "" parameter is ignored because doInBackground reads mUrl.
            if (Build.VERSION.SDK_INT < 11)
                pfa.execute();
            else
                pfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }


    /**
     * Appends dataManager.poping as a loading row unless the last entry already has visual -101,
     * the value that marks that row. It then selects the entry that was last before the append; on
     * an empty list li is -1.
     */
    static void AddLoadingItem() {
        int li = (BootstrapActivity.dataManager.mCategoriesChild.size() - 1);

        if (li >= 0 && BootstrapActivity.dataManager.mCategoriesChild.get(li).visual == -101)
            return;

        BootstrapActivity.dataManager.mCategoriesChild.add(BootstrapActivity.dataManager.poping);
        adapterFeeds.notifyDataSetChanged();

        listFeeds.setSelection(li);
    }


    /**
     * Removes the last entry only when it carries the -101 loading mark, so real results are never
     * removed.
     */
    static void RemoveLoadingItem() {

        int li = (BootstrapActivity.dataManager.mCategoriesChild.size() - 1);

        if (li >= 0 && BootstrapActivity.dataManager.mCategoriesChild.get(li).visual == -101) {

            BootstrapActivity.dataManager.mCategoriesChild.remove(li);
            adapterFeeds.notifyDataSetChanged();
        }
    }


    /**
     * Runs on every scroll callback, and only for non-URL queries longer than one character.
     * Example: first=12, visible=8, total=20 gives 21 > 20 and fetches, while first=11 gives 20 >
     * 20 and does not.
     */
    public void listScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (!URLUtil.isValidUrl(answerString) && answerString != null && answerString.length() > 1) {
            if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount) {
                try {
                    prevFirstVisibleItem = firstVisibleItem;

                    // mScrolling is set before AddPopFeeds so that AddPopFeeds advances offset by
                    // 20 and the next scroll callbacks wait for this page.
                    if (!stopRefresh && !mScrolling) {

                        mScrolling = true;
                        AddPopFeeds("search/" + URLEncoder.encode(answerString));
                    }
                } catch (Exception e) {
                    Log.e("LOG_INOREADER", "Scroll exception: " + e.toString());
                }
            }

            prevScrollState[0] = firstVisibleItem;
        }
    }


    /**
     * Turns the directory JSON response into a CategoriesChildResult.
     */
    public class JsonInoItems {

        private static final String TAG_title = "title";
        private static final String TAG_xmlURL = "xmlUrl";
        private static final String TAG_iconUrl = "iconUrl";
        private static final String TAG_subscribers = "subscribers";
        int id;

        public CategoriesChildResult GetPopFeeds(String url) {

            CategoriesChildResult inoResult = new CategoriesChildResult();

            // success starts true and becomes false on a null response or an exception.
            inoResult.success = true;

            JSONArray ino_items = null;
            JSONObject ino_object = null;
            JsonParser parser = new JsonParser();

            try {
                ino_object = parser.getJSONFromUrl(url, null);

                if (ino_object == null)
                    inoResult.success = false;
                else {
                    // search is cleared after a query's first page is applied, so later scroll
                    // pages use the first test: fewer than 20 feeds ends paging. A first search
                    // page ends when offset+20 >= found; for example, 0+20 >= 15 means everything
                    // has arrived.
                    if (!search) {
                        if (ino_object.getJSONArray("feeds").length() < 20) {
                            stopRefresh = true;
                        }
                    } else {
                        if (offset + 20 >= ino_object.getInt("found")) {
                            stopRefresh = true;
                        }
                    }

                    ino_items = ino_object.getJSONArray("feeds");

                    for (int i = 0; i < ino_items.length(); i++) {
                        JSONObject c = ino_items.getJSONObject(i);

                        CategoriesChild popFeed = new CategoriesChild();

                        // Missing or JSON-null fields leave the CategoriesChild defaults in place.
                        if (!c.isNull("title"))
                            popFeed.title = (c.getString("title").toString());

                        if (!c.isNull("xmlUrl"))
                            popFeed.xmlUrl = (c.getString("xmlUrl").toString());

                        if (!c.isNull("iconUrl"))
                            popFeed.iconUrl = (c.getString("iconUrl").toString());

                        if (!c.isNull("subscribers"))
                            popFeed.subscribers = (c.getInt("subscribers"));

                        inoResult.CategoriesChild.add(popFeed);
                    }
                }
            } catch (JSONException e) {
                Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
                e.printStackTrace();
                inoResult.success = false;
                // A JSONException on a body that is exactly {"items":null} counts as success with
                // no feeds.
                if (ino_object != null) {
                    if (ino_object.toString().equals("{\"items\":null}"))
                        inoResult.success = true;
                }
            } catch (Exception e) {
                Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
                inoResult.success = false;
            }

            return inoResult;
        }
    }


    /**
     * Fetches one page in the background. The URL is fixed at construction, and the execute()
     * arguments are not read.
     */
    class PopFeedsAdd extends AsyncTask<String, int[], CategoriesChildResult> {

        String mUrl;


        PopFeedsAdd(String url, List<NameValuePair> pairs) {
            mUrl = url;
            mPairs = pairs;
        }


        List<NameValuePair> mPairs;

        @Override
        protected CategoriesChildResult doInBackground(String... params) {

            CategoriesChildResult ino_result;

            JsonInoItems jit = new JsonInoItems();
            ino_result = jit.GetPopFeeds(mUrl);

            // A task cancelled while fetching returns an empty failed result.
            if (isCancelled()) {
                ino_result.success = false;
                ino_result.CategoriesChild.clear();
            }
            return ino_result;
        }


        @Override
        protected void onPostExecute(CategoriesChildResult Result) {

            // On expired authorisation, the stored file is deleted, flags are set for the login
            // screens and the activity finishes. The list is left as it is.
            if (BootstrapActivity.expiredAuth) {
                File dir = getActivity().getFilesDir();
                File file = new File(dir, BootstrapActivity.filename);
                file.delete();


                BootstrapActivity.active = true;
                SecondScreen.revokeAccess = true;

                getActivity().finish();

            } else {

                // The loading flag and loading row are cleared before the pfa check, so they are
                // reset even when the results are not applied.
                BootstrapActivity.dataManager.mArticlesLoading = false;

                RemoveLoadingItem();

                // Results are applied only while a task is recorded in pfa. Clearing pfa here
                // leaves nothing for the next debounce to cancel.
                if (pfa != null) {

                    pfa = null;

                    // A first page replaces the list, and a scroll page is appended after the
                    // existing results.
                    if (!mScrolling)
                        BootstrapActivity.dataManager.mCategoriesChild.clear();
                    BootstrapActivity.dataManager.root_preference = Result.root_preference;

                    if (Result.CategoriesChild.size() > 0)
                        for (int i = 0; i < Result.CategoriesChild.size(); i++)
                            BootstrapActivity.dataManager.mCategoriesChild.add(Result.CategoriesChild.get(i));

                    // Mark feeds the user has already downloaded
                    if (BootstrapActivity.dataManager.mCategoriesChild.size() > 0) {
                        for (int m = 0; m < BootstrapActivity.dataManager.mCategoriesChild.size(); m++) {
                            for (int p = 0; p < BootstrapActivity.dataManager.mDownloadedItems.size(); p++) {
                                int pos = BootstrapActivity.dataManager.mDownloadedItems.get(p).id.indexOf("feed/");

                                String s = BootstrapActivity.dataManager.mDownloadedItems.get(p).id.substring(pos + 5);

                                if (s.equals(BootstrapActivity.dataManager.mCategoriesChild.get(m).xmlUrl)) {
                                    BootstrapActivity.dataManager.mCategoriesChild.get(m).visual = -102;
                                }

                            }
                        }
                    }

                    // Clearing mScrolling lets the next scroll to the end fetch again.
                    mScrolling = false;
                    BootstrapActivity.dataManager.mArticlesLoading = false;
                    adapterFeeds.notifyDataSetChanged();

                    if (search)
                        search = false;
                }
            }
        }
    }
}
