/*
 * Wraps a success flag and a Vector of articles, a synchronized list that starts empty.
 */
package com.obroto.inoreader.inotypes;

import java.util.Vector;

public class InoFeedArticleResult {
    public Vector<InoFeedArticle> inoFeedArticles = new Vector<>();
    public boolean success;

    public InoFeedArticleResult() {
    }
}
