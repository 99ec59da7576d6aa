package unnamed;

/**
 * Mutable pair of an EventSource and its Metadata. Both fields start null.
 */
public final class SourceRecord {
    public EventSource source;
    public Metadata metadata;
}
