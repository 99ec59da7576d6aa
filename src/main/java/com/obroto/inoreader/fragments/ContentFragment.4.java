/*
 * Builds the HTML for article comments and drives the article WebView through injected JavaScript.
 * generateSingleComment renders one comment as a div. It picks icon file suffixes from the current
 * theme, formats the comment's age with getTime, and hides the flag button through
 * isUserConnected. The article methods look up the article at art_index in the data manager's
 * shared article list. highlightAnotations unwraps the old annotation spans and, in its callback,
 * calls highlightAnotationsInner to reapply each annotation by offset, while highlightHighlighters
 * marks user-defined terms. jsOnFinish computes a width in dp, injects a deferred script that caps
 * element widths, and that script ends by calling JSAction.jsSizeFinish.
 */
package com.obroto.inoreader.fragments;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.ValueCallback;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.Log;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends Fragment {

	/**
	 * Static and shared by every instance; the comment whose id equals this value gets the extra
	 * highComment class when rendered.
	 */
	public static int latestComment;
    /**
     * Index into mListInoArticles. Each article method range-checks it first, so a negative or
     * stale index skips the work instead of throwing.
     */
    int art_index;
    int commentPrivacy = 0;
	/**
	 * WebView that receives every injected script. highlightAnotations and highlightHighlighters
	 * call it directly, so it must be set before they run; jsOnFinish and highlightAnotationsInner
	 * check it for null.
	 */
	public ObservableWebView htmlContent = null;
	/**
	 * CSS font family that is written into every inline style of the comment markup.
	 */
	String fontComments = "sans-serif";
	
	/**
	 * Returns one div whose id is the comment id, with exactly one of three bodies: a deleted
	 * placeholder, a placeholder for comments with three or more flags, or the full comment with
	 * avatar, name, age, privacy icons and action buttons. It reads strings through getActivity(),
	 * so the fragment must be attached to an activity.
	 */
	public String generateSingleComment(InoArticleComment c) {
		String isPublic;
		// based on current theme define the images (white or darker varas)
		switch (Colors.currentTheme){
		case 0:
			isPublic = "_light.png;";
			break;
		case 1:
		case 2:
			isPublic = "_dark.png;";
			break;
		default:
			isPublic = "_aqua.png;";
			break;
		}
		String html = "";
		
		// The outer div is opened here for all three branches and closed after them, so every
		// result is a single wrapped element.
		html = "<div id='" + c.commentId+ "' class='"+(c.commentId==latestComment ? "highComment " : "")+"singleComm'>";
		// Deletion is tested before the flag count, so a deleted comment shows the deleted text
		// even when it also has three or more flags.
		if (c.isDeleted==1){
		html += "<span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;" +
				               "font-size: 12px;" +
				               "color:"+Colors.soc_button[Colors.currentTheme]+";'><i> "+ getActivity().getResources().getString(NPFog.d(2078520669))+"... </i></span>";
		}else if(c.commentFlagCount >= 3) {
		// A comment flagged three or more times keeps its div but shows only a notice; its body,
		// avatar and buttons are not emitted.
		html += "<span style='margin-left:45px;font-family: "+fontComments+"; font-weight: italic;" +
	               "font-size: 12px;" +
	               "color:"+Colors.soc_comment_body[Colors.currentTheme]+";'><i> "+ getActivity().getResources().getString(NPFog.d(2078520658))+".</i></span>";			
			
		} else 
		{ 
		// Picture URL and real name pass through htmlText, but commentBody is inserted unencoded,
		// so its markup renders as HTML. The like and comment buttons pass isLikedByUser,
		// commentId and commentPrivacy to the JSAction bridge. The like counter gets hiddenDiv at
		// zero likes, and the flag button gets it when isUserConnected is true.
		html +=  " <img src='"+htmlText(c.commentPic)+"' alt='Inoreader.com' class=bigAvatar>" +
		"               <div style='text-align:left;font-family: "+fontComments+"; font-size: 14;margin-top:3px;'> " +
				"<div >" +
				"                     <span style='font-family: "+fontComments+"; font-weight: bold;margin-left: 4px;color:"+Colors.soc_real_name[Colors.currentTheme]+";'>"+htmlText(c.commentRealName)+"</span>"+				
				"                     <div style=' float:right;display:flex;'>" +
				"                         <span style='padding-bottom:3px;font-family: "+fontComments+"; font-size: 14px;margin:auto;color:"+Colors.soc_date[Colors.currentTheme]+";'>"+getTime(c.commentDate)+"</span>" +
				"                         <img class=pubIco src='file:///android_res/drawable/social_"+ (c.commentPrivacy == 1 ? "private":"public")+isPublic+"' alt='Inoreader.com'>   " +
				(c.isBroadcast == 1 ? "<img class=pubIco src='file:///android_res/drawable/social_broadcast"+isPublic+"' alt='Inoreader.com'>   " : "") +
				"                     </div></div></div>"+
		"               <div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>"+  c.commentBody+"</div>" +
		"               <div style='margin-left:33px;'>" +
		"               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("+c.isLikedByUser+","+c.commentId+")'>" +
		  
		(c.isLikedByUser==1?getActivity().getResources().getString(R.string.postAction_unlike):getActivity().getResources().getString(NPFog.d(2078520656)))+"</span><span id='likeCounts' class='circle "+(c.commentLikes>0?"":"hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+Colors.soc_button[Colors.currentTheme]+"'>"+c.commentLikes+"</span></span></div>" +
		"            <div class='smallButton highButton' onclick='JSAction.commentDialog("+c.commentId+","+c.commentPrivacy+")' style='margin-left: 4px;'>"+getActivity().getResources().getString(NPFog.d(2078520660))+"</div>" +
		"            <div class='smallButton highButton "+(isUserConnected(c.commentUserId)?"hiddenDiv":"")+"' onclick='JSAction.flagComment("+c.commentId+")' style='margin-left:30px;'>" +
		                  
		(c.commentFlag==1?getActivity().getResources().getString(R.string.postAction_unflag):getActivity().getResources().getString(NPFog.d(2078520668))) +
		"</div>" +
		"               </div>" ;
		}

		// Closes the div opened at the start, whichever branch produced the body.
		html += "</div>";
		
		return html;
	}

	/**
	 * String.valueOf turns a null field into the text "null" instead of throwing, and
	 * TextUtils.htmlEncode then escapes characters such as <, >, & and quotes so the value cannot
	 * break the surrounding attribute or tag.
	 */
	private static String htmlText(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}
	
	/**
	 * Sets parentName on every comment of the article at position whose commentParentId is
	 * positive, copying the commentRealName of the comment whose id matches. It compares all
	 * pairs, so a duplicate id leaves the last match's name. Replies with no match, and comments
	 * with parent id zero or below, stay unchanged. position must be a valid index or get throws.
	 */
	public void getParentName (int position){
		int i, m;
		for (m=0;m<InoReaderApp.dataManager.mListInoArticles.get(position).inoComments.size();m++){
			for (i=0;i<InoReaderApp.dataManager.mListInoArticles.get(position).inoComments.size();i++){
				if (InoReaderApp.dataManager.mListInoArticles.get(position).inoComments.get(i).commentParentId>0){
					if (InoReaderApp.dataManager.mListInoArticles.get(position).inoComments.get(i).commentParentId==InoReaderApp.dataManager.mListInoArticles.get(position).inoComments.get(m).commentId){
						InoReaderApp.dataManager.mListInoArticles.get(position).inoComments.get(i).parentName=InoReaderApp.dataManager.mListInoArticles.get(position).inoComments.get(m).commentRealName;						
					}
				}
			}
		}
	}
	
	/**
	 * Turns a timestamp in seconds into a short age label. The difference is whole minutes,
	 * truncated: under 2 gives now, under 60 gives minutes, under 1440 hours, under 10080 days,
	 * under 50400 weeks, otherwise the month and year. Example: 9 days ago is 12960 minutes;
	 * 12960/10080 is about 1.286, plus 0.33 is about 1.616, which rounds to 2w.
	 */
	public String getTime(double time_GMT){
		
		String postHistory;

		// Converts seconds to milliseconds; the String round trip leaves the double value
		// unchanged.
		double p = Double.parseDouble(String.valueOf(time_GMT*1000));
        long currentDate = (long) System.currentTimeMillis();
        long date_post = (long) p;
		
		// Integer division truncates toward zero, so a timestamp up to a little under two minutes
		// in the future still falls in the now bucket.
		long difference = (currentDate - date_post) / (60000);
		
		if (difference < 2) { postHistory = "now"; }
		else if (difference < 60) { postHistory = difference +"m";}
		else if (difference >= 60 && difference < 24*60) {postHistory = difference/60 +"h";} 
		else if (difference >= 24*60 && difference < 24*60*7) { postHistory = difference/(24*60) + "d";} 
		else if (difference >= 24*60*7 && difference < 24*60*7*5) { postHistory = Math.round(difference/(24.0f*60*7) + 0.33) + "w";} 
		else if (difference >= 24*60*7*5) {
			// SimpleDateFormat without a Locale uses the device's default locale for month names.
			Date dateP = new Date((long)time_GMT*1000);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
		    String formattedDate = sdf.format(dateP);
		    
		    postHistory = formattedDate;} 
		else {postHistory = "";}
		
		return postHistory;
}

	public void highlightAnotations() {
		/*
		 * When loading the webView with an article content that has
		 * annotations, each annotation is surrounded by the following span
		 * element: <span class="article_annotation_inline">`annotated text`</span>
		 * In order to acomplish annotation highlighting, this span element is
		 * removed from the html body by following snnipet of script code:
		 * 
		 * var annotations =
		 * document.getElementsByClassName('article_annotation_inline');
		 * while(annotations.length > 0) { annotations[0].outerHTML =
		 * annotations[0].innerHTML; } This code must be evaluated before
		 * continuing with script that will apply highlighting if the article
		 * has any annotation. Implemented rangy library is used for
		 * highlighting by saving starting and ending offset of annotated span
		 * of text.
		 * 
		 */
		this.htmlContent.evaluateJavascript(
				"var annotations = document.getElementsByClassName('article_annotation_inline');"+
				"while (annotations.length > 0) {"+
				    "annotations[0].outerHTML = annotations[0].innerHTML;"+
				"}", 
			    new ValueCallback<String>() {
			        // Highlighting starts only in this callback, after the unwrap script has
			        // finished, so the new marks are applied to a DOM that no longer holds the old
			        // annotation spans.
			        @Override
			        public void onReceiveValue(String s) {
			        	highlightAnotationsInner();
			        }
			    });
	}
	
	public void highlightAnotationsInner() {
		/*
		 * Apply Inoreader specific highlighter option -
		 * annotations
		 */
		if (this.art_index >= 0 && this.art_index < InoReaderApp.dataManager.mListInoArticles.size()) {
			InoFeedArticle article = InoReaderApp.dataManager.mListInoArticles.get(this.art_index);
			// Each annotation needs id, start and end. A missing or non-numeric key throws
			// JSONException, which skips only that annotation while the loop continues with the
			// rest.
			for(int i = 0;i < article.annotations.length();i++) {
				try {
					JSONObject annotation = article.annotations.getJSONObject(i);
					Long id = annotation.getLong("id");
					// Selects the character range start to end inside article_content_div through
					// the page's set_selection_offset, wraps it with rangy in mark elements, then
					// clears the selection so no visible selection is left. Example: id 42
					// produces the class article_annotation_highlight_42, which tags every mark of
					// that annotation.
					String script="set_selection_offset("
							+ "document.getElementById('article_content_div'), "
								+ "{start: " + annotation.getInt("start") +
								", end: " + annotation.getInt("end") +
							"}"
					+ ");"
					+ "var highlighter = rangy.createHighlighter();"
					+ "highlighter.addClassApplier(rangy.createClassApplier('article_annotation_inline', {"
						+ "    elementTagName: 'mark',"
						+ "    tagNames: ['*'],"
					+ "    elementProperties: {"
					+ "        className: 'article_annotation_highlight_" + id + "'"
					+ "    }"
					+ "}));"
					+ "highlighter.highlightSelection('article_annotation_inline');"
					+ "rangy.getSelection().removeAllRanges();";
					// Each annotation is sent as its own script, in array order, and is skipped if
					// the WebView is gone.
					if (htmlContent != null) {
						htmlContent.evaluateJavascript(
								script, 
							    new ValueCallback<String>() {
							        @Override
							        public void onReceiveValue(String s) {
							        }
							    });
					}
				} catch (JSONException e) {
				}
			}
		}
	}

	public void highlightHighlighters() {
		/*
		 * Apply Inoreader specific highlighter options -
		 * according to user defined highlighters, search for
		 * defined term in current article and highlight it
		 * with defined color
		 */
		if (InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.highlighters != null) {
			// Runs only when there is at least one highlighter and art_index points at an existing
			// article.
			if (InoReaderApp.dataManager.userInfo.highlighters.length() >= 1 && this.art_index >= 0 && this.art_index < InoReaderApp.dataManager.mListInoArticles.size()) {
				InoFeedArticle article = InoReaderApp.dataManager.mListInoArticles.get(this.art_index);
				// The script starts as a JavaScript array literal and gains one push statement per
				// accepted term.
				String script = "var highlighters = [];";
				for(int i=0;i < InoReaderApp.dataManager.userInfo.highlighters.length();i++) {
					try {
						JSONObject highlighter = InoReaderApp.dataManager.userInfo.highlighters.getJSONObject(i);
						// Only highlighters with enabled equal to 1 are used; a missing or null
						// flag counts as disabled.
						if (highlighter.isNull("enabled") || highlighter.getInt("enabled") != 1) {
							continue;
						}
						// A missing color_id becomes 0, which fails the 1 to 10 check below, so
						// all terms of such a highlighter are dropped.
						int color_id = highlighter.isNull("color_id") ? 0 : highlighter.getInt("color_id");
						if (! highlighter.isNull("terms")) {
							JSONArray terms = highlighter.getJSONArray("terms");
							for (int j=0;j<terms.length();j++) {
								JSONObject term = terms.getJSONObject(j);
								int case_sensitive = term.isNull("case_sensitive") ? 0 : term.getInt("case_sensitive");
								String sTerm = term.isNull("term") ? null : term.getString("term");
								// A term is kept only if it is non-empty and its color is between
								// 1 and 10 inclusive. Backslash is escaped first so the escapes
								// added for quotes and line breaks are not doubled. case_sensitive
								// is reduced to 0 or 1.
								if (sTerm != null && sTerm.length() > 0 && color_id > 0 && color_id < 11) {
									// escape the term for a single-quoted JS string literal
									script = script + String.format(Locale.ROOT,
										"highlighters.push({ term: '%s', color_id: %d, case_sensitive: %d });\n",
										sTerm.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"),
										color_id,
										(case_sensitive == 1 ? 1 : 0)
									);
								}
							}
						}
					} catch (JSONException e) {
					}
				}
				// Microblog articles are searched only in the content div; other types search the
				// title div as well.
				if (article.articleType.equals("microblog")) {
					script = script + "var selectors = ['#article_content_div'];\n";
				} else {
					script = script + "var selectors = ['#article_title_div', '#article_content_div'];\n";
				}
				script += "for(var s in selectors){\n";
				script += "    var mark_instance = new Mark(document.querySelector(selectors[s]));\n";
				script += "    for(var i in highlighters){\n";
				script += "        var accuracy = 'partially';\n";
				// Terms made only of word characters use exact matching, bounded by the listed
				// punctuation, so cat does not match inside category. Terms containing spaces or
				// symbols match partially.
				script += "        if(/^\\w+$/.test(highlighters[i].term)){\n";
				script += "            accuracy = { 'value': 'exactly', 'limiters': [',', '.', '!', '?', ':', ';', '@', '#', '%', '$', '&', '-', '+', '=', '/', '[', ']', '\"', '(', ')' ] }\n";
				script += "        }\n";
				// separateWordSearch false makes a multi-word term match as one phrase. Each match
				// is wrapped in a span with the class highlighter_ plus the color id, for example
				// highlighter_3.
				script += "        mark_instance.mark(highlighters[i].term, {element: 'span', className: 'highlighter_' + highlighters[i].color_id, separateWordSearch: false, accuracy: accuracy, caseSensitive: (highlighters[i].case_sensitive == 1) ? true : false });\n";
				script += "    }\n";
				script += "}\n";

				// The script is sent even if no term passed the filters; the highlighters array is
				// then empty and the marking loop does nothing.
				htmlContent.evaluateJavascript(
					script,
					new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
						}
					});
			}
		}
	}
	
	/**
	 * Returns true for the signed-in user's own id. Otherwise it returns realConnection of the
	 * last connectedUsers entry with that id, or false if there is none. generateSingleComment
	 * uses it to hide the flag button. userInfo must be non-null here.
	 */
	boolean isUserConnected(int userId) {
		if (userId==Integer.valueOf(InoReaderApp.dataManager.userInfo.userId)){
			return true;
		}
		
		boolean userIsReal = false;
        for (int i =0; i<InoReaderApp.dataManager.userInfo.connectedUsers.size(); i++){
        	if (userId == InoReaderApp.dataManager.userInfo.connectedUsers.get(i).userId){
        		userIsReal = InoReaderApp.dataManager.userInfo.connectedUsers.get(i).realConnection;
        	}
        }

		return userIsReal;
	}
	
	/**
	 * Width is in dp: in portrait it is the shorter screen side divided by density; on tablets
	 * outside portrait that are not isKindleFire it is fixed at 800; otherwise it is the longer
	 * side. Example: 1080 by 2340 px at density 2.75 in portrait gives 392, so maxSizeString is
	 * 368.
	 */
	void jsOnFinish() {
		Display d = getActivity().getWindowManager().getDefaultDisplay(); 
		float density  = getActivity().getResources().getDisplayMetrics().density; 
		Point size = new Point();
		d.getSize(size);
		int maxSizeString, actualScreenWidth;
		if (InoReaderApp.getScreenOrientation(getActivity())==Configuration.ORIENTATION_PORTRAIT ) {
			actualScreenWidth = (int) (Math.min(size.x, size.y) / density);
		} else if (InoReaderApp.isTablet && !InoReaderApp.isKindleFire()) {
			actualScreenWidth = 800;
		} else {
			actualScreenWidth = (int) (Math.max(size.x, size.y) / density);
		}
		maxSizeString = actualScreenWidth - 24; // article margins
		// Content starting with the email_is_html div marker is treated as HTML email and kept out
		// of the edge-to-edge image branch.
		boolean isHTMLEmailContent = false;
		if (this.art_index >= 0 && this.art_index < InoReaderApp.dataManager.mListInoArticles.size()) {
			InoFeedArticle article = InoReaderApp.dataManager.mListInoArticles.get(this.art_index);
			isHTMLEmailContent = article.content.startsWith("<div class=\"email_is_html\">");
		}
		Log.i("INOREADER","========== JS max width = " + actualScreenWidth + "["+String.valueOf(density)+"][24]");
        // The setTimeout body resets the viewport meta tag to allow zoom up to 4x, stops if
        // content_div is missing, and caps divs, tables, videos, figures and iframes at
        // maxSizeString. On non-tablet, non-isKindleFire devices with image expansion on and
        // non-email content, images at least screen width stretch across it with a -12px margin,
        // while smaller ones are capped. Otherwise every image is capped at 100%. Each iframe is
        // covered by a transparent link to its src placed above it.
        String js = "javascript:setTimeout(function() { "+
        		"var metaTag = document.querySelector('meta[name=viewport]'); " +
        		"if (metaTag != null) metaTag.setAttribute('content','width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1');"+
        		" var contentDiv = document.getElementById('content_div'); "+
        		"if (contentDiv == null) return; "+
        		"var el; "+
        		"el = contentDiv.getElementsByTagName('div');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"+ maxSizeString +"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"+
        		(!InoReaderApp.isTablet && !InoReaderApp.isKindleFire() && InoReaderApp.settings.isExpandImages() && !isHTMLEmailContent ?
        		" el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) {" +
        		"   if (el[i].naturalWidth >= "+ actualScreenWidth +") {" +
        		"     el[i].style.maxWidth = '"+ actualScreenWidth + "px';" +
        		"     el[i].style.height = 'auto';" +
        		"     el[i].style.boxSizing='border-box';" +
        		"     el[i].style.paddingLeft = '0px';" +
        		"     el[i].style.marginLeft = '-12px';" +
        		"   } else {" +
        		"      el[i].style.maxWidth = '"+ maxSizeString +"px';" +
        		"     el[i].style.height = 'auto';" +
        		"     el[i].style.boxSizing='border-box';" +
        		"     el[i].style.marginLeft = '0px';" +
        		"     el[i].style.paddingLeft = '0px';" +
        		"   } }" +
        		"var li = document.getElementsByTagName('li');  for (var i = 0; i < li.length; i++) {" +
        		"   var imgsLi = li[i].getElementsByTagName('img'); " +
        		"   for (var j = 0; j < imgsLi.length; j++) {" +
        		"     imgsLi[j].style.maxWidth='100%';" +
        		"     imgsLi[j].style.height='auto';" +
        		"     imgsLi[j].style.objectFit = 'contain';" +
        		"   } }" :
        		" el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '100%'; el[i].style.height = 'auto'; el[i].style.objectFit = 'contain';   }")+
        		"var topImageDiv = document.getElementById('TopImageGradientDiv'); if (topImageDiv != null) { topImageDiv.style.marginLeft='-12px'; topImageDiv.style.paddingLeft='0px';topImageDiv.style.maxWidth='"+ actualScreenWidth + "px';topImageDiv.style.width='"+ actualScreenWidth + "px'; topImageDiv.style.height = 'auto'; topImageDiv.style.boxSizing='border-box'; }"+
        		"var topImage = document.getElementById('TopImage'); if (topImage != null) { topImage.style.marginLeft='0px'; topImage.style.paddingLeft='0px';topImage.style.maxWidth='"+ actualScreenWidth + "px';topImage.style.width='"+ actualScreenWidth + "px'; topImage.style.height = 'auto'; topImage.style.boxSizing='border-box'; }"+
        		" el = contentDiv.getElementsByTagName('table');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"+ maxSizeString +"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"+
        		" el = contentDiv.getElementsByTagName('video');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"+ maxSizeString +"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"+
        		" el = contentDiv.getElementsByTagName('figure');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"+ maxSizeString +"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"+
        		" el = contentDiv.getElementsByTagName('iframe');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"+ maxSizeString +"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"+ 
        		"   var iframes = document.getElementsByTagName('iframe');" +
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
        		"       d.style.zIndex='2147483647';" +
        		"       d.style.background = 'black';" +
        		"       a.appendChild(d);" +
        		"       iframe.offsetParent.appendChild(a);" +
        		"   }"+
        		" el = contentDiv.getElementsByTagName('table');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"+ maxSizeString +"px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }";
        // The content div itself is capped last, after its children.
        js += " contentDiv.style.maxWidth = '" + maxSizeString + "px';";
        js += "JSAction.jsSizeFinish()}, 1);";// to give the time html content to calculate its size
        
        // A javascript: URL runs the script in the current page; if the WebView is null the script
        // is skipped, but checkFullScreen still runs.
        if (htmlContent != null) htmlContent.loadUrl(js);
        // Runs immediately, not after the deferred script, so it cannot depend on the sizes that
        // script applies.
        checkFullScreen();
	}
	
}
