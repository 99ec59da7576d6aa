/*
 * Holds one match condition of a filter rule. fromJson starts from the constructor defaults and
 * overwrites only the keys that are present and not null. getTextToMatch then chooses the text to
 * compare: a non-empty mention text comes first, otherwise matchText.
 */
package unnamed;

import org.json.JSONObject;

public final class FilterCondition {

    public String conditionId;
    public String matchField;
    public String matchType;
    public String matchText;
    public ArticleSummary mention;
    public String notes;

    public FilterCondition() {
        this.conditionId = "0";
        this.matchField = "title_or_content";
        this.matchType = "match";
        this.matchText = "";
        this.mention = null;
        this.notes = "";
    } // end of constructor


    public static FilterCondition fromJson(JSONObject json) {
        FilterCondition condition = new FilterCondition();

        try {
            // Any exception stops parsing at that key. Fields read before it keep their new
            // values, the rest keep the defaults, and the partly filled condition is still
            // returned.
            if (!json.isNull("condition_id")) { condition.conditionId = json.getString("condition_id"); }

            if (!json.isNull("match_field")) { condition.matchField = json.getString("match_field"); }

            if (!json.isNull("match_type")) { condition.matchType = json.getString("match_type"); }

            if (!json.isNull("match_text")) { condition.matchText = json.getString("match_text"); }

            if (!json.isNull("mention")) {
                // optJSONObject gives null when mention is not an object, and that null is passed
                // on to ArticleSummary.fromJson.
                JSONObject mentionObj = json.optJSONObject("mention");
                condition.mention = ArticleSummary.fromJson(mentionObj);
            }
        } catch (Exception ex) { }

        return condition;
    } // end of method fromJson

    // Prefers the mention's text, falling back to the match text:
    public final String getTextToMatch() {
        if (this.mention != null && this.mention.text != null && !this.mention.text.isEmpty()) { return this.mention.text; }
        return this.matchText != null ? this.matchText : "";
    } // end of method getTextToMatch

    /**
     * Leaves every field null, unlike the no-arg constructor, which sets defaults.
     */
    public FilterCondition(int marker) {}

}    // end of class FilterCondition
