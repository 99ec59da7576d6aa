/*
 * Shows one article in an ObservableWebView inside a SwipeToLoadLayout, where the two pull
 * gestures either reload the current article through the page activity's readability loader or
 * open its canonical link in a browser. The isInvertUpDown_pull setting swaps which gesture does
 * which. Before a browser is launched, the pull handlers record whether the window was fullscreen,
 * and onResume uses that to restore immersive mode once. onDestroy detaches every listener and
 * tears down the web view so the destroyed views no longer call into the fragment.
 */
package com.obroto.inoreader.fragments;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;

import np.NPFog;

public class ContentFragment extends Fragment {

	public ObservableWebView htmlContent = null;
	public SwipeToLoadLayout swipeToLoadLayout;
	PageActivity pageActivity;
	/**
	 * Set by the pull handlers just before a browser is launched and cleared by the first onResume
	 * that reads it, so fullscreen is restored at most once per launch.
	 */
	boolean immersiveResume = false;
	LinearLayout hintWindows;
	Button okButton;
	/**
	 * The web view teardown in onDestroy runs only when this is zero or greater.
	 */
	int visual;
	
	@Override
	public void onDestroy() {
		Log.i("INOREADER", "ContentFragment onDestroy BEGIN ===");
		
		// Listeners are cleared before the reference is dropped so the layout can no longer call
		// back into a destroyed fragment.
		if(this.swipeToLoadLayout != null) {
			this.swipeToLoadLayout.setOnLoadMoreListener(null);
			this.swipeToLoadLayout.setOnRefreshListener(null);
			this.swipeToLoadLayout = null;
		}
		
		if(this.hintWindows != null) {
			this.hintWindows.setOnClickListener(null);
			this.hintWindows = null;
		}
		
		if(this.okButton != null) {
			this.okButton.setOnClickListener(null);
			this.okButton = null;
		}
		
        // Loading is stopped, JavaScript is disabled, and the "JSAction" bridge and callbacks are
        // removed before the view leaves its parent and is destroyed. If any step throws, the
        // error is logged and htmlContent keeps its reference.
        if(visual >= 0) {
			if(this.htmlContent != null) {
	    		try {
					this.htmlContent.stopLoading();
					this.htmlContent.getSettings().setJavaScriptEnabled(false);
					this.htmlContent.setOnTouchListener(null);
					this.htmlContent.setOnClickListener(null);
					this.htmlContent.setOnScrollChangedCallback(null);
					this.htmlContent.setWebChromeClient(null); 
					this.htmlContent.setWebViewClient(null);
					this.htmlContent.removeJavascriptInterface("JSAction");
					ViewGroup parentViewGroup = (ViewGroup) this.htmlContent.getParent();
					if (null != parentViewGroup) {
						parentViewGroup.removeView(this.htmlContent);
					}
					this.htmlContent.removeAllViews();
					this.htmlContent.destroy();
					this.htmlContent = null;
				} catch (Exception e) {
		    		Log.e("INOREADER", "htmlContent.destroy EXCEPTION: " + e.toString());
				}
			}
		}
		
		if(this.pageActivity != null) {
			this.pageActivity = null;
		}
		
		super.onDestroy();
		
		Log.i("INOREADER", "ContentFragment onDestroy END ===");
    }
	
	/**
	 * Pulling up toward the footer hides the button bar, and pulling down toward the header shows
	 * it again.
	 */
	public void onFooterPrepare() {
		if(pageActivity != null)
			pageActivity.hideButtonBar();
	}
	
    public void onHeaderPrepare() {
    	if(pageActivity != null)
    		pageActivity.showButtonBar();
    }
    
    /**
     * Handles the pull-up gesture. With the inverted setting on, it reloads the article through
     * readability. Otherwise it opens the article's canonical link the same way the inverted
     * branch of onRefreshLayout does.
     */
    void onLoadMoreLayout() {
    	
        try {
        	if (InoReaderApp.settings.isInvertUpDown_pull()) {
        		// With no network, or with a connection problem flagged, the spinner is stopped
        		// and an error toast is shown for 3000 ms.
        		if (!InoReaderApp.isNetworkConnected() || InoReaderApp.dataManager.connectionProblem) {
        			swipeToLoadLayout.setLoadingMore(false);
    				InoToast.show(getActivity(),getActivity().getResources().getString(NPFog.d(2078520946)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
    			} else if (InoReaderApp.dataManager.article_idx >= 0 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size()) {
            		// Reached only when article_idx is within 0 to size minus 1. This branch does
            		// not reset the loading indicator itself.
            		if(getActivity() instanceof PageActivity)
    					pageActivity.loadFromReadability();
            		
        		} else { // unknown article
        			swipeToLoadLayout.setLoadingMore(false);
        		}
        	} else {
        		
				// A set SYSTEM_UI_FLAG_FULLSCREEN bit means the window is immersive now, so
				// onResume must re-enter fullscreen when the user comes back from the browser.
				if((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
	        		immersiveResume = true;
				else
					immersiveResume = false;
	        	
	        	InoReaderApp.browser_run = true;
	        	
	    		// Browser choice: 2 sends ACTION_VIEW with the canonical URL, and 1 uses Custom
	    		// Tabs when available. Anything else opens WebViewActivity with the URL in the
	    		// "link" extra, so a setting of 1 with no Custom Tabs support also falls back to
	    		// the embedded activity.
	    		if(InoReaderApp.settings.GetUsedBrowser() == 2) { //default
    				try {
						getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical))); 
						getActivity().overridePendingTransition(2130772019, 2130772018);
					} catch (Exception e) {
						Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());
					}
    			} else {
    				if(InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
    					InoReaderApp.dataManager.showCustomChromeTabs(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical, getActivity());
	        		} else { //embedded browser
	        			Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
	            		intent.putExtra("link", InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical);
	            		getActivity().startActivity(intent);
	            		getActivity().overridePendingTransition(2130772019, 2130772018);
	        		} 
    			}
        		
        		
        		// The indicator is reset right away, since leaving for a browser ends this
        		// gesture.
        		swipeToLoadLayout.setLoadingMore(false);
        	}
        	
        } catch (Exception e) {
    	    // Any failure is logged and the indicator is reset, guarded because onDestroy may
    	    // already have nulled the layout.
    	    Log.e("INOREADER", "EXCEPTION 6: " + e.toString());
    	    if (swipeToLoadLayout != null)
    	    	swipeToLoadLayout.setLoadingMore(false);
        }
    }
	
    @Override
	public void onPause() {
		Log.i("INOREADER", "ContentFragment onPause");
		super.onPause();
    	try {
            if (htmlContent != null) {
            	// Media playback is paused before the WebView's own onPause.
            	pauseVideos();
                htmlContent.onPause();
            }
    	} catch (Exception e) {
    	    Log.e("INOREADER", "EXCEPTION 13: " + e.toString());
    	}
	}
	
    /**
     * Handles the pull-down gesture, mirroring onLoadMoreLayout. With the inverted setting on, it
     * opens the canonical link in a browser. Otherwise it reloads the article through readability.
     */
    void onRefreshLayout() {
    	try {
        	if (InoReaderApp.settings.isInvertUpDown_pull()) {
        		
        		if((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
	        		immersiveResume = true;
				else
					immersiveResume = false;
	        	
	        	InoReaderApp.browser_run = true;
	        	
	    		if(InoReaderApp.settings.GetUsedBrowser() == 2) { //default
    				try {
						getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical))); 
						getActivity().overridePendingTransition(2130772019, 2130772018);
					} catch (Exception e) {
						Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());
					}
    			} else {
	        		if(InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
	        			InoReaderApp.dataManager.showCustomChromeTabs(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical, getActivity());
	        		} else { //embedded browser
	        			Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
	            		intent.putExtra("link", InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical);
	            		getActivity().startActivity(intent);
	            		getActivity().overridePendingTransition(2130772019, 2130772018);
	        		}
    			}
        		// Refreshing is stopped after any of the three launch paths, including when a
        		// failed ACTION_VIEW was only logged.
        		swipeToLoadLayout.setRefreshing(false);
        	} else {
        		// A reload is attempted only with a network available and no connection problem
        		// flagged. Otherwise the spinner stops and the error toast is shown.
        		if (InoReaderApp.isNetworkConnected() && !InoReaderApp.dataManager.connectionProblem) {
        			
            		if(InoReaderApp.dataManager.article_idx >= 0 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size()) {
            			if(getActivity() instanceof PageActivity)
           					pageActivity.loadFromReadability();
            		} else { // unknown article
            			swipeToLoadLayout.setRefreshing(false);
            		}
        		} else {
        			swipeToLoadLayout.setRefreshing(false);
    				InoToast.show(getActivity(),getActivity().getResources().getString(NPFog.d(2078520946)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
    			}
        	}
    	        	
        } catch (Exception e) {
    	    Log.e("INOREADER", "EXCEPTION 4: " + e.toString());
    	    if (swipeToLoadLayout != null)
    	    	swipeToLoadLayout.setRefreshing(false);
        }
    }
	
    @Override
	public void onResume() {
		super.onResume();
		Log.i("INOREADER", "ContentFragment onResume BEGIN");
		
		// Consumes the flag first, so a failure inside the try block still cannot trigger a second
		// restore.
		if(immersiveResume) {
			immersiveResume = false;
			try {
				if(getActivity() instanceof PageActivity) {
					PageActivity act = ((PageActivity) getActivity());
					act.enterFullScreen();
					// The bars are hidden only if enterFullScreen actually set the fullscreen
					// flag. checkFullScreen runs either way.
					if((act.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
						pageActivity.hideTopBar();
						pageActivity.hideButtonBar();
					}
					checkFullScreen();
				}
			} catch (Exception e) {
				Log.e("INOREADER", "ContentFragment onSingleTapUp post exception: " + e.toString());
			}
		}
		
		try {
			// Marks the article content as the visible view before resuming the WebView.
			InoReaderApp.dataManager.contentView = true;
	        if(htmlContent != null)
	            htmlContent.onResume();
	    } catch (Exception e) {
	    	Log.e("INOREADER", "ContentFragment onResume exception: " + e.toString());
	    }
		
        // Runs on every resume, whether or not fullscreen was restored.
        this.topBarOpacity(true);
		
		Log.i("INOREADER", "ContentFragment onResume END");
	}
    
	/**
	 * Only logs and forwards to the base class, and likewise for onStop.
	 */
	@Override
	public void onStart() {
		Log.i("INOREADER", "ContentFragment onStart");
		super.onStart();
	}
	
	@Override
	public void onStop() {
		Log.i("INOREADER", "ContentFragment onStop");
		super.onStop();
	}
}
