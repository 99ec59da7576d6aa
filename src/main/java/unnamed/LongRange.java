/*
 * Immutable pair of longs that marks a start and an end.
 */
package unnamed;

public final class LongRange {

    public final long start;

    public final long end;

    public LongRange(long j, long j2) {
        this.start = j;
        this.end = j2;
    }
}
