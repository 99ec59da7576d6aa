/*
 * Common interface for script runtime values: conversions to boolean, number and string,
 * iteration, negation and calling a named method with a scope and arguments, plus shared constant
 * instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public interface Value {
    UndefinedValue UNDEFINED = new UndefinedValue();
    NullValue NULL = new NullValue();
    BooleanValue FALSE = new BooleanValue(false);
    BooleanValue TRUE = new BooleanValue(true);
    /**
     * BREAK, CONTINUE and RETURN are shared marker instances told apart by their label string.
     */
    ReturnValue BREAK = new ReturnValue("break");
    ReturnValue CONTINUE = new ReturnValue("continue");
    ReturnValue RETURN = new ReturnValue("return");
    JsIdentifier EMPTY_STRING = new JsIdentifier("");

    Boolean asBoolean();

    Double asDouble();

    String asString();

    Iterator iterator2();

    Value negate();

    Value invoke(String name, Analytics scope, ArrayList args);
}
