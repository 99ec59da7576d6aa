/*
 * Value implementation for the undefined value. It reads as false, NaN and the string "undefined",
 * and it supports no function calls. Any two instances are equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class UndefinedValue implements Value {
    @Override // unnamed.Value
    public final Boolean asBoolean() {
        return Boolean.FALSE;
    }

    @Override // unnamed.Value
    public final Double asDouble() {
        return Double.valueOf(Double.NaN);
    }

    @Override // unnamed.Value
    public final String asString() {
        return "undefined";
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is by type, so separately created instances compare equal.
        return obj == this || (obj instanceof UndefinedValue);
    }

    @Override // unnamed.Value
    public final Iterator valueIterator() {
        // Returns null rather than an empty iterator, so callers must check for null before
        // iterating.
        return null;
    }

    @Override // unnamed.Value
    public final Value invoke(String str, Analytics analytics, ArrayList arrayList) {
        // Every function name is rejected, and the name is appended to the message.
        throw new IllegalStateException("Undefined has no function ".concat(str));
    }

    @Override // unnamed.Value
    public final Value negate() {
        // Returns the shared Value.UNDEFINED constant rather than this instance.
        return Value.UNDEFINED;
    }
}
