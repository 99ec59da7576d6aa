/*
 * Holds one summary entry read from JSON: string id, text, type and type name, plus article counts
 * over 24 hours, 7 days and 30 days.
 */
package unnamed;

import org.json.JSONObject;

public final class ArticleSummary {

    public String id;

    public String text;

    public String type;

    public String typeName;

    public int articles24h;

    public int articles7d;

    public int articles30d;

    public ArticleSummary() {
        id = "";
        text = "";
        type = "";
        typeName = "";
        articles24h = 0;
        articles7d = 0;
        articles30d = 0;
    }

    /**
     * Returns null for a null object, a missing or null "id", or any exception while reading. A
     * numeric id is kept as its toString text. Absent text fields stay "", and absent or
     * non-numeric counts stay 0.
     */
    public static ArticleSummary fromJson(JSONObject jSONObject) {
        if (jSONObject == null || jSONObject.isNull("id")) {
            return null;
        }
        ArticleSummary articleSummary = new ArticleSummary();
        try {
            articleSummary.id = jSONObject.get("id").toString();
            if (!jSONObject.isNull("text")) {
                articleSummary.text = jSONObject.getString("text");
            }
            if (!jSONObject.isNull("type")) {
                articleSummary.type = jSONObject.getString("type");
            }
            if (!jSONObject.isNull("type_name")) {
                articleSummary.typeName = jSONObject.getString("type_name");
            }
            articleSummary.articles24h = jSONObject.optInt("articles_24h", 0);
            articleSummary.articles7d = jSONObject.optInt("articles_7d", 0);
            articleSummary.articles30d = jSONObject.optInt("articles_30d", 0);
            return articleSummary;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the no-argument constructor, this one sets nothing, so the string fields stay null.
     */
    public ArticleSummary(int i) {
    }
}
