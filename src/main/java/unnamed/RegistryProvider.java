/*
 * Exposes one shared MapRegistry, built when the interface is initialized, around the
 * Defaults.defaultValues map, and declares getValues for implementers.
 */
package unnamed;

import java.util.Map;

public interface RegistryProvider {
    public static MapRegistry registry = createRegistry();

    Map getValues();

    public static MapRegistry createRegistry() {
        Object defaults = Defaults.defaultValues;
        Map values = Defaults.defaultValues;
        return new MapRegistry(values);
    }
}
