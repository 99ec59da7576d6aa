/*
 * Shows one article from InoReaderApp.dataManager.mListInoArticles, chosen by art_index, inside an
 * ObservableWebView and adjusts the rendered page by injecting JavaScript through javascript:
 * URLs. onCreate and loadHtmlData build the page with GetHtmlContent and load it. jsOnFinish,
 * jsStopGifAutoplay and jsTopMargin then change the live DOM: they cap element widths at a screen
 * width in CSS pixels, swap GIFs for click-to-play canvases and set a top margin. loadCommentBody
 * builds the like, comment and broadcast bar and the comment thread as an HTML string. After a
 * rotation, onConfigurationChanged posts a delayed runnable that corrects the WebView zoom. The
 * methods share htmlContent, which each one null-checks, along with art_index and the rotated
 * flag.
 */
package com.obroto.inoreader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;

import np.NPFog;

public class ContentFrameFragment extends Fragment {

    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with the newest
     * fragment's activity.
     */
    static Context ctx;
    /**
     * Static and read from a dimension resource in onCreate, so the fragment created last sets the
     * value for all instances.
     */
    static int dp;
    /**
     * Copied from the article's visual field in onCreate, and only when art_index is in range;
     * otherwise it stays 0.
     */
    int visual;

    /**
     * Holds the last HTML built by GetHtmlContent. onCreate fills it early, and loadHtmlData
     * rebuilds it before each load.
     */
    String html_data = null;

    /**
     * Every method here checks this for null before use, so the script helpers and loadHtmlData do
     * nothing until a view is assigned.
     */
    public ObservableWebView htmlContent = null;
    /**
     * Index into mListInoArticles. onCreate checks its range before use, but loadHtmlData and
     * loadCommentBody use it as given.
     */
    int art_index;
    /**
     * Removed from htmlContent's message queue on a configuration change and again when the
     * backstop zooms, so the two zoom corrections are not both applied.
     */
    private Runnable correctScaleRunnable;
    /**
     * Created lazily on the first configuration change and then reused; it reposts itself while
     * retrying.
     */
    private Runnable rotationBackstop;
    /**
     * Set to true by a configuration change and cleared when the backstop zooms, gives up or
     * throws; while it is false, a queued backstop run returns at once.
     */
    boolean rotated = false;
    /**
     * Counts backstop runs that found no zoom change needed; reset to 0 on every configuration
     * change.
     */
    private int rotationBackstopTries = 0;
    /**
     * Read once, when the fragment is constructed. loadHtmlData compares it with "sans-serif" to
     * choose the base URL.
     */
    String fontContent = InoReaderApp.settings.GetFontFace();

    /**
     * Finds the page width in CSS pixels (screen pixels divided by density). Example: a 1080x1920
     * portrait screen at density 3.0 gives 1080/3 = 360, so contentWidth is 336.
     */
    void jsOnFinish() {
    	final Activity act = getActivity();
		Display display = act.getWindowManager().getDefaultDisplay();
    	final float scale = getActivity().getResources().getDisplayMetrics().density;
		Point size = new Point();
		display.getSize(size);
		int maxWidth;
		// A result of 1 uses the shorter screen side, so the width does not depend on how Point
		// reports the axes.
		if (InoReaderApp.getScreenOrientation(getActivity()) == 1) {
			int widthPixels = Math.min(size.x, size.y);
			maxWidth = (int)((float)widthPixels / (float)scale);
		} else {
			// In the other orientation, tablets for which isKindleFire() is false get a fixed 800
			// whatever their screen size; all other devices use the longer side.
			if (InoReaderApp.isTablet && !InoReaderApp.isKindleFire()) {
				maxWidth = 800;
			} else {
				int widthPixels = Math.max(size.x, size.y);
				maxWidth = (int)((float)widthPixels / (float)scale);
			}
		}
		// The script's -12px left margins on full-width images and on the top image pull them back
		// over half of these 24 pixels, so they reach the screen edge.
		int contentWidth = maxWidth - 24;  // width without padding
		Log.i("INOREADER", "========== JS max width = " + maxWidth + "[" + String.valueOf(scale) + "][" + String.valueOf(24) + "]");

    	// The script runs after a 1 ms timeout, resets the viewport meta tag, and stops if there
    	// is no content_div. Otherwise it caps divs, images, tables, videos, figures and iframes
    	// at contentWidth. With expand-images on and a phone for which isKindleFire() is false,
    	// images whose naturalWidth is at least maxWidth instead get maxWidth and a -12px margin.
    	// Each iframe gets a transparent absolutely positioned link to its src on top.
    	// JSAction.jsSizeFinish() is reached only when content_div exists.
    	String jscmd = "javascript:setTimeout(function() { " +
    		"var metaTag = document.querySelector('meta[name=viewport]'); " +
				"if (metaTag != null) metaTag.setAttribute('content','width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'); var contentDiv = document.getElementById('content_div'); if (contentDiv == null) return; var el; el = contentDiv.getElementsByTagName('div'); " +
				" for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '" + (contentWidth) +
				"px'; el[i].style.height = 'auto'; " +
				"el[i].style.boxSizing='border-box'; " +
				"  }" +
				(!InoReaderApp.isTablet && !InoReaderApp.isKindleFire() && InoReaderApp.settings.isExpandImages()?
						" el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) { " +
						"  if (el[i].naturalWidth >= " + maxWidth + ") { " +
						"    el[i].style.maxWidth = '" + (maxWidth) +
						"px'; " +
						"    el[i].style.height = 'auto'; " +
						"    el[i].style.boxSizing='border-box'; " +
                        "    el[i].style.paddingLeft = '0px'; " +
						"    el[i].style.marginLeft = '-12px'; " +
						"  } else {  " +
						"    el[i].style.maxWidth = '" + (contentWidth) +
						"px'; " +
						"    el[i].style.height = 'auto'; " +
						"    el[i].style.boxSizing='border-box'; " +
						"    el[i].style.marginLeft = '0px'; " +
                        "    el[i].style.paddingLeft = '0px'; " +
						"  } }" :
						" el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '" + (contentWidth) +
						"px'; el[i].style.height = 'auto'; " +
						"  }") +
				"var topImageDiv = document.getElementById('TopImageGradientDiv'); if (topImageDiv != null) { "
				+ "topImageDiv.style.marginLeft='-12px'; "
				+ "topImageDiv.style.paddingLeft='0px';"
				+ "topImageDiv.style.maxWidth='" + maxWidth + "px';"
				+ "topImageDiv.style.width='" + maxWidth + "px'; "
				+ "topImageDiv.style.height = 'auto'; "
				+ "topImageDiv.style.boxSizing='border-box'; "
				+ "}"
                + "var topImage = document.getElementById('TopImage'); if (topImage != null) { "
                + "topImage.style.marginLeft='0px'; "
                + "topImage.style.paddingLeft='0px';"
                + "topImage.style.maxWidth='" + maxWidth + "px';"
                + "topImage.style.width='" + maxWidth + "px'; "
                + "topImage.style.height = 'auto'; "
                + "topImage.style.boxSizing='border-box'; "
                + "}"
			+ " el = contentDiv.getElementsByTagName('table');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '" + (contentWidth) +
			"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box'; " +
			"  } el = contentDiv.getElementsByTagName('video');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '" + (contentWidth) +
			"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box'; " +
			"  } el = contentDiv.getElementsByTagName('figure');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '" + (contentWidth) +
			"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box'; " +
			"  } el = contentDiv.getElementsByTagName('iframe');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '" + (contentWidth) +
			"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box'; " +
			"  } " +
                "  var iframes = document.getElementsByTagName('iframe');" +
                "   for (var i = 0, l = iframes.length; i < l; i++) {" +
                "       var iframe = iframes[i]," +
                "       a = document.createElement('a');" +
                "       a.setAttribute('href', iframe.src);" +
                "       d = document.createElement('div');" +
                "       d.style.width = iframe.offsetWidth + 'px';" +
                "       d.style.height = iframe.offsetHeight + 'px';" +
                "       d.style.top = iframe.offsetTop + 'px';" +
                "       d.style.left = iframe.offsetLeft + 'px';" +
                "       d.style.position = 'absolute';" +
                "       d.style.opacity = '0';" +
                "       d.style.filter = 'alpha(opacity=0)';" +
                "       d.style.zIndex='2147483647';" +        // highest possible z-index
                "       d.style.background = 'black';" +
                "       a.appendChild(d);" +
                "       iframe.offsetParent.appendChild(a);" +
                "   }" +
			" contentDiv.style.maxWidth = '" + (contentWidth) +
			"px';JSAction.jsSizeFinish()" +
    	"}, 1);";
        // With no view the script is dropped, but checkFullScreen still runs.
        if (htmlContent != null)
        	htmlContent.loadUrl(jscmd);
        checkFullScreen();
	}

    // Replaces GIF images with click-to-play canvases
    void jsStopGifAutoplay() {
        // Uses the same width rules as jsOnFinish, so canvases that replace GIFs get the same caps
        // as images.
        Log.i("INOREADER", "==== jsStopGifAutoplay() ======");
        final Activity act = getActivity();
        Display display = act.getWindowManager().getDefaultDisplay();
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        Point size = new Point();
        display.getSize(size);
        int maxWidth;
        if (InoReaderApp.getScreenOrientation(getActivity()) == 1) {
            int widthPixels = Math.min(size.x, size.y);
            maxWidth = (int)((float)widthPixels / (float)scale);
        } else {
            if (InoReaderApp.isTablet && !InoReaderApp.isKindleFire()) {
                maxWidth = 800;
            } else {
                int widthPixels = Math.max(size.x, size.y);
                maxWidth = (int)((float)widthPixels / (float)scale);
            }
        }
        int contentWidth = maxWidth - 24;  // width without padding

        // scanChat treats an img in content_div as a GIF when the last three characters of its src
        // before any '?' are 'gif' in any case; for example, "a.GIF?x=1" gives "a.GIF", then
        // "GIF", which matches. replaceGif draws the current frame onto a canvas of the same size,
        // writes "Click to play" near the centre and puts the canvas in the image's place. Clicks
        // swap the image and the canvas back and forth. The canvases then get the same maxWidth
        // and margin rules that jsOnFinish gives images.
        String js = "javascript:setTimeout(function() {" +

            "function replaceGif(gif) {\n" +

            "console.log(\"+++++++++++++++ replaceGif() REPLACE GIF ===\");" +

            "    var canvas = document.createElement('canvas'),\n" +
            "        context = canvas.getContext('2d'),\n" +
            "\t\t width = canvas.width = (gif.width),\n" +
            "        height = canvas.height = (gif.height);\n" +
            "\t\n" +
            "    context.drawImage(gif, 0, 0, width, height);\n" +
            "    context.font = \"20px arial\";\n" +
            "    context.fillStyle = \"white\";\n" +
            "    context.fillText(\"Click to play\", width / 2 - 52, height / 2 + 8);\n" +
            "\n" +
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
            "\tvar images = chat.getElementsByTagName('img');\n" +
            "console.log(\"JS:IMGES LENGTH: \" + images.length);" +
            "  var gifCount = images.length;" +
            "  while (gifCount > 0) {" +
            "   gifCount = 0;" +
            "\t[].forEach.call(images, function(img) {\n" +
            "\t\t\n" +
            "\t\tvar sp = img.src.split('?')[0],\n" +
            "\t\t\text = sp.substr(-3);\n" +
            "console.log(\"-------------------- jsStopGifAutoplay() IMG: [\"+sp);"+
            "\t\tif( (ext.toLowerCase() === 'gif') && (img.getAttribute('data-replacegif') !== true) ) {\n" +
            "console.log(\"-------------------- jsStopGifAutoplay() FOUND GIF ===\");" +
             "           gifCount = gifCount + 1;" +
            "\t\t\treplaceGif(img);\n" +
            "\t\t}\n" +
            "\t\t\n" +
            "\t});\n" +
            "  }\n" +
            "}\n" +
            "\n" +
            "var chat = document.getElementById('content_div');\n" +
            "scanChat();\n" +
            (!InoReaderApp.isTablet && !InoReaderApp.isKindleFire() && InoReaderApp.settings.isExpandImages()?
                " el = chat.getElementsByTagName('canvas');  for (var i = 0; i < el.length; i++ ) { " +
                "  if (el[i].width >= " + maxWidth + ") { " +
                "    el[i].style.maxWidth = '" + (maxWidth) +
                "px'; " +
                "    el[i].style.height = 'auto'; " +
                "    el[i].style.marginLeft = '-12px'; " +
                "  } else {  " +
                "    el[i].style.maxWidth = '" + (contentWidth) +
                "px'; " +
                "    el[i].style.height = 'auto'; " +
                "    el[i].style.marginLeft = '0px'; " +
                "  } }" :
                " el = chat.getElementsByTagName('canvas');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '" + (contentWidth) +
                    "px'; el[i].style.height = 'auto'; " +
                    "  }") +
            "console.log(\"=== jsStopGifAutoplay() END ===\");}, 1);";
        // Nothing is queued when the view is absent, so calling this before the view exists has no
        // effect.
        if (htmlContent != null)
            htmlContent.loadUrl(js);
    }

	/**
	 * Sets the margin-top of TopMarginDiv to the given number of pixels after a 1 ms timeout; the
	 * script does nothing if the page has no such element.
	 */
	void jsTopMargin(int height) {
        // height is put into the CSS as a plain number with "px" added, so 48 becomes
        // margin-top:48px.
        String jscmd = "javascript:setTimeout(function() {" + 
            "var topMarginDiv = document.getElementById('TopMarginDiv'); if (topMarginDiv != null) { topMarginDiv.style.marginTop='" + height + "px'; }" + 
            "}, 1);";
        // With no view the margin is simply not applied; the call is not retried.
        if (htmlContent != null)
        	htmlContent.loadUrl(jscmd);
	}
    
    /**
     * Calls getParentName and arrangeComments with the same index before reading the article's
     * inoComments, then turns that list into HTML.
     */
    String loadCommentBody(int index) {
        getParentName(index);
        arrangeComments(index);
        String comment_list = "", commentsList = "";
        // A comment that has children becomes a wrapping div holding its root markup followed by
        // each child's markup, in list order. A comment without children becomes a single entry.
        for (int i=0; i<InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.size(); i++) {
            if (InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i).childComments.size() > 0) {
                comment_list += "<div>";
                comment_list += generateRootComment(InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i));
                for (int j=0; j<InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i).childComments.size(); j++) {
                    comment_list += generateChildComment(InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i).childComments.get(j));
                }
                comment_list += "</div>";
            } else {
                comment_list += generateSingleComment(InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i));
            }
        }

        // Theme 0, 1 and 2 choose the light, dark and black icon suffixes; any other theme value
        // falls through to aqua.
        String suffix;
        int curTheme = InoReaderApp.settings.GetTheme();
        switch (curTheme) {
        case 0:
            suffix = "_light.png;";
            break;
        case 1:
            suffix = "_dark.png;";
            break;
        case 2:
            suffix = "_black.png;";
            break;
        default:
            suffix = "_aqua.png;";
        }

        // Colors are read from the Colors arrays at Colors.currentTheme, while the icon suffix
        // comes from settings.GetTheme().
        commentsList = "<div id='comment_div' style=''>" +
        		"<div style='height: 62px;width:100%; padding-top:8px; padding-bottom:8px; background-color:" + Colors.backg_inside[Colors.currentTheme] + ";'>" +
        		"<div style='height:44px;width:60%;margin-left:20%;display: inline-block;background-color:"+Colors.backg_inside[Colors.currentTheme]+";'>" +
                "<div style='float: left;'>" +
                "<div class='newButton highBigButton' onclick='JSAction.likeArticle()'"
                + ( (InoReaderApp.dataManager.mListInoArticles.get(index).category_liked == 1)? "style='float: left; background-color: "+ Colors.button_high[Colors.currentTheme]+";'" : "style='float: left;'")
                + " id='art_like_button'><img class=buttIco src='file:///android_res/drawable/social_like"+suffix+"' alt='Inoreader.com'></div>" +
                "<span  id='art_likes' class='circle " + ((InoReaderApp.dataManager.mListInoArticles.get(index).likesCount > 0)?"":"hiddenDiv") + "' style='margin-top: 14px;' ><span style='color:"+Colors.soc_button[Colors.currentTheme]+"'>"
                + InoReaderApp.dataManager.mListInoArticles.get(index).likesCount
                + "</span></span>" +
                "</div>" +
                "<div style='display:inline-block; position:absolute; left: 50%; margin-left: -16px;'>" +
                "<div style='float: left;' class='newButton highBigButton' onclick='JSAction.commentDialog(0,0)'>" +
                "<img class=buttIco src='file:///android_res/drawable/social_comment"+suffix+"' alt='Inoreader.com'></div>" +
                "<span class='circle  "+((InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.size() > 0)?"":"hiddenDiv")+"' style='margin-top: 14px;'><span style=' color:"+Colors.soc_button[Colors.currentTheme]+"'>"
                + InoReaderApp.dataManager.mListInoArticles.get(index).commentsCount
                + "</span></span>" +
                "</div>" +
                "<div style='float: right;'>" +
                "<div class='newButton highBigButton' onclick='JSAction.broadcastArt()' "
                + ( (InoReaderApp.dataManager.mListInoArticles.get(index).category_broadcasted == 1)? "style='background-color: "+Colors.button_high[Colors.currentTheme]+";'" : "")
                + "><img class=buttIco src='file:///android_res/drawable/social_broadcast"+suffix+"' alt='Inoreader.com'></div>" +
                "</div>" +
                "</div></div>"+(
                ((InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.size() > 0)?
                		"<div style='height: auto;width: 100%;text-align: center; margin:0;margin-top:0px;padding-top:0px;padding-bottom:20px;background-color:"+
                Colors.backg_inside[Colors.currentTheme]+";'>" +
                			"<p style='float:left; font-weight: bold;margin-left: 20px;color:"+Colors.soc_real_name[Colors.currentTheme]+"'>"+	
                			InoReaderApp.dataManager.mListInoArticles.get(index).commentsCount+" "+getActivity().getResources().getString(NPFog.d(2078520670))+
                			"</p>"+comment_list+"</div>" : "")
                			)+(
                ((InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.size() > 0)?
                "<div style='height:44px;width:100%;text-align:center;" +
                		" margin-top:0px; display: inline-block;background-color: " + 
                Colors.comment_button_backg[Colors.currentTheme]
                + ";' onclick='JSAction.commentDialog(0,0)'><div " +
                "style='height:28px;" +
                		"width:96%;margin:0 auto; margin-top:8px;margin-left: 2%; text-align:left;display: " +
                		"inline-block;border-radius: 6px; background-color:"+Colors.fake_reply_inside[Colors.currentTheme]+";'>" +
                		"<span style='font-size: 14sp;color:"+Colors.soc_button[Colors.currentTheme]+";line-height: 29px;margin-left: 14px;'>" +
                		"Add a comment..."+
                		"</span>" +
                		"</div></div>" : "")
                			) +
"</div>";
        // Returns markup only; the caller decides where to insert it in the page.
        return commentsList;
    }

    /**
     * Rebuilds html_data for art_index on every call, so data that changed since onCreate is
     * shown.
     */
    void loadHtmlData() {
        if (htmlContent == null) return;
 
        try {
	        html_data = GetHtmlContent(art_index);
        	boolean f = fontContent.equals("sans-serif");			        	
        	if (f)
	        	htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", "");
			else
	        	htmlContent.loadDataWithBaseURL("file:///android_asset/", html_data, "text/html", "UTF-8", "");
        } catch (Exception e) {
        	// Any failure, including one inside GetHtmlContent, is logged and the view keeps its
        	// previous content.
        	Log.e("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + e.toString());
        }
    }

    /**
     * The existing zoom correction is cancelled, and a backstop is posted 150 ms later so the
     * WebView can settle after rotating.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("INOREADER", "=== ContentFrameFragment onConfigurationChanged");
        // Called before the htmlContent check, so the orientation is passed on even when there is
        // no view.
        setOrientation(newConfig.orientation);
        if (htmlContent != null) {
            rotated = true;
            if (correctScaleRunnable != null) {
                htmlContent.removeCallbacks(correctScaleRunnable);
            }
            // Retry correcting the zoom after rotation until the scale needs a change
            rotationBackstopTries = 0;
            if (rotationBackstop == null) {
                rotationBackstop = new Runnable() {
                    @Override
                    public void run() {
                        // A stale run does nothing if the rotation was already handled or the
                        // fragment has lost its view or activity.
                        if (!rotated || htmlContent == null
                                || getActivity() == null) return;
                        try {
                            // The ratio of density to the current scale is the zoom that brings
                            // the page back to one CSS pixel per dp. Example: density 3.0 and
                            // scale 2.5 give 1.2, so zoomBy(1.2) is applied; scale 3.0 gives 1.0,
                            // which counts as no change.
                            float neededCoefficient =
                                    getActivity().getResources().getDisplayMetrics().density
                                    / htmlContent.getScale();
                            // The 0.01 tolerance keeps rounding in getScale from causing tiny
                            // repeated zooms.
                            if (Math.abs(neededCoefficient - 1.0f) > 0.01f) {
                                // Cleared before zooming so a run already in the queue exits
                                // instead of zooming a second time.
                                rotated = false;
                                if (correctScaleRunnable != null) {
                                    htmlContent.removeCallbacks(correctScaleRunnable);
                                }
                                htmlContent.zoomBy(neededCoefficient);
                            } else {
                                // The counter goes from 1 to 6; it reposts below 6, so there are
                                // at most six checks, about 150 ms apart, roughly 900 ms after the
                                // change.
                                rotationBackstopTries++;
                                if (rotationBackstopTries < 6) {
                                    htmlContent.postDelayed(rotationBackstop, 150);
                                } else {
                                    // Give up after 6 tries
                                    rotated = false;
                                }
                            }
                        } catch (Exception e) {
                            // A failing check ends the retries, because rotated is cleared.
                            Log.e("INOREADER", "EXCEPTION 3: " + e.toString());
                            rotated = false;
                        }
                    }
                };
            }
            // Removing first keeps several quick configuration changes from queuing several copies
            // of the same runnable.
            htmlContent.removeCallbacks(rotationBackstop);
            htmlContent.postDelayed(rotationBackstop, 150);
        }
    }

    /**
     * Reads the static dp from a dimension resource, then stores the activity and prepares the
     * article data before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		Log.i("BBB","ContentFrameFragment onCreate");
        super.onCreate(savedInstanceState);                
        if (InoReaderApp.getScreenOrientation(getActivity()) == 1)
        	dp = (int) getResources().getDimension(2131099798);
        else
        	dp = (int) getResources().getDimension(2131099798);
        // Stored in the static field, so it refers to the most recently created fragment's
        // activity.
        ctx = getActivity();

        // Guards against an index left over from a list that has since shrunk; if it is out of
        // range, visual and html_data keep their defaults.
        if (art_index >= 0 && art_index < InoReaderApp.dataManager.mListInoArticles.size()) {        	    
        	visual = InoReaderApp.dataManager.mListInoArticles.get(art_index).visual;
	        html_data = GetHtmlContent(art_index);
        }
    }
}
