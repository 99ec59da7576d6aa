/*
 * A user-defined script function: it keeps parameter names, body statements and the scope it was
 * created in, and runs the body in a fresh child of that scope.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ScriptFunction extends ScriptObject {
    public final ArrayList bodyStatements;
    public final AccountSettings scope;
    public final ArrayList paramNames;

    public ScriptFunction(String string, ArrayList list, List list2, AccountSettings jsVm2) {
        super(string);
        paramNames = new ArrayList();
        scope = jsVm2;
        if (!list.isEmpty()) {
            for (Object item : list) {
                paramNames.add(((Value) item).asString());
            }
        }
        bodyStatements = new ArrayList(list2);
    }

    @Override
    public final Value call(AccountSettings jsVm2, List list) {
        // The child is made from the defining scope, not the caller's, so the body sees variables
        // from where the function was made.
        AccountSettings jSScriptVm = scope.createChild();
        JsObject jsObject = (JsObject) jSScriptVm.evaluator;
        // Arguments are evaluated in the caller's VM; missing ones become UNDEFINED and extras are
        // ignored. Example: parameters (a, b) called with one argument leave b UNDEFINED.
        for (int i = 0; i < paramNames.size(); i++) {
            if (i < list.size()) {
                String str = (String) paramNames.get(i);
                Value value = (Value) list.get(i);
                jSScriptVm.setVariable(str, ((JsObject) jsVm2.evaluator).evaluate(jsVm2, value));
            } else {
                jSScriptVm.setVariable((String) paramNames.get(i), Value.UNDEFINED);
            }
        }

        for (Object statement : bodyStatements) {
            Value value2 = (Value) statement;
            Value value3 = jsObject.evaluate(jSScriptVm, value2);
            // A ScriptValueWrapper result makes the same statement run once more, and that second
            // result is the one checked.
            if (value3 instanceof ScriptValueWrapper) {
                value3 = jsObject.evaluate(jSScriptVm, value2);
            }

            // The first ReturnValue ends the call; falling off the end yields UNDEFINED.
            if (value3 instanceof ReturnValue) {
                return ((ReturnValue) value3).value;
            }
        }

        return Value.UNDEFINED;
    }

    /**
     * Returns a copy with new lists but the same scope and statement objects.
     */
    @Override
    public final Value negate() {
        return new ScriptFunction(this);
    }

    public ScriptFunction(ScriptFunction scriptFunction) {
        super(scriptFunction.className);
        paramNames = new ArrayList(scriptFunction.paramNames.size());
        paramNames.addAll(scriptFunction.paramNames);
        bodyStatements = new ArrayList(scriptFunction.bodyStatements.size());
        bodyStatements.addAll(scriptFunction.bodyStatements);
        scope = scriptFunction.scope;
    }
}
