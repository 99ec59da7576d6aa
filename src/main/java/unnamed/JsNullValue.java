/*
 * Represents a script null. It reads as false, as the text "null" and as 0.0, has no keys, and
 * refuses every function call with an IllegalStateException naming the function.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsNullValue implements ScriptValue {
    @Override
    public final Boolean asBoolean() {
        return Boolean.FALSE;
    }

    @Override
    public final String asString() {
        return "null";
    }

    @Override
    public final Double asDouble() {
        return Double.valueOf(0.0d);
    }

    @Override
    public final ScriptValue copy() {
        return ScriptValue.NULL;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any JsNullValue equals any other, which matches the constant hash code of 1.
        return obj instanceof JsNullValue;
    }

    @Override
    public final Iterator keyIterator() {
        return null;
    }

    @Override
    public final int hashCode() {
        return 1;
    }

    @Override
    public final ScriptValue call(String str, AnalyticsLogger logger, ArrayList arrayList) {
        throw new IllegalStateException("null has no function ".concat(str));
    }
}
