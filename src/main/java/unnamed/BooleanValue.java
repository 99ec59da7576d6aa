/*
 * Immutable script value for a boolean, converting to 1.0 or 0.0, to "true" or "false", and
 * exposing only a toString method to scripts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class BooleanValue implements ScriptValue {

    public final boolean value;

    public BooleanValue(Boolean bool) {
        // A null Boolean becomes false.
        this.value = bool != null ? bool.booleanValue() : false;
    }

    @Override
    public Double asDouble() {
        return value != true ? 0d : 1d;
    }

    @Override
    public ScriptValue copy() {
        return new BooleanValue(value);
    }

    @Override
    public String asString() {
        return Boolean.toString(value);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BooleanValue)) {
            return false;
        }

        BooleanValue value = (BooleanValue)other;
        // Equality looks only at the flag, matching hashCode below, so any two instances holding
        // true are equal.
        return this.value == value.value;
    }

    @Override
    public Boolean asBoolean() {
        return value;
    }

    @Override
    public Iterator iterator() {
        return null;
    }

    @Override
    public int hashCode() {
        return Boolean.valueOf(value).hashCode();
    }

    @Override
    public ScriptValue callMethod(String str, AnalyticsLogger logger, ArrayList args) {
        // Any other name throws; for example value true and name foo give "true.foo is not a
        // function."
        if ("toString".equals(str)) {
            return new StringValue(Boolean.toString(value));
        }

        throw new IllegalArgumentException(Boolean.toString(value) + "." + str + " is not a function.");
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
