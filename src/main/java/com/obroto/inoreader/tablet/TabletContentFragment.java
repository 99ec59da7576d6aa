/*
 * Shows one article's HTML in a WebView on a pager page, or a placeholder layout when visual is
 * negative. Tapped links are intercepted: offline they raise a dialog, online they open in an
 * external app or in WebViewActivity, depending on a setting. Long-pressing an image builds a menu
 * to save, view, copy its URL or show its caption. On API 15 and below the fragment's own
 * onCreateContextMenu builds it, and above that a listener on the view does. For subscribed users,
 * a double tap toggles the title bar (and the drawer on tablets). Saving goes through
 * DownloadManager, with DownloadFileTask as a fallback that fetches the file itself and reports
 * the result in a toast.
 */
package com.obroto.inoreader.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.WebActivity;
import com.obroto.inoreader.WebViewActivity;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.phone.MainActivity;
import com.obroto.inoreader.phone.PageFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TabletContentFragment extends Fragment {
	WebView htmlContent = null;
	String html_data;
	/**
	 * Negative values select a placeholder page, and 103 can select the no-connection layout; zero
	 * or more shows the article. onDestroy and onResume also branch on it.
	 */
	int visual;
	FrameLayout view_frame;
	ProgressBar pBar = null;
	GestureDetector gs = null;
	/**
	 * Left margin restored on the tablet layout when the title bar is shown again; onCreate sets
	 * it from the current orientation.
	 */
	static int dp;
	/**
	 * Static, so that the static DownloadFileTask can read resources and show its toast; it is
	 * taken from the page fragment in onCreate.
	 */
	static Context context;
	/**
	 * Title attribute of the long-pressed image. It is reset every time a menu is built, and while
	 * it is empty the caption item is not added.
	 */
	static public String imageTitle = "";
	/**
	 * Last URL seen by shouldOverrideUrlLoading or onPageStarted.
	 */
	String link_url = "";
	
	/**
	 * Sets the fields directly on the new instance rather than through an arguments bundle.
	 */
	public static Fragment newInstance(String data, int visual)
	{
		TabletContentFragment tf = new TabletContentFragment();
		tf.html_data = data;
		tf.visual = visual;
		return tf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The padding follows the orientation at creation time, and the double-tap handler later
		// applies it as the left margin.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			dp = (int) getResources().getDimension(R.dimen.drawer_content_padding_portrait);
		else
			dp = (int) getResources().getDimension(R.dimen.drawer_content_padding);
		
		// The shared context comes from whichever page fragment matches the device type.
		if (BootstrapActivity.isTablet)
		context = PageTabletFragment.Page_context;
		else
			context = PageFragment.context;
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A one-element array lets the anonymous listeners change it. It holds 1 while a bar
		// toggle is pending, so repeated double-tap events within the delay post only one toggle.
		final int postGuard[] = { 0 };
		
		if (visual<0)
		{
			// special pages
			if (BootstrapActivity.isTablet)
			{
				// On tablets, visual 103 with no active search shows the no-connection page. The
				// widget flag is consumed once, so later placeholders fall back to the no-articles
				// layout.
				if (!TabletActivity.searched && visual == 103)
					view_frame = (FrameLayout)inflater.inflate(R.layout.item_no_conn, container, false);
				else if (TabletActivity.check_widget)
				{
					view_frame = (FrameLayout)inflater.inflate(R.layout.item_widget_articles, container, false);
					TabletActivity.check_widget = false;
				}
				else
					view_frame = (FrameLayout)inflater.inflate(R.layout.item_no_arts, container, false);
			}
			else
				view_frame = (FrameLayout)inflater.inflate(R.layout.item_no_arts, container, false);
			// If the inflated layout lacks butConRetry, or the activity is not a
			// TabletContentActivity, the exception is logged and the placeholder is still
			// returned.
			try {
				view_frame.findViewById(R.id.butConRetry).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((TabletContentActivity)getActivity()).refreshArticles();
					}
				});
			}
			catch (Exception ex)
			{
				Log.e("LOG_INOREADER", "EXCEPTION in visual < 0: "+ex.toString());
			}
		}
		else
		{
			view_frame = (FrameLayout)inflater.inflate(R.layout.content_tablet, container, false);
			htmlContent = (WebView)view_frame.findViewById(R.id.content_browser);
			// When images are disabled, network loads are blocked as well, so the WebView fetches
			// no remote resources.
			if (InoReaderApp.settings.isDisableLoadingImages()) {
				htmlContent.getSettings().setLoadsImagesAutomatically(false);
				htmlContent.getSettings().setBlockNetworkLoads(true);
			}
			htmlContent.setBackgroundColor(InoReaderApp.background_color);
			view_frame.setBackgroundColor(InoReaderApp.background_color);
			
			pBar = (ProgressBar)view_frame.findViewById(R.id.progress_web);
			
	        htmlContent.getSettings().setJavaScriptEnabled(true);

			htmlContent.setWebChromeClient(new WebChromeClient() {
			});
			// Above API 10 this client replaces the empty one and drives the progress bar: it is
			// shown while progress is under 100 and hidden at 100.
			if (Build.VERSION.SDK_INT > 10) 
			{
				htmlContent.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int progress)
					{
						if ((progress<100) && (pBar.getVisibility() == View.GONE))
							pBar.setVisibility(View.VISIBLE);
						pBar.setProgress(progress);
						if (progress == 100) 
							pBar.setVisibility(View.GONE);
					}
				});
			}
	        
	        htmlContent.setWebViewClient(new WebViewClient () {
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	       		link_url = url;
	       		// Offline, only an informational dialog is shown and no navigation happens.
	       		if (!isOnline()){
	       				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	       				builder.setTitle(R.string.articles_message);
						builder.setMessage(R.string.articles_available_online_mode);
						builder.setPositiveButton(R.string.button_OK,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
						});
						AlertDialog ad = builder.create();
						ad.show(); 
	       		} else {
	       			// The setting chooses between an external ACTION_VIEW intent and the in-app
	       			// WebViewActivity. Returning true in every branch stops the WebView from
	       			// navigating by itself.
	       			if (InoReaderApp.settings.GetIfBrowser()){
	       				try{
	       					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	       					getActivity().startActivity(intent);
	       				}
	       				catch (Exception ex)
	       				{
	       					Log.e("LOG_INOREADER", "shouldOverrideUrlLoading EXCEPTION: "+ex.toString());
	       				}
	       			}
		       		else {
				       	if (context != null)	
				       	{
				 	    	Intent in = new Intent(context, WebViewActivity.class);
				     		in.putExtra("link", url);
				        	getActivity().startActivity(in);
				         }
		       		}
	       		}
	       		return true;
	    	}
	    	
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		super.onPageStarted(view, url, favicon);
	    		link_url = url; 
	    	}
	    	
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		super.onPageFinished(view, url);
	    	}	
			// When the embedded YouTube player requests video info, the article HTML is reloaded
			// and the video is handed to the YouTube app. For example, a URL ending in
			// get_video_info?video_id=abc yields the URI vnd.youtube:abc. A Vimeo player request
			// only reloads the article.
			public void onLoadResource (WebView view, String url){
				if (url.startsWith("http://www.youtube.com/get_video_info?")) {
	    			try {
	    				htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
				    	Uri uri = Uri.parse(url);
				    	String youtube = "vnd.youtube:"+uri.getQueryParameter("video_id");
	    				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(youtube));
	    				getActivity().startActivity(in);
	    			} catch (Exception e) {
	    				Log.e("LOG_INOREADER", "Youtube play exception: "+e.toString());
	    			}
	    		}
				else if (url.startsWith("http://player.vimeo.com/v2/video")){
	    			try {
	    				htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
	    			} catch (Exception e) {
	    				Log.e("LOG_INOREADER", "Vimeo play exception: "+e.toString());
	    			}
	    		}
			}
	    });
	    
	    htmlContent.loadUrl(link_url);
		// Renders the article HTML as UTF-8 text/html with no base URL.
		htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
		// API 15 and below use the fragment-level onCreateContextMenu, which onLongPress opens
		// explicitly. Newer APIs build the same menu in a listener attached to the view.
		if (Build.VERSION.SDK_INT<=15)
		{
			try{
				registerForContextMenu(htmlContent);	        
			}catch (Exception ex){Log.e("LOG_INOREADER", "ContentFragment registerForContextMenu exception: "+ex.toString());}
		}
				else
		{
			htmlContent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					try{
						// The hit test identifies what was pressed, and for image types getExtra
						// gives the image URL that each menu action uses.
						final WebView.HitTestResult result = ((WebView)v).getHitTestResult();
						imageTitle = "";
						MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
							    switch (item.getItemId()) {
								    case 1:
								    	// Above API 8 DownloadManager is tried first, and an
								    	// exception falls back to a direct download by
								    	// DownloadFileTask.
								    	if (Build.VERSION.SDK_INT > 8)
								    	{
								    		try {
								    			SaveFileWithDownloadManager(result.getExtra());
								    		} catch (Exception ex)
								    		{
								    			DownloadFileTask task = new DownloadFileTask(result.getExtra());
												task.execute();
								    		}
										}
								    	else
								    	{
											DownloadFileTask task = new DownloadFileTask(result.getExtra());
											task.execute();
								    	}
								    	break;
								    case 2:
								    	if (context != null){
								    		Intent intent = new Intent(context, WebActivity.class);
							         		String url = result.getExtra();
							         		intent.putExtra("article_url", url);
							         		context.startActivity(intent);
										}
									    break;
								    case 3:{
								    	ClipboardManager ClipMan = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
								    	ClipMan.setText(result.getExtra());
									    break;
								    }
								    case 4:{
								    	if (context != null && !imageTitle.equals(""))
								    	{
								    		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
											 builder.setTitle(R.string.caption_sign);
											 builder.setMessage(imageTitle);
										     AlertDialog alert = builder.create();
										     alert.show();
								    	}
									}
								 }
						    	return true;
							}
						};
						
						// Only images get menu items; pressing anything else leaves the menu
						// empty.
						if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
						{
							menu.add(0, 1, 0, R.string.save_image).setOnMenuItemClickListener(handler);
							menu.add(0, 2, 0, R.string.view_image).setOnMenuItemClickListener(handler);
							menu.add(0, 3, 0, R.string.copy_image_url).setOnMenuItemClickListener(handler);

							// The caption is found by parsing html_data and taking the title of
							// the first img whose src exactly equals the pressed URL. Jsoup
							// returns an empty string for a missing attribute, so images without a
							// title leave imageTitle empty.
							String html = html_data;
							Document doc = Jsoup.parse(html);
							Elements img = doc.select("img");
							for (Element s : img){
								if (s.attr("title")!=null) {
									if (s.attr("src").equals(result.getExtra()))
									{
										imageTitle = s.attr("title");
										break;
									}
								}
							}
							if (!imageTitle.equals(""))
								menu.add(0, 4, 0, R.string.view_caption).setOnMenuItemClickListener(handler);
						}
					}catch (Exception e){Log.e("LOG_INOREADER", "ContentFragment onCreateContextMenu exception: "+e.toString());}
			    }});
		}
		// Double-tap and long-press handling are attached only for subscribed users.
		if (InoReaderApp.isSubscribed)
		{
	    	htmlContent.setOnTouchListener(new View.OnTouchListener() {
	    		public boolean onTouch(View v, MotionEvent event) {
	    			// Above API 15, every touch scrolls up one pixel and back, which leaves the
	    			// scroll position unchanged.
	    			if (Build.VERSION.SDK_INT> 15) {
	    				v.scrollBy(0, -1);
		    			v.scrollBy(0, 1);
	    			}
    				// The detector is built lazily on the first touch and reused afterwards.
    				if (gs == null)
    				{
    					gs = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
	    					@Override
	    					public boolean onDoubleTapEvent(MotionEvent event) {
	    						try{
	    							if (postGuard[0] == 0)
	    							{
							    		postGuard[0] = 1;
							    		// The toggle runs 150 ms later and clears postGuard first,
							    		// so the next double tap can post again.
							    		htmlContent.postDelayed(new Runnable() {
											public void run() {
												postGuard[0] = 0;
												// On phones, the main title and the article buttons
												// are toggled together. On tablets, hiding sets
												// hiddenBar, zeroes the left margin and closes the
												// drawer, while showing restores the margin to dp
												// and opens the drawer.
												if (!BootstrapActivity.isTablet)
												{
													if(MainActivity.mainTitle.getVisibility() == View.VISIBLE) 
													{
														MainActivity.mainTitle.setVisibility(View.GONE);
														if (InoReaderApp.isSubscribed)
															PageFragment.ll_articleButtons.setVisibility(View.GONE);
													}
													else 
													{
													 	MainActivity.mainTitle.setVisibility(View.VISIBLE);
													 	if (InoReaderApp.isSubscribed)
													 		PageFragment.ll_articleButtons.setVisibility(View.VISIBLE);
													}
												} 
												else
												{
												    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)TabletContentActivity.layout.getLayoutParams(); 
												    if (TabletContentActivity.llTitleArt.getVisibility() == View.VISIBLE)
												    {
												    	TabletContentActivity.hiddenBar = true;
												    	TabletContentActivity.llTitleArt.setVisibility(View.GONE);
												        params.setMargins(0, 0, 0, 0);
												        TabletContentActivity.layout.setLayoutParams(params);
														TabletContentActivity.closeDrawer(); 
													}
												    else
												    {
												    	TabletContentActivity.hiddenBar = false;
												    	TabletContentActivity.llTitleArt.setVisibility(View.VISIBLE);
												        params.setMargins(dp, 0, 0, 0);
												        TabletContentActivity.layout.setLayoutParams(params);
												        TabletContentActivity.openDrawer(); 
												    }
												}
											}
										}, 150);
	    							}
								} catch (Exception e){Log.e("LOG_INOREADER", "ContentFragment onDoubleTapEvent exception: "+e.toString());}
								return true;
	    					}
	    					@Override
	    					public void onLongPress(MotionEvent event) {
	    						try{
							    	if (htmlContent != null && context != null)
							    	{
							    		// The menu is opened by hand only on API 15 and below,
							    		// where it was registered through the fragment.
							    		if (Build.VERSION.SDK_INT<=15)
							    			((Activity) context).openContextMenu(htmlContent);
							    	}
	    						}catch (Exception e){Log.e("LOG_INOREADER", "ContentFragment onLongPress exception: "+e.toString());}
	    					}
	    				});
    				}
    				gs.onTouchEvent(event);
    				// Returning false lets the WebView still handle the touch, for example
    				// scrolling and link taps.
    				return false;
    			}
    		});
		}
		}
		return view_frame;
	}
	
	@Override
	public void onDestroy() {
		// Only article pages have a WebView. It is stopped and detached from its parent before it
		// is destroyed.
		if (visual >= 0)
		{
			try {
				htmlContent.stopLoading();
				
				ViewGroup parent = (ViewGroup) htmlContent.getParent();
	
				parent.removeView(htmlContent);
	
				htmlContent.destroy();
			}
			catch (Exception e)
			{
				Log.e("LOG_INOREADER", "htmlContent.destroy EXCEPTION: "+e.toString());
			}
		}

        super.onDestroy();
    }
	

	/**
	 * Returns true only when an active network exists and is connected or connecting. With no
	 * active network it returns false before netInfo is dereferenced.
	 */
	boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		boolean ret = (netInfo != null);
			ret = ret && netInfo.isConnectedOrConnecting();
		return ret;
	}
	
	 @Override
	 public void onPause()
	 {
		 super.onPause();
	 }
	
	 @Override
	    public void onResume()
	    {
	        super.onResume();
	        // Applies the same zero-net one-pixel scroll on resume, for positive visual values
	        // above API 15.
	        if (visual>0 && Build.VERSION.SDK_INT> 15) {
				htmlContent.scrollBy(0, -1);
				htmlContent.scrollBy(0, 1);
			}
	    }
	 
	 @Override
	  public void onConfigurationChanged(Configuration newConfig)
	  {
	    super.onConfigurationChanged(newConfig);
	  }
	 
	    /**
	     * Registered only on API 15 and below. It builds the same image menu as the view listener,
	     * but here case 1 relies on SaveFileWithDownloadManager's own fallback, and case 2
	     * swallows the NullPointerException when context is null.
	     */
	    @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    	final WebView.HitTestResult result = htmlContent.getHitTestResult();
			imageTitle = "";
	    	MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
	    		public boolean onMenuItemClick(MenuItem item) {
	    		    switch (item.getItemId()) {
		    		    case 1:
		    		    	if (Build.VERSION.SDK_INT > 8)
		    		    	{
		    		    		SaveFileWithDownloadManager(result.getExtra());
							}
		    		    	else
		    		    	{
		    		    		DownloadFileTask task = new DownloadFileTask(result.getExtra());
		    		    		task.execute();
		    		    	}
		    		    	break;
	    		        case 2:
	    		        	
	    		        	try {
	    		    	    	Intent intent = new Intent(context, WebActivity.class);
		    	         		String url = result.getExtra();
		    	         		intent.putExtra("article_url", url);
		    	         		context.startActivity(intent);
	    		        	} catch (NullPointerException ex){};
    				 	    break;
	    		        case 3:{
	    		        	ClipboardManager ClipMan = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	    		        	ClipMan.setText(result.getExtra());
		    		    	break;
	    		        }
	    		        case 4:{
	    		        	if (!imageTitle.equals(""))
	    		        	{
	    		        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    		    		builder.setTitle(R.string.caption_sign);
		    		    		builder.setMessage(imageTitle);
		    		    	    AlertDialog alert = builder.create();
		    		    	    alert.show();
	    		        	}
		    		    }
	    		     }
	    		    return true;
	    		}
	    	};
	    	
	    	if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
	    	{
	    		menu.add(0, 1, 0, R.string.save_image).setOnMenuItemClickListener(handler);
	    		menu.add(0, 2, 0, R.string.view_image).setOnMenuItemClickListener(handler);
	    		menu.add(0, 3, 0, R.string.copy_image_url).setOnMenuItemClickListener(handler);
	    		
	    		String html = html_data;
				Document doc = Jsoup.parse(html);
				Elements img = doc.select("img");
				for (Element s : img){
					if (s.attr("title")!=null) {
						if (s.attr("src").equals(result.getExtra()))
						{
							imageTitle = s.attr("title");
							break;
						}
					}
				}
				if (!imageTitle.equals(""))
					menu.add(0, 4, 0, R.string.view_caption).setOnMenuItemClickListener(handler);
	    	}
	    }
	    
	    /**
	     * Downloads the URL given to the constructor and ignores execute's parameters. It returns
	     * a localized status message built from the static context.
	     */
	    static class DownloadFileTask extends AsyncTask<String, int[], String> 
	    { 
	    	String mUrl;
	    	 
	    	DownloadFileTask(String url)
	    	{
	    		mUrl = url;
	    	}
	    	
	    	@Override
			protected String doInBackground(String... params) {
	        	
	        	boolean success = true;
	        	String fileName = "";

	        	try{
	        	HttpClient httpclient = new DefaultHttpClient();
	        	HttpGet httpget = new HttpGet(mUrl);
	        	try {
	        	HttpResponse response = httpclient.execute(httpget);
	        	HttpEntity entity = response.getEntity();

	        	if (entity != null) {
	        		URL url = new URL(mUrl);
	        		fileName = url.getPath();
	        		int index = fileName.lastIndexOf("/");
	        		if (index >=0) fileName = fileName.substring(index);
	        		File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS, fileName);
	        		
	        		// An existing file is kept here and then overwritten by the FileOutputStream
	        		// below.
	        		if (!tempFile.exists()) tempFile.createNewFile();

	        		InputStream inputStream = entity.getContent();
	        		try {
	        		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
	        		// The whole body is read into memory byte by byte, starting from a capacity of
	        		// 50, before anything is written to the file.
	        		ByteArrayBuffer baf = new ByteArrayBuffer(50);
	        		int current = 0;
	        		while((current = bufferedInputStream.read()) != -1){
	        			baf.append((byte) current);
	        		}
	        		FileOutputStream fos = new FileOutputStream(tempFile);
	        		try {
	        		fos.write(baf.toByteArray());
	        		} finally {
	        	    fos.close();
	        		}
	        		} finally {
	        			inputStream.close();
	        		}
	        	}
	        	} finally {
	        		// The connection manager is shut down whether the request succeeded or threw.
	        		httpclient.getConnectionManager().shutdown();
	        	}
	        	}
	        	catch( UnsupportedEncodingException e ) {
	        		e.printStackTrace();
	        		Log.e("LOG_INOREADER", "EXCEPTION: "+e.getMessage());
	        		success = false;
	        	} catch( ClientProtocolException e ) {
	        		e.printStackTrace();
	        		Log.e("LOG_INOREADER", "EXCEPTION: "+e.getMessage());
	        		success = false;
	        	} catch( IOException e ) {
	        		e.printStackTrace();
	        		Log.e("LOG_INOREADER", "EXCEPTION: "+e.getMessage());
	        		success = false;
	        	}
	        	catch( Exception e ) {
	        		e.printStackTrace();
	        		Log.e("LOG_INOREADER", "EXCEPTION: "+e.getMessage());
	        		success = false;
	        	}
	        	
	        	// The message is built for both outcomes. If the failure came before the name was
	        	// parsed, fileName is still empty and the message has no file name.
	        	String msg = context.getResources().getString(R.string.file_sign)+" "+fileName+" ";
	        	
	        	msg += success ? context.getResources().getString(R.string.was_saved) 
	        				   : context.getResources().getString(R.string.save_failed);
	        	
	        	return msg;
			}
	    	
			    @Override
			    protected void onPostExecute(String retMsg)
			    {
			    	// Runs on the UI thread, so the toast can be shown here rather than in
			    	// doInBackground.
			    	if (retMsg != null && !retMsg.equals(""))
				    {
			    		Toast toast = Toast.makeText(context, retMsg, Toast.LENGTH_LONG);
			    	    toast.show();
				    }
			    }
	    }
	    
	    /**
	     * Enqueues a download into the public Downloads directory, with a notification on
	     * completion, using the DownloadManager held by the phone or tablet page fragment. On any
	     * exception it starts DownloadFileTask instead and returns false; otherwise it returns
	     * true.
	     */
	    private boolean SaveFileWithDownloadManager(String strURL)
	    {
	    	boolean success = true;
			try{
	    		URL url = new URL(strURL);
	    		String fileName = url.getPath();
	    		int index = fileName.lastIndexOf("/");
	    		if (index >=0) fileName = fileName.substring(index);
	    		
				Uri Download_Uri = Uri.parse(strURL);
	 			DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
	 			request.setVisibleInDownloadsUi(true);
	 			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	 			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileName);
	 			if (!BootstrapActivity.isTablet)
	 				PageFragment.dm.enqueue(request);
	 			else
	 				PageTabletFragment.Page_dm.enqueue(request);
	  		 }catch (Exception ex) {
	  			 success = false;
	  			 Log.e("LOG_INOREADER", "SaveFileWithDownloadManager EXCEPTION: "+ex.toString());
	  			 new DownloadFileTask(strURL).execute();
	  		 }
	    	return success;
	    }
}
