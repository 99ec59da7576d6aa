/*
 * Wraps a success flag and a list of comments that starts empty.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;

public class InoCommentResult {
    public boolean success;
    public ArrayList<InoArticleComment> artComments = new ArrayList<>();
}
