/*
 * Renders one article, and the social and comments block under it, into an ObservableWebView, then
 * adjusts the loaded page by running JavaScript passed through loadUrl("javascript:..."). onCreate
 * and loadHtmlData build the page through GetHtmlContent(-1), and loadHtmlData picks the base URL
 * from the font setting. jsOnFinish, jsStopGifAutoplay and jsTopMargin each wrap their script in
 * setTimeout(..., 1) and send it only when htmlContent is non-null. After a rotation,
 * onConfigurationChanged posts a runnable that polls the web view scale and zooms it back to the
 * display density, coordinating through the rotated flag and a retry counter.
 */
package com.obroto.inoreader.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;

import np.NPFog;

public class SingleContentFragment extends Fragment  {
	/**
	 * Null until the view exists; every injection and the rotation runnable check it first and
	 * silently do nothing while it is null.
	 */
	public ObservableWebView htmlContent = null;
    /**
     * Set on each configuration change and cleared by the rotation runnable, either after it
     * corrects the zoom or after it stops retrying; while false the runnable exits at once.
     */
    boolean rotated = false;
    /**
     * Counts scale checks since the last rotation; it is reset to 0 on every configuration change
     * and caps the polling at six runs.
     */
    private int rotationBackstopTries = 0;
    /**
     * Removed from the web view's queue on rotation and before a zoom correction, so no pending
     * post of it runs alongside the backstop.
     */
    private Runnable correctScaleRunnable;
    private Runnable rotationBackstop;


	String html_data;
    /**
     * Read once when the fragment object is created, so a later font change affects loadHtmlData
     * only in a new fragment.
     */
    String fontContent = InoReaderApp.settings.GetFontFace();


    int visual = 0;
    /**
     * Static, so every instance shares the last value written by any onCreate.
     */
    static int dp;
    static Context ctx;

	/**
	 * Builds a script that caps content widths to the screen width in dp and reports back through
	 * JSAction.jsSizeFinish(), then calls checkFullScreen.
	 */
	void jsOnFinish() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		float density = getActivity().getResources().getDisplayMetrics().density;

		Point size = new Point();

		int width;

		display.getSize(size);

		// Portrait uses the short screen side. Landscape uses a fixed 800 on tablets where
		// isKindleFire() is false, otherwise the long side. For example, a 1080x1920 px portrait
		// screen at density 3.0 gives 1080 / 3.0 = 360 dp.
		if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
			int min=Math.min(size.x, size.y);
			width = (int) (min / density); // dp
		} else {
			if (InoReaderApp.isTablet && (!InoReaderApp.isKindleFire())) {
				width = 800;
			} else {
				int max=Math.max(size.x, size.y);
				width = (int) (max / density); // dp
			}
		}

		// Leaves 12 dp on each side, so 360 dp becomes 336. Full-width images and the top image
		// block use the full width with marginLeft -12px to reach the edges.
		int mWidth = width - 24; // dp


        Log.i("INOREADER", "========== JS max width = " + width + "["+density+"]["+12*2+"]");



        // The 1 ms timeout runs the script after the current page task. It resets the viewport
        // meta tag and stops early if content_div is absent. On phones with expand images on, an
        // img at least `width` wide is drawn full width and shifted left; other images get the
        // inner width. Each iframe gets a transparent, topmost anchor over it that links to the
        // iframe's src, so a tap follows that link instead of reaching the frame.
        String jsOnclick =  "javascript:" + "setTimeout(function() { " +

    		    "var metaTag = document.querySelector('meta[name=viewport]');" +
    		"if (metaTag != null) metaTag.setAttribute('content','width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1');" +
    		"var contentDiv = document.getElementById('content_div'); " +
    		"if (contentDiv == null) return; " +
    		"var el; " +
    		"el = contentDiv.getElementsByTagName('div'); " +
    		" for (var i = 0; i < el.length; i++ ) { " +
    		"el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';  " +
    		" } " +


    		((!InoReaderApp.isTablet) && (!InoReaderApp.isKindleFire()) ?

    				(InoReaderApp.settings.isExpandImages() ?
    		        " el = contentDiv.getElementsByTagName('img'); " +
    	    		" for (var i = 0; i < el.length; i++ ) { " +
    	    		"   if (el[i].naturalWidth >= "+ width + ") {" +
    	    		"     el[i].style.maxWidth = '" + width + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box'; el[i].style.paddingLeft = '0px'; el[i].style.marginLeft = '-" + (12) + "px'; " +
    	    		"   } else { " +
    	    		"      el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box'; el[i].style.marginLeft = '0px'; el[i].style.paddingLeft = '0px'; " +
    	    		"   } " +
    	    		" } " : " el = contentDiv.getElementsByTagName('img'); " +
        	    	" for (var i = 0; i < el.length; i++ ) { " +
        	    	"el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto';  " +
        	    	" } ")
    	    		:
    		        " el = contentDiv.getElementsByTagName('img'); " +
    	    		" for (var i = 0; i < el.length; i++ ) { " +
    	    		"el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto';  " +
    	    		" } ") +
    	    		
    	    		
    	    		

    	    	    "var topImageDiv = document.getElementById('TopImageGradientDiv'); " +
    	    	    "if (topImageDiv != null) { " +
    	    	    "topImageDiv.style.marginLeft='-" + (12) + "px'; topImageDiv.style.paddingLeft='0px';topImageDiv.style.maxWidth='" + width + "px';topImageDiv.style.width='" + width + "px'; topImageDiv.style.height = 'auto'; topImageDiv.style.boxSizing='border-box'; " +
    	    	    "}" +

    	    	    "var topImage = document.getElementById('TopImage'); " +
    	    	    "if (topImage != null) { " +
    	    	    "topImage.style.marginLeft='0px'; topImage.style.paddingLeft='0px';topImage.style.maxWidth='" + width + "px';topImage.style.width='" + width + "px'; topImage.style.height = 'auto'; topImage.style.boxSizing='border-box'; " +
    	    	    "}" +




    		    " el = contentDiv.getElementsByTagName('table'); " +
    		" for (var i = 0; i < el.length; i++ ) { " +
    		"el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';  " +
    		" } " +

    		    " el = contentDiv.getElementsByTagName('video'); " +
    		" for (var i = 0; i < el.length; i++ ) { " +
    		"el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';  " +
    		" } " +

    		    " el = contentDiv.getElementsByTagName('figure'); " +
    		" for (var i = 0; i < el.length; i++ ) { " +
    		"el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';  " +
    		" } " +

    		    " el = contentDiv.getElementsByTagName('iframe'); " +
    		" for (var i = 0; i < el.length; i++ ) { " +
    		"el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';  " +
    		" } " +  
    			  
    		" var iframes = document.getElementsByTagName('iframe');  " +
		  " for (var i = 0, l = iframes.length; i < l; i++) { " +
	      "     var iframe = iframes[i], " +
		  "     a = document.createElement('a'); " +
		  "     a.setAttribute('href', iframe.src); " +
		  "     d = document.createElement('div'); " +
		  "     d.style.width = iframe.offsetWidth + 'px'; " +
		  "     d.style.height = iframe.offsetHeight + 'px'; " +
		  "     d.style.top = iframe.offsetTop + 'px'; " +
		  "     d.style.left = iframe.offsetLeft + 'px'; " +
		  "     d.style.position = 'absolute'; " +
		  "     d.style.opacity = '0'; " +
		  "     d.style.filter = 'alpha(opacity=0)'; " +
		  "     d.style.zIndex='2147483647'; " +
		  "     d.style.background = 'black'; " +
		  "     a.appendChild(d); " +
		  "     iframe.offsetParent.appendChild(a); " +
		  " } " +

    		"contentDiv.style.maxWidth = '" + mWidth + "px';" +


    		    "JSAction.jsSizeFinish()" +
				"}, 1);"
		;


			if (htmlContent!=null)
				htmlContent.loadUrl(jsOnclick);

		// Runs right after the script is queued, not after it finishes, because loadUrl returns
		// before the setTimeout callback fires.
		checkFullScreen();
	}

	/**
	 * Replaces each image whose src, ignoring the query string, ends in "gif" with a canvas
	 * snapshot labelled "Click to play". Clicking swaps the GIF back in, and clicking the GIF
	 * swaps the canvas back.
	 */
	void jsStopGifAutoplay() {
        Log.i("INOREADER", "==== jsStopGifAutoplay() ======");
        
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		float density = getActivity().getResources().getDisplayMetrics().density;

		Point size = new Point();

		int width;

		display.getSize(size);

		// Same width rule as jsOnFinish; for example a tablet in landscape gives 800 dp, inner
		// width 776 dp.
		if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
			int min=Math.min(size.x, size.y);
			width = (int) (min / density); // dp
		} else {
			if (InoReaderApp.isTablet && (!InoReaderApp.isKindleFire())) {
				width = 800;
			} else {
				int max=Math.max(size.x, size.y);
				width = (int) (max / density); // dp
			}
		}

		int mWidth = width - 24; // dp

		// scanChat repeats its pass over content_div's images until a pass finds no GIF. The
		// canvases are then sized like the images in jsOnFinish: on phones with expand images on,
		// a canvas at least `width` px wide is drawn full width and shifted 12 px left.
		String jsonCGIF = "javascript:" + "setTimeout(function() {" +

		// Replaces animated GIFs with a canvas snapshot that plays the GIF on click
				"function replaceGif(gif) {\n" +
                "console.log(\"+++++++++++++++ replaceGif() REPLACE GIF ===\");" +
				"    var canvas = document.createElement('canvas'),\n" +
				"        context = canvas.getContext('2d'),\n" +
				"		 width = canvas.width = (gif.width),\n" +
				"        height = canvas.height = (gif.height);\n" +
				"	\n" +
				"    context.drawImage(gif, 0, 0, width, height);\n" +
				"    context.font = \"20px arial\";\n" +
				"    context.fillStyle = \"white\";\n" +
				"    context.fillText(\"Click to play\", width / 2 - 52, height / 2 + 8);\n" +
				" \n" +
				"    function tGif() {\n" +
				"        gif.parentNode.insertBefore(canvas, gif);\n" +
				"        gif.parentNode.removeChild(gif);\n" +
				"        return false;\n" +
				"    }\n" +
				"\n" +
				"    function tCanvas() {\n" +
				"        canvas.parentNode.insertBefore(gif, canvas);\n" +
				"        canvas.parentNode.removeChild(canvas);\n" +
				"        return false;\n" +
				"    }\n" +
				"\n" +
				"    canvas.onclick = tCanvas;\n" +
				"    gif.onclick = tGif;\n" +
				"\n" +
				"    gif.setAttribute('data-replacegif', true);\n" +
				"\n" +
				"    tGif();\n" +
				"}\n" +
				"\n" +
				"function scanChat() {\n" +
				"	var images = chat.getElementsByTagName('img');\n" +
                "console.log(\"JS:IMGES LENGTH: \" + images.length);" +
                "  var gifCount = images.length;" +
                "  while (gifCount > 0) { " +
                "   gifCount = 0;" +
       				"	[].forEach.call(images, function(img) {\n" +
				"		\n" +
				"		var sp = img.src.split('?')[0],\n" +
				"			ext = sp.substr(-3);\n" +
                "console.log(\"-------------------- jsStopGifAutoplay() IMG: [\"+sp);" +
				"		if( (ext.toLowerCase() === 'gif') && (img.getAttribute('data-replacegif') !== true) ) {\n" +
                "console.log(\"-------------------- jsStopGifAutoplay() FOUND GIF ===\");" +
                "           gifCount = gifCount + 1;" +
				"			replaceGif(img);\n" +
				"		}\n" +
				"		\n" +
				"	});\n" +
                "  }" +
				"}\n\n" +
				"var chat = document.getElementById('content_div');\n" +
				"scanChat();\n" +
        " \n" +

    		" el = chat.getElementsByTagName('canvas'); " +
    		" for (var i = 0; i < el.length; i++ ) { " +
    		
    		((!InoReaderApp.isTablet) && (!InoReaderApp.isKindleFire()) ?
    		
		    		(InoReaderApp.settings.isExpandImages() ? 
    		
	    		"   if (el[i].width >= "+ width + ") {" +
	    		"     el[i].style.maxWidth = '" + width + "px'; el[i].style.height = 'auto'; el[i].style.marginLeft = '-" + (12) + "px'; " +
	    		"   } else { " +
	    		"      el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto';  el[i].style.marginLeft = '0px'; " +
	    		"   } " +
	    		" } " : " el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto';  " +
	    		" } ")
	    		:
					" el[i].style.maxWidth = '" + mWidth + "px'; el[i].style.height = 'auto';  " +
					" } ") +
    		    	    		
    		
    		" console.log(\"=== jsStopGifAutoplay() END ===\");" +
				"}, 1);";


		if ( htmlContent != null )
			htmlContent.loadUrl(jsonCGIF);
	}

	/**
	 * Sets TopMarginDiv's top margin to px CSS pixels; nothing happens if the element is missing.
	 */
	void jsTopMargin(int px) {
		String js_div =  "javascript:" + "setTimeout(function() {" +
				"var topMarginDiv = document.getElementById('TopMarginDiv'); " +
				"if (topMarginDiv != null) { " +
				"topMarginDiv.style.marginTop='" + px + "px'; " +
				"}" +
				"}, 1);";


		if (htmlContent!=null)
			htmlContent.loadUrl(js_div);
	}



    /**
     * Returns HTML for the like, comment and broadcast bar, the comment threads and the "Add a
     * comment..." bar. getParentName and arrangeComments are called first, before inoComments is
     * read.
     */
    String loadCommentBody(int article_id) {
		getParentName(article_id);
		arrangeComments(article_id);

		// CSS pixel heights used in the inline styles below.
		int topic_height = 62;
		int topic_button_height = 44;
		int comment_button_height = 44;
		String pref = "";


		// Picks the icon file suffix for the theme: 0 light, 1 dark, 2 black, and any other value
		// aqua. For example, theme 1 makes the like icon social_like_dark.png.
		int theme = InoReaderApp.settings.GetTheme();

		switch (theme) {
			case 0:
				pref = "_light.png;";
				break;
			case 1:
				pref = "_dark.png;";
				break;
			case 2:
				pref = "_black.png;";
				break;
			default:
				pref = "_aqua.png;";
				break;
		}

		String rootsHtmlContent = "";

		// A root with replies is wrapped in its own div, with the root followed by its children in
		// list order. A comment without replies is added on its own.
		for (int i = 0; i < InoReaderApp.dataManager.mArticle.inoComments.size(); i++) {
			if (InoReaderApp.dataManager.mArticle.inoComments.get(i).childComments.size() > 0) {

				String comments = "<div>";
				comments += generateRootComment(InoReaderApp.dataManager.mArticle.inoComments.get(i));
				for (int j = 0; j < InoReaderApp.dataManager.mArticle.inoComments.get(i).childComments.size(); j++) {

					comments += generateChildComment(InoReaderApp.dataManager.mArticle.inoComments.get(i).childComments.get(j));
				}
				comments += "</div>";
				rootsHtmlContent += comments;
			} else {
				rootsHtmlContent += generateSingleComment(InoReaderApp.dataManager.mArticle.inoComments.get(i));
			}
		}


		// Empty when the article has no comments. Otherwise the heading shows commentsCount
		// followed by a string resource, above the threads.
		String commentsDiv = ((InoReaderApp.dataManager.mArticle.inoComments.size() > 0) ? "<div style='height: auto;width: 100%;text-align: center; " +
				"margin:0;margin-top:0px;padding-top:0px;padding-bottom:20px;background-color:" + Colors.backg_inside[Colors.currentTheme] + ";'>" +
				"<p style='float:left; font-weight: bold;margin-left: 20px;color:" + Colors.soc_real_name[Colors.currentTheme] + "'>" + InoReaderApp.dataManager.mArticle.commentsCount + " " + this.getActivity().getResources().getString(NPFog.d(2078520670)) + "</p>" +
				rootsHtmlContent + "</div>" : "");


		// Tapping anywhere in this bar calls JSAction.commentDialog(0,0), the same call as the
		// comment button in the top bar.
		String comment_button_nums = ((InoReaderApp.dataManager.mArticle.inoComments.size() > 0) ?
				"<div style='height:" + comment_button_height +"px;width:100%;text-align:center; margin-top:0px; display: inline-block;" +
						"background-color: " + Colors.comment_button_backg[Colors.currentTheme] +";'" +
						" onclick='JSAction.commentDialog(0,0)'>" +

						"<div style='height:" + 28 + "px;width:96%;margin:0 auto; margin-top:" + 8 +
						"px;margin-left: 2%; text-align:left;display: inline-block;border-radius: 6px; " +
						"background-color:" + Colors.fake_reply_inside[Colors.currentTheme] + ";'>" +
						"<span style='font-size: 14sp;color:" + Colors.soc_button[Colors.currentTheme] +
						";line-height: " + 29 + "px;margin-left: 14px;'>Add a comment...</span>" +
						"</div>" +
						"</div>" : "");

		// Count badges get the class "circle"; the hiddenDiv class is added when the like count is
		// 0 or the comment list is empty.
		String css_comment_highlight_circle = "circle ";
		String hiddenDiv = "hiddenDiv";

		// Like and broadcast buttons get the highlight background only when category_liked or
		// category_broadcasted equals 1. The comment button sits centred with absolute positioning
		// between them.
		String commentsH = "<div id='comment_div' style=''>" +

				"<div style='height: " + topic_height + "px;width:100%; padding-top:8px; padding-bottom:8px; background-color:" + Colors.backg_inside[Colors.currentTheme] + ";'>" +
				"<div style='height:" + topic_button_height + "px;" + "width:60%;margin-left:20%;" +
						"display: inline-block;background-color:" + Colors.backg_inside[Colors.currentTheme] + ";'>" +

						"<div style='float: left;'><div class='newButton highBigButton' onclick='JSAction.likeArticle()'" + (InoReaderApp.dataManager.mArticle.category_liked == 1 ?
						"style='float: left; background-color: " + Colors.button_high[Colors.currentTheme] + ";'"
						: "style='float: left;'") +
						" id='art_like_button'>" +
						"<img class=buttIco src='file:///android_res/drawable/social_like" + pref + "' alt='Inoreader.com'></div><span  id='art_likes' class='" + css_comment_highlight_circle + (InoReaderApp.dataManager.mArticle.likesCount > 0 ? "" : hiddenDiv) +
						"' style='margin-top: 14px;' >" +
						"<span style='color:" + Colors.soc_button[Colors.currentTheme] + "'>" + InoReaderApp.dataManager.mArticle.likesCount + "</span></span></div>" +

						"<div style='display:inline-block; position:absolute; left: 50%; margin-left: -16px;'>" +
						"<div style='float: left;' class='newButton highBigButton' onclick='JSAction.commentDialog(0,0)'>" +
						"<img class=buttIco src='file:///android_res/drawable/social_comment" + pref + "' alt='Inoreader.com'></div><span class='" + css_comment_highlight_circle + (InoReaderApp.dataManager.mArticle.inoComments.size() > 0 ? "" : hiddenDiv) +
						"' style='margin-top: 14px;'><span style=' color:" + Colors.soc_button[Colors.currentTheme] + "'>" + InoReaderApp.dataManager.mArticle.commentsCount + "</span></span></div>" +

						"<div style='float: right;'><div class='newButton highBigButton' onclick='JSAction.broadcastArt()' " + (InoReaderApp.dataManager.mArticle.category_broadcasted == 1 ?
						"style='background-color: " + Colors.button_high[Colors.currentTheme] + ";'"
						: "") + ">" +
						"<img class=buttIco src='file:///android_res/drawable/social_broadcast" + pref + "' alt='Inoreader.com'></div></div>" +

						"</div>" +
						"</div>" +
						commentsDiv +
						comment_button_nums +
						"</div>";


		return commentsH;
	}




    /**
     * Rebuilds html_data and loads it. Any exception from building or loading is logged and not
     * rethrown, so the view keeps its previous page.
     */
    void loadHtmlData() {
        if (htmlContent == null) {
        	return;
        }

        try {
            html_data = GetHtmlContent(-1);
	       	if (fontContent.equals("sans-serif")) {
	       		htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", "");
	    	} else {
	        	htmlContent.loadDataWithBaseURL("file:///android_asset/", html_data, "text/html", "UTF-8", "");
	       	}
        } catch (Exception e) {
        	Log.e("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + e.toString());
        }
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("INOREADER", "=== ContentFragment onConfigurationChanged");

		// Runs before the null check, so the orientation is passed on even when no web view
		// exists.
		setOrientation(newConfig.orientation);
		if (htmlContent == null) {
			return;
		}

		rotated = true;
		// Cancels a pending correctScaleRunnable so only the backstop below adjusts the zoom after
		// this rotation.
		if (correctScaleRunnable != null) htmlContent.removeCallbacks(correctScaleRunnable);
		rotationBackstopTries = 0;
		// Created once and reused, so removeCallbacks on the same instance can cancel an earlier
		// pending post.
		if (rotationBackstop == null) {
			// After rotation, re-checks the web view scale a few times and zooms it back to the display density
			rotationBackstop = new Runnable() {
				@Override
				public void run() {
					if (!rotated || htmlContent == null || getActivity() == null) return;
					try {
						// The ratio of density to the current scale is the zoom needed. For
						// example, density 2.0 and scale 1.6 give 1.25; the difference 0.25 is
						// above 0.01, so zoomBy(1.25) runs and polling stops.
						float correctionScale = getActivity().getResources().getDisplayMetrics().density / htmlContent.getScale();
						float diff = Math.abs(correctionScale - 1.0f);
						if (diff > 0.01f) {
							rotated = false;
							if (correctScaleRunnable != null) htmlContent.removeCallbacks(correctScaleRunnable);
							htmlContent.zoomBy(correctionScale);
							return;
						}
						// When the scale already matches, it checks again every 150 ms, up to six
						// runs (about 900 ms in all), then clears rotated.
						rotationBackstopTries++;
						if (rotationBackstopTries < 6) {
							htmlContent.postDelayed(rotationBackstop, 150);
						} else {
							rotated = false;
						}
					} catch (Exception e) {
						Log.e("INOREADER", "EXCEPTION 3: " + e.toString());
						rotated = false;
					}
				}
			};
		}
		// Removing first keeps a single pending check when rotations arrive in quick succession.
		htmlContent.removeCallbacks(rotationBackstop);
		htmlContent.postDelayed(rotationBackstop, 150);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("BBB", "ContentFragment onCreate");
		super.onCreate(savedInstanceState);

		// Both orientations store the ino_8dp dimension converted to pixels by getDimension.
		if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
			dp = (int) (this.getResources().getDimension(R.dimen.ino_8dp));
		} else {
			dp = (int) (this.getResources().getDimension(R.dimen.ino_8dp));
		}

		// Static, so it holds the most recent activity of any instance.
		ctx = getActivity();
		
		// Without a current article, visual and html_data keep their defaults (0 and null) until
		// loadHtmlData runs.
		if (InoReaderApp.dataManager.mArticle != null) {  
			 visual = InoReaderApp.dataManager.mArticle.visual;
	         html_data = GetHtmlContent(-1);	
		}
	}

}
