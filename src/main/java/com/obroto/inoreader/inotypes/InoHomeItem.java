/*
 * Groups a subscription entry, its articles and categories and an integer visual value; feed stays
 * null until set.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;

public class InoHomeItem {
    public InoTagSubscription feed;
    public ArrayList<InoFeedArticle> inoArticles = new ArrayList<>();
    public ArrayList<InoCategory> inoCategories = new ArrayList<>();
    public int visual;

    public InoHomeItem() {
    }
}
