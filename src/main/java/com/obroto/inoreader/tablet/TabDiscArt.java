/*
 * Shows the articles of one feed on a tablet, fetched a page at a time from the server's stream
 * API, and offers a button to subscribe to that feed. The fragment and its task classes share
 * state through static fields here and through the lists and flags on
 * BootstrapActivity.dataManager. GetArticles puts a loading row in the list and starts
 * GetInoArticlesDiscoverTask, whose JsonInoArticles parse stores the next continuation token;
 * scrolling to the end repeats this until a short or empty page sets mDone. Subscribing while
 * signed in sends a subscribe edit, then GetInoItemsTask reloads user info, tags, subscriptions
 * and stream preferences in that order, saves them, and replaces this fragment. In anonymous mode
 * the subscribe button instead stores the URL for SecondScreen, deletes the saved file and
 * finishes the activity.
 */
package com.obroto.inoreader.tablet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.DatabaseHandler;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.inotypes.InoTagSubscriptionResult;
import com.obroto.inoreader.inotypes.UserInfo;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.Menus;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.libraries.SearchDatabase;
import com.obroto.inoreader.libraries.adapters.TabletListAdapter;
import com.obroto.inoreader.libraries.adapters.TabletMagazineAdapter;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.login.SecondScreen;
import com.obroto.inoreader.phone.DiscoverContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list, adapter, progress bar and subscribe row are static so the static task class and the
 * static helpers can reach them; each onCreateView reassigns them to the new views.
 */
public class TabDiscArt extends Fragment {
    /**
     * Row holding the subscribe button; it is made visible once loading starts or when a destroyed
     * view is rebuilt.
     */
    private static LinearLayout subscribe_button;

    Button buttonSubscribe;
    private static ProgressBar pbDiscover;

	public static ListView list_articles_discover;

	public static BaseAdapter adapter_articles_discover = null;

	/**
	 * The article request in flight; onPostExecute applies a result only while this is non-null
	 * and sets it back to null, so a task whose reference has been replaced by a newer request
	 * returns without touching the list.
	 */
	private static GetInoArticlesDiscoverTask giadt = null;
	/**
	 * True while an append request started from listScrolled runs; onPostExecute uses it to decide
	 * between replacing the list and appending to it, then clears it.
	 */
	static boolean mScrolling = false;
	/**
	 * Extra query text added to every article URL in anonymous mode; once set it stays set for
	 * this fragment instance.
	 */
	String skipAuth = "";
	/**
	 * Last first-visible index seen by listScrolled when the end of the list was reached.
	 */
	int prevFirstVisibleItem;
	final int prevScrollState[] = { 0 };
	/**
	 * Position of the last tapped article, used with setSelection to restore the scroll position
	 * when the view is rebuilt.
	 */
	public static int mPosition;

	Menus menus = new Menus();

	Boast toast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same layout serves several list screens; only the views looked up below are used
		// here.
		final View rootView = inflater.inflate(R.layout.list_categories, container, false);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float drawersize = getResources().getDimension(R.dimen.drawer_size);
		// The fragment fills the screen minus the drawer; for example a 1280 px wide screen with a
		// 320 px drawer gives a 960 px wide root.
		final int width = metrics.widthPixels - (int) drawersize;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layoutParams);

		// Setting any click listener, even null, makes the root clickable, so taps on empty space
		// are consumed here and don't reach views behind this fragment.
		rootView.setOnClickListener(null);

		subscribe_button = (LinearLayout)rootView.findViewById(R.id.llSubscribe);
		buttonSubscribe = (Button)rootView.findViewById(R.id.buttonSubscribe);

        // Must run after both subscribe views have been found, since it colors them.
        initButtons();

		pbDiscover = (ProgressBar)rootView.findViewById(R.id.discover_wait);

        buttonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    // Marks that a subscription was requested before any branch below runs.
                    FirstScreen.subscribeMe = true;
                    pbDiscover.setVisibility(View.VISIBLE);

                    // The URL to subscribe to comes from the feed picked in TabDiscFeeds at
                    // fPosition, not from this fragment's "item_url" argument.
                    String subscrpitionUrl = BootstrapActivity.dataManager.mCategoriesChild.get(TabDiscFeeds.fPosition).xmlUrl;

                    if (subscrpitionUrl.length() > 0) {
                        // Anonymous users can't subscribe through the API, so the URL is handed to
                        // SecondScreen and the activity is closed after the stored file is deleted
                        // and the revoke flag set.
                        if (FirstScreen.anonimDiscover) {
                            //add anonimous subscription
                            SecondScreen.anonimSubscriptonUrl = subscrpitionUrl;

                            File dir = getActivity().getFilesDir();
                            File file = new File(dir, BootstrapActivity.filename);
                            file.delete();
                            BootstrapActivity.active = true;

                            SecondScreen.revokeAccess = true;

                            getActivity().finish();
                        } else {
                            // Signed-in path: the edit pairs ac=subscribe and s=<url> go to the
                            // server, then the folder and feed data are reloaded.
                            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                            pairs.add(new BasicNameValuePair("ac", "subscribe"));
                            pairs.add(new BasicNameValuePair("s", subscrpitionUrl));
                            MessageToServer.SendEditSubscriptionToServer(pairs, "");

                            // The toast is only built here; GetInoItemsTask shows it after the
                            // reload has finished and the new fragment is in place.
                            toast = Boast.makeText(getActivity(), "Subscribed to:  " + BootstrapActivity.dataManager.mCategoriesChild.get(TabDiscFeeds.fPosition).title, Toast.LENGTH_SHORT);

							GetInoItemsTask giit = new GetInoItemsTask();
							// Before Honeycomb execute already ran tasks in parallel; on later
							// versions the thread pool executor is named so this task doesn't wait
							// behind other AsyncTasks on the serial default.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) giit.execute();
							else giit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        }
                    }
                } else
                    Boast.makeText(BootstrapActivity.context, "Network not responding.", Toast.LENGTH_SHORT).show();
            }
        });


        // A homogeneous background uses pure black or white; otherwise a dark gray (28,28,28) or
        // light gray (234,234,234) is chosen by the theme.
        if (InoReaderApp.settings.homogeneous_bg)
			rootView.setBackgroundColor(InoReaderApp.settings.GetThemeDark() ? 0xff000000 : 0xffffffff);
		else rootView.setBackgroundColor(InoReaderApp.settings.GetThemeDark() ? Color.rgb(28, 28, 28) :
				Color.rgb(234, 234, 234));

		list_articles_discover = (ListView) rootView.findViewById(R.id.add_cat_list);
		// Anonymous browsing always uses the light selector, whatever the theme setting.
		if (FirstScreen.anonimDiscover)
			list_articles_discover.setSelector(R.drawable.select_light);
		else if (InoReaderApp.settings.GetThemeDark()) {
			if (InoReaderApp.settings.GetHomogeneousBg()) list_articles_discover.setSelector(R.drawable.select_high);
			else list_articles_discover.setSelector(R.drawable.select_dark);
		} else list_articles_discover.setSelector(R.drawable.select_light);
		list_articles_discover.setBackgroundColor(InoReaderApp.background_color);
   		// The context menu is registered on TabDisc's view, and onCreateContextMenu below fills
   		// it.
   		registerForContextMenu(TabDisc.viewMenu);

		// View type 0 gets the list adapter and every other value the magazine adapter; both wrap
		// dataManager.mListInoArticles, so changing that list and calling notifyDataSetChanged is
		// how the tasks update the screen.
		if (InoReaderApp.settings.GetViewType() == 0)
			adapter_articles_discover = new TabletListAdapter(getActivity(), BootstrapActivity.dataManager.mListInoArticles);
		else if (InoReaderApp.settings.GetViewType() == 1)
			adapter_articles_discover = new TabletMagazineAdapter(getActivity(), BootstrapActivity.dataManager.mListInoArticles);
		else adapter_articles_discover = new TabletMagazineAdapter(getActivity(), BootstrapActivity.dataManager.mListInoArticles);

		list_articles_discover.setAdapter(adapter_articles_discover);

		// On a first creation the first page is fetched; when the view is rebuilt the articles are
		// still in the shared list, so only the position and subscribe button are restored.
		if (!TabDisc.isFragmentDestroyed) {
			GetArticles();
		} else {
			list_articles_discover.setSelection(mPosition);
			subscribe_button.setVisibility(View.VISIBLE);
		}

        list_articles_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TabDiscArt.mPosition = position;

				// article_idx tells the content fragment which entry of the shared list to open.
				BootstrapActivity.dataManager.mArticlesLoading = false;
                BootstrapActivity.dataManager.article_idx = position;

                if (isOnline()) {
                    DiscoverContent fragment1 = new DiscoverContent();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Adding to the back stack lets the back key return to this list from the
                    // article.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                            .addToBackStack("DiscoverContentFragment");
                    fragmentTransaction.replace(R.id.content_fragment, fragment1);
                    fragmentTransaction.commit();
                } else {
                    Boast.makeText(getActivity(), "Network not responding.", Toast.LENGTH_SHORT).show();
                }
			}
		});

		list_articles_discover.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// All paging logic lives in listScrolled so it can be reached outside this
				// listener.
				listScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
			}

		});

		return (rootView);
   	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The shared article list and continuation token are reset so the next feed opened starts
		// from its first page instead of continuing this one.
		BootstrapActivity.dataManager.mListInoArticles.clear();
		// The list fragment's adapter, when it exists, is told that the data changed after the
		// clear.
		if (ListFragment.tab_list_adapter != null) ListFragment.tab_list_adapter.notifyDataSetChanged();
		BootstrapActivity.dataManager.continuation = "";
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
   		// Menu set 9 from Menus supplies the entries; each is added in group 0 with order 0,
   		// keeping the order of the returned list.
   		List<Menus.MenuItem> mi = menus.GetMenuItems(9);
   	    for (int i = 0; i < mi.size(); i++) {
   	    	menu.add(0, mi.get(i).Id, 0, mi.get(i).Title);
   	    }
   	}

	boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; the && below then skips the
		// second call.
		boolean ret = cm.getActiveNetworkInfo() != null;
		ret = ret && cm.getActiveNetworkInfo().isConnectedOrConnecting();
		return ret;
	}

    private void initButtons(){
        // Both the row and the button take the unseen-count color from InoReaderApp, with white
        // text for contrast.
        subscribe_button.setBackgroundColor(InoReaderApp.unseen_counts);
        buttonSubscribe.setBackgroundColor(InoReaderApp.unseen_counts);
        buttonSubscribe.setTextColor(getResources().getColor(android.R.color.white));
    }

	void AddLoadingItem() {
		// The subscribe row is shown as soon as the first request starts.
		if (subscribe_button.getVisibility() == View.GONE)
			subscribe_button.setVisibility(View.VISIBLE);

		// Index of the current last article, or -1 for an empty list; it is captured before the
		// loading row is added.
		final int li = BootstrapActivity.dataManager.mListInoArticles.size() - 1;
		if (li >= 0) {
			// If the last entry already has visual -101, a loading row is present, so nothing is
			// added and repeated calls don't stack rows.
			if (BootstrapActivity.dataManager.mListInoArticles.get(li).visual == -101) return;
		}

		// The same item_load object is appended each time; RemoveLoadingItem takes it off again.
		BootstrapActivity.dataManager.mListInoArticles.add(BootstrapActivity.dataManager.item_load);

		// In single-line or preview views the list is scrolled to the last real article, and again
		// after the adapter is notified on the next UI pass so the selection holds after relayout;
		// with 20 articles li is 19 and the loading row sits at 20.
		if (InoReaderApp.settings.GetSingleLineView() || InoReaderApp.settings.GetPreviewView()) {
			list_articles_discover.setSelection(li);
			list_articles_discover.post(new Runnable(){
				@Override
				public void run() {
					adapter_articles_discover.notifyDataSetChanged();
					list_articles_discover.setSelection(li);
				}
			});
		}
		// Taps are blocked while a request runs; RemoveLoadingItem enables the list again.
		list_articles_discover.setEnabled(false);
	}

	/**
	 * Static so the finishing task can call it; it removes the last entry and re-enables the list
	 * only when that entry has visual -101.
	 */
	static void RemoveLoadingItem() {
		final int li = BootstrapActivity.dataManager.mListInoArticles.size() - 1;
		if (li >= 0) {
			if (BootstrapActivity.dataManager.mListInoArticles.get(li).visual == -101) {
				list_articles_discover.setEnabled(true);
				BootstrapActivity.dataManager.mListInoArticles.remove(li);
				adapter_articles_discover.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Appends the placeholder only; the caller must notify the adapter for it to appear.
	 */
	static void AddNoArticlesItem() {
		BootstrapActivity.dataManager.mListInoArticles.add(BootstrapActivity.dataManager.item_no_articles);
	}

	void GetArticles() {
        // The fragment must be created with an argument bundle holding "item_url", the feed id
        // placed into the stream URL.
        String subscrpitionUrl = getArguments().getString("item_url");

        // For example sort order 1, no search and continuation "abc" give
        // "?ino=reader&output=json&r=o&n=20&c=abc"; sort order 0 leaves out "&r=o", and an empty
        // continuation leaves out "&c=" so the first page is requested.
        String qv = "?ino=reader&output=json";
		qv += (InoReaderApp.settings.GetArticlesSortOrder() == 0 ? "" : "&r=o");
		qv += "&n=20";
		// search_query is appended as stored; onPostExecute expects it to begin with "&sq=".
		qv += BootstrapActivity.dataManager.search_query;
		qv += BootstrapActivity.dataManager.continuation.equals("") ? "" : "&c=" + BootstrapActivity.dataManager.continuation;

		if (FirstScreen.anonimDiscover) {
			skipAuth = "&ino=reader&skip_auth=1";
		}

		// The loading row goes in before the task starts so onPostExecute always has one to
		// remove.
		AddLoadingItem();

		// Assigning the new task here is what lets its onPostExecute pass the giadt check; params
		// passed to execute are ignored because the URL is set through the constructor.
		giadt = new GetInoArticlesDiscoverTask("https://www.inoreader.com/reader/api/0/stream/contents/feed/" + subscrpitionUrl + qv + skipAuth, null);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) giadt.execute();
		else giadt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	public void listScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The sum is one past the index of the last visible row, so the test is true once the last
		// item is on screen: first 10, 8 visible, 18 total gives 19 > 18.
		int lastVisiblePosition = firstVisibleItem + 1 + visibleItemCount;
		try {
			// load the next page once the end of the list is reached
			if (lastVisiblePosition > totalItemCount) {
				if (firstVisibleItem == prevFirstVisibleItem) {
				}
				prevFirstVisibleItem = firstVisibleItem;
				// mScrolling keeps a second page request from starting while one is in flight. It
				// is cleared in onPostExecute when the response arrives, and mDone stops
				// requests once the stream is exhausted.
				if (!BootstrapActivity.dataManager.mDone && !mScrolling) {
					mScrolling = true;
					GetArticles();
				}
			}
			// Only stored here; nothing in this method reads it back.
			prevScrollState[0] = firstVisibleItem;
		} catch (Exception e) {
			Log.e("LOG_INOREADER", "Scroll exception: " + e.toString());
		}
	}

    /**
     * Static so it holds no reference to the fragment; it reaches the UI only through the static
     * fields above.
     */
    static class GetInoArticlesDiscoverTask extends AsyncTask<String, int[], InoFeedArticleResult> {
		String mUrl;
		List<NameValuePair> mPairs;

		GetInoArticlesDiscoverTask(String url, List<NameValuePair> pairs) {
			mUrl = url;
			mPairs = pairs;
		}

		@Override
		protected InoFeedArticleResult doInBackground(String... params) {
			// The request and the parse both run on the background thread.
			JsonInoArticles jit = new JsonInoArticles();
			InoFeedArticleResult ino_result = jit.GetInoArticles(mUrl, mPairs);
			// A task cancelled during the request reports failure with no articles, whatever the
			// server returned.
			if (isCancelled()) {
				ino_result.success = false;
				ino_result.inoFeedArticles.clear();
			}
			return ino_result;
		}

		@Override
		protected void onPostExecute(final InoFeedArticleResult Result) {
			// Cleared before the stale check, so it is reset even when this result is then
			// dropped.
			BootstrapActivity.dataManager.mArticlesLoading = false;

			if (giadt != null) {
				giadt = null;
			} else return;
			if (!this.isCancelled()) {
				RemoveLoadingItem();
				// On failure dbOfset is reset and the list keeps whatever it already held.
				// The progress bar is hidden and mScrolling cleared so a later scroll can retry.
				if (!Result.success) {
					BootstrapActivity.dataManager.connectionProblem = true;
					BootstrapActivity.dataManager.dbOfset = 0;
					mScrolling = false;
					pbDiscover.setVisibility(View.GONE);
				} else {
					if (Result.inoFeedArticles.size() > 0) {

						// A first-page load replaces the list; an append from scrolling keeps the
						// articles already shown.
						if (!mScrolling)
							BootstrapActivity.dataManager.mListInoArticles.clear();

						// ts records, in seconds, when the list was started afresh.
						if (BootstrapActivity.dataManager.mListInoArticles.size() == 0)
							BootstrapActivity.dataManager.ts = System.currentTimeMillis() / 1000;

						for (int i = 0; i < Result.inoFeedArticles.size(); i++) {
							BootstrapActivity.dataManager.mListInoArticles.add(Result.inoFeedArticles.get(i));
						}
						BootstrapActivity.dataManager.mDone = false;
						// A page shorter than the preload setting ends paging; with a setting of
						// 20, a page of 13 sets mDone and further scrolls send no request.
						if (Result.inoFeedArticles.size() < InoReaderApp.settings.GetNumberOfArticlesToPreload())
							BootstrapActivity.dataManager.mDone = true;
						// Articles are written to the database on a separate thread; clearing the
						// result list afterwards doesn't touch mListInoArticles, which already
						// holds its own references to the same articles.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < Result.inoFeedArticles.size(); i++) {
									InoReaderApp.database.replaceintoArticle(Result.inoFeedArticles.get(i));
								}
								Result.inoFeedArticles.clear();
							}
						}).start();

						// A non-empty search is saved as a recent search word, with the "&sq="
						// prefix cut off: "&sq=android" becomes "android".
						if (!BootstrapActivity.dataManager.search_query.equals(""))
							new Thread(new Runnable() {
								@Override
								public void run() {
									String sq_value = BootstrapActivity.dataManager.search_query.substring("&sq=".length());
									if (sq_value != null) {
										new SearchDatabase.SearchOpenHelper(InoReaderApp.appContext).addWord(sq_value, R.drawable.ic_action_clock);
									}
								}
							}).start();
					} else BootstrapActivity.dataManager.mDone = true;
					mScrolling = false;
					pbDiscover.setVisibility(View.GONE);
					// The adapter sees the appended articles only after this call, which happens
					// on every successful result.
					adapter_articles_discover.notifyDataSetChanged();
					subscribe_button.setVisibility(View.VISIBLE);
				}
			}
		}
	}

    /**
     * Parses one stream page into InoFeedArticle objects; as a side effect it updates the shared
     * continuation token used by the next GetArticles call.
     */
    static class JsonInoArticles {

        private static final String TAG_id = "id";
        private static final String TAG_title = "title";
        private static final String TAG_published = "published";
        private static final String TAG_updated = "updated";
        private static final String TAG_crawlTimeMsec = "crawlTimeMsec";
        private static final String TAG_timestampUsec = "timestampUsec";
        private static final String TAG_author = "author";
        private static final String TAG_categories = "categories";
        private static final String TAG_canonical = "canonical";
        private static final String TAG_canonical_href = "href";
        private static final String TAG_summary = "summary";
        private static final String TAG_summary_content = "content";
        private static final String TAG_summary_direction = "direction";
        private static final String TAG_continuation = "continuation";
		private static final String TAG_href = "href";
		private static final String TAG_type = "type";
		private static final String TAG_length = "length";
		private static final String TAG_origin = "origin";
		private static final String TAG_origin_streamId = "streamId";
		private static final String TAG_origin_title = "title";
		private static final String TAG_origin_htmlUrl = "htmlUrl";
		private static final String TAG_enclosure = "enclosure";

        int id;

        /**
         * Starts optimistic with success true and sets it false on a null response or a parse
         * error; articles parsed before an error stay in the result.
         */
        public InoFeedArticleResult GetInoArticles(String url, List<NameValuePair> pairs) {

            InoFeedArticleResult inoArcticleResult = new InoFeedArticleResult();

            inoArcticleResult.success = true;

            JsonParser jParser = new JsonParser();
            JSONObject ino_object = null;

			try {
				ino_object = jParser.getJSONFromUrl(url, pairs);

                if (ino_object == null) {
                    inoArcticleResult.success = false;
                    return inoArcticleResult;
                }

				// The token is written only when the response has one, before the items are read.
				if (!ino_object.isNull(TAG_continuation))
					BootstrapActivity.dataManager.continuation = ino_object.getString(TAG_continuation);


				JSONArray ino_articles = ino_object.getJSONArray("items");
                for (int i = 0; i < ino_articles.length(); i++) {
                    JSONObject c = ino_articles.getJSONObject(i);

                    InoFeedArticle ino_article = new InoFeedArticle();

                    if (!c.isNull(TAG_id)) ino_article.id = c.getString(TAG_id);
                    // Titles, authors and origin titles pass through Html.fromHtml so entities and
                    // tags come out as plain text.
                    if (!c.isNull(TAG_title)) ino_article.title = Html.fromHtml(c.getString(TAG_title)).toString();
                    // Times arrive as strings; published and updated are parsed as int, crawl and
                    // timestamp values as double, and a non-numeric value throws into the generic
                    // catch, failing the page.
                    if (!c.isNull(TAG_published)) ino_article.published = Integer.parseInt(c.getString(TAG_published));
                    if (!c.isNull(TAG_updated)) ino_article.updated = Integer.parseInt(c.getString(TAG_updated));
                    if (!c.isNull(TAG_crawlTimeMsec)) ino_article.crawlTimeMsec = Double.parseDouble(c.getString(TAG_crawlTimeMsec));
                    if (!c.isNull(TAG_timestampUsec)) ino_article.timestampUsec = Double.parseDouble(c.getString(TAG_timestampUsec));
                    if (!c.isNull(TAG_author)) ino_article.author = Html.fromHtml(c.getString(TAG_author)).toString();
                    // Category strings ending in the read, starred, like or broadcast state
                    // suffixes set the matching flag to 1; any containing "/label/" become a
                    // category labelled by the text after the last slash, so "user/1/label/Tech"
                    // gives "Tech".
                    if (!c.isNull(TAG_categories)) {
                        JSONArray ja = c.getJSONArray(TAG_categories);
                        for (int j = 0; j < ja.length(); j++) {
                            if (ja.get(j).toString().endsWith("state/com.google/read"))
                                ino_article.category_readed = 1;
                            if (ja.get(j).toString().endsWith("state/com.google/starred"))
                                ino_article.category_fav = 1;
                            if (ja.get(j).toString().endsWith("state/com.google/like"))
                                ino_article.category_liked = 1;
                            if (ja.get(j).toString().endsWith("state/com.google/broadcast"))
                                ino_article.category_broadcasted = 1;
                            if (ja.get(j).toString().contains("/label/")) {
                                InoCategory category = new InoCategory();
                                category.id = ja.get(j).toString();
								category.label = category. id. substring( category. id. lastIndexOf("/") + 1 );

                                ino_article.inoCategories.add(category);
                            }
                        }
                    }
                    if (!c.isNull(TAG_canonical)) {

						// Only the first canonical entry's href is used, and any error here is
						// ignored so a bad canonical link doesn't fail the article or the page.
						try {
	                        JSONArray ja = c.getJSONArray(TAG_canonical);
							ino_article.canonical = ja.getJSONObject(0).getString(TAG_canonical_href);
						} catch (Exception e) {}
					}
                    if (!c.isNull(TAG_summary)) {
                        JSONObject jo = c.getJSONObject(TAG_summary);
                        if (!jo.isNull(TAG_summary_content)) ino_article.content = jo.getString(TAG_summary_content);
                        if (!jo.isNull(TAG_summary_direction)) ino_article.direction = jo.getString(TAG_summary_direction);
                    }

					if (!c.isNull(TAG_origin)) {
						JSONObject jo = c.getJSONObject(TAG_origin);
						if (!jo.isNull(TAG_origin_streamId)) ino_article.origin_id = jo.getString(TAG_origin_streamId);
						if (!jo.isNull(TAG_origin_title)) ino_article.origin_title = Html.fromHtml(jo.getString(TAG_origin_title)).toString();
						if (!jo.isNull(TAG_origin_htmlUrl)) ino_article.origin_htmlUrl = jo.getString(TAG_origin_htmlUrl);
					}

					// Each enclosure object adds one InoEnclosure; missing href, type or length
					// fields are simply left unset.
					if (!c.isNull(TAG_enclosure)) {
						JSONArray originalNums = c.getJSONArray(TAG_enclosure);
						for (int j = 0; j < originalNums.length(); j++) {
							JSONObject jo = originalNums.getJSONObject(j);

							InoEnclosure inoEnclosure = new InoEnclosure();
							if (!jo.isNull(TAG_href)) inoEnclosure.href = jo.getString(TAG_href);
							if (!jo.isNull(TAG_type)) inoEnclosure.type = jo.getString(TAG_type);
							if (!jo.isNull(TAG_length)) inoEnclosure.length = jo.getString(TAG_length);

							ino_article.enclosure.add(inoEnclosure);
						}
					}

                    inoArcticleResult.inoFeedArticles.add(ino_article);
                }

            } catch (JSONException e) {
                Log.e("LOG_INOREADER", "EXCEPTION1: " + e.getMessage() );
                e.printStackTrace();
                inoArcticleResult.success = false;
                if (ino_object != null && ino_object.toString().equals("{\"items\":null}"))
                    inoArcticleResult.success = true;
            } catch (Exception e) {
                Log.e("LOG_INOREADER", "EXCEPTION2: " + e.getMessage() );
                inoArcticleResult.success = false;
            }

            return inoArcticleResult;
        }
    }

    /**
     * An inner, non-static class because it needs the fragment for isAdded, getActivity and the
     * toast built by the subscribe click.
     */
    class GetInoItemsTask extends AsyncTask<String, int[], InoTagSubscriptionResult> {

        @Override
        protected InoTagSubscriptionResult doInBackground(String... params) {
            JsonInoItems jit = new JsonInoItems();
            InoTagSubscriptionResult ino_result = jit.GetInoItems();
            return ino_result;
        }

        @Override
        protected void onPostExecute(final InoTagSubscriptionResult Result) {
            // On failure only the connection flag is set; the code after this branch still hides
            // the progress bar and replaces the fragment.
            if (!Result.success) {
                BootstrapActivity.dataManager.connectionProblem = true;
            } else {
                BootstrapActivity.dataManager.connectionProblem = false;
                // The downloaded tags and subscriptions fully replace the previous ones, and
                // setFolderFeedCounts runs only after the list is filled.
                BootstrapActivity.dataManager.mDownloadedItems.clear();
				BootstrapActivity.dataManager.root_preference = Result.root_preference;

                if (Result.inoTagSubscriptions.size() > 0) {

                    for (int i = 0; i < Result.inoTagSubscriptions.size(); i++) {
                        BootstrapActivity.dataManager.mDownloadedItems.add(Result.inoTagSubscriptions.get(i));
                    }

                    BootstrapActivity.dataManager.setFolderFeedCounts();

                    // Saving runs off the UI thread: only ids starting with "feed/" count toward
                    // the total, so feeds with 5 and 7 unread and a label with 12 give 12. The
                    // count is stored and broadcast, and the broadcast is skipped if the fragment
                    // is no longer attached.
                    new Thread(new Runnable() {
                        public void run() {
                            InoReaderApp.database.setParamValue("root_preference", BootstrapActivity.dataManager.root_preference);

                            int unread = 0;
                            for (int i = 0; i < Result.inoTagSubscriptions.size(); i++) {
                                if (Result.inoTagSubscriptions.get(i).id.startsWith("feed/")) {
                                    unread = unread + Result.inoTagSubscriptions.get(i).unread_cnt;
                                }

                            }

                            InoReaderApp.database.replaceItems(Result.inoTagSubscriptions);
                            InoReaderApp.database.setParamValue("all_unread_count", Integer.toString(unread));
                            Result.inoTagSubscriptions.clear();

                            Intent intent = new Intent();
                            intent.setAction("inoreader.intent.action.UPDATE_COUNTERS_DB");
                            intent.putExtra("AllUnreadCount", unread);
                            if(isAdded()) getActivity().sendBroadcast(intent);
                        }
                    }).start();
                }

                // doRefresh is cleared only after a successful reload.
                BootstrapActivity.dataManager.doRefresh = false;

            }

            // Loading flag, feeds adapter and progress bar are reset on both success and failure.
            BootstrapActivity.dataManager.mMainLoading = false;
			if (TabDiscFeeds.adapter_feeds != null) TabDiscFeeds.adapter_feeds.notifyDataSetChanged();

            pbDiscover.setVisibility(View.GONE);

			// getActivity is null once the fragment is detached, and the fragment switch is then
			// skipped.
			if(getActivity() != null) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				// The whole back stack is popped, including the article entries, then the feed
				// list or the search results take the content area depending on whether a search
				// term is set.
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				Fragment fragment1;
				if (BootstrapActivity.dataManager.search_term.equals(""))
					fragment1 = new TabDiscFeeds();
				else
					fragment1 = new SearchFeedFragment();
				fragmentTransaction.replace(R.id.content_fragment, fragment1);
				fragmentTransaction.commit();

				toast.show();
			}
        }
    }

    /**
     * Reloads account data through up to four requests in order: user info, tag list, subscription
     * list and stream preferences. Each later request runs only if the previous steps succeeded,
     * and a null response at any step ends with success false.
     */
    public class JsonInoItems {

        private static final String TAG_id = "id";
        private static final String TAG_title = "title";
        private static final String TAG_sortid = "sortid";
        private static final String TAG_firstitemmsec = "firstitemmsec";
        private static final String TAG_url = "url";
        private static final String TAG_htmlUrl = "htmlUrl";
        private static final String TAG_iconUrl = "iconUrl";
        private static final String TAG_categories = "categories";

        /**
         * Both url and xmlUrl are read from the same "url" key.
         */
        private static final String TAG_xmlUrl = "url";

        private static final String TAG_userId = "userId";
        private static final String TAG_userName = "userName";
        private static final String TAG_userProfileId = "userProfileId";
        private static final String TAG_userEmail = "userEmail";
        private static final String TAG_confirmed = "confirmed";
        private static final String TAG_isBloggerUser = "isBloggerUser";
        private static final String TAG_signupTimeSec = "signupTimeSec";
        private static final String TAG_isMultiLoginEnabled = "isMultiLoginEnabled";
        private static final String TAG_registeredOn = "registeredOn";
        private static final String TAG_confirmedOn = "confirmedOn";
        private static final String TAG_timezone = "timezone";
        private static final String TAG_locale = "locale";
        private static final String TAG_dateFormat = "dateFormat";
        private static final String TAG_disableSocial = "disableSocial";
        private static final String TAG_separateTags = "separateTags";
        private static final String TAG_unreadCountLimit = "unreadCountLimit";

        private static final String TAG_count = "count";
        private static final String TAG_newestItemTimestampUsec = "newestItemTimestampUsec";
        private static final String TAG_type = "type";
        private static final String TAG_unread_count = "unread_count";
        private static final String TAG_unseen_count = "unseen_count";
        private static final String TAG_max = "max";
        private static final String TAG_label = "label";
        private static final String TAG_value = "value";

        int id;

        public InoTagSubscriptionResult GetInoItems() {

            InoTagSubscriptionResult inoTagSubscriptionResult = new InoTagSubscriptionResult();
            // Starts as success; any failed step below sets it to false and the later steps are
            // skipped.
            inoTagSubscriptionResult.success = true;

            JSONObject ino_object = null;
            UserInfo result = null;
            JsonParser jParser = new JsonParser();

            try {
                String url_user = "https://www.inoreader.com/reader/api/0/user-info?ino=reader";
                // A null response means the request itself failed, so nothing further is tried.
                ino_object = jParser.getJSONFromUrl(url_user, null);

                if (ino_object == null) {
                    inoTagSubscriptionResult.success = false;
                    return inoTagSubscriptionResult;
                }

                result = new UserInfo();

                if (!ino_object.isNull(TAG_userId)) result.userId = ino_object.getString(TAG_userId);
                if (!ino_object.isNull(TAG_userName)) result.userName = ino_object.getString(TAG_userName);
                if (!ino_object.isNull(TAG_userProfileId)) result.userProfileId = ino_object.getString(TAG_userProfileId);
                if (!ino_object.isNull(TAG_userEmail)) result.userEmail = ino_object.getString(TAG_userEmail);
                if (!ino_object.isNull(TAG_confirmed)) result.confirmed = ino_object.getString(TAG_confirmed);
                if (!ino_object.isNull(TAG_isBloggerUser)) result.isBloggerUser = ino_object.getBoolean(TAG_isBloggerUser);
                if (!ino_object.isNull(TAG_signupTimeSec)) result.signupTimeSec = ino_object.getInt(TAG_signupTimeSec);
                if (!ino_object.isNull(TAG_isMultiLoginEnabled)) result.isMultiLoginEnabled = ino_object.getBoolean(TAG_isMultiLoginEnabled);
                if (!ino_object.isNull(TAG_confirmed)) result.confirmed = ino_object.getString(TAG_confirmed);
                if (!ino_object.isNull(TAG_registeredOn)) result.registeredOn = ino_object.getString(TAG_registeredOn);
                if (!ino_object.isNull(TAG_confirmedOn)) result.confirmedOn = ino_object.getString(TAG_confirmedOn);
                if (!ino_object.isNull(TAG_timezone)) result.timezone = ino_object.getString(TAG_timezone);
                if (!ino_object.isNull(TAG_locale)) result.locale = ino_object.getString(TAG_locale);
                if (!ino_object.isNull(TAG_dateFormat)) result.dateFormat = ino_object.getString(TAG_dateFormat);
                if (!ino_object.isNull(TAG_disableSocial)) result.disableSocial = ino_object.getString(TAG_disableSocial);
                if (!ino_object.isNull(TAG_separateTags)) result.separateTags = ino_object.getString(TAG_separateTags);
                if (!ino_object.isNull(TAG_unreadCountLimit)) result.unreadCountLimit = ino_object.getString(TAG_unreadCountLimit);

            } catch (JSONException e) {
                Log.e("LOG_INOREADER", "EXCEPTION3: " + e.getMessage() );
                result = null;
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("LOG_INOREADER", "EXCEPTION4: " + e.getMessage() );
                result = null;
            }

            // Valid user info is kept in memory and saved to the database before the tag request.
            if (result != null) {

                BootstrapActivity.dataManager.userInfo = result;
                InoReaderApp.database.setParamValue("userId", BootstrapActivity.dataManager.userInfo.userId);
                InoReaderApp.database.setUserInfo(result);

                // An empty limit leaves the stored unread limit as it was; otherwise it is parsed
                // as an int, saved and applied to max_unread_count.
                if (!BootstrapActivity.dataManager.userInfo.unreadCountLimit.equals("")) {
                    InoReaderApp.saveUnreadCountLimit(InoReaderApp.appContext, Integer.parseInt(BootstrapActivity.dataManager.userInfo.unreadCountLimit));
                    InoReaderApp.max_unread_count = Integer.parseInt(BootstrapActivity.dataManager.userInfo.unreadCountLimit);
                }

                String url = "https://www.inoreader.com/reader/api/0/tag/list?ino=reader";
                try {
                    ino_object = jParser.getJSONFromUrl(url, null);

                    if (ino_object == null) {
                        inoTagSubscriptionResult.success = false;
                        return inoTagSubscriptionResult;
                    }

                    JSONArray ino_items = ino_object.getJSONArray("tags");
                    for (int i = 0; i < ino_items.length(); i++) {
                        JSONObject c = ino_items.getJSONObject(i);

                        InoTagSubscription ino_item = new InoTagSubscription();

						// Only tags whose id contains "/label/" are kept; the title is what
						// follows it, since 7 is the length of "/label/": "user/1/label/News"
						// gives "News". A tag with a null id is not skipped and is added with no
						// id.
						if (!c.isNull(TAG_id)) {
                            if (!c.getString(TAG_id).contains("/label/")) continue;

                            ino_item.id = c.getString(TAG_id);

							ino_item.title = ino_item.id.substring(ino_item.id.lastIndexOf("/label/") + 7);
						}
                        if (!c.isNull(TAG_sortid)) ino_item.sortid = c.getString(TAG_sortid);
                        if (!c.isNull(TAG_unread_count)) ino_item.unread_cnt = c.getInt(TAG_unread_count);
                        if (!c.isNull(TAG_unseen_count)) ino_item.unseen_cnt = c.getInt(TAG_unseen_count);
                        if (!c.isNull(TAG_type)) ino_item.type = c.getString(TAG_type);

                        // The offline unread count for each id comes from the local database, not
                        // from the response.
                        ino_item.unread_cnt_offline = InoReaderApp.database.getFeedCountOffline(ino_item.id);

                        inoTagSubscriptionResult.inoTagSubscriptions.add(ino_item);

                    }
                } catch (JSONException e) {
                    Log.e("LOG_INOREADER", "EXCEPTION5: " + e.getMessage() );
                    inoTagSubscriptionResult.success = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    inoTagSubscriptionResult.success = false;
                    Log.e("LOG_INOREADER", "EXCEPTION6: " + e.getMessage() );
                }

                // Subscriptions are appended to the same result list as the tags, so both kinds of
                // entry share one list.
                if (inoTagSubscriptionResult.success) {
                    url = "https://www.inoreader.com/reader/api/0/subscription/list?ino=reader";
                    try {
                        ino_object = jParser.getJSONFromUrl(url, null);

                        if (ino_object == null) {
                            inoTagSubscriptionResult.success = false;
                            return inoTagSubscriptionResult;
                        }

                        JSONArray ino_items = ino_object.getJSONArray("subscriptions");
                        for (int i = 0; i < ino_items.length(); i++) {
                            JSONObject c = ino_items.getJSONObject(i);

                            InoTagSubscription ino_item = new InoTagSubscription();

                            if (!c.isNull(TAG_id)) ino_item.id = c.getString(TAG_id);
                            if (!c.isNull(TAG_sortid)) ino_item.sortid = c.getString(TAG_sortid);
                            if (!c.isNull(TAG_title)) ino_item.title = Html.fromHtml(c.getString(TAG_title)).toString();
                            if (!c.isNull(TAG_firstitemmsec)) ino_item.firstitemmsec = Double.parseDouble(c.getString(TAG_firstitemmsec));
                            if (!c.isNull(TAG_url)) ino_item.url = c.getString(TAG_url);
							if (!c.isNull(TAG_xmlUrl)) ino_item.xmlUrl = c.getString(TAG_xmlUrl);
                            if (!c.isNull(TAG_htmlUrl)) ino_item.htmlUrl = c.getString(TAG_htmlUrl);
                            if (!c.isNull(TAG_iconUrl)) ino_item.iconUrl = c.getString(TAG_iconUrl);
                            // Each category object gives an InoCategory with its id and label,
                            // added in response order.
                            if (!c.isNull(TAG_categories)) {
                                JSONArray ino_categories = c.getJSONArray(TAG_categories);
                                for (int j = 0; j < ino_categories.length(); j++) {
                                    InoCategory ino_category = new InoCategory();

                                    JSONObject d = ino_categories.getJSONObject(j);
                                    if (!d.isNull(TAG_id)) ino_category.id = d.getString(TAG_id);
                                    if (!d.isNull(TAG_label)) ino_category.label = d.getString(TAG_label);

                                    ino_item.inoCategories.add(ino_category);
                                }
                            }
                            if (!c.isNull(TAG_unread_count)) ino_item.unread_cnt = c.getInt(TAG_unread_count);
                            if (!c.isNull(TAG_unseen_count)) ino_item.unseen_cnt = c.getInt(TAG_unseen_count);

                            ino_item.unread_cnt_offline = InoReaderApp.database.getFeedCountOffline(ino_item.id);

                            inoTagSubscriptionResult.inoTagSubscriptions.add(ino_item);
                        }

                    } catch (JSONException e) {
                        Log.e("LOG_INOREADER", "EXCEPTION7: " + e.getMessage() );
                        inoTagSubscriptionResult.success = false;
                        e.printStackTrace();
                    } catch (Exception e) {
                        inoTagSubscriptionResult.success = false;
                        Log.e("LOG_INOREADER", "EXCEPTION8: " + e.getMessage() );
                    }
                }

                // Stream preferences are read only when tags and subscriptions both loaded.
                if (inoTagSubscriptionResult.success) {
                    try {
                        url = "https://www.inoreader.com/reader/api/0/preference/stream/list?ino=reader";

                        ino_object = jParser.getJSONFromUrl(url, null);

                        // A null response here marks failure without returning early; the method
                        // still reaches the final return.
                        if (ino_object == null) {
                            inoTagSubscriptionResult.success = false;
                        } else {
                            // streamprefs is an object keyed by stream id, each value an array of
                            // id/value preference objects.
                            ino_object = ino_object.getJSONObject("streamprefs");

                            for (int i = 0; i < ino_object.names().length(); i++) {
                                String folder_id = (String) ino_object.names().get(i);

                                JSONArray ja = ino_object.getJSONArray(folder_id);

								String preference = "";
                                // For a folder or feed, the value of the last entry whose id
                                // contains "subscription-ordering" becomes its preference, stored
                                // on the first entry with an equal id; a stream with no such entry
                                // gets an empty string.
                                if (!folder_id.endsWith("state/com.google/root")) {
                                	for (int j = 0; j < ja.length(); j++) {
										JSONObject d = ja.getJSONObject(j);
                                		if (!d.isNull(TAG_id) && d.getString(TAG_id).contains("subscription-ordering") &&
													!d.isNull(TAG_value)) {
											preference = d.getString(TAG_value);
										}
                                	}
									for (int j = 0; j < inoTagSubscriptionResult.inoTagSubscriptions.size(); j++) {
										if (folder_id.equals(inoTagSubscriptionResult.inoTagSubscriptions.get(j).id)) {
											inoTagSubscriptionResult.inoTagSubscriptions.get(j).preference = preference;
											break;
										}
									}

								} else {
									for (int j = 0; j < ja.length(); j++) {
										JSONObject d = ja.getJSONObject(j);
										if (!d.isNull(TAG_id) && d.getString(TAG_id).contains("subscription-ordering") &&
												!d.isNull(TAG_value)) {
											inoTagSubscriptionResult.root_preference = d.getString(TAG_value);
										}
									}
								}
                            }
                        }

                    } catch (JSONException e) {
                        Log.e("LOG_INOREADER", "EXCEPTION9: " + e.getMessage() );
                        inoTagSubscriptionResult.success = false;
                        e.printStackTrace();
                    } catch (Exception e) {
                        inoTagSubscriptionResult.success = false;
                        Log.e("LOG_INOREADER", "EXCEPTION10 " + e.getMessage() );
                    }
                }

            } else
                inoTagSubscriptionResult.success = false;

            return inoTagSubscriptionResult;
        }
    }
}
