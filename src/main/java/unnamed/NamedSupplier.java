/*
 * Supplier that builds a new NamedInstance from the same stored string on every get call, so no
 * two calls share a result.
 */
package unnamed;

import java.util.function.Supplier;

public final class NamedSupplier implements Supplier {
    public final String value;

    public NamedSupplier(String string) {
        this.value = string;
    }

    @Override
    public final Object get() {
        String string = this.value;
        return new NamedInstance(string);
    }
}
