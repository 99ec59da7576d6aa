/*
 * Holds one rule condition's id, match field, match type and match text, plus an input error text.
 */
package com.obroto.inoreader.inotypes;

public class InoRuleCondition {
    public String id = "";
    public String inputError = "";
    public String matchField = "";
    public String matchText = "";
    public String matchType = "";

    public InoRuleCondition() {
    }
}
