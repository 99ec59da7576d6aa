/*
 * Looks up Throwable.addSuppressed(Throwable) once by reflection when the class loads and exposes
 * it as ADD_SUPPRESSED_METHOD. The field stays null when no public method has that name with a
 * single Throwable parameter, so callers must test for null before invoking it.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedExceptionsAccess {
    public static final Method ADD_SUPPRESSED_METHOD;

    static {
        Object found = null;
        for(Method method: Throwable.class.getMethods()) {
            if(Equality.equalsNullable(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                // Methods with any other number of parameters get null here, so the equality check
                // below rejects them.
                Class firstParameter = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if(Equality.equalsNullable(firstParameter, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        ADD_SUPPRESSED_METHOD = (Method)found;
        // getSuppressed is looked up as well, but the result is not kept
        Method[] methods = Throwable.class.getMethods();
        int count = methods.length;
        for(int i = 0; i < count; ++i) {
            if(Equality.equalsNullable(methods[i].getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
