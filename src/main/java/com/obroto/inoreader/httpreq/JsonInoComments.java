/*
 * Fetches a comments answer and maps each entry's numeric, text and team fields onto an
 * InoArticleComment, collecting them in artComments. A null answer or any parse error sets success
 * to false, and comments read before an error remain in the result.
 */
package com.obroto.inoreader.httpreq;

import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoCommentResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger2;

/** Reads an article's comments (comments/get) into an InoCommentResult. */
public class JsonInoComments {

    public InoCommentResult GetComments(String url, List params) {
        InoCommentResult result = new InoCommentResult();
        JSONObject json = new NetRequests().getJSONFromUrl(url, params);
        if (json == null) {
            result.success = false;
            return result;
        }
        try {
            // Set before the comments key is checked, so a missing or null comments key returns
            // success with an empty list.
            result.success = true;
            if (json.isNull("comments")) return result; // {"items":null}: no comments
            JSONArray comments = json.getJSONArray("comments");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                InoArticleComment comment = new InoArticleComment();
                comment.commentId = c.optInt("id");
                comment.commentParentId = c.optInt("parentId");
                comment.commentRootId = c.optInt("rootId");
                comment.commentBody = c.optString("commentBody");
                // Read as a double; 0 when the key is absent or not numeric.
                comment.commentDate = c.optDouble("commentDate", 0);
                comment.commentLikes = c.optInt("likesCount");
                comment.commentUserId = c.optInt("userId");
                comment.commentUser = c.optString("userUserName");
                comment.commentRealName = c.optString("userRealName");
                comment.commentPic = c.optString("userProfilePicture");
                comment.commentPrivacy = c.optInt("privacy");
                comment.commentFlag = c.optInt("isFlaggedByUser");
                comment.commentFlagCount = c.optInt("flagsCount");
                comment.isDeleted = c.optInt("isDeleted");
                comment.isBroadcast = c.optInt("isBroadcast");
                comment.isLikedByUser = c.optInt("isLikedByUser");
                JSONArray teams = c.optJSONArray("broadcastTeams");
                // A comment without a broadcastTeams array adds no teams.
                if (teams != null) {
                    for (int j = 0; j < teams.length(); j++) comment.broadcastTeams.add(teams.getString(j));
                }
                result.artComments.add(comment);
            }
        } catch (Exception ex) {
            Logger2.error("JsonInoComments", ex.toString());
            result.success = false;
        }
        return result;
    }
}
