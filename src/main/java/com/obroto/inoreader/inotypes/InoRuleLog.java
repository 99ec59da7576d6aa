/*
 * Holds one rule-log entry: article and parent ids, title, feed title, cover image, date and
 * matched percent.
 */
package com.obroto.inoreader.inotypes;

public class InoRuleLog {
    public int article_id;
    public String cover_image = "";
    public int date;
    public String feed_title = "";
    public double matchedPercent;
    public int parent_id;
    public String title = "";

    public InoRuleLog() {
    }
}
