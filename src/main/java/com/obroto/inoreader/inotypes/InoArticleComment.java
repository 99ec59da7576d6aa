/*
 * Holds one comment's text, author, counters and flags, plus a list of child comments, so replies
 * form a tree. Instances order by commentDate alone.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;

public class InoArticleComment implements Comparable<InoArticleComment> {
    public ArrayList<String> broadcastTeams = new ArrayList<>();
    public ArrayList<InoArticleComment> childComments = new ArrayList<>();
    public String commentBody = "";
    public double commentDate;
    public int commentFlag;
    public int commentFlagCount;
    public int commentId;
    public int commentLikes;
    public int commentParentId;
    public String commentPic = "";
    public int commentPrivacy;
    public String commentRealName = "";
    public int commentRootId;
    public String commentUser = "";
    public int commentUserId;
    public int isBroadcast;
    public int isDeleted;
    public int isLikedByUser;
    public int nestedComment;
    public String parentName = "";

    public InoArticleComment() {
    }

    /** Comments and replies are shown oldest first. */
    @Override
    public int compareTo(InoArticleComment other) {
        // Double.compare keeps the sign right for any date gap, and equal dates compare as 0.
        // childComments are not looked at, so sorting a list leaves each reply list in its own
        // order.
        return Double.compare(this.commentDate, other.commentDate);
    }
}
