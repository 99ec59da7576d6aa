/*
 * A script object value backed by a HashMap from property names to Values. Its conversions follow
 * JavaScript rules: it is always true, converts to NaN as a number, and converts to "[object
 * Object]" as a string. Reads of missing keys give UNDEFINED. Writes of null delete the key.
 * negate builds a new object rather than changing this one. Equality and hash code come from the
 * property map, and toString prints the properties in map iteration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JsonObject implements Value, JsScope {

    public final HashMap properties = new HashMap<>();

    @Override
    public final Value negate() {
        JsonObject copy = new JsonObject();
        for (Map.Entry entry : (Set<Map.Entry>) this.properties.entrySet()) {
            // Values that are themselves scopes are shared by reference into the copy, not
            // negated.
            if (entry.getValue() instanceof JsScope) {
                copy.properties.put((String) entry.getKey(), (Value) entry.getValue());
            } else {
                copy.properties.put((String) entry.getKey(), ((Value) entry.getValue()).negate());
            }
        }
        return copy;
    }

    @Override
    public final Boolean asBoolean() {
        return true;
    }

    @Override
    public final Double asDouble() {
        return Double.NaN;
    }

    @Override
    public final String asString() {
        return "[object Object]";
    }

    @Override
    public final Value get(String key) {
        // A missing key yields UNDEFINED rather than null.
        return properties.containsKey(key)
                ? (Value) properties.get(key)
                : UNDEFINED;
    }

    @Override
    public final void put(String key, Value v) {
        // Putting null removes the key, so has() then returns false.
        if (v == null) {
            properties.remove(key);
        } else {
            properties.put(key, v);
        }
    }

    @Override
    public final boolean has(String key) {
        return properties.containsKey(key);
    }

    @Override
    public final Iterator iterator() {
        Iterator i = properties.keySet().iterator();
        return new JsIterator(i);
    }

    @Override
    public Value invoke(String method, AccountSettings interpreter, ArrayList parameters) {
        if ("toString".equals(method)) {
            // The "toString" method returns this object's Java toString text wrapped in a
            // JsIdentifier; every other name goes to callFunction.
            return new JsIdentifier(toString());
        }
        return AppUtils2.callFunction(this, new JsIdentifier(method), interpreter, parameters);
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof JsonObject)) return false;
        JsonObject jsonThat = (JsonObject) that;
        return properties.equals(jsonThat.properties);
    }

    @Override
    public final int hashCode() {
        return properties.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder obStr = new StringBuilder("{");
        // An empty map yields "{}" and skips deleteCharAt, which would fail because lastIndexOf
        // would return -1.
        if (!properties.isEmpty()) {
            for (String key : (Set<String>) properties.keySet()) {
                obStr.append(String.format("%s: %s,", key, properties.get(key)));
            }
            // Drops the trailing comma; for example, "{a: 1,b: 2," becomes "{a: 1,b: 2" before the
            // closing brace is added.
            obStr.deleteCharAt(obStr.lastIndexOf(","));
        }
        return obStr.append("}").toString();
    }
}
