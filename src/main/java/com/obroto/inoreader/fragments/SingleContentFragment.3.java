/*
 * Turns the shared article in dataManager into what this fragment shows and sends. It flips the
 * article's like and reports it to the server, regroups the article's flat comment list into root
 * comments with sorted replies, and renders each comment as an HTML string whose buttons call
 * JSAction functions. checkFullScreen reads the window's fullscreen flag and sets the viewport top
 * margin and the pull-to-load header size to match. Everything reads shared static state
 * (dataManager.mArticle, settings, Colors.currentTheme and latestComment), so these methods assume
 * an article is loaded and the fragment is attached to an activity.
 */
package com.obroto.inoreader.fragments;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.R;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.Log;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static com.obroto.inoreader.InoReaderApp.dataManager;
import static com.obroto.inoreader.InoReaderApp.settings;

public class SingleContentFragment extends Fragment {
    /**
     * Id of the comment whose div gets the extra "highComment" class in all three generators. It
     * is static, so every instance of the fragment sees the same value.
     */
    public static int latestComment = 0;

    /**
     * May stay null. checkFullScreen tests it before changing the header's layout.
     */
    public SwipeToLoadLayout swipeToLoadLayout;
    int commentPrivacy = 0;
    /**
     * Font family inserted into every inline style that the comment generators emit.
     */
    String fontComments = "sans-serif";

    /**
     * Toggles the like on dataManager.mArticle locally and on the server, and does nothing when no
     * article is loaded. Any category_liked value other than 0 counts as liked.
     */
    public void LikeArticle() {
        if (dataManager.mArticle == null)
            return;

        // The count changes before the request is sent, so the local number updates whatever the
        // server replies.
        if (dataManager.mArticle.category_liked == 0) {
            dataManager.mArticle.likesCount++;
        } else {
            dataManager.mArticle.likesCount--;
        }

        List<NameValuePair> params = new ArrayList<>();
        // The parameter is named "a" when the article is not yet liked and "r" when it is. Its
        // value is the like state tag, sent with the article id.
        params.add(new NameValuePair(dataManager.mArticle.category_liked == 0 ? "a" : "r", "user/-/state/com.google/like"));
        params.add(new NameValuePair("i", Long.toString(dataManager.mArticle.id)));
        MessageToServer.sendLikeArticleToServer(params);

        // The flip must come last, because the steps above read the old value to choose the count
        // change and the parameter name. Example: with category_liked 0 and likesCount 5, the
        // count becomes 6, "a" is sent, and the flag becomes 1.
        dataManager.mArticle.category_liked = dataManager.mArticle.category_liked == 0 ? 1 : 0;
    }

    /**
     * Rewrites mArticle.inoComments in place into a one-level tree. Each comment with
     * commentRootId > 0 is appended to the childComments of every comment carrying that id and
     * then dropped from the top level. A reply whose root id matches no comment ends up in no
     * list.
     */
    public void arrangeComments(int privacy) {
        // Add each reply to the child list of its root comment
        for (InoArticleComment comment : dataManager.mArticle.inoComments) {
            if (comment.commentRootId > 0) {
                for (InoArticleComment iComment2 : dataManager.mArticle.inoComments) {
                    if (iComment2.commentId == comment.commentRootId) {
                        iComment2.childComments.add(comment);
                    }
                }

            }
        }

        // Keep only root comments at the top level
        for (Iterator<InoArticleComment> iter = dataManager.mArticle.inoComments.iterator(); iter.hasNext(); ) {
            InoArticleComment iComment = iter.next();
            if (iComment.commentRootId > 0) {
                iter.remove();
            }
        }

        // Replies and roots are ordered by InoArticleComment's natural ordering.
        for (InoArticleComment iComment : dataManager.mArticle.inoComments) {
            Collections.sort(iComment.childComments);
        }

        Collections.sort(dataManager.mArticle.inoComments);
    }

    /**
     * Fullscreen gets a 20 viewport margin and a header with no margins. Otherwise the margin is
     * 70, and the header size depends on whether the article has an enhanced layout with a card
     * image. Any exception, such as the one from getActivity() returning null while the fragment
     * is detached, is logged and swallowed.
     */
    public void checkFullScreen()
    {
        try {
            // A bitwise test of the decor view's visibility flags, so other set flags do not
            // affect the result.
            if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                //Full screen... no margin header
                jsTopMargin(20); //article viewport top margin
                if (swipeToLoadLayout != null) {
                    FrameLayout.LayoutParams paramsFrag = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    paramsFrag.setMargins(0, 0, 0, 0);
                    swipeToLoadLayout.headerView().setLayoutParams(paramsFrag);
                }
            }
            else {
                jsTopMargin(70); //article viewport top margin
                if (swipeToLoadLayout != null) {
                    // An enhanced layout with a non-empty card image gets the same margin-free
                    // header as fullscreen mode.
                    if (dataManager.mArticle != null && dataManager.mArticle.enhancedLayout && dataManager.mArticle.cardImageUrl != null && dataManager.mArticle.cardImageUrl.length() > 0) {
                        FrameLayout.LayoutParams paramsFrag = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        paramsFrag.setMargins(0, 0, 0, 0);
                        swipeToLoadLayout.headerView().setLayoutParams(paramsFrag);
                    }
                    else {
                        // The header is 150dp tall with a -110dp bottom margin, so it takes up
                        // only 40dp of layout space. At density 2.0 that is height 300px and
                        // bottom margin -220px. The casts truncate any fractional pixels.
                        FrameLayout.LayoutParams paramsFrag = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (getActivity().getResources().getDisplayMetrics().density * 150.0F));
                        paramsFrag.setMargins(0, 0, 0, (int) (getActivity().getResources().getDisplayMetrics().density * -110.0F));
                        swipeToLoadLayout.headerView().setLayoutParams(paramsFrag);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e("ZZZ", "checkFullScreen exception: " + e.toString());
        }
    }

    /**
     * On API 24 and later it uses the two-argument Html.fromHtml with legacy mode. Older versions
     * fall back to the deprecated one-argument form, which is why the warning is suppressed.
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
     * String.valueOf turns null into the text "null" before HTML escaping. The generators use it
     * for the avatar URL, the real name and the parent name.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds the HTML for a reply. It holds a small avatar, the name, a relative time, a privacy
     * icon, a reply arrow whose parent name calls scrollToComment with commentParentId, the body,
     * and like, reply and flag buttons.
     */
    public String generateChildComment(InoArticleComment iComment)
    {
        String str = "";
        String strExtention = "";

        // Chooses the drawable suffix by theme: 0 is light, 1 and 2 are dark, and any other value
        // is aqua. The same switch appears in the other two generators.
        switch (settings.GetTheme()) {
            case 0:
                strExtention = "_light.png;";
                break;
            case 1:
            case 2:
                strExtention = "_dark.png;";
                break;
            default:
                strExtention = "_aqua.png;";
                break;
        }

        // The div id is the comment id, the same number that a reply passes to scrollToComment in
        // its parent link.
        str += "<div id='" + iComment.commentId + "' class='"+(iComment.commentId==latestComment?"highComment ":"")+"comment'>";

        // Deletion is checked before flagging. With isDeleted 1 and a flag count of 5, only the
        // removed notice shows. A flag count of 2 still renders the full comment, while 3 or more
        // shows the flagged notice. The flag button is hidden for the current user and for users
        // who are really connected.
        str += (iComment.isDeleted == 1) ? "<span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+ Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(R.string.SocialCommentRemoved)+"... </i></span>" :
                ((iComment.commentFlagCount >= 3) ? "<span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+ Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(R.string.SocialCommentFlagged)+".</i></span>" :
                        "<img src='" + htmlText(iComment.commentPic) + "' alt='Inoreader.com' class=smallAvatar> " +
                                "<div style='margin-top:3px;' ><span style='text-align:left;margin-left: 4px; font-family: "+fontComments+"; font-weight: bold;padding-top:4px; font-size: 14;color:"+Colors.soc_real_name[Colors.currentTheme]+"; '>" + htmlText(iComment.commentRealName) + "</span><div style=' float:right;display:flex;'>" +

                                "     <span style='font-family: "+fontComments+"; font-size: 14px;padding-bottom:3px;margin:auto;color:"+ Colors.soc_date[Colors.currentTheme]+";'>" + getTime(iComment.commentDate) + "</span>" +
                                "     <img class=pubIco src='file:///android_res/drawable/social_" + ((iComment.commentPrivacy == 1) ? "private" : "public")+strExtention + "' alt='Inoreader.com'>   " +
                                "    </div></div>" +
                                "<div><img class=socReply src='file:///android_res/drawable/social_reply" + strExtention +"'/><div class='parentName highButton' style='font-family: "+fontComments+";' onclick='scrollToComment("+iComment.commentParentId+")'>" + htmlText(iComment.parentName) + "</div></div >" +

                                "<div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>" + iComment.commentBody + "</div>" +
                                "<div style='margin-left:33px;'>               " +
                                "<div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + iComment.isLikedByUser + "," + iComment.commentId + ")'>"+((iComment.isLikedByUser == 1)?getActivity().getResources().getString(R.string.SocialUnLike):getActivity().getResources().getString(R.string.SocialLike))+"</span><span id='commentCounts' class='circle "+((iComment.commentLikes > 0) ? "" : "hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+ Colors.soc_button[Colors.currentTheme]+"'>" + iComment.commentLikes + "</span></span></div>            " +
                                "<div  class='smallButton highButton' onclick='JSAction.commentDialog("+iComment.commentId+","+iComment.commentPrivacy+")' style='margin-left: 4px;'>"+getActivity().getResources().getString(R.string.SocialReply)+"</div>            " +
                                "<div class='smallButton highButton "+ (isUserConnected(iComment.commentUserId) ? "hiddenDiv" : "") +"' onclick='JSAction.flagComment(" + iComment.commentId + ")' style='margin-left:30px;'>"+getActivity().getResources().getString((iComment.commentFlag == 1) ? R.string.SocialFlaged : R.string.SocialFlag)+"</div></div>"
        );
        str += "</div>";

        return str;
    }

    /**
     * Builds the HTML for a top-level comment. It matches the reply markup but uses a big avatar,
     * has no parent link, and adds a broadcast icon when isBroadcast is 1. Its like count span has
     * no id.
     */
    public String generateRootComment(InoArticleComment iComment)
    {
        String str = "";
        String strExtention = "";

        switch (settings.GetTheme()) {
            case 0:
                strExtention = "_light.png;";
                break;
            case 1:
            case 2:
                strExtention = "_dark.png;";
                break;
            default:
                strExtention = "_aqua.png;";
                break;
        }

        str += "<div id='" + iComment.commentId + "' class='"+(iComment.commentId==latestComment?"highComment ":"")+"comment'>";
        // Same order as the reply: a deleted comment shows the removed notice, then three or more
        // flags show the flagged notice, and otherwise the full markup is built.
        str += (iComment.isDeleted == 1) ? "<span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+ Colors.soc_button[Colors.currentTheme]+";'><i>"+getActivity().getResources().getString(R.string.SocialCommentRemoved)+"... </i></span>" :
                ((iComment.commentFlagCount >= 3) ? "<span style='margin-left:45px;font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+ Colors.soc_button[Colors.currentTheme]+";'><i> "+getActivity().getResources().getString(R.string.SocialCommentFlagged)+".</i></span>" :
                        "               <img src='" + htmlText(iComment.commentPic) + "' alt='Inoreader.com' class=bigAvatar>" +
                                "               <div style='text-align:left; font-family: "+fontComments+"; font-size: 14;margin-top:3px;'>" +
                                "<div >                     <span style='font-family: "+fontComments+"; font-weight: bold;margin-left: 4px;color:"+Colors.soc_real_name[Colors.currentTheme]+";'>" + htmlText(iComment.commentRealName) + "</span> " +
                                "                    <div style=' float:right;display:flex;'>" +
                                "                         <span style='font-family: "+fontComments+"; font-size: 14px;padding-bottom:3px;margin:auto;color:"+ Colors.soc_date[Colors.currentTheme]+";'>" + getTime(iComment.commentDate) + "</span>" +
                                "                         <img class=pubIco src='file:///android_res/drawable/social_" + ((iComment.commentPrivacy == 1) ? "private" : "public")+ strExtention +"' alt='Inoreader.com'>   " +
                                ((iComment.isBroadcast == 1) ?("<img class=pubIco src='file:///android_res/drawable/social_broadcast" + strExtention +"' alt='Inoreader.com'>   ") : "") +
                                "                     </div></div></div>" +
                                "               <div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>" + iComment.commentBody + "</div>" +
                                "               <div style='margin-left:33px;'>               " +
                                "<div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + iComment.isLikedByUser + "," + iComment.commentId + ")'>"+((iComment.isLikedByUser == 1)?getActivity().getResources().getString(R.string.SocialUnLike):getActivity().getResources().getString(R.string.SocialLike))+"</span><span class='circle "+((iComment.commentLikes > 0) ? "" : "hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+ Colors.soc_button[Colors.currentTheme]+"'>" + iComment.commentLikes + "</span></span></div>            " +
                                "<div class='smallButton highButton' onclick='JSAction.commentDialog("+iComment.commentId+","+iComment.commentPrivacy+")' style='margin-left: 4px;'>"+getActivity().getResources().getString(R.string.SocialReply)+"</div>            " +
                                "<div class='smallButton highButton "+ (isUserConnected(iComment.commentUserId) ? "hiddenDiv" : "") +"' onclick='JSAction.flagComment(" + iComment.commentId + ")' style='margin-left:30px;'>"+getActivity().getResources().getString((iComment.commentFlag == 1) ? R.string.SocialFlaged : R.string.SocialFlag)+"</div></div>"
        );
        str += "</div>";

        return str;
    }

    /**
     * Builds one comment with the root layout, but the outer class is "singleComm" instead of
     * "comment". The flagged notice uses the comment body colour, and the like count span has the
     * id "likeCounts".
     */
    public String generateSingleComment(InoArticleComment iComment)
    {
        String str = "";
        String strExtention = "";

        switch (settings.GetTheme()) {
            case 0:
                strExtention = "_light.png;";
                break;
            case 1:
            case 2:
                strExtention = "_dark.png;";
                break;
            default:
                strExtention = "_aqua.png;";
                break;
        }

        str += "<div id='" + iComment.commentId + "' class='"+(iComment.commentId==latestComment?"highComment ":"")+"singleComm'>";

        str += (iComment.isDeleted == 1) ? "<span style='margin-left:45px; font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+ Colors.soc_button[Colors.currentTheme]+";'><i> "+getActivity().getResources().getString(R.string.SocialCommentRemoved)+"... </i></span>" :
                ((iComment.commentFlagCount >= 3) ? "<span style='margin-left:45px;font-family: "+fontComments+"; font-weight: italic;font-size: 12px;color:"+ Colors.soc_comment_body[Colors.currentTheme]+";'><i> "+getActivity().getResources().getString(R.string.SocialCommentFlagged)+".</i></span>" :
                        " <img src='" + htmlText(iComment.commentPic) + "' alt='Inoreader.com' class=bigAvatar>" +
                                "               <div style='text-align:left;font-family: "+fontComments+"; font-size: 14;margin-top:3px;'>" +
                                " <div >                     <span style='font-family: "+fontComments+"; font-weight: bold;margin-left: 4px;color:"+Colors.soc_real_name[Colors.currentTheme]+";'>" + htmlText(iComment.commentRealName) + "</span>" +
                                "                     <div style=' float:right;display:flex;'>" +
                                "                         <span style='padding-bottom:3px;font-family: "+fontComments+"; font-size: 14px;margin:auto;color:"+ Colors.soc_date[Colors.currentTheme]+";'>" + getTime(iComment.commentDate) + "</span>" +
                                "                         <img class=pubIco src='file:///android_res/drawable/social_" + ((iComment.commentPrivacy == 1) ? "private" : "public") + strExtention + "' alt='Inoreader.com'>   " +
                                ((iComment.isBroadcast == 1) ?("<img class=pubIco src='file:///android_res/drawable/social_broadcast" + strExtention +"' alt='Inoreader.com'>   ") : "") +
                                "                     </div></div></div>" +
                                "               <div id='comment_body' class=commentBody style='font-family: "+fontComments+";'>" + iComment.commentBody + "</div>" +
                                "               <div style='margin-left:33px;'>               " +
                                "<div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + iComment.isLikedByUser + "," + iComment.commentId + ")'>"+((iComment.isLikedByUser == 1)?getActivity().getResources().getString(R.string.SocialUnLike):getActivity().getResources().getString(R.string.SocialLike))+"</span><span id='likeCounts' class='circle "+((iComment.commentLikes > 0) ? "" : "hiddenDiv")+"' style=' border:1px solid; '><span style='color:"+ Colors.soc_button[Colors.currentTheme]+"'>" + iComment.commentLikes + "</span></span></div>            " +
                                "<div class='smallButton highButton' onclick='JSAction.commentDialog("+iComment.commentId+","+iComment.commentPrivacy+")' style='margin-left: 4px;'>"+getActivity().getResources().getString(R.string.SocialReply)+"</div> " +
                                "           <div class='smallButton highButton "+ (isUserConnected(iComment.commentUserId) ? "hiddenDiv" : "") +"' onclick='JSAction.flagComment(" + iComment.commentId + ")' style='margin-left:30px;'>"+getActivity().getResources().getString((iComment.commentFlag == 1) ? R.string.SocialFlaged : R.string.SocialFlag)+"</div>               </div>"
        );
        str += "</div>";

        return str;
    }

    /**
     * For every pair in the top-level list, if comment ii has a positive commentParentId equal to
     * comment i's id, it copies i's real name into ii.parentName, which generateChildComment
     * prints. The parentId argument plays no part. It only scans the top-level list, so comments
     * already moved into childComments by arrangeComments are neither searched nor updated.
     */
    public void getParentName(int parentId)
    {
        for (int i=0;i<dataManager.mArticle.inoComments.size(); i++) {
            for (int ii=0;ii<dataManager.mArticle.inoComments.size(); ii++) {
                if(dataManager.mArticle.inoComments.get(ii).commentParentId>0 )
                {
                    if ( dataManager.mArticle.inoComments.get(ii).commentParentId == dataManager.mArticle.inoComments.get(i).commentId) {
                        dataManager.mArticle.inoComments.get(ii).parentName=dataManager.mArticle.inoComments.get(i).commentRealName;
                    }
                }
            }
        }
    }

    /**
     * Formats a timestamp given in seconds as elapsed time, using whole minutes from integer
     * division. Under 2 minutes gives "now", which includes future times because their minutes are
     * negative. Then come minutes, hours and days. Examples: 90 minutes gives "1h", and 3000
     * minutes gives 3000/1440 = "2d".
     */
    public String getTime(double date) {
        // Converts seconds to milliseconds. The long cast drops any fraction of a millisecond.
        double val = Double.parseDouble(String.valueOf(date * 1000));
        long timeStamp = (long)val;
        long lnow = System.currentTimeMillis();
        long minutes = (lnow - timeStamp) / 60000;

                if (minutes < 2) {
                    return "now";
                }
                // minutes
                else if (minutes < 60) {
                    return minutes + "m";
                }
                // hours
                else if (minutes >= 60  && minutes < 1440) {
                    return (minutes / 60) + "h";
                }
                // days
                else if (minutes >= 1440 && minutes < 10080) {
                    return (minutes / 1440) + "d";
                }
                // weeks
                else if (minutes >= 10080 && minutes < 50400) {
                    // Weeks round after adding 0.33. For 20160 minutes, 2.0 + 0.33 = 2.33 gives
                    // "2w". For 35000 minutes, 3.47 + 0.33 = 3.80 gives "4w".
                    return ( Math.round((minutes / 10080.0f) + 0.33)) + "w";
                }
                // date
                else if ( minutes >= 50400) {
                    // From 50400 minutes, which is 35 days, the month and year are shown. They are
                    // formatted in the default locale and time zone. The seconds are truncated
                    // before the multiplication.
                    Date time= new Date((long)date * 1000);
                    return new SimpleDateFormat("MMM yyyy").format(time);
                }

        return "";
    }

    /**
     * Returns true when uID is the signed-in user's id, parsed from userInfo.userId with
     * Integer.valueOf. A non-numeric id throws NumberFormatException. Otherwise it returns
     * realConnection from the last connected-user entry with that id, or false when none matches.
     * The generators hide the flag button when this returns true.
     */
    boolean  isUserConnected(int uID)
    {
        if(uID == Integer.valueOf(dataManager.userInfo.userId)) return true;
        boolean isC = false;

        for (int i = 0; i < dataManager.userInfo.connectedUsers.size(); i++) {
            if( uID == dataManager.userInfo.connectedUsers.get(i).userId)
                isC = dataManager.userInfo.connectedUsers.get(i).realConnection;
        }
        return isC;
    }
}
