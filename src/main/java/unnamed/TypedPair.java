/*
 * Immutable pair of a ResultCallback6 and an ExternalLinks, both set at construction.
 */
package unnamed;

public final class TypedPair {
    public final ResultCallback6 first;
    public final ExternalLinks second;

    public TypedPair(ResultCallback6 channel, ExternalLinks socket) {
        first = channel;
        second = socket;
    }
}
