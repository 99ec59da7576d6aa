/*
 * Builds and maintains the article page for one feed article, which is shown in an
 * ObservableWebView. It toggles the like state of the selected article and sends it to the server.
 * It nests comments under their root comments and renders them as HTML strings. It also renders
 * and deletes summary blocks and adjusts the page top margin and pull-to-refresh header for full
 * screen. All article data is read from the shared InoReaderApp.dataManager.mListInoArticles list,
 * indexed by art_index or by dataManager.article_idx.
 */
package com.obroto.inoreader.fragments;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose HTML builders call getActivity(), so they must run only while it is attached to
 * an activity.
 */
public class ContentFragment extends Fragment {
    /**
     * May be null; every use in checkFullScreen checks it first.
     */
    public SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Position of this fragment's article in mListInoArticles, used by checkFullScreen and
     * deleteSummary; LikeArticle uses dataManager.article_idx instead.
     */
    int art_index;
    PageActivity pageActivity;
    /**
     * Static, so one value is shared by every instance; a comment whose id matches gets the extra
     * highComment CSS class.
     */
    public static int latestComment; // Comment id to be highlighted in the comment list

    int commentPrivacy=0;

    /**
     * Receives JavaScript calls from annotationMenu.
     */
    public ObservableWebView htmlContent = null;
    /**
     * CSS font-family value inserted into every comment style attribute.
     */
    String fontComments="sans-serif";


    public void LikeArticle() {
        // Only the upper bound is checked; an index equal to or past the list size makes the call
        // a no-op.
        if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size())
            return;
        // category_liked 0 means not yet liked, so the count goes up; any other value means liked,
        // so it goes down. Example: likesCount 4 with category_liked 0 becomes 5.
        if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_liked == 0)
            InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).likesCount++;
        else
            InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).likesCount--;
        List<NameValuePair> nvpairs = new ArrayList<>();
        // The action is chosen from the old state, "a" to add the like tag or "r" to remove it, so
        // this must run before the flip below.
        nvpairs.add(new NameValuePair(
                InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_liked == 0 ? "a":"r",
                "user/-/state/com.google/like"));
        nvpairs.add(new NameValuePair("i",
                Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
        MessageToServer.sendLikeArticleToServer(nvpairs);
        // Flips the state only after the request is queued; a liked article (1) becomes 0 and the
        // next call sends "r".
        InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_liked =
                InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_liked == 0 ? 1 : 0;
    }


    /**
     * The menu argument is not used; the page script is asked for the selection offset inside
     * article_content_div, and the result comes back through JSAction.processReturnValue.
     */
    public void annotationMenu(Menu menu) {
        htmlContent.loadUrl("javascript: JSAction.processReturnValue(get_selection_offset(document.getElementById('article_content_div')));");
    }



    /**
     * Turns the flat comment list of article idx into a two-level tree in place: replies move into
     * the childComments of the comment whose id equals their commentRootId.
     */
    public void arrangeComments(int idx){
        // Arrange Comments and Replies
        int idx_loop = idx;

        // Quadratic pass; each reply (commentRootId > 0) is added to every comment with a matching
        // id. A reply whose root is not in the list is attached nowhere and is then dropped by the
        // removal below.
        for(InoArticleComment inoArticleComment : InoReaderApp.dataManager.mListInoArticles.get(idx_loop).inoComments){
            for(InoArticleComment inoArticleComment_2 : InoReaderApp.dataManager.mListInoArticles.get(idx_loop).inoComments) {
                if (inoArticleComment.commentRootId > 0 && inoArticleComment_2.commentId == inoArticleComment.commentRootId)
                    inoArticleComment_2.childComments.add(inoArticleComment);
            }
        }
        // An explicit Iterator is used because removing through the for-each loop would throw
        // ConcurrentModificationException.
        Iterator iterator = InoReaderApp.dataManager.mListInoArticles.get(idx_loop).inoComments.iterator();
        while (iterator.hasNext()) {
            if (((InoArticleComment)iterator.next()).commentRootId > 0) {
                iterator.remove();
            }
        }
        // Both levels are sorted with InoArticleComment's own natural ordering.
        for(InoArticleComment inoArticleComment : InoReaderApp.dataManager.mListInoArticles.get(idx_loop).inoComments){
            Collections.sort(inoArticleComment.childComments);
        }
        Collections.sort(InoReaderApp.dataManager.mListInoArticles.get(idx_loop).inoComments);
    }


    // Adjusts the page top margin and the pull-to-refresh header to the current full screen state
    public void checkFullScreen() {
        // Default margin for the normal, non-full-screen layout; full screen switches it to 20.
        String margin = "70";
        try {
            // Full screen is detected from the SYSTEM_UI_FLAG_FULLSCREEN bit of the decor view's
            // system UI flags.
            if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() &
                    View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                margin = "20";
                jsTopMargin(Integer.parseInt(margin));
                if (swipeToLoadLayout != null) {
                    FrameLayout.LayoutParams headerLayoutParams =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    headerLayoutParams.setMargins(0, 0, 0, 0);
                    swipeToLoadLayout.headerView().setLayoutParams(headerLayoutParams);
                }
            }
            else {
                jsTopMargin(Integer.parseInt(margin));
                if (swipeToLoadLayout != null) {
                    // The header shape depends on whether the article uses the enhanced layout
                    // with a non-empty card image.
                    InoFeedArticle inoFeedArticle = InoReaderApp.dataManager.mListInoArticles.get(art_index);
                    // Without a card image, the header is 150dp tall with a -110dp bottom margin,
                    // so it overlaps the content below. At density 2 this is 300px tall with a
                    // -220px margin.
                    if (inoFeedArticle == null || !inoFeedArticle.enhancedLayout
                            || inoFeedArticle.cardImageUrl == null || inoFeedArticle.cardImageUrl.length() <= 0) {
                        FrameLayout.LayoutParams headerLayoutParams =
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * getActivity().getResources().getDisplayMetrics().density));
                        headerLayoutParams.setMargins(0, 0, 0, (int) (-110 * getActivity().getResources().getDisplayMetrics().density));
                        swipeToLoadLayout.headerView().setLayoutParams(headerLayoutParams);
                    }
                    else {
                        // With a card image, the header wraps its content with no margins, the
                        // same as in full screen.
                        FrameLayout.LayoutParams headerLayoutParams =
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        headerLayoutParams.setMargins(0, 0, 0, 0);
                        swipeToLoadLayout.headerView().setLayoutParams(headerLayoutParams);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null activity or an art_index outside the list, is only
            // logged, and the layout keeps its previous state.
            Log.e("ZZZ", "checkFullScreen exception: " + e.toString());
        }
    }

    /**
     * Renders one summary JSON object as a themed HTML block with a title, an optional info link,
     * a delete link and the summary text.
     */
    String createSummaryHTML(JSONObject jsonObject) {
        String html = "";
        int promptId = 0;
        Long summaryId = 0L;
        String summaryText = "";
        String promptName = "";
        // Fields are read in order, and one JSONException stops the reading. For example, a
        // missing "summary" key leaves summaryText empty, while the earlier fields keep their
        // values.
        try {
            if (!jsonObject.isNull("prompt_id"))
                promptId = jsonObject.getInt("prompt_id");
            if (!jsonObject.isNull("id"))
                summaryId = jsonObject.getLong("id");
            // A positive prompt_id uses the object's prompt_name, or an empty string if it is
            // null. Otherwise a string resource is used as the title.
            promptName = promptId > 0 ? !jsonObject.isNull("prompt_name") ? jsonObject.getString("prompt_name") : ""
                    : getString(NPFog.d(2078520822));
            summaryText = jsonObject.getString("summary");
        } catch (JSONException ignored) {
        }

        html = "<div class='summary_container'>" +
        "<div style='display: flex; width: 100%%'>" +
        "<div><img class='summary_img' style='margin-right: 2px;' src='file:///android_res/drawable/" + Colors.html_summary_art[Colors.currentTheme] + "'></div>" +
        "<div class='summary_title' style='flex: 1; margin-right: 8px;'>" + promptName + "</div>" +
        (promptId <= 0 ? "<a href='http://ino_summary/info/" + summaryId + "'>" +
                "<img class='summary_img' style='margin-left:16px;margin-right:16px;' src='file:///android_res/drawable/" + Colors.html_summary_info[Colors.currentTheme] + "'></a>" : "") +
        "<a href='http://ino_summary/delete/" + summaryId + "'>" +
        "<img class='summary_img' style='margin-left:16px;margin-right:-6px;' src='file:///android_res/drawable/" + Colors.html_summary_delete[Colors.currentTheme] + "'></a>" +
        "</div>" +
        "<div style='margin-left: 28px; margin-top: -10px;'><div class='summary_content'>" + summaryText + "</div></div>" +
        "</div>\n";
        return html;

    }


    /**
     * Sends a delete request off the main thread, then replaces the article's summaries with the
     * server's list and reloads the page.
     */
    void deleteSummary(Long summary_id) {
        // Single-element arrays let the anonymous Runnables write results that the main-thread
        // Runnable reads later.
        final String[] result = {null};
        final int[] retStatus = {-1};
        UIutils.showProgress(pageActivity);
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<NameValuePair> list = new ArrayList();
                    list.add(new NameValuePair("summary_id", summary_id.toString()));
                    String url_summaries = InoReaderApp.apiBaseUrl + "summary/delete?ino=reader";
                    NetRequests netRequests = new NetRequests();
                    // Any exception leaves retStatus at -1, which leads to the default error
                    // toast.
                    result[0] = netRequests.sendUrlRetStatus(InoReaderApp.dataManager.userKey, url_summaries, list, retStatus);
                } catch (Exception e) {
                }
                // UI work is posted to the main handler because the progress view, page reload and
                // toast cannot be touched from this worker thread.
                InoReaderApp.mainHandler.post(new Runnable() {
                    public void run() {
                        String errorMessage = "Cannot delete summary";
                        UIutils.hideProgress(pageActivity);
                        // Only status 200 with a body counts as a reply. A body starting with
                        // "Error=" shows the text after that six-character prefix.
                        if (retStatus[0] == 200 && result[0] != null) {
                            if (result[0].startsWith("Error=")) {
                                errorMessage = result[0].substring(6);
                            } else {
                                // No Error
                                try {
                                    String strJson = result[0];
                                    // Only the text from the first "{" to the last "}" is parsed,
                                    // so any text around the JSON object is ignored.
                                    JSONObject jsonObject = new JSONObject(
                                            strJson.substring(strJson.indexOf("{"), strJson.lastIndexOf("}") + 1));
                                    InoFeedArticle inoFeedArticle = InoReaderApp.dataManager.mListInoArticles.get(art_index);
                                    if (inoFeedArticle != null) {
                                        if (!jsonObject.isNull("summaries"))
                                            inoFeedArticle.summaries = jsonObject.getJSONArray("summaries");
                                        else
                                            inoFeedArticle.summaries = new JSONArray();
                                        // The article is written back to the database only when
                                        // bit 0 of its flags is set.
                                        if ((inoFeedArticle.flags & 1) != 0)
                                            InoReaderApp.database.replaceintoArticle(inoFeedArticle);
                                        // The page is reloaded only if the fragment is still
                                        // attached.
                                        if (getActivity() != null)
                                            loadHtmlData();
                                    }
                                    // Clearing the message suppresses the toast; a JSONException
                                    // skips this line, so the default error is still shown.
                                    errorMessage = null;
                                } catch (JSONException e) {
                                }
                            }
                        }
                        if (errorMessage != null)
                            InoToast.show(null, errorMessage,
                                    Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                    }
                });
            }
        }).start();
    }

    /**
     * String.valueOf turns a null into the text "null" before HTML encoding instead of throwing.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * API 24 and above take the legacy mode flag; older releases only have the one-argument
     * overload.
     */
    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }



    /**
     * Renders a reply with a small avatar and a link to its parent. Its outer div has the comment
     * id, so scrollToComment and latestComment highlighting can find it.
     */
    public String generateChildComment(InoArticleComment inoArticleComment){



        String lightImgSyffix="_light.png;";
        // Theme 0 maps to the light icon suffix, themes 1 and 2 to dark, and any other theme to
        // aqua.
        switch (Colors.currentTheme) {
            case 0:
                lightImgSyffix = "_light.png;";
                break;
            case 1:
            case 2:
                lightImgSyffix = "_dark.png;";
                break;
            default:
                lightImgSyffix = "_aqua.png;";
                break;
        }

        String htmlComment="<div id='"+inoArticleComment.commentId+"' class='"+(inoArticleComment.commentId==ContentFragment.latestComment ? "highComment " : "")+"comment'>";
        // Deleted comments and comments with commentFlagCount of 3 or more show only a notice
        // line; deletion is checked first, so a deleted comment never shows the flag notice.
        if(inoArticleComment.isDeleted==1){
            htmlComment+="<span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(NPFog.d(2078520669))+"... </i></span>";
        }
        else{
            if(inoArticleComment.commentFlagCount>=3){
                htmlComment+="<span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(NPFog.d(2078520658))+".</i></span>";
            }
            else{



                // The like button passes the current isLikedByUser and the id to
                // JSAction.likeComment. The count bubble gets hiddenDiv when likes are 0, and the
                // flag button is hidden when isUserConnected(commentUserId) is true.
                htmlComment+="<img src='"+htmlText(inoArticleComment.commentPic)+"' alt='Inoreader.com' class=smallAvatar> <div style='margin-top:3px;' >" +
                        "<span style='text-align:left;margin-left: 4px; font-family: "+fontComments+"; font-weight: bold;padding-top:4px; font-size: 14;color:"+Colors.soc_real_name[Colors.currentTheme]+"; '>" +
                        ""+htmlText(inoArticleComment.commentRealName)+"</span>" +
                        "<div style=' float:right;display:flex;'>     <span style='font-family: "+fontComments+"; font-size: 14px;padding-bottom:3px;margin:auto;color:"+Colors.soc_date[Colors.currentTheme]+";'>"+getTime(inoArticleComment.commentDate)+"</span>     <img class=pubIco src='file:///android_res/drawable/social_"+(inoArticleComment.commentPrivacy==1?"private":"public")+""+lightImgSyffix+"' alt='Inoreader.com'>       </div></div>" +
                        "<div><img class=socReply src='file:///android_res/drawable/social_reply"+lightImgSyffix+"'/><div class='parentName highButton' style='font-family: "+fontComments+";' onclick='scrollToComment("+inoArticleComment.commentParentId+")'>"+htmlText(inoArticleComment.parentName)+"</div></div >" +
                        "<div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>"+inoArticleComment.commentBody+"</div>" +
                        "<div style='margin-left:33px;'>               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("+inoArticleComment.isLikedByUser+","+inoArticleComment.commentId+")'>"+
                        ""+(inoArticleComment.isLikedByUser==1?getActivity().getResources().getString(2131821340):getActivity().getResources().getString(NPFog.d(2078520656)))+"</span><span id='commentCounts' class='circle "+(inoArticleComment.commentLikes>0?"":"hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+Colors.soc_button[Colors.currentTheme]+"'>"+inoArticleComment.commentLikes+"</span></span></div>            " +
                        "<div  class='smallButton highButton' onclick='JSAction.commentDialog("+inoArticleComment.commentId+","+inoArticleComment.commentPrivacy+")' style='margin-left: 4px;'>"+ getActivity().getResources().getString(NPFog.d(2078520660))+"</div>            " +
                        "<div class='smallButton highButton "+((isUserConnected(inoArticleComment.commentUserId))?"hiddenDiv":"")+"' onclick='JSAction.flagComment("+inoArticleComment.commentId+")' style='margin-left:30px;'>"+getActivity().getResources().getString(inoArticleComment.commentFlag==1?2131821336:NPFog.d(2078520668))+"</div>" +
                        "</div>";

            }
        }
        // Closes the outer div in every branch, so each comment is one balanced element.
        htmlComment+="</div>";


        return htmlComment;
    }
    /**
     * Same structure as generateChildComment but for a top-level comment. It uses a big avatar,
     * has no reply-to-parent link, and adds a broadcast icon when isBroadcast is 1.
     */
    public String generateRootComment(InoArticleComment inoArticleComment){

        String lightImgSyffix="_light.png;";
        switch (Colors.currentTheme) {
            case 0:
                lightImgSyffix = "_light.png;";
                break;
            case 1:
            case 2:
                lightImgSyffix = "_dark.png;";
                break;
            default:
                lightImgSyffix = "_aqua.png;";
                break;
        }
        // The id attribute and highComment class follow the same rules as in generateChildComment.
        String htmlComment="<div id='"+inoArticleComment.commentId+"' class='"+(inoArticleComment.commentId==ContentFragment.latestComment ? "highComment " : "")+"comment'>";
        if(inoArticleComment.isDeleted==1){
            htmlComment+="<span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(NPFog.d(2078520669))+"... </i></span>";
        }
        else{
            if(inoArticleComment.commentFlagCount>=3){
                htmlComment+="<span style='margin-left:45px;font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i> "+getActivity().getResources().getString(NPFog.d(2078520658))+".</i></span>";
            }
            else{
                // Avatar URL and real name pass through htmlText. The like, reply and flag buttons
                // call the same JSAction methods with the same arguments as in
                // generateChildComment.
                htmlComment+="               <img src='"+htmlText(inoArticleComment.commentPic)+"' alt='Inoreader.com' class=bigAvatar>" +
                        "               <div style='text-align:left; font-family: "+fontComments+"; font-size: 14;margin-top:3px;'>" +
                        "<div >                     <span style='font-family: "+fontComments+"; font-weight: bold;margin-left: 4px;color:"+Colors.soc_real_name[Colors.currentTheme]+";'>"+htmlText(inoArticleComment.commentRealName)+"</span>" +

                        "                     <div style=' float:right;display:flex;'>" +
                        "                         <span style='font-family: "+fontComments+"; font-size: 14px;padding-bottom:3px;margin:auto;color:"+Colors.soc_date[Colors.currentTheme]+";'>"+getTime(inoArticleComment.commentDate)+"</span>" +
                        "                         <img class=pubIco src='file:///android_res/drawable/social_"+(inoArticleComment.commentPrivacy==1?"private":"public")+""+lightImgSyffix+"' alt='Inoreader.com'>   "+
                        ""+(inoArticleComment.isBroadcast==1?"<img class=pubIco src='file:///android_res/drawable/social_broadcast"+lightImgSyffix+"' alt='Inoreader.com'>   ":"")+
                        "                     </div></div></div>" +
                        "               <div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>"+inoArticleComment.commentBody+"</div>" +

                        "               <div style='margin-left:33px;'>               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("+inoArticleComment.isLikedByUser+","+inoArticleComment.commentId+")'>"+
                        ""+(inoArticleComment.isLikedByUser==1?getActivity().getResources().getString(2131821340):getActivity().getResources().getString(NPFog.d(2078520656)))+"</span><span class='circle "+(inoArticleComment.commentLikes>0?"":"hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+Colors.soc_button[Colors.currentTheme]+"'>"+inoArticleComment.commentLikes+"</span></span></div>            <div class='smallButton highButton' onclick='JSAction.commentDialog("+inoArticleComment.commentId+","+inoArticleComment.commentPrivacy+")' style='margin-left: 4px;'>"+ getActivity().getResources().getString(NPFog.d(2078520660))+"</div>            <div class='smallButton highButton "+((isUserConnected(inoArticleComment.commentUserId))?"hiddenDiv":"")+"' onclick='JSAction.flagComment("+inoArticleComment.commentId+")' style='margin-left:30px;'>"+getActivity().getResources().getString(inoArticleComment.commentFlag==1?2131821336:NPFog.d(2078520668))+"</div>" +
                        "</div>";

            }
        }
        htmlComment+="</div>";

        return htmlComment;
    }

}
