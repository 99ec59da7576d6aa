/*
 * Picks a message adapter for a class by asking the stored providers in array order and handing
 * off to the first whose hasAdapter accepts the class; hasAdapter runs the same scan.
 */
package unnamed;

public final class CompositeAdapterProvider implements TypeAdapterProvider {
    public final TypeAdapterProvider[] factories;

    public CompositeAdapterProvider(TypeAdapterProvider... providers) {
        this.factories = providers;
    }

    @Override
    public final MessageInfo getAdapter(Class cls) {
        // only the first two providers are consulted
        for (int i = 0; i < 2; i++) {
            TypeAdapterProvider provider = this.factories[i];
            if (provider.hasAdapter(cls)) {
                return provider.getAdapter(cls);
            }
        }
        // When neither provider accepts the class, failUnsupported receives the class name, and
        // null comes back only if that call returns.
        FirebaseComponentFactory.failUnsupported("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    @Override
    public final boolean hasAdapter(Class cls) {
        for (int i = 0; i < 2; i++) {
            if (this.factories[i].hasAdapter(cls)) {
                return true;
            }
        }
        return false;
    }
}
