/*
 * Loads the discovery category directory and then builds the two-pane discovery screen.
 * `onCreateView` starts a `GetCategories` task that fetches and parses the categories JSON off the
 * main thread through `JsonInoCategories`. It copies the results into the shared
 * `dataManager.mCategories`. Only after that, in `onPostExecute`, does it add `TabDiscCategories`
 * to the list pane and `TutFragment` to the content pane. That order matters because the category
 * adapter reads the shared list when created. A configuration change restarts the whole activity,
 * which repeats the fetch.
 */
package com.obroto.inoreader.tablet;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesResult;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.login.SecondScreen;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDiscContainer  extends Fragment{
	
	
	 /**
	  * Holds the running task; `doInBackground` sets it back to null.
	  */
	 GetCategories gc=null;
	 String skipAuth="";
	  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override  
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		  
	        // Inflate the layout for this fragment
	        View rootView = inflater.inflate(R.layout.feed_popular_fragment, container, false);
	        
	        // In anonymous discovery, the `skip_auth` query string is appended to the request URL.
	        if (FirstScreen.anonimDiscover)
	    	{
	        	skipAuth = "?ino=reader&skip_auth=1"; 
	    	}
	        
	     	gc = new GetCategories("https://www.inoreader.com/reader/api/0/directory/categories"+skipAuth); 	
			// Before Honeycomb, `execute()` is the only option. From Honeycomb on, the thread pool
			// executor lets this task run alongside other AsyncTasks instead of queuing behind
			// them. The empty parameter is ignored because the URL comes from the constructor.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
									 gc.execute();
				        			}else{		
				        				gc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				        			}		
		  rootView.findViewById(R.id.liniika).setBackgroundColor(InoReaderApp.lines);
		  
	  
    	return rootView;
	  }
	  
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // Restart the activity without animation
            Intent intent = getActivity().getIntent();
            getActivity().overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getActivity().finish();

            getActivity().overridePendingTransition(0, 0);
            startActivity(intent);
    }	  
    
    
    
    public class JsonInoCategories
    {
    	int id;
    	private static final String TAG_title = "title";
		private static final String TAG_iconUrl = "iconUrl";

		/**
		 * Fetches the URL and expects an object with a `categories` array. Each element becomes a
		 * `Categories` entry, with `title` and `iconUrl` set only when present. For example,
		 * `{"categories":[{"title":"News"}]}` yields one entry titled News with `iconUrl` left
		 * unset. A null response returns at once with success false and an empty list.
		 */
		public CategoriesResult GetInoItems(String url)
    	{
    		CategoriesResult inoResult = new CategoriesResult();
			inoResult.success = true;
			JSONObject ino_object = null;
	    	JsonParser jParser = new JsonParser();

	    	try {

				ino_object = jParser.getJSONFromUrl(url, null);
				if (ino_object == null) { inoResult.success = false; return inoResult; }

				JSONArray ino_items = ino_object.getJSONArray("categories");

				for(int i = 0; i < ino_items.length(); i++){
					JSONObject c = ino_items.getJSONObject(i);

					Categories categ = new Categories();
					
					if(c.has(TAG_title))
						categ.title = c.getString(TAG_title);			
					
					if(c.has(TAG_iconUrl))
						categ.iconUrl = c.getString(TAG_iconUrl);						
					
					inoResult.Categories.add(categ);
				}

			} catch (JSONException e) {
				// Any entries added before the failing element stay in the result list even though
				// success is false.
				Log.e("LOG_INOREADER", "JSONException: " + e.getMessage());
				e.printStackTrace();
				inoResult.success = false;
				// an empty item list still counts as success
				if (ino_object != null) {
					// Compares the whole serialized object to this exact text, so only that
					// precise form counts.
					if (ino_object.toString().equals("{\"items\":null}")) inoResult.success = true;
				}							
			}
	    	catch (Exception e) {
				// Any other failure returns false with whatever entries were already added.
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				inoResult.success = false;			
			}	    	
	    	
	    	return inoResult;
    	}
    }
	  
    public class GetCategories extends AsyncTask<String, Void, CategoriesResult>
    {

    	/**
    	 * The URL comes only from this field; `doInBackground` ignores its parameters.
    	 */
    	String mUrl ="";
    	
    	GetCategories(String url)
    	{	    	
    		this.mUrl=url;
    	}
    	
    	@Override
    	protected CategoriesResult doInBackground(String... params) {
    		
    		
    		// With expired authorization, this deletes the stored file, sets the flags the login
    		// flow reads, and finishes the activity. The fetch below still runs afterwards.
    		if(BootstrapActivity.expiredAuth)
    		{
    			File dir = getActivity().getFilesDir();
    			File file = new File(dir,BootstrapActivity.filename);
    			file.delete();
    			//show login
    			BootstrapActivity.active=true;
    			SecondScreen.revokeAccess = true;
    			getActivity().finish();
    		}
    	    		
    		if (gc!=null) gc = null;
    		
    		JsonInoCategories jit = new JsonInoCategories();
    		CategoriesResult ino_result= jit.GetInoItems(mUrl);
		
    		// The shared list is cleared and refilled even on failure, so a failed fetch leaves it
    		// empty or partly filled.
    		BootstrapActivity.dataManager.mCategories.clear();
    		for (int i=0; i<ino_result.Categories.size(); i++)
	        {
	        	 BootstrapActivity.dataManager.mCategories.add(ino_result.Categories.get(i));
	        }
      		
    		return ino_result;
    	}
    	
        @Override
        protected void onPostExecute(CategoriesResult Result) {
        	
        	// `getActivity()` returns null once the fragment is detached, for example after the
        	// restart in `onConfigurationChanged`; the panes are then not added.
        	if(getActivity()!=null){
        	FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		 		        	
		 	TabDiscCategories fragment = new TabDiscCategories();
		 	// Both panes are added in one transaction, so the category list and the placeholder
		 	// appear together.
		 	fragmentTransaction.add(R.id.list_fragment, fragment);
		 		
		 	TutFragment start_fragment = new TutFragment();
		 	fragmentTransaction.add(R.id.content_fragment, start_fragment);
		 		
		 	fragmentTransaction.commit();            
            }
        }
    	
    }
    
    /**
     * Placeholder for the content pane, shown with the `feed_chose` prompt until a category is
     * tapped.
     */
    public static class TutFragment extends Fragment {
		
    	View rootView;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.feed_chose, container, false);
			
			((TextView)rootView.findViewById(R.id.welcome_text)).setText(getString(R.string.feed_chose)); 
			((TextView)rootView.findViewById(R.id.welcome_text)).setTextColor(InoReaderApp.text_unread);
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float drawersize=getResources().getDimension(R.dimen.drawer_size);
			// The width is the screen width minus the drawer width; a 1280 px screen with a 320 px
			// drawer gives 960 px.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels-(int)drawersize, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
    		rootView.setLayoutParams(layoutParams);
    		
    		// A null listener makes the view clickable, so taps on the placeholder do not reach
    		// views underneath.
    		rootView.setOnClickListener(null);
			return rootView;
		}
	}
    
}
