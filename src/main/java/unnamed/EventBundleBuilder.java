/*
 * Appends built events to a wrapped measurement bundle and reads the bundle back. If the wrapped
 * instance was already built, it is copied before each merge.
 */
package unnamed;

public final class EventBundleBuilder extends MessageBuilder {
    public EventBundleBuilder(com.google.android.gms.internal.measurement.g0 defaultInstance) {
        super(defaultInstance);
    }

    public final void mergeFrom(EventBuilder eventBuilder) {
        // The copy and the cleared flag make this merge, and later merges, write to a fresh copy
        // of the instance.
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        com.google.android.gms.internal.measurement.s.o((com.google.android.gms.internal.measurement.s) this.instance,
                (com.google.android.gms.internal.measurement.t) eventBuilder.build());
    }

    public final com.google.android.gms.internal.measurement.t getBundle() {
        return ((com.google.android.gms.internal.measurement.s) this.instance).m();
    }
}
