package unnamed;

import android.widget.ListView;

/**
 * Posted to a rule editor's list after a condition or action row is added: scrolls the list to its
 * last row, so the new row and the add button under it are in view. kind 0: the rule editor's
 * conditions, 1: its actions (owner RuleEditClickListener); 2: the filter editor's conditions
 * (owner ConditionFilterClickHandler); 3: removes the swiped condition row (owner the row's
 * SwipeRemoveListener), if the list still holds that condition.
 */
public final class RuleEditListRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    /** kind 3: the swiped condition, taken when the swipe opens; the list may change before run(). */
    private final Object swiped;

    public RuleEditListRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        this.swiped = kind == 3 ? ((ConditionsAdapter) ((SwipeRemoveListener) owner).adapter).conditions.get(((SwipeRemoveListener) owner).position) : null;
    }

    @Override
    public final void run() {
        ListView list;
        switch (kind) {
            case 3:
                SwipeRemoveListener row = (SwipeRemoveListener) owner;
                ConditionsAdapter adapter = (ConditionsAdapter) row.adapter;
                if (adapter.conditions.contains(swiped)) {
                    adapter.conditions.remove(swiped);
                    adapter.notifyDataSetChanged();
                }
                return;
            case 0:
                list = ((RuleEditClickListener) owner).ruleEditActivity.conditionsList;
                break;
            case 1:
                list = ((RuleEditClickListener) owner).ruleEditActivity.actionsList;
                break;
            default:
                list = ((ConditionFilterClickHandler) owner).activity.conditionsList;
                break;
        }
        list.smoothScrollToPosition(list.getCount() - 1);
    }
}
