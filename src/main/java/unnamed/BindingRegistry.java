/*
 * Lookup contract that returns bindings, providers or instances, keyed either by a Class or by a
 * ClassKey.
 */
package unnamed;

import java.util.Set;

public interface BindingRegistry
{
    Set getBindings(final ClassKey p0);
    
    Object getInstance(final Class p0);
    
    BindingProvider getKeyProvider(final ClassKey p0);
    
    Object getKeyInstance(final ClassKey p0);
    
    BindingProvider getProvider(final Class p0);
}
