/*
 * Describes one dependency as a class key, a numeric type and an injection kind. Type 1 prints as
 * required, 0 as optional and anything else as set. Injection 0 is direct, 1 provider and 2
 * deferred. Equality and hashing cover all three fields, so instances work as map or set keys.
 */
package unnamed;

public final class Dependency {
    public final int type;
    public final int injection;
    public final ClassKey key;

    public Dependency(ClassKey anInterface, int type, int injection) {
        this.key = anInterface;
        this.type = type;
        this.injection = injection;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result;
        if (o instanceof Dependency) {
            Dependency dependency = (Dependency) o;
            result = ((this.key.equals(dependency.key)) && (this.type == dependency.type) && (this.injection == dependency.injection)) ? true : false;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in turn by XOR with, then multiplication by, 1000003, so Dependencies
        // that are equal under equals hash alike.
        return (((((this.key.hashCode() ^ 1000003) * 1000003) ^ this.type) * 1000003) ^ this.injection);
    }

    private static String injectionToString(int injection) {
        String result;
        switch (injection) {
            case 0:
                result = "direct";
                break;
            case 1:
                result = "provider";
                break;
            case 2:
                result = "deferred";
                break;
            default:
                // Any other injection value makes toString fail with an AssertionError instead of
                // printing the number.
                throw new AssertionError(ViewUtils2.appendInt("Unsupported injection: ", injection));
        }
        return result;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("Dependency{anInterface=").append(this.key).append(", type=").append(this.type == 1 ? "required" : this.type == 0 ? "optional" : "set").append(", injection=").append(injectionToString(this.injection)).append("}").toString());
    }

    public static Dependency required(Class<?> dependencyClass) {
        // Gives type 1 (required) and injection 0 (direct); note the constructor below takes type
        // and injection before the class.
        return new Dependency(1, 0, dependencyClass);
    }

    /**
     * Turns the class into its key with ClassKey.of and delegates to the key-first constructor.
     */
    public Dependency(int type, int injection, Class<?> dependencyClass) {
        this(ClassKey.of(dependencyClass), type, injection);
    }
}
