/*
 * Holds the fields of one rule or filter as plain public strings, ints, vectors and Target
 * objects, with non-null defaults. The copy constructor duplicates the references, so a copy and
 * its source share their vectors and Targets.
 */
package unnamed;

import java.util.Vector;

public class FilterRule {
    /**
     * Both vectors start empty rather than null, so callers can iterate a new rule without a
     * check.
     */
    public Vector<PendingAction> actions = new Vector<>();
    public String conditionMode = "";
    public Vector<FilterCondition> conditions = new Vector<>();
    public String enabled = "";
    public String errorMessage = "";
    public Target filter = new Target();
    public String filterId = "";
    public int filterMode;
    public String filterReference = "";
    public String filterTarget = "";
    public String filterType = "";
    public String folder = "";
    /**
     * FetchThread puts this value after id= in rules/activate, deactivate, delete and run
     * requests.
     */
    public String id = "";
    public int labelKey;
    public int matchCount;
    public int matchKey;
    public String matchMode = "";
    public String matchScope = "";
    public String matchStrict = "";
    public String matchTarget = "";
    public String matchWholeWords = "";
    public int mode;
    public String name = "";
    public String nameError = "";
    public int priority;
    public String query = "";
    public String ruleKey = "";
    /**
     * FetchThread reads "1" as on and sends deactivate; any other value, the default "" included,
     * sends activate.
     */
    public String ruleState = "";
    public String source = "";
    public String sourceType = "";
    public String status = "";
    public String stream = "";
    public Target target = new Target();
    public String title = "";
    public int todayMatches;
    public String triggerType = "";
    public String type = "";

    public FilterRule() {
    }

    /** What a rule points at (a folder, feed, tag or another rule) and a note shown when it is gone. */
    public static class Target {
        /**
         * These are Object fields, so non-String values fit in them, while each defaults to "".
         */
        public Object id = "";
        public Object title = "";
        public Object label = "";
        public Object value = "";
        public String note = "";

        public Target() {
        }

        /**
         * The new Target is a separate object, but its four Object fields still point at the
         * values held by o.
         */
        public Target(Target o) {
            this.id = o.id;
            this.title = o.title;
            this.label = o.label;
            this.value = o.value;
            this.note = o.note;
        }
    }

    /**
     * This copy is shallow. actions, conditions, filter and target are the same objects as in o,
     * so adding a condition through the copy changes o's list too. new Target(o.filter) would give
     * the copy a separate Target instead.
     */
    public FilterRule(FilterRule o) {
        this.actions = o.actions;
        this.conditionMode = o.conditionMode;
        this.conditions = o.conditions;
        this.enabled = o.enabled;
        this.errorMessage = o.errorMessage;
        this.filter = o.filter;
        this.filterId = o.filterId;
        this.filterMode = o.filterMode;
        this.filterReference = o.filterReference;
        this.filterTarget = o.filterTarget;
        this.filterType = o.filterType;
        this.folder = o.folder;
        this.id = o.id;
        this.labelKey = o.labelKey;
        this.matchCount = o.matchCount;
        this.matchKey = o.matchKey;
        this.matchMode = o.matchMode;
        this.matchScope = o.matchScope;
        this.matchStrict = o.matchStrict;
        this.matchTarget = o.matchTarget;
        this.matchWholeWords = o.matchWholeWords;
        this.mode = o.mode;
        this.name = o.name;
        this.nameError = o.nameError;
        this.priority = o.priority;
        this.query = o.query;
        this.ruleKey = o.ruleKey;
        this.ruleState = o.ruleState;
        this.source = o.source;
        this.sourceType = o.sourceType;
        this.status = o.status;
        this.stream = o.stream;
        this.target = o.target;
        this.title = o.title;
        this.todayMatches = o.todayMatches;
        this.triggerType = o.triggerType;
        this.type = o.type;
    }
}
