/*
 * Wraps a Class so tokens compare and hash by the wrapped class.
 */
package unnamed;

public final class ClassToken implements ClassProvider {
    public final Class type;

    public ClassToken(Class type) {
        // Throws NullPointerException at construction when type is null, so later calls can rely
        // on a non-null type.
        type.getClass();
        this.type = type;
    }

    @Override
    public final Class getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof ClassToken) && ObjectUtils.areEqual(this.type, ((ClassToken) other).type);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals because both use only the wrapped class.
        return this.type.hashCode();
    }

    @Override
    public final String toString() {
        return this.type.toString() + " (Kotlin reflection is not available)";
    }
}
