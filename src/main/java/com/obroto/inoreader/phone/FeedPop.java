/*
 * Shows a paged list of directory feeds, either for a category passed in the fragment arguments or
 * for a search term typed into the field, and can subscribe to a URL typed there. onCreateView
 * wires the views and starts the first load. The text watcher, the scroll listener and the OK
 * button then drive further loads or a subscription. AddPopFeeds builds a request URL with a
 * 20-item offset and starts a PopFeedsAdd task, which fetches and parses through JsonInoItems in
 * the background and merges the rows into DataManager.mCategoriesChild on the main thread. Static
 * fields (offset, mScrolling, stopRefresh, pfa) and DataManager.mArticlesLoading hold the loading
 * state that these steps share.
 */
package com.obroto.inoreader.phone;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.CategoriesChildResult;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.libraries.adapters.PopFeedAdapter;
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

public class FeedPop extends Fragment 
{
	static RelativeLayout searchField;
	static ListView listFeeds;

	static	RelativeLayout	backArr;
	static	RelativeLayout	searchFeed;

	/**
	 * Adapter over the shared DataManager.mCategoriesChild list; it is static so the static
	 * AddLoadingItem and RemoveLoadingItem can refresh it after changing that list.
	 */
	static PopFeedAdapter adapterFeeds;

	/**
	 * Task for the load in progress, or null when none is running; onPostExecute merges results
	 * only while this is non-null.
	 */
	static PopFeedsAdd pfa = null;
	/**
	 * True while the running load appends the next page; false means the load starts again at
	 * offset 0 and replaces the list.
	 */
	static boolean mScrolling = false;
	/**
	 * Set by GetPopFeeds once the last page has arrived, so scrolling stops requesting more;
	 * AddPopFeeds clears it at each new load.
	 */
	static boolean stopRefresh = false;
	/**
	 * Item offset of the last requested page, moved in steps of 20.
	 */
	static int offset = 0;

	public static EditText etSearch;
	/**
	 * Latest search text; the delayed search compares against it to skip runs for text that has
	 * since changed.
	 */
	String answerString;
	int prevFirstVisibleItem;
	
	/**
	 * Sent as the "a" parameter on subscribe when not empty.
	 */
	String folder_name = "";
	/**
	 * Appended to the request URL only in anonymous discovery mode.
	 */
	String skipAuth = "";

	static	ImageView clearButtton;
	static	Button button_Ok;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.phone_popular, container, false);
		rootView.setOnClickListener(null);
		AddFeeds.isFragmentDestroyed = false;
		AddFeeds.viewMenu.setVisibility(View.INVISIBLE);

		prevFirstVisibleItem = 0;

		button_Ok = (Button) rootView.findViewById( R.id.but_subscription_OK );
		button_Ok.setVisibility( View.GONE );

		etSearch = (EditText) rootView.findViewById(R.id.search_feed);

		rootView.setBackgroundColor( InoReaderApp.background_color );

		clearButtton = (ImageView) rootView.findViewById( R.id.image_clear );
		clearButtton.setImageDrawable( getResources().getDrawable(R.drawable.abc_ic_clear_holo_light) );
		clearButtton.setColorFilter( InoReaderApp.icon_color );

		listFeeds = (ListView) rootView.findViewById(R.id.add_cat_list);
		listFeeds.setBackgroundColor( InoReaderApp.background_color );

		// Anonymous discovery always gets the light selector; otherwise the dark theme picks
		// between two selectors by the homogeneous-background setting.
		if (FirstScreen.anonimDiscover)
		{
			listFeeds.setSelector(R.drawable.select_light);
		}
		else if (InoReaderApp.settings.GetThemeDark())
		{
			if (InoReaderApp.settings.GetHomogeneousBg())
				listFeeds.setSelector(R.drawable.select_high);
			else 
				listFeeds.setSelector(R.drawable.select_dark);
		}
		else
		{
			listFeeds.setSelector(R.drawable.select_light);
		}

		// Binding the shared list means any change to DataManager.mCategoriesChild appears once
		// notifyDataSetChanged is called.
		adapterFeeds = new PopFeedAdapter(getActivity(), DataManager.mCategoriesChild);

		searchField = (RelativeLayout) rootView.findViewById( R.id.ll_search );

		AddFeeds.backArr.setImageResource(R.drawable.ic_ab_back_lines_closed);
		AddFeeds.backArr.setVisibility(View.VISIBLE);	
		searchFeed = (RelativeLayout) getActivity().findViewById(R.id.add_imageArticlesSearch);
		getActivity().findViewById(R.id.add_imageArticlesSearch1).setEnabled(true);
		AddFeeds.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		backArr = (RelativeLayout) getActivity().findViewById(R.id.add_imageInoArticles);
		searchFeed.setVisibility(View.VISIBLE);

		listFeeds.setAdapter(adapterFeeds);

		// Search mode restores the previous term in the title and field and reruns it only when
		// the term is not empty.
		if (AddFeeds.searching)
		{
			searchField.setVisibility(View.VISIBLE);
			((TextView) getActivity().findViewById(R.id.title_pop)).setText(getResources().getString(R.string.catalog_search) +": "+DataManager.search_term);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			etSearch.requestFocus();
			if (!DataManager.search_term.equals(""))
			{
				// The term goes into the path URL-encoded, so "tech news" becomes "tech+news".
				AddPopFeeds("search/"+ URLEncoder.encode(DataManager.search_term));
				etSearch.setText(DataManager.search_term);
			}
		}
		else
		{// from category
			// Category mode reads the category name from the arguments under the empty-string key.
			DataManager.category_name = getArguments().getString("");
			((TextView) getActivity().findViewById(R.id.title_pop)).setText(DataManager.category_name);

			AddPopFeeds("category/"+URLEncoder.encode(DataManager.category_name));
			// The search button is hidden in category mode.
			searchFeed.setVisibility(View.GONE);
		}

		listFeeds.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
			}


			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				listScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});            




		backArr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AddFeeds.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
					AddFeeds.mDrawerLayout.closeDrawers();
				} else {
					AddFeeds.mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			}
		});



		listFeeds.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) 
			{
				// The article list and its continuation are reset so ArtPop starts from its first
				// page; position indexes the shared list directly, as the adapter does.
				DataManager.mListInoArticles.clear();
				DataManager.continuation = "";
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

				Fragment fragment = new ArtPop();
				Bundle args = new Bundle();
				args.putString("item_url", DataManager.mCategoriesChild.get(position).xmlUrl);
				args.putString("item_id", "");
				args.putString("item_title", DataManager.mCategoriesChild.get(position).title);
				DataManager.main_item_idx = position;

				fragment.setArguments(args);

				AddFeeds.fragmentManager.beginTransaction().replace(R.id.add_content_frame, fragment).commit();
			}
		});

		etSearch.addTextChangedListener(textWatcher); 

		// The OK button appears only while the field holds a valid URL; pressing it sends a
		// subscribe edit for that text, then empties the field.
		button_Ok.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				button_Ok.setVisibility(View.GONE);
				String subscrpitionUrl = ((EditText) rootView.findViewById(R.id.search_feed)).getText().toString();

				if (subscrpitionUrl.length() > 0)
				{
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("ac", "subscribe"));
					pairs.add(new BasicNameValuePair("s", subscrpitionUrl));
					if (folder_name != null && folder_name.length()> 0)
						pairs.add(new BasicNameValuePair("a", folder_name));

					MessageToServer.SendEditSubscriptionToServer(pairs,"");

					Boast.makeText(getActivity(), "Subscribed to:  " + subscrpitionUrl, Toast.LENGTH_SHORT).show();
					((EditText) rootView.findViewById(R.id.search_feed)).setText("");
					adapterFeeds.notifyDataSetChanged();
				}
			}
		});


		clearButtton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				etSearch.setText("");
				clearButtton.setVisibility(View.INVISIBLE);
			}
		});


		return rootView;
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// Puts the cursor after the last character and shows the clear button only when there is
		// text.
		if (etSearch.length() > 0)
		{
			int pos = etSearch.getText().length();
			etSearch.setSelection(pos, pos);
			clearButtton.setVisibility(View.VISIBLE);
		}
		else
			clearButtton.setVisibility(View.INVISIBLE);		
	}


	//add loading item
	static void AddLoadingItem()
	{		      
		// Appends the DataManager.poping row (visual -101) as a loading marker unless the last row
		// already is one, so repeated calls add at most one marker.
		int last_item = DataManager.mCategoriesChild.size() - 1;

		if (last_item >= 0)
			if (DataManager.mCategoriesChild.get(last_item).visual == -101)
				return;

		DataManager.mCategoriesChild.add(DataManager.poping);
		adapterFeeds.notifyDataSetChanged();
		listFeeds.setSelection(last_item);
	}

	//remove loading item
	static void RemoveLoadingItem()
	{		      
		// Removes the last row only if it is the loading marker, leaving real rows untouched.
		int last_item = DataManager.mCategoriesChild.size() - 1;

		if (last_item >= 0)
			if (DataManager.mCategoriesChild.get(last_item).visual == -101)
			{
				DataManager.mCategoriesChild.remove(last_item);

				adapterFeeds.notifyDataSetChanged();
			}
	}	

	TextWatcher textWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count){	}

		public void afterTextChanged(Editable s) 
		{
			// Every edit clears the shared list and leaves paging mode, so the next load starts at
			// offset 0.
			answerString = etSearch.getText().toString();
			mScrolling = false;

			DataManager.mCategoriesChild.clear();

			TextView text = (TextView)getActivity().findViewById(R.id.title_pop);
			text.setText(getResources().getString(R.string.catalog_search) + ": " +answerString);

			if (URLUtil.isValidUrl(answerString))
			{
				button_Ok.setVisibility(View.VISIBLE);
			}
			else
			{
				button_Ok.setVisibility(View.GONE);
				AddFeeds.searching = true;
				final String finalArticles_url = answerString;
				DataManager.search_term = finalArticles_url;

				// The search runs 500 ms after the edit, only if the text is still the same, and
				// replaces any search still loading.
				if (finalArticles_url.length() > 0)
				listFeeds.postDelayed(new Runnable() {
					public void run() {
						if (!finalArticles_url.equals(answerString)) return;
						if (pfa != null) {
							pfa.cancel(true);
							pfa = null;
							DataManager.mArticlesLoading = false;
							// The replaced load may have been a scroll load; the new search starts at offset 0.
							mScrolling = false;
						}
						AddPopFeeds("search/"+URLEncoder.encode(finalArticles_url));
					}
				}, 500L);
				// Refreshes the list after the clear above; results arrive later from the delayed
				// search.
				adapterFeeds.notifyDataSetChanged();
			}
			if (etSearch.length() > 0)
				clearButtton.setVisibility(View.VISIBLE);
			else
				clearButtton.setVisibility(View.INVISIBLE);		

		}
	};



	/**
	 * Loads the next page once the last row is visible, that is when firstVisibleItem + 1 +
	 * visibleItemCount > totalItemCount. Example: first 15, visible 5, total 20 gives 21 > 20, so
	 * rows 15 to 19 are on screen and a load starts; first 14 gives 20, which is not greater, so
	 * nothing happens. Search mode also requires non-URL text longer than one character.
	 */
	public void listScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (AddFeeds.searching == true)
		{
			if (URLUtil.isValidUrl(answerString) == false && answerString != null && answerString.length() > 1) {
				if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount)
				{
					try
					{
						if (firstVisibleItem == prevFirstVisibleItem)
							;

						prevFirstVisibleItem = firstVisibleItem;

						if (stopRefresh == false && mScrolling == false) 
						{
							// Set before AddPopFeeds so that call advances the offset by 20 and
							// appends rather than replaces.
							mScrolling = true;
							AddPopFeeds("search/"+URLEncoder.encode(answerString));
						}
					}
					catch(Exception exc)
					{
						Log.e("LOG_INOREADER", "Scroll exception: " + exc.toString());
					}
				}			
			}

		}
		else 
		{
			if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount) 
			{
				try
				{
					if (firstVisibleItem == prevFirstVisibleItem)
						;

					prevFirstVisibleItem = firstVisibleItem;

					if (stopRefresh == false && mScrolling == false) 
					{
						mScrolling = true;
						AddPopFeeds("category/"+URLEncoder.encode(DataManager.category_name));
					}
				}
				catch(Exception exc)
				{
					Log.e("LOG_INOREADER", "Scroll exception: " + exc.toString());
				}
			}
		}

		prevScrollState[0] = firstVisibleItem;
	}

	final int[] prevScrollState = { 0 };


	/**
	 * Fetches one directory page on a worker thread and merges it into the shared list on the main
	 * thread.
	 */
	class PopFeedsAdd extends AsyncTask<String, int[], CategoriesChildResult> 
	{ 
		String mUrl;
		List<NameValuePair> mPairs;

		PopFeedsAdd(String url,  List<NameValuePair> pairs)
		{
			mUrl = url;
			mPairs = pairs;
		}

		protected CategoriesChildResult doInBackground(String... args) 
		{
			JsonInoItems jit = new JsonInoItems();
			CategoriesChildResult ino_result = jit.GetPopFeeds(mUrl);

			// A task cancelled during the fetch returns an empty, failed result.
			if(isCancelled())
			{
				ino_result.success = false;
				ino_result.CategoriesChild.clear();
			}

			return ino_result;
		}


		protected void onPostExecute(CategoriesChildResult Result) 
		{
			// When authentication has expired, the stored file is deleted, the flags are set and
			// the activity is finished instead of showing results.
			if(BootstrapActivity.expiredAuth == true)
			{
				File dir = getActivity().getFilesDir(); // get access to dir
				File file = new File(dir, BootstrapActivity.filename); // Get access to the file in the dir.
				file.delete(); // delete the file  

				BootstrapActivity.active = true;
				SecondScreen.revokeAccess = true;			
				getActivity().finish();				
			}
			else
			{
				// The loading flag is cleared and the marker removed before merging, even when pfa
				// has already been cleared.
				DataManager.mArticlesLoading = false;
				RemoveLoadingItem();

				if(pfa != null)
				{
					pfa = null;

					// A first-page load replaces the list; a scroll load appends to it.
					if (mScrolling == false)
						DataManager.mCategoriesChild.clear();

					DataManager.root_preference = Result.root_preference;					

					if(Result.CategoriesChild.size() > 0)
					{
						for (int i = 0; i < Result.CategoriesChild.size(); i++)
							DataManager.mCategoriesChild.add(Result.CategoriesChild.get(i));
					}

					//mark feeds for No Add
					if(DataManager.mCategoriesChild.size() > 0)
					{
						for (int m = 0; m < DataManager.mCategoriesChild.size(); m++)
							if(DataManager.mDownloadedItems.size() > 0)
								for (int p = 0; p < DataManager.mDownloadedItems.size(); p++)
				                    if(DataManager.mDownloadedItems.get(p).id.substring(DataManager.mDownloadedItems.get(p).id.indexOf("feed/")+5).equals(DataManager.mCategoriesChild.get(m).xmlUrl))
				                    	DataManager.mCategoriesChild.get(m).visual = -102;
					}


					// A failed scroll load moves the offset back 20, so the next scroll asks for
					// the same page again.
					if (mScrolling == true && Result.success == false)
						offset = offset - 20;

					mScrolling = false;
					DataManager.mArticlesLoading = false;
					adapterFeeds.notifyDataSetChanged();
				}
			}
		}
	}

	private void	AddPopFeeds(String url)
	{
		// Only one directory load runs at a time. A call made while one is loading is dropped;
		// the delayed search cancels the running load before it calls this.
		if (DataManager.mArticlesLoading == false)
		{
			DataManager.mArticlesLoading = true;
			stopRefresh = false;

			// Paging moves the offset 0, 20, 40 and so on; any other load resets it to 0, which
			// also clears the list below.
			if (mScrolling == true)
			{
				offset = offset + 20;
			}
			else 
			{
				offset = 0;
			}

			if (offset == 0)
				DataManager.mCategoriesChild.clear();

			if (FirstScreen.anonimDiscover)
				skipAuth = "&ino=reader&skip_auth=1";

			// Example: category "Tech" at offset 0 gives
			// ".../directory/category/Tech?n=20&offset=0&fs=32", plus skipAuth when anonymous.
			String articles_url = "https://www.inoreader.com/reader/api/0/directory/" +url + "?n=20&offset=" + offset + "&fs=32"+skipAuth;

			pfa = new PopFeedsAdd(articles_url, null);


			// The loading marker is shown for every category load and for search scroll loads, not
			// for the first search page.
			if (AddFeeds.searching == false)
				AddLoadingItem();
			else if (mScrolling == true)
				AddLoadingItem();

			// From API 11 the task runs on the thread pool executor; older versions use plain
			// execute.
			if (Build.VERSION.SDK_INT < 11)
				pfa.execute();
			else
				pfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");  
		}
	}

	public class JsonInoItems
	{		
		private static final String TAG_subscribers		= "subscribers";
		private static final String TAG_title = "title";
		private static final String TAG_xmlURL = "xmlUrl";
		private static final String TAG_iconUrl = "iconUrl";

		int id;

		/**
		 * Runs on the task's worker thread, reads the static offset and sets stopRefresh. A null
		 * response counts as failure.
		 */
		public CategoriesChildResult GetPopFeeds(String url)
		{
			CategoriesChildResult inoResult = new CategoriesChildResult();
			inoResult.success = true;
			JSONObject ino_object = null;

			JsonParser parser = new JsonParser();   
			try 
			{
				ino_object = parser.getJSONFromUrl(url, null);

				if(ino_object == null)
					inoResult.success = false;
				else
				{				
					// Category pages end when fewer than 20 feeds come back; search pages end when
					// offset + 20 reaches "found", for example offset 40 with 55 found gives 60 >=
					// 55.
					if (AddFeeds.searching == false)
					{					
						if (ino_object.getJSONArray("feeds").length() < 20)
							stopRefresh = true;						
					}
					else
					{
						if (offset + 20 >= ino_object.getInt("found"))
							stopRefresh = true;						
					}

					JSONArray ino_items = ino_object.getJSONArray("feeds");
					// looping through all Items
					for(int i = 0; i < ino_items.length(); i++)
					{
						JSONObject c = ino_items.getJSONObject(i);        
						CategoriesChild popFeed = new CategoriesChild();

						// Fields missing or null in the JSON keep the CategoriesChild defaults.
						if (c.isNull(TAG_title) == false)
							popFeed.title = c.getString(TAG_title).toString();          
						if (c.isNull(TAG_xmlURL) == false)
							popFeed.xmlUrl = c.getString(TAG_xmlURL).toString();          
						if (c.isNull(TAG_iconUrl) == false)
							popFeed.iconUrl = c.getString(TAG_iconUrl).toString();          
						if (c.isNull(TAG_subscribers) == false)
							popFeed.subscribers = c.getInt(TAG_subscribers);

						inoResult.CategoriesChild.add(popFeed); 
					}		

				}
			} 
			catch (JSONException e) 
			{
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				e.printStackTrace();
				inoResult.success = false;
				// A JSON error on a body of exactly {"items":null} still counts as success with no
				// rows.
				if (ino_object != null)
					if (ino_object.toString().equals("{\"items\":null}"))
						inoResult.success = true;
			}
			catch ( Exception ex)
			{
				// Any other exception, such as a network failure, marks the result failed with
				// whatever rows were parsed before it.
				Log.e("LOG_INOREADER", "EXCEPTION: " + ex.getMessage());
				inoResult.success = false;            		
			}    

			return inoResult;
		}
	}
}
