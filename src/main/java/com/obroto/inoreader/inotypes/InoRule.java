/*
 * Holds one rule: id, name, filter and match settings, state and today's match count. Its
 * InoRuleCondition and InoRuleAction lists start empty.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;

public class InoRule {
    public ArrayList<InoRuleAction> actions = new ArrayList<>();
    public ArrayList<InoRuleCondition> conditions = new ArrayList<>();
    public String filterId = "";
    public int filterMode;
    public String filterType = "";
    public String id = "";
    public String matchScope = "";
    public String matchStrict = "";
    public String name = "";
    public String ruleState = "";
    public int ruleTodayMatches;

    public InoRule() {
    }
}
