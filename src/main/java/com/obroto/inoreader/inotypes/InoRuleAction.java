/*
 * Holds one rule action's id, type, params and extra params, plus an input error text.
 */
package com.obroto.inoreader.inotypes;

public class InoRuleAction {
    public String addParams = "";
    public String id = "";
    public String inputError = "";
    public String params = "";
    public String type = "";

    public InoRuleAction() {
    }
}
