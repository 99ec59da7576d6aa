/*
 * Keeps the current article's like state in step with the server and turns an article's comments
 * into HTML snippets for a web view. LikeArticle changes the local like count, sends an add or
 * remove request, and only then flips the local flag. arrangeComments nests replies under their
 * root comments and sorts both levels, and getParentName copies parent display names onto replies.
 * The generate* methods build per-comment markup whose buttons call JSAction callbacks, using
 * getTime for relative dates and isUserConnected to hide the flag button. checkFullScreen fits the
 * page's top margin and the pull-to-refresh header to the window's full-screen state.
 */
package com.obroto.inoreader.fragments;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;
import com.obroto.inoreader.utils.Log;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import np.NPFog;

public class ContentFrameFragment extends Fragment {

    /**
     * Layout whose header view checkFullScreen resizes; it may be null, and every use checks for
     * that first.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Comment id to highlight, shared by all instances because it is static; any generated block
     * whose commentId equals it gets the extra highComment class, and with the default 0 only a
     * comment with id 0 would match.
     */
    public static int latestComment=0;
    /**
     * Index into mListInoArticles of the article this fragment shows; checkFullScreen reads it to
     * test enhancedLayout.
     */
    int art_index;
    /**
     * CSS font-family value pasted into every style attribute of the generated comment markup.
     */
    String fontComments="sans-serif";
    int commentPrivacy = 0;

    //===================== COMMENTS METHODS ==========================

    public void LikeArticle(){


        // Only the upper bound is checked; an index past the end returns with no count change and
        // no request.
        if(InoReaderApp.dataManager.article_idx>= InoReaderApp.dataManager.mListInoArticles.size())
            return;
        //we like it => +1
        if( InoReaderApp.dataManager.mListInoArticles.get( InoReaderApp.dataManager.article_idx).category_liked==0)
            InoReaderApp.dataManager.mListInoArticles.get( InoReaderApp.dataManager.article_idx).likesCount++;
        else //we unlike it => -1
            InoReaderApp.dataManager.mListInoArticles.get( InoReaderApp.dataManager.article_idx).likesCount--;

        // The flag is read here while it still holds the old value, so a liked article sends "r"
        // and an unliked one sends "a". Example: category_liked 0 gives likesCount +1, key "a",
        // and then the flag becomes 1.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair((InoReaderApp.dataManager.mListInoArticles.get( InoReaderApp.dataManager.article_idx).category_liked!=0)?"r":"a", "user/-/state/com.google/like"));
        // The article id goes out as a decimal string under key "i".
        params.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get( InoReaderApp.dataManager.article_idx).id)));
        MessageToServer.sendLikeArticleToServer(params);

        // Runs after the request is built, so the request reflects the state before the toggle;
        // any nonzero value becomes 0 and 0 becomes 1.
        InoReaderApp.dataManager.mListInoArticles.get( InoReaderApp.dataManager.article_idx).category_liked= InoReaderApp.dataManager.mListInoArticles.get( InoReaderApp.dataManager.article_idx).category_liked==0?1:0;
    }


    /**
     * origin is an index into mListInoArticles. The first pass compares every pair, so it costs n
     * squared; a reply is appended to the childComments of each comment whose commentId equals its
     * commentRootId. A reply whose root is not in the list is still removed below and ends up
     * attached nowhere.
     */
    public void arrangeComments(int origin){

        for(InoArticleComment firstComments: InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments){
            // Only comments with a positive root id count as replies; 0 or negative means top
            // level.
            if(firstComments.commentRootId>0) {
                for (InoArticleComment findRootComment : InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments) {
                    if (findRootComment.commentId == firstComments.commentRootId) {
                        findRootComment.childComments.add(firstComments);
                    }
                }

            }

        }

        //delete child comments from main array
        Iterator<InoArticleComment> iter = InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments.iterator();

        // Removing through the iterator keeps the scan valid; removing from the list inside a
        // for-each would throw ConcurrentModificationException.
        while (iter.hasNext()) {
            InoArticleComment str = iter.next();

            if (str.commentRootId>0)
                iter.remove();
        }

        //sort arrays
        for(InoArticleComment firstComments: InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments){
            // Each root's replies are sorted by InoArticleComment's own ordering before the roots
            // themselves are sorted.
            Collections.sort(firstComments.childComments);
        }
        Collections.sort(InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments);

    }

    /**
     * For each pair of entries, a comment whose positive commentParentId equals another's
     * commentId receives that comment's commentRealName as parentName. Only entries in inoComments
     * at call time are visited, not nested childComments lists. Example: if comment 7 has parent 3
     * and comment 3's name is "Ann", comment 7 gets parentName "Ann".
     */
    public void getParentName(int origin){
        for (int i=0; i<InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments.size() ; i++){
            for(int b=0; b<InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments.size(); b++){
                if(InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments.get(b).commentParentId>0 && InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments.get(b).commentParentId==InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments.get(i).commentId){
                    InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments.get(b).parentName=InoReaderApp.dataManager.mListInoArticles.get(origin).inoComments.get(i).commentRealName;
                }

            }

        }
    }

    /**
     * Builds a reply block: small avatar, name, relative date, privacy icon, a reply icon, and the
     * parent's name, which calls scrollToComment with commentParentId when tapped.
     */
    public String generateChildComment(InoArticleComment firstComments){
        String acc_isLiked = "";
        String acc_flagComm="";
        String iconsColorFlag="";
        int colorTheme = InoReaderApp.settings.GetTheme();

        switch (colorTheme) {
            case 0:
                iconsColorFlag = "_light.png;";
                break;
            case 1:
                iconsColorFlag = "_dark.png;";
                break;
            case 2:
                iconsColorFlag = "_dark.png;";
                break;
            case 3:
                iconsColorFlag = "_aqua.png;";
                break;
            default:
                iconsColorFlag = "_aqua.png;";
                break;
        }

        // Deleted wins over flagged: the flag count is checked only for comments that are not
        // deleted. Example: 3 or more flags gives the placeholder, while 2 gives the full block.
        if(firstComments.isDeleted==1)
            return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"comment'><span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(NPFog.d(2078520669))+"... </i></span></div>";
        else if(firstComments.commentFlagCount>=3)
            return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"comment'><span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(NPFog.d(2078520658))+".</i></span></div>";

        // The like button's label is a string resource chosen by whether the current user already
        // liked the comment.
        if(firstComments.isLikedByUser==1) {
            acc_isLiked = getActivity().getResources().getString(2131821340);
        } else {
            acc_isLiked = getActivity().getResources().getString(NPFog.d(2078520656));
        }

        // Closes the like button's span and adds a count circle, hidden by hiddenDiv when
        // commentLikes is 0 or less; the closing div here pairs with the smallButton div opened in
        // the final template.
        acc_isLiked = acc_isLiked+"</span><span id='commentCounts' class='circle "+(firstComments.commentLikes>0?"":"hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+Colors.soc_button[Colors.currentTheme]+"'>"+(firstComments.commentLikes)+"</span></span></div>";
        // Starts in the middle of a class attribute: the template writes "<div class='smallButton
        // " and this text closes the quote and adds the onclick. The button is hidden for the
        // user's own comments and for those of users isUserConnected reports as connected. The
        // label depends on commentFlag being 1.
        acc_flagComm="highButton "+(isUserConnected(firstComments.commentUserId)?"hiddenDiv":"")+"' onclick='JSAction.flagComment("+firstComments.commentId+")' style='margin-left:30px;'>"+
                (getActivity().getResources().getString(firstComments.commentFlag==1?2131821336:NPFog.d(2078520668)));

        // Avatar URL, real name and parent name go through escapeHtml; commentBody is inserted as
        // it stands. likeComment receives the current like state and id, and commentDialog
        // receives the id and privacy value.
        return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"comment'><img src='"+ escapeHtml(firstComments.commentPic) +"' alt='Inoreader.com'"+
                " class=smallAvatar>"+
                " <div style='margin-top:3px;' >"+
                "<span style='text-align:left;margin-left: 4px; font-family: "+fontComments+"; font-weight: bold;padding-top:4px; font-size: 14;color:"+Colors.soc_real_name[Colors.currentTheme]+"; '>"+escapeHtml(firstComments.commentRealName)+"</span>"+
                "<div style=' float:right;display:flex;'>"+
                "     <span style='font-family: "+fontComments+"; font-size: 14px;padding-bottom:3px;margin:auto;color:"+Colors.soc_date[Colors.currentTheme]+";'>"+getTime(firstComments.commentDate)+"</span>"+
                "     <img class=pubIco src='file:///android_res/drawable/social_"+ (firstComments.commentPrivacy==1?"private":"public")+iconsColorFlag+"' alt='Inoreader.com'>"+
                "       </div></div>"+
                "<div><img class=socReply src='file:///android_res/drawable/social_reply"+iconsColorFlag+"'/>"+
                "<div class='parentName highButton' style='font-family: "+fontComments+";' onclick='scrollToComment("+firstComments.commentParentId+")'>"+
                escapeHtml(firstComments.parentName)+
                "</div></div >"+
                "<div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>"+
                firstComments.commentBody+"</div>"+
                "<div style='margin-left:33px;'>     "+
                "          <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("+firstComments.isLikedByUser+","+firstComments.commentId+")'>"+acc_isLiked+
                "            <div  class='smallButton highButton' onclick='JSAction.commentDialog("+firstComments.commentId+","+firstComments.commentPrivacy+")' style='margin-left: 4px;'>"+getActivity().getResources().getString(NPFog.d(2078520660))+"</div>"+
                "            <div class='smallButton "+acc_flagComm+"</div></div></div>";
    }

    /**
     * Same rules as generateChildComment, but for a top-level comment: big avatar, an extra
     * broadcast icon when isBroadcast is 1, and no reply icon or parent-name row.
     */
    public String generateRootComment(InoArticleComment firstComments){
        String acc_isLiked = "";
        String acc_flagComm="";
        String iconsColorFlag="";
        int colorTheme = InoReaderApp.settings.GetTheme();

        switch (colorTheme) {
            case 0:
                iconsColorFlag = "_light.png;";
                break;
            case 1:
                iconsColorFlag = "_dark.png;";
                break;
            case 2:
                iconsColorFlag = "_dark.png;";
                break;
            case 3:
                iconsColorFlag = "_aqua.png;";
                break;
            default:
                iconsColorFlag = "_aqua.png;";
                break;
        }

        // Deleted is tested before the flag count, so a deleted comment never shows the flagged
        // placeholder.
        if(firstComments.isDeleted==1)
            return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"comment'><span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(NPFog.d(2078520669))+"... </i></span></div>";
        else if(firstComments.commentFlagCount>=3)
            return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"comment'><span style='margin-left:45px;font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i> "+getActivity().getResources().getString(NPFog.d(2078520658))+".</i></span></div>";

        if(firstComments.isLikedByUser==1) {
            acc_isLiked = getActivity().getResources().getString(2131821340);
        } else {
            acc_isLiked = getActivity().getResources().getString(NPFog.d(2078520656));
        }

        // Same like-count circle as for replies, but the span carries no id.
        acc_isLiked = acc_isLiked+"</span><span class='circle "+(firstComments.commentLikes>0?"":"hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+Colors.soc_button[Colors.currentTheme]+"'>"+(firstComments.commentLikes)+"</span></span></div>";
        acc_flagComm="highButton "+(isUserConnected(firstComments.commentUserId)?"hiddenDiv":"")+"' onclick='JSAction.flagComment("+firstComments.commentId+")' style='margin-left:30px;'>"+
                (getActivity().getResources().getString(firstComments.commentFlag==1?2131821336:NPFog.d(2078520668)));

        return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"comment'>"+
                "               <img src='"+ escapeHtml(firstComments.commentPic) +"' alt='Inoreader.com'"+
                " class=bigAvatar>"+
                "               <div style='text-align:left; font-family: "+fontComments+"; font-size: 14;margin-top:3px;'>"+
                "<div >"+
                "                     <span style='font-family: "+fontComments+"; font-weight: bold;margin-left: 4px;color:"+Colors.soc_real_name[Colors.currentTheme]+";'>"+escapeHtml(firstComments.commentRealName)+"</span>"+
                "                     <div style=' float:right;display:flex;'>"+
                "                         <span style='font-family: "+fontComments+"; font-size: 14px;padding-bottom:3px;margin:auto;color:"+Colors.soc_date[Colors.currentTheme]+";'>"+getTime(firstComments.commentDate)+"</span>"+
                "                         <img class=pubIco src='file:///android_res/drawable/social_"+ (firstComments.commentPrivacy==1?"private":"public")+iconsColorFlag+"' alt='Inoreader.com'>"+
                "   "+((firstComments.isBroadcast==1)?"<img class=pubIco src='file:///android_res/drawable/social_broadcast"+iconsColorFlag+"' alt='Inoreader.com'>   ":"")+
                "                     </div></div>"+
                "</div>"+
                "               <div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>"+
                firstComments.commentBody+"</div>"+
                "               <div style='margin-left:33px;'>"+
                "               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("+firstComments.isLikedByUser+","+firstComments.commentId+")'>"+acc_isLiked+
                "            <div class='smallButton highButton' onclick='JSAction.commentDialog("+firstComments.commentId+","+firstComments.commentPrivacy+")' style='margin-left: 4px;'>"+getActivity().getResources().getString(NPFog.d(2078520660))+"</div>"+
                "            <div class='smallButton "+acc_flagComm+"</div>" +
                "</div></div>";
    }

    /**
     * Renders one comment outside a thread. The outer class is singleComm instead of comment, the
     * count span has id likeCounts, and the flagged placeholder takes its color from
     * soc_comment_body.
     */
    public String generateSingleComment(InoArticleComment firstComments){
        int colorTheme = InoReaderApp.settings.GetTheme();
        String iconsColorFlag ="";
        String acc_flagComm="";
        String acc_isLiked="";

        switch (colorTheme) {
            case 0:
                iconsColorFlag = "_light.png;";
                break;
            case 1:
                iconsColorFlag = "_dark.png;";
                break;
            case 2:
                iconsColorFlag = "_dark.png;";
                break;
            case 3:
                iconsColorFlag = "_aqua.png;";
                break;
            default:
                iconsColorFlag = "_aqua.png;";
                break;
        }

        // Same early returns as the threaded variants: deleted first, then 3 or more flags.
        if(firstComments.isDeleted==1)
            return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"singleComm'><span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_button[Colors.currentTheme]+";'><i> "+getActivity().getResources().getString(NPFog.d(2078520669))+"... </i></span></div>";
        else if(firstComments.commentFlagCount>=3)
            return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"singleComm'><span style='margin-left:45px;font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+Colors.soc_comment_body[Colors.currentTheme]+";'><i> "+getActivity().getResources().getString(NPFog.d(2078520658))+".</i></span></div>";

        if(firstComments.isLikedByUser==1) {
            acc_isLiked = getActivity().getResources().getString(2131821340);
        } else {
            acc_isLiked = getActivity().getResources().getString(NPFog.d(2078520656));
        }
        // Built before the like suffix here, but the text is the same as in the other two builders
        // and continues the final template's open class attribute.
        acc_flagComm="highButton "+(isUserConnected(firstComments.commentUserId)?"hiddenDiv":"")+"' onclick='JSAction.flagComment("+firstComments.commentId+")' style='margin-left:30px;'>"+
                (getActivity().getResources().getString(firstComments.commentFlag==1?2131821336:NPFog.d(2078520668)));

        acc_isLiked = acc_isLiked+"</span><span id='likeCounts' class='circle "+(firstComments.commentLikes>0?"":"hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+Colors.soc_button[Colors.currentTheme]+"'>"+(firstComments.commentLikes)+"</span></span></div>";
        return "<div id='"+firstComments.commentId+"' class='"+(firstComments.commentId==latestComment?"highComment ":"")+"singleComm'>"+
                " <img src='"+ escapeHtml(firstComments.commentPic) +"' alt='Inoreader.com'"+
                " class=bigAvatar>"+
                "               <div style='text-align:left;font-family: "+fontComments+"; font-size: 14;margin-top:3px;'>"+
                " <div >"+
                "                     <span style='font-family: "+fontComments+"; font-weight: bold;margin-left: 4px;color:"+Colors.soc_real_name[Colors.currentTheme]+";'>"+escapeHtml(firstComments.commentRealName)+"</span>"+
                "                     <div style=' float:right;display:flex;'>"+
                "                         <span style='padding-bottom:3px;font-family: "+fontComments+"; font-size: 14px;margin:auto;color:"+Colors.soc_date[Colors.currentTheme]+";'>"+getTime(firstComments.commentDate)+"</span>"+
                "                         <img class=pubIco src='file:///android_res/drawable/social_"+ (firstComments.commentPrivacy==1?"private":"public")+iconsColorFlag+"' alt='Inoreader.com'>"+
                "   "+((firstComments.isBroadcast==1)?"<img class=pubIco src='file:///android_res/drawable/social_broadcast"+iconsColorFlag+"' alt='Inoreader.com'>   ":"")+
                "                     </div></div>"+
                "</div>"+
                "               <div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>"+
                firstComments.commentBody+"</div>"+
                "               <div style='margin-left:33px;'>"+
                "               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("+firstComments.isLikedByUser+","+firstComments.commentId+")'>"+acc_isLiked+
                "            <div class='smallButton highButton' onclick='JSAction.commentDialog("+firstComments.commentId+","+firstComments.commentPrivacy+")' style='margin-left: 4px;'>"+getActivity().getResources().getString(NPFog.d(2078520660))+"</div>"+
                "            <div class='smallButton "+acc_flagComm+"</div>"+
                "               </div></div>";
    }


    /**
     * String.valueOf turns null into the text "null" before encoding, so null is never passed to
     * htmlEncode; characters such as < > & and quotes become entities.
     */
    private static String escapeHtml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * API 24 and later take the two-argument overload with legacy mode; older levels only have the
     * one-argument form.
     */
    public Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= 24) {
            return (Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY));
        } else {
            return (Html.fromHtml(source));
        }
    }

    /**
     * Takes seconds since the epoch and returns a short age: "now", minutes, hours, days, weeks,
     * or a month and year.
     */
    public String getTime(double posPublishedTime) {
        Date date = new Date((long)posPublishedTime*1000L);
        // Uses the default locale and time zone, and is applied only to comments 35 days old or
        // more.
        SimpleDateFormat df2 = new SimpleDateFormat("MMM yyyy");
        // elapsed time in whole minutes
        long timeSpanMillis = System.currentTimeMillis() - Long.parseLong(String.valueOf((long)(posPublishedTime*1000)));
        // From here the variable holds whole minutes, truncated by integer division; hourSpan and
        // daySpan truncate the same way. Example: 3000 minutes gives 50 hours and then 2 days, so
        // "2d".
        timeSpanMillis = timeSpanMillis/60000;
        long hourSpan=(long) timeSpanMillis/60;
        long daySpan=(long) hourSpan/24;
        String rtnString;

        // A span under 2 minutes, including a negative one from a timestamp in the future, returns
        // "now".
        if (timeSpanMillis < 2)
            rtnString = "now";
        else if (timeSpanMillis < 60)
            rtnString = String.valueOf(timeSpanMillis) + "m";
        else if (timeSpanMillis >= 60 && timeSpanMillis < 60*24)
            rtnString = String.valueOf(hourSpan) + "h";
        else if (timeSpanMillis >= 60*24 && timeSpanMillis < 60*24*7)
            rtnString = String.valueOf(daySpan) + "d";
        else if (timeSpanMillis >= 60*24*7 && timeSpanMillis < 60*24*35)
            rtnString = String.valueOf(Math.round(timeSpanMillis/(60*24*7.0F) + 0.33))+ "w";
        else if (timeSpanMillis >= 60*24*35)
            rtnString = String.valueOf(df2.format(date));
        else
            rtnString = "";

        return rtnString;
    }

    /**
     * Returns true for the current user's own id. Otherwise it scans connectedUsers, and the last
     * entry with a matching id decides the result through realConnection; with no match the result
     * is false.
     */
    boolean isUserConnected(int user_idx){
        if(user_idx==Integer.valueOf(InoReaderApp.dataManager.userInfo.userId))
            return true;
        boolean isReallyConnected=false;
        for(int k=0; k<InoReaderApp.dataManager.userInfo.connectedUsers.size(); k++){
            if(user_idx== InoReaderApp.dataManager.userInfo.connectedUsers.get(k).userId ) {
                isReallyConnected = InoReaderApp.dataManager.userInfo.connectedUsers.get(k).realConnection;
            }
        }
        return isReallyConnected;
    }

    /**
     * Reads the full-screen flag from the decor view's system UI visibility. Full screen passes 20
     * to jsTopMargin and gives the header zero margins and wrap-content height. Otherwise it
     * passes 70 and, unless the article uses enhancedLayout, makes the header 150dp tall with a
     * -110dp bottom margin. Example: at density 2 that is 300px tall with a -220px margin.
     */
    void checkFullScreen(){
        try{
            if (( getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                jsTopMargin(20);

                if(swipeToLoadLayout!=null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0,0,0, 0);
                    ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).setLayoutParams(params);
                }
                return;
            } else {
                jsTopMargin(70);

                if(swipeToLoadLayout!=null) {
                    // get throws if art_index is out of range; the catch below logs it like any
                    // other failure.
                    InoFeedArticle inoArt = InoReaderApp.dataManager.mListInoArticles.get(art_index);
                    if (inoArt != null && inoArt.enhancedLayout) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,0,0, 0);
                        ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).setLayoutParams(params);
                        return;
                    }

                    // Density converts dp to pixels, truncated by the int cast.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * getActivity().getResources().getDisplayMetrics().density));
                    params.setMargins(0,0,0, (int) (-110 * getActivity().getResources().getDisplayMetrics().density));
                    ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).setLayoutParams(params);

                }
            }
        }
        catch (Exception ex){
            // Any exception, such as a null activity after detaching or a header that is not a
            // SwipeRefreshHeaderView, is logged and otherwise ignored, so the layout stays as it
            // was.
            Log.e("ZZZ","checkFullScreen exception: "+ex.toString());
        }

    }

}
