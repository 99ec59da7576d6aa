/*
 * Plain mutable holder for five long counters, with no synchronization of its own.
 */
package unnamed;

public final class NetworkCounters {
    public long bytesIn;
    public long bytesOut;
    public long errors;
    public long packets;
    public long totalBytes;
}
