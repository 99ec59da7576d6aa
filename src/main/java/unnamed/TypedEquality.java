/*
 * Equal only to other TypedEquality instances that EqualityBase also judges equal.
 */
package unnamed;

public final class TypedEquality extends EqualityBase {
    @Override
    public final boolean equals(Object object) {
        return object instanceof TypedEquality && super.equals(object);
    }
}
