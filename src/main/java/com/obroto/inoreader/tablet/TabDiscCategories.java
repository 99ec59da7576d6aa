/*
 * Shows the discovery categories as a fixed-width side list and opens a category's feeds in the
 * content pane when a row is tapped. The list adapter reads the shared
 * `BootstrapActivity.dataManager.mCategories` list. That list must already be filled before this
 * fragment is created, which `TabDiscContainer.GetCategories` does before adding it. A tap clears
 * the search state in `TabDisc` and `TabDiscFeeds` and sets the title. When a network is
 * available, it then swaps in a fresh `TabDiscFeeds`. The static fields let other screens reach
 * the list, adapter and last tapped position.
 */
package com.obroto.inoreader.tablet;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.ImageLoader;
import com.obroto.inoreader.libraries.adapters.FeedPopularAdapter;
import com.obroto.inoreader.login.FirstScreen;

public class TabDiscCategories extends Fragment {

	/**
	 * These are static, so each `onCreateView` overwrites them and they always refer to the most
	 * recently created instance.
	 */
	public static FeedPopularAdapter adapter;
	public static ListView list_categories;
	public static int mPosition;
	 public static ImageLoader imageLoader=null; 	
	 
	  @Override  
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // Inflate the layout for this fragment
	        View rootView = inflater.inflate(R.layout.list_categories, container, false);
	        // A null listener still marks the root clickable, so taps on empty space are consumed
	        // here instead of falling through to views below.
	        rootView.setOnClickListener(null);
	        
	        // A homogeneous background uses pure black or white for the theme; otherwise slightly
	        // offset grey shades set the pane apart.
	        if(InoReaderApp.settings.homogeneous_bg)
				rootView.setBackgroundColor(InoReaderApp.settings.GetThemeDark()?Color.BLACK:Color.WHITE);
	    		else
	    			rootView.setBackgroundColor(InoReaderApp.settings.GetThemeDark()?Color.rgb(28, 28, 28):Color.rgb(234, 234, 234));
	        
	        list_categories = (ListView) rootView.findViewById(R.id.add_cat_list);
	        
	        ViewGroup.LayoutParams params=list_categories.getLayoutParams();
	 	    // Forces the list to the `drawer_size` width; `TutFragment` subtracts the same
	 	    // dimension to size the content pane beside it.
	 	    params.width=(int)getResources().getDimension(R.dimen.drawer_size);
	 	    list_categories.setLayoutParams(params);
	 	    list_categories.setSelector(R.drawable.select_light);
	 	    list_categories.setBackgroundColor(InoReaderApp.background_color);	  
	 		 	    
	 	   if (FirstScreen.anonimDiscover)
		    	{
		    		list_categories.setSelector(R.drawable.select_light);
		    	}else 	    
	 		 if (InoReaderApp.settings.GetThemeDark())
				{
					if(InoReaderApp.settings.GetHomogeneousBg()) 
						list_categories.setSelector(R.drawable.select_high);
					else
						list_categories.setSelector(R.drawable.select_dark); 						
				}
				else
					list_categories.setSelector(R.drawable.select_light);
	 		 
	        // The adapter wraps the shared category list itself, so row positions match indexes in
	        // `mCategories`.
	        adapter = new FeedPopularAdapter(this.getActivity(), BootstrapActivity.dataManager.mCategories);
	        list_categories.setAdapter(adapter);
	        // Kept so `onPause` can clear the adapter's image cache.
	        imageLoader=adapter.imageLoader; 	        
	        
	        list_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					mPosition = position;
					
					// Resets the search term, refreshes the feeds list if one exists, and hides
					// and empties the search field, so the chosen category opens unfiltered.
					BootstrapActivity.dataManager.search_term="";
					if (TabDiscFeeds.adapter_feeds != null) TabDiscFeeds.adapter_feeds.notifyDataSetChanged();
					TabDisc.searchField.setVisibility(View.GONE);
					if(TabDisc.etSearch.length()>0)
						TabDisc.etSearch.setText(""); 
			    	
					 TextView title = (TextView)getActivity().findViewById(R.id.title_pop);
					 title.setText(BootstrapActivity.dataManager.mCategories.get(position).title);
					 
					 if(isOnline())
					 {
						FragmentManager fragmentManager = getActivity().getSupportFragmentManager(); 
						// Popping the whole back stack inclusively drops earlier feed screens
						// before the new one replaces the content pane.
						fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				 		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();	 		
	 		        	TabDiscFeeds fragment1 = new TabDiscFeeds();
	 		        	fragmentTransaction.replace(R.id.content_fragment, fragment1);
	 		        	fragmentTransaction.commit(); 
					 }
					 else
					 Boast.makeText(getActivity(), "Network not responding.", Toast.LENGTH_SHORT).show();
						
				}
			 });	        
			return rootView;
		}
	  @Override
	    public void onPause() {
		 // Runs on every pause, so images are loaded again when the list returns.
		 imageLoader.clearCache();		 
	        super.onPause();
	  }
	  
	  /**
	   * Returns true only when an active network exists and is connected or connecting; the `&&`
	   * skips the second lookup when the first returned null.
	   */
	  boolean isOnline() {
		    ConnectivityManager cm =
		        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		    boolean ret;
		    ret = (cm.getActiveNetworkInfo() != null);
		    ret = ret && cm.getActiveNetworkInfo().isConnectedOrConnecting();
		    
		    return ret;
		 }
}
