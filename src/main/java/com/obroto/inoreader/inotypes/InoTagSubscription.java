/*
 * Mutable model of one list entry: ids, title, URLs, unread and article counters, ordering, filter
 * and offline values, and the categories it belongs to. Strings start empty and the category list
 * starts non-null.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;

public class InoTagSubscription {
    public int article_count;
    public int article_count_today;
    public boolean checked;
    public int custom_order;
    public String feedType = "";
    public String filterId = "";
    public int filterState;
    public double firstitemmsec;
    public String htmlUrl = "";
    public String iconUrl = "";
    public String id = "";
    /**
     * Starts as an empty list; the nine-argument constructor may replace it with the caller's
     * list.
     */
    public ArrayList<InoCategory> inoCategories = new ArrayList<>();
    public boolean offline;
    public int pinned;
    public String preference = "";
    public String sortid = "";
    public String title = "";
    public String type = "";
    public int unread_cnt;
    public int unread_cnt_offline;
    public int unseen_cnt;
    public String url = "";
    public int visual;
    public String xmlUrl = "";

    public InoTagSubscription() {
    }

    /**
     * Sets only visual; every other field keeps its default.
     */
    public InoTagSubscription(int visual) {
        this.visual = visual;
    }

    /**
     * Fills nine fields; the rest, such as the counters other than unread_cnt, keep their
     * defaults.
     */
    public InoTagSubscription(int visual, String id, String sortid, String title, int unread_cnt, String url, String htmlUrl, String type, ArrayList<InoCategory> inoCategories) {
        this.visual = visual;
        this.id = id;
        this.sortid = sortid;
        this.title = title;
        this.unread_cnt = unread_cnt;
        this.url = url;
        this.htmlUrl = htmlUrl;
        this.type = type;
        // A null list keeps the empty one, so inoCategories is never null here. A given list is
        // stored itself, not copied, so later changes to it show in this object.
        if (inoCategories != null) this.inoCategories = inoCategories;
    }
}
