/*
 * Orders script Values for sorting: undefined values go after all others, and the rest are
 * compared by string form or by a script comparison function.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class ExpressionComparator implements Comparator {
    public final ScriptObject function;
    public final AccountSettings scope;

    public ExpressionComparator(ScriptObject javascriptFunction, AccountSettings jsVm2) {
        function = javascriptFunction;
        scope = jsVm2;
    }

    @Override
    public final int compare(Object first, Object second) {
        Value value = (Value) first;
        Value value2 = (Value) second;
        // Two undefined values tie, and a single undefined sorts last.
        if (value instanceof UndefinedValue) {
            if (value2 instanceof UndefinedValue) {
                return 0;
            }

            return 1;
        } else if (value2 instanceof UndefinedValue) {
            return -1;
        } else if (function == null) {
            // Plain String order, so "10" sorts before "9".
            return value.asString().compareTo(value2.asString());
        } else {
            List list = Arrays.asList(value, value2);
            // The function gets (first, second); its numeric result passes through truncateToWhole
            // and an int cast, and the sign of that gives the order.
            Value js = function.call(scope, list);
            return (int) NumberUtils.truncateToWhole(js.asDouble());
        }
    }
}
