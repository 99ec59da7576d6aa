/*
 * Forwards its constructor argument to BaseProtoWrapper and adds no behavior.
 */
package unnamed;

public final class PreferencesProtoWrapper extends BaseProtoWrapper {
    public PreferencesProtoWrapper(androidx.datastore.preferences.protobuf.f input) {
        super(input);
    }
}
